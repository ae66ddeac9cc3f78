/*
 * Groups three holders for service requests that travel inside an Intent: a start, a connection
 * and a stop. Each has a field constructor, a constructor that reads its fields back out of an
 * Intent, and toIntent, which writes them into a given Intent under the same keys the reading
 * constructor uses. Start and stop records carry the component in the Intent's MIME type and set
 * the actions "start_service" and "stop_service"; the connection record sets neither an action nor
 * a type.
 */
package com.calvitia.sdk.proxy;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.calvitia.sdk.compat.StateListAnimator;

public class PendingIntent {

    public static class ServiceStartInfo {
        public ComponentName componentName;
        public ServiceInfo serviceInfo;
        public Intent intent;
        public int userId;

        public ServiceStartInfo(ComponentName componentName, ServiceInfo serviceInfo, Intent intent, int userId) {
            this.componentName = componentName;
            this.serviceInfo = serviceInfo;
            this.intent = intent;
            this.userId = userId;
        }

        public ServiceStartInfo(Intent intent) {
            // The component name is stored in the Intent's type, not its component, so getType
            // here pairs with setType in toIntent; a missing type leaves componentName null.
            String componentNameStr = intent.getType();
            if (componentNameStr != null) {
                componentName = ComponentName.unflattenFromString(componentNameStr);
            }
            // Missing extras come back as null, and a missing "user_id" reads as 0.
            serviceInfo = intent.getParcelableExtra("info");
            this.intent = intent.getParcelableExtra("intent");
            this.userId = intent.getIntExtra("user_id", 0);
            // The component is copied onto the inner intent only when all three values are present
            // and the inner intent has no component of its own; an existing component is kept.
            if (serviceInfo != null && this.intent != null && componentName != null) {
                if (this.intent.getComponent() == null) {
                    this.intent.setComponent(componentName);
                }
            }
        }

        public void toIntent(Intent intent) {
            intent.setAction("start_service");
            // componentName must be non-null here, or flattenToString throws a
            // NullPointerException.
            intent.setType(componentName.flattenToString());
            intent.putExtra("info", serviceInfo);
            intent.putExtra("intent", this.intent);
            intent.putExtra("user_id", userId);
        }
    }

    public static class ServiceConnectionInfo {
        public ComponentName componentName;
        public ServiceInfo serviceInfo;
        public Intent intent;
        public int flags;
        public int userId;
        public IServiceConnection connection;

        public ServiceConnectionInfo(ComponentName componentName, ServiceInfo serviceInfo, Intent intent, int flags, int userId, IServiceConnection connection) {
            this.componentName = componentName;
            this.serviceInfo = serviceInfo;
            this.intent = intent;
            this.flags = flags;
            this.userId = userId;
            this.connection = connection;
        }

        public ServiceConnectionInfo(Intent intent) {
            // Here componentName is rebuilt from serviceInfo's packageName and name rather than
            // read from the type, and it stays null when "info" is absent.
            serviceInfo = intent.getParcelableExtra("info");
            if (serviceInfo != null) {
                componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            }
            this.intent = intent.getParcelableExtra("intent");
            this.flags = intent.getIntExtra("flags", 0);
            this.userId = intent.getIntExtra("user_id", 0);
            // The connection travels as an IBinder under "conn" through StateListAnimator and is
            // wrapped back into an IServiceConnection with asInterface; with no binder, connection
            // stays null.
            IBinder connectionBinder = StateListAnimator.getBinder(intent, "conn");
            if (connectionBinder != null) {
                connection = IServiceConnection.Stub.asInterface(connectionBinder);
            }
        }

        public void toIntent(Intent intent) {
            intent.putExtra("info", this.serviceInfo);
            intent.putExtra("intent", this.intent);
            intent.putExtra("flags", flags);
            intent.putExtra("user_id", userId);
            // A null connection writes no "conn" entry, so the reading constructor then leaves
            // connection null.
            if (connection != null) {
                StateListAnimator.putBinder(intent, "conn", connection.asBinder());
            }
        }
    }

    public static class ServiceStopInfo {
        public int userId;
        public ComponentName componentName;
        public int startId;
        public IBinder token;

        public ServiceStopInfo(int userId, ComponentName componentName, int startId, IBinder token) {
            this.userId = userId;
            this.componentName = componentName;
            this.startId = startId;
            this.token = token;
        }

        public ServiceStopInfo(Intent intent) {
            String componentNameStr = intent.getType();
            if (componentNameStr != null) {
                componentName = ComponentName.unflattenFromString(componentNameStr);
            }
            userId = intent.getIntExtra("user_id", 0);
            // A missing "start_id" reads as 0, as does a missing "user_id" above.
            startId = intent.getIntExtra("start_id", 0);
            token = StateListAnimator.getBinder(intent, "token");
        }

        public void toIntent(Intent intent) {
            intent.setAction("stop_service");
            // As in ServiceStartInfo, componentName must be set before toIntent is called.
            intent.setType(componentName.flattenToString());
            intent.putExtra("user_id", userId);
            intent.putExtra("start_id", startId);
            StateListAnimator.putBinder(intent, "token", token);
        }
    }
}

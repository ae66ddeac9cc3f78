/*
 * BinderProxy bundles a service's binder and its component into one IBinderProxyService stub. The
 * setters can point the same object at a new binder or component, and the getters return whatever
 * was set last.
 */
package com.calvitia.sdk.proxy;

import android.content.ComponentName;
import android.os.IBinder;

import com.calvitia.sdk.server.IBinderProxyService;

public class StubService {
    // Hands a service's binder and component to a connection as one binder.
    public static class BinderProxy extends IBinderProxyService.Stub {
        private ComponentName component;
        private IBinder binder;

        public BinderProxy(ComponentName component, IBinder binder) {
            this.component = component;
            this.binder = binder;
        }

        public void setComponent(ComponentName component) {
            this.component = component;
        }

        public void setBinder(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder getService() {
            // Returns null if the binder was constructed or set as null.
            return binder;
        }

        @Override
        public ComponentName getComponent() {
            return component;
        }
    }
}

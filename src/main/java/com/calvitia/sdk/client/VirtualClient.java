/*
 * Process-wide singleton that represents the virtual app to the virtual activity manager.
 * initClient reads the package, process and uid from the launch extras, installs the
 * instrumentation and the hook tables, then attaches this binder. After that it answers
 * getAppThread and keeps the list of live activities, filled by the before-onCreate callback and
 * emptied by the on-destroy callback. The list is guarded by the instance lock, and getActivities
 * hands out a copy.
 */
package com.calvitia.sdk.client;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import com.calvitia.sdk.client.hook.service.am.TaskDescription;
import com.calvitia.sdk.client.hook.service.app.ActivityTaskManagerHook;
import com.calvitia.sdk.client.hook.service.app.InstrumentationLiteApp;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

import java.util.ArrayList;
import java.util.List;

// The client side of a virtual app's process.
public class VirtualClient extends IVirtualClient.Stub {
    private static final VirtualClient INSTANCE = new VirtualClient();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Set only at the end of initClient, so a failure partway through leaves it false.
     */
    private boolean init;
    private String packageName;
    private String processName;
    /**
     * Either the "uid" extra or the package's uid on the host. FragmentManager.myUserId reads it
     * to work out the user id.
     */
    private int uid;

    public static VirtualClient getInst() {
        return INSTANCE;
    }

    public boolean hasInit() {
        return init;
    }

    // Runs the "_stub_init_process_" reply: records the package, process and uid, installs the
    // instrumentation monitor and the hook tables of the activity and activity task managers, and
    // attaches to the activity manager's process record.
    public void initClient(Bundle extras) {
        packageName = extras.getString("package_name");
        // Without a "process_name" extra, the process takes the package's name.
        processName = extras.getString("process_name", packageName);
        ApplicationInfo appInfo;
        try {
            appInfo = HostContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package the host does not know falls back to the host's own ApplicationInfo, whose
            // uid then becomes the default below.
            appInfo = HostContext.getContext().getApplicationInfo();
        }
        uid = extras.getInt("uid", appInfo.uid);
        Object mainThread = HostContext.getMainThread();
        // The type check leaves an InstrumentationLiteApp that is already installed in place when
        // initClient runs again.
        if (!(Ref_ActivityThread.mInstrumentation.get(mainThread) instanceof InstrumentationLiteApp)) {
            Ref_ActivityThread.mInstrumentation.set(mainThread, InstrumentationLiteApp.getDefault());
        }
        TaskDescription.install();
        ActivityTaskManagerHook.install();
        // A missing "pid" extra is passed as 0.
        VirtualActivityManagerService.getDefault().attachClient(packageName, processName, appInfo, uid, extras.getInt("pid"), this);
        init = true;
    }

    @Override
    public IBinder getAppThread() {
        // The host process's own application thread, turned into the binder form that the Stub
        // writes into its reply.
        return ((android.os.IInterface) ActivityThread.currentActivityThread().getApplicationThread()).asBinder();
    }

    public Application getApplication() {
        // The cast holds only when HostContext stored an Application. setup prefers the
        // application context.
        return (Application) HostContext.getContext();
    }

    public ClassLoader getClassLoader() {
        return VirtualClient.class.getClassLoader();
    }

    public int getVirtualClientUid() {
        return uid;
    }

    public String getVirtualClientPkgName() {
        return packageName;
    }

    public synchronized List<Activity> getActivities() {
        // A copy, so callers can iterate it without holding the lock while activities are added or
        // removed.
        return new ArrayList<>(activities);
    }

    public synchronized void beforeActivityOnCreate(Activity a) {
        activities.add(a);
    }

    public synchronized void callActivityOnDestroy(Activity a) {
        // Removes the first equal entry. An activity that was never added leaves the list
        // unchanged.
        activities.remove(a);
    }
}

/*
 * A singleton that stands in for the activity manager of the virtual apps. Process records are
 * keyed by process name and created on demand by obtainProcess; attachClient fills one in when a
 * client process starts. isPackageRunning and startActivity treat a record with a client as a
 * running process. Activity starts resolve through the host package manager, limited to installed
 * virtual packages, and launch from the calling activity or from the host context. Service starts
 * and binds reach the given Context only for virtual packages, and media browser binds go through
 * a MediaBrowserBind kept until unbind.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.media.MediaBrowserService;

import com.calvitia.sdk.client.IVirtualClient;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.hook.service.am.InvocationHandlers.IServiceConnectionHandles;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.BinderProxyPool;
import com.calvitia.sdk.proxy.FragmentManager;
import com.calvitia.sdk.proxy.StubAuthorities;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The activity manager of the virtual apps: process records by process name.
public class VirtualActivityManagerService {
    private static final VirtualActivityManagerService INSTANCE = new VirtualActivityManagerService();
    /**
     * Read and changed only while holding this object's lock.
     */
    private final Map<String, AssistContent> processes = new HashMap<>();
    // The callers' media browser connections and the binds made in their place.
    private final Map<ServiceConnection, MediaBrowserBind> mediaBrowserBinds = new HashMap<>();

    public static VirtualActivityManagerService getDefault() {
        return INSTANCE;
    }

    // The record of a process, made when there is none yet.
    public synchronized AssistContent obtainProcess(String processName) {
        // Synchronized, so two threads asking for the same new name get a single record.
        AssistContent record = processes.get(processName);
        if (record == null) {
            // The index is the map's size at creation, so records made in turn get 0, 1, 2 and so
            // on. After killAllAppProcess clears the map, the count starts again at 0.
            record = new AssistContent(processes.size(), processName);
            processes.put(processName, record);
        }
        return record;
    }

    // A client's process has started: its record gets the package, uid, pid and client.
    public void attachClient(String packageName, String processName, ApplicationInfo appInfo, int uid, int pid, IVirtualClient client) {
        // Goes through obtainProcess, so a process nobody has asked about yet still gets a record.
        // The lock is released before the record is updated below.
        AssistContent record = obtainProcess(processName);
        record.addPackage(packageName);
        record.attach(appInfo, uid, pid, client);
        // Called only after the package has been added and attach has run.
        record.notifyAttached();
    }

    /**
     * True when any record lists the package and has a client. A record created by obtainProcess
     * but never attached does not count.
     */
    public synchronized boolean isPackageRunning(String packageName) {
        for (AssistContent record : processes.values()) {
            if (record.hasPackage(packageName) && record.getClient() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Under the lock the records are copied and the map is cleared; each process is then killed
     * outside the lock. So killProcess never runs while this object is locked, and records created
     * meanwhile start from an empty map.
     */
    public void killAllAppProcess() {
        List<AssistContent> records;
        synchronized (this) {
            records = new ArrayList<>(processes.values());
            processes.clear();
        }
        for (AssistContent record : records) {
            record.killProcess();
        }
    }

    // An activity of an installed virtual package that answers the intent, or null.
    public ActivityInfo resolveActivityInfo(Intent intent, int flags, int userId) {
        ResolveInfo info = HostContext.getContext().getPackageManager().resolveActivity(intent, flags);
        // A match from a package that is not installed as a virtual package is dropped, so
        // host-only activities resolve to null here.
        if (info == null || !VirtualPackageManagerService.getDefault().isPackageInstalled(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo;
    }

    // Starts the activity in its process, which the stub provider initialises when no client is
    // attached to it yet; without a result target it starts in a new task.
    public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho, int requestCode, int userId) {
        // obtainProcess creates the record if needed. A process never seen before therefore has no
        // client and goes through the stub provider first.
        if (obtainProcess(info.processName).getClient() == null) {
            Bundle extras = new Bundle();
            extras.putString("package_name", info.packageName);
            extras.putString("process_name", info.processName);
            // The uid is added to the extras only when the virtual package manager returns
            // application info for the package.
            ApplicationInfo appInfo = VirtualPackageManagerService.getDefault().getApplicationInfo(info.packageName, 0, userId);
            if (appInfo != null) {
                extras.putInt("uid", appInfo.uid);
            }
            // Every process initialisation uses the first stub authority, index 0.
            Uri stub = Uri.parse("content://" + StubAuthorities.stubAuthority(0));
            // ContentResolver.call is synchronous, so the provider has handled the request before
            // the activity is launched below.
            HostContext.getContext().getContentResolver().call(stub, "_stub_init_process_", null, extras);
        }
        // The copy is aimed at the resolved class, and the caller's intent is left as it was.
        Intent target = new Intent(intent).setClassName(info.packageName, info.name);
        Activity caller = null;
        // Tokens are compared by reference, and the loop keeps going after a match, so the last
        // matching activity wins. A null resultTo never matches.
        for (Activity activity : VirtualClient.getInst().getActivities()) {
            if (resultTo != null && Ref_Activity.mToken.get(activity) == resultTo) {
                caller = activity;
            }
        }
        try {
            // From a matching activity the start goes through startActivityForResult, so the
            // result comes back to that activity. Otherwise the host context starts it, which
            // needs FLAG_ACTIVITY_NEW_TASK because it is not an activity; the request code is then
            // dropped.
            if (caller != null) {
                caller.startActivityForResult(target, requestCode, options);
            } else {
                HostContext.getContext().startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
            }
            return ActivityManager.START_SUCCESS;
        } catch (ActivityNotFoundException e) {
            AppLogger.e(e);
            return ActivityManager.START_CLASS_NOT_FOUND;
        }
    }

    /**
     * Resolves the intent for the current virtual user; a failed resolution gives
     * START_INTENT_NOT_RESOLVED. The token acts as resultTo, so the result returns to the activity
     * that holds it.
     */
    public int startActivityForResult(Intent intent, int requestCode, IBinder token) {
        int userId = FragmentManager.myUserId();
        ActivityInfo info = resolveActivityInfo(intent, 0, userId);
        if (info == null) {
            return ActivityManager.START_INTENT_NOT_RESOLVED;
        }
        return startActivity(intent, info, token, null, null, requestCode, userId);
    }

    /**
     * An explicit component's package takes precedence over the intent's package. An intent that
     * names neither is never treated as virtual.
     */
    private static boolean isVirtual(Intent intent) {
        ComponentName component = intent.getComponent();
        String pkg = component != null ? component.getPackageName() : intent.getPackage();
        return pkg != null && VirtualPackageManagerService.getDefault().isPackageInstalled(pkg);
    }

    /**
     * Returns null for intents outside the virtual packages, the same value Context.startService
     * gives when no service is found.
     */
    public ComponentName startService(Context context, Intent intent) {
        return isVirtual(intent) ? context.startService(intent) : null;
    }

    // A media browser service reaches the caller's connection through IServiceConnectionHandles.
    public boolean bindService(Context context, Intent intent, ServiceConnection conn, int flags) {
        // A non-virtual intent reports failure without binding anything.
        if (!isVirtual(intent)) {
            return false;
        }
        // Only the media browser service action takes the wrapped path; every other bind uses the
        // caller's connection as it is.
        if (!MediaBrowserService.SERVICE_INTERFACE.equals(intent.getAction())) {
            return context.bindService(intent, conn, flags);
        }
        // The dispatcher is obtained from the context for this connection, its flags and the
        // main-thread handler. MediaBrowserBind later calls connected on it.
        MediaBrowserBind bind = new MediaBrowserBind(new IServiceConnectionHandles(context.getServiceDispatcher(conn, context.getMainThreadHandler(), flags)));
        synchronized (this) {
            // Keyed by the caller's connection, which is how unbindService finds the wrapper
            // again. A second bind with the same connection replaces the earlier entry.
            mediaBrowserBinds.put(conn, bind);
        }
        return context.bindService(intent, bind, flags);
    }

    /**
     * A connection with no stored wrapper is unbound as it is. Otherwise the wrapper is unbound
     * and the binder it last received goes back to the pool.
     */
    public void unbindService(Context context, ServiceConnection conn) {
        MediaBrowserBind bind;
        synchronized (this) {
            bind = mediaBrowserBinds.remove(conn);
        }
        if (bind == null) {
            context.unbindService(conn);
            return;
        }
        context.unbindService(bind);
        BinderProxyPool.recycleProxy(bind.service);
    }

    // Stands where the container's stub service would: the caller's connection is handed the
    // service's binder as the pool's proxy.
    private static class MediaBrowserBind implements ServiceConnection {
        /**
         * The dispatcher for the caller's connection; onServiceConnected calls connected on it.
         */
        private final IServiceConnectionHandles handles;
        /**
         * The last binder the real service delivered. It is set in onServiceConnected and read by
         * unbindService, and stays null until the first connection.
         */
        private IBinder service;

        MediaBrowserBind(IServiceConnectionHandles handles) {
            this.handles = handles;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            this.service = service;
            try {
                // The caller's connection is handed the pool's proxy for the binder, not the
                // binder itself. A RemoteException is only logged, and the binder stays recorded
                // for unbinding.
                handles.connected(name, BinderProxyPool.obtainProxy(name, service), false);
            } catch (RemoteException e) {
                AppLogger.e(e);
            }
        }

        /**
         * A disconnect clears nothing and is not passed on to the caller's connection.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    // A task of the virtual app as its activities stand: the first is its base, the last its top;
    // a finishing activity is leaving it.
    public AppTaskInfo getTaskInfo(int taskId) {
        // Activities are walked in the order the client lists them. The first unfinished one in
        // the task stays as base, and each later one replaces top. Example: A, B (finishing) and C
        // in task 5 give base A and top C.
        Activity base = null;
        Activity top = null;
        for (Activity activity : VirtualClient.getInst().getActivities()) {
            if (activity.getTaskId() == taskId && !activity.isFinishing()) {
                base = base == null ? activity : base;
                top = activity;
            }
        }
        // With no unfinished activity in the task the result is null; with exactly one, base and
        // top are the same activity.
        return base == null ? null : new AppTaskInfo(taskId, base.getIntent(), base.getComponentName(), top.getComponentName());
    }
}

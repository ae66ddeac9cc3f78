/*
 * Robolectric tests of the client's hooks. They cover app tasks through the activity task manager,
 * the URI permission check for the preferred APN, media browser binders delivered to bound-service
 * callers, and the binder proxy pool. Two shadows make getService read the framework singleton, so
 * a hook written into that singleton is what callers get. Before every test, the stub provider's
 * init runs for the virtual package.
 */
package com.calvitia.sdk.client.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.Application;
import android.app.IActivityManager;
import android.app.IActivityTaskManager;
import android.app.IAppTask;
import android.app.IApplicationThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.service.media.IMediaBrowserService;
import android.service.media.MediaBrowserService;
import android.util.Singleton;

import com.calvitia.sdk.DevicePackages;
import com.calvitia.sdk.client.hook.service.am.InvocationHandlers.IMediaBrowserBinder;
import com.calvitia.sdk.client.hook.service.am.InvocationHandlers.IServiceConnectionHandles;
import com.calvitia.sdk.client.hook.service.am.TaskDescription;
import com.calvitia.sdk.gms.proxy.BaseProxyBinder;
import com.calvitia.sdk.proxy.BinderProxyPool;
import com.calvitia.sdk.proxy.StubAuthorities;
import com.calvitia.sdk.proxy.StubService;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivityTaskManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HookTest {
    private static final String VIRTUAL = "com.example.virtual";
    /**
     * Robolectric's application. Its package name is what the virtual package is replaced with in
     * calls that reach the real task.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // Robolectric hands out a fresh activity manager on each call; a device reads the singleton.
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        protected static IActivityManager getService() {
            // The singleton is a hidden static field, so it is read by reflection; get() builds
            // its instance on first use.
            Singleton<?> singleton = ReflectionHelpers.getStaticField(ActivityManager.class, "IActivityManagerSingleton");
            IActivityManager service = (IActivityManager) singleton.get();
            // A null instance falls back to a proxy whose methods return default values, so
            // callers do not throw.
            return service != null ? service : ReflectionHelpers.createNullProxy(IActivityManager.class);
        }
    }

    // Robolectric hands out a fresh activity task manager on each call; a device reads the singleton.
    @Implements(ActivityTaskManager.class)
    public static class DeviceActivityTaskManager extends ShadowActivityTaskManager {
        @Implementation
        protected static IActivityTaskManager getService() {
            Singleton<?> singleton = ReflectionHelpers.getStaticField(ActivityTaskManager.class, "IActivityTaskManagerSingleton");
            IActivityTaskManager service = (IActivityTaskManager) singleton.get();
            // A deep proxy returns further proxies for interface-typed results instead of null.
            return service != null ? service : ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
        }
    }

    @Before
    public void initTheClient() {
        Bundle extras = new Bundle();
        extras.putString("package_name", VIRTUAL);
        app.getContentResolver().call(Uri.parse("content://" + StubAuthorities.stubAuthority(0)), "_stub_init_process_", null, extras);
    }

    @Test
    @Config(shadows = DeviceActivityTaskManager.class)
    public void appTasksAfterClientInitAnswerFromTheVirtualTaskRecord() throws Exception {
        IActivityTaskManager robolectric = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
        List<IBinder> tasks = new ArrayList<>();
        // Answers getAppTasks from the local tasks list and sends every other method to the deep
        // proxy.
        IActivityTaskManager device = (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(), new Class<?>[]{IActivityTaskManager.class},
                (proxy, method, args) -> method.getName().equals("getAppTasks") ? tasks : method.invoke(robolectric, args));
        Singleton<?> singleton = ReflectionHelpers.getStaticField(ActivityTaskManager.class, "IActivityTaskManagerSingleton");
        // Writing mInstance directly makes getService return device until the client init wraps
        // it.
        ReflectionHelpers.setField(singleton, "mInstance", device);
        Activity base = Robolectric.buildActivity(Activity.class, new Intent("base")).create().get();
        Activity top = Robolectric.buildActivity(Activity.class, new Intent("top")).create().get();
        // A one-element array lets the anonymous stub read a task id that the test changes later.
        int[] taskId = {base.getTaskId()};
        List<Object> movedWith = new ArrayList<>();
        IAppTask.Stub task = new IAppTask.Stub() {
            @Override
            public ActivityManager.RecentTaskInfo getTaskInfo() {
                ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
                // The fake task reports only its id. The hooked getTaskInfo fills in the
                // activities and base intent from the virtual task record with that id.
                info.id = taskId[0];
                return info;
            }

            @Override
            public void moveToFront(IApplicationThread appThread, String callingPackage) {
                movedWith.add(callingPackage);
            }

            @Override
            public void finishAndRemoveTask() {
            }

            @Override
            public int startActivity(IBinder whoThread, String callingPackage, String callingFeatureId, Intent intent, String resolvedType, Bundle options) {
                return 0;
            }

            @Override
            public void setExcludeFromRecents(boolean exclude) {
            }
        };
        tasks.add(task);
        initTheClient();
        IActivityTaskManager hookedService = ActivityTaskManager.getService();
        initTheClient();
        // A repeated init must leave the installed service in place rather than wrap it again.
        assertSame(hookedService, ActivityTaskManager.getService());

        // ActivityManager.getAppTasks() as a device runs it (Robolectric shadows it).
        IAppTask hooked = IAppTask.Stub.asInterface(ActivityTaskManager.getService().getAppTasks(app.getPackageName()).get(0));
        ActivityManager.RecentTaskInfo info = hooked.getTaskInfo();
        // base was created first, so it is both base and original activity; top, created last, is
        // the top activity.
        assertEquals(base.getComponentName(), info.baseActivity);
        assertEquals(base.getComponentName(), info.origActivity);
        assertEquals(top.getComponentName(), info.topActivity);
        assertEquals("base", info.baseIntent.getAction());
        taskId[0] = base.getTaskId() + 1;
        // An id that matches no virtual task record leaves baseActivity null.
        assertNull(hooked.getTaskInfo().baseActivity);

        hooked.moveToFront(null, VIRTUAL);
        // The virtual package passed as caller reaches the real task as the host package.
        assertEquals(app.getPackageName(), movedWith.get(0));

        Parcel parcel = Parcel.obtain();
        new AppTaskInfo(3, new Intent("base"), base.getComponentName(), top.getComponentName()).writeToParcel(parcel, 0);
        // The parcel is rewound to the start before reading back what was just written.
        parcel.setDataPosition(0);
        AppTaskInfo read = AppTaskInfo.CREATOR.createFromParcel(parcel);
        assertEquals(3, read.taskId);
        assertEquals("base", read.baseIntent.getAction());
        assertEquals(top.getComponentName(), read.topActivity);
        parcel.recycle();
    }

    @Test
    @Config(shadows = DeviceActivityManager.class)
    public void preferredApnUriAnswersTheHostsApnPermission() throws Exception {
        IActivityManager hooked = ActivityManager.getService();
        TaskDescription.install();
        // The service obtained before install must be the same object afterwards, so a second
        // install changes nothing.
        assertSame(hooked, ActivityManager.getService());
        Uri preferApn = Uri.parse("content://telephony/carriers/preferapn");
        // The preferapn URI answers -1, PERMISSION_DENIED, while its parent carriers URI answers
        // 0, PERMISSION_GRANTED.
        assertEquals(-1, app.checkUriPermission(preferApn, Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(0, app.checkUriPermission(Uri.parse("content://telephony/carriers"), Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Test
    public void mediaBrowserBindsReachTheCallerUnwrappedAndOtherBindsAsTheyAre() throws Exception {
        DevicePackages.install(VIRTUAL);
        // The package is installed both on Robolectric's device and in the virtual package
        // manager.
        VirtualPackageManagerService.getDefault().installPackage(VIRTUAL);
        List<String> connects = new ArrayList<>();
        IMediaBrowserService media = (IMediaBrowserService) Proxy.newProxyInstance(IMediaBrowserService.class.getClassLoader(),
                new Class<?>[]{IMediaBrowserService.class}, (proxy, method, args) -> connects.add((String) args[0]) ? null : null);
        Binder mediaBinder = new Binder();
        // attachInterface makes queryLocalInterface return media for this descriptor, so
        // asInterface finds it in-process.
        mediaBinder.attachInterface(media, "android.service.media.IMediaBrowserService");
        ComponentName component = new ComponentName(VIRTUAL, VIRTUAL + ".Media");
        Intent mediaIntent = new Intent(MediaBrowserService.SERVICE_INTERFACE).setComponent(component);
        Intent workIntent = new Intent().setComponent(new ComponentName(VIRTUAL, VIRTUAL + ".Work"));
        Binder workBinder = new Binder();
        // Robolectric's bindService answers each intent with its own binder.
        Shadows.shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(mediaIntent, component, mediaBinder);
        Shadows.shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(workIntent, workIntent.getComponent(), workBinder);
        List<IBinder> delivered = new ArrayList<>();
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                delivered.add(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        VirtualActivityManagerService ams = VirtualActivityManagerService.getDefault();
        // Empties the pool so the proxies checked below come from this test.
        BinderProxyPool.clearProxies();

        assertTrue(ams.bindService(app, mediaIntent, conn, Context.BIND_AUTO_CREATE));
        // Idling the main looper delivers the queued onServiceConnected.
        ShadowLooper.idleMainLooper();
        assertTrue(delivered.get(0) instanceof IMediaBrowserBinder);
        IMediaBrowserService.Stub.asInterface(delivered.get(0)).connect("caller", null, null);
        // A connect through the delivered binder reaches the service with its package argument
        // unchanged.
        assertEquals("caller", connects.get(0));
        StubService.BinderProxy proxy = BinderProxyPool.obtainProxy(component, mediaBinder);
        ams.unbindService(app, conn);
        // Unbinding recycles the proxy, so the next obtain for the component reuses the same
        // object with a new binder.
        assertSame(proxy, BinderProxyPool.obtainProxy(component, new Binder()));

        assertTrue(ams.bindService(app, workIntent, conn, Context.BIND_AUTO_CREATE));
        ShadowLooper.idleMainLooper();
        // A service that is not a media browser is delivered as the very binder it returned.
        assertSame(workBinder, delivered.get(1));

        // a proxy binder from another process is unwrapped too
        StubService.BinderProxy local = new StubService.BinderProxy(component, mediaBinder);
        IBinder remote = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                (p, method, args) -> method.getName().equals("queryLocalInterface") ? null : method.invoke(local, args));
        // The connection is delivered through the dispatcher's IServiceConnection, as the system
        // would deliver it.
        new IServiceConnectionHandles(app.getServiceDispatcher(conn, app.getMainThreadHandler(), 0)).connected(component, remote);
        ShadowLooper.idleMainLooper();
        assertTrue(delivered.get(2) instanceof IMediaBrowserBinder);
    }

    @Test
    public void binderProxiesAreOnePerBinderAndRecycled() {
        ComponentName component = new ComponentName(VIRTUAL, VIRTUAL + ".Work");
        Binder binder = new Binder();
        StubService.BinderProxy proxy = BinderProxyPool.obtainProxy(component, binder);
        assertSame(proxy, BinderProxyPool.obtainProxy(component, binder));
        BaseProxyBinder wrapper = new BaseProxyBinder(binder);
        // A BaseProxyBinder around the same binder maps to the same proxy, and the proxy's service
        // becomes that wrapper, the last binder given.
        assertSame(proxy, BinderProxyPool.obtainProxy(component, wrapper));
        assertSame(wrapper, proxy.getService());

        // the wrapper it was last obtained with recycles it
        BinderProxyPool.recycleProxy(wrapper);
        Binder next = new Binder();
        assertSame(proxy, BinderProxyPool.obtainProxy(component, next));
        assertSame(next, proxy.getService());

        BinderProxyPool.clearProxies();
        // clearProxies drops every pooled proxy, so the next obtain builds a new object.
        assertNotSame(proxy, BinderProxyPool.obtainProxy(component, next));
    }
}

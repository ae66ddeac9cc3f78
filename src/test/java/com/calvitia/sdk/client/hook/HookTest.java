package com.calvitia.sdk.client.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.IAppTask;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.service.media.IMediaBrowserService;
import android.util.Singleton;

import com.calvitia.sdk.client.hook.service.am.InvocationHandlers.IMediaBorwBinder;
import com.calvitia.sdk.client.hook.service.am.InvocationHandlers.IServiceConnectionHandles;
import com.calvitia.sdk.client.hook.service.am.TaskDescription;
import com.calvitia.sdk.client.hook.service.app.Application;
import com.calvitia.sdk.gms.proxy.BaseProxyBinder;
import com.calvitia.sdk.proxy.BinderProxyPool;
import com.calvitia.sdk.proxy.StubAuthorities;
import com.calvitia.sdk.proxy.StubService;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HookTest {
    private static final String VIRTUAL = "com.example.virtual";
    private final Context app = RuntimeEnvironment.getApplication();

    // Robolectric hands out a fresh activity manager on each call; a device reads the singleton.
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        protected static IActivityManager getService() {
            Singleton<?> singleton = ReflectionHelpers.getStaticField(ActivityManager.class, "IActivityManagerSingleton");
            IActivityManager service = (IActivityManager) singleton.get();
            return service != null ? service : ReflectionHelpers.createNullProxy(IActivityManager.class);
        }
    }

    @Before
    public void initTheClient() {
        Bundle extras = new Bundle();
        extras.putString("package_name", VIRTUAL);
        app.getContentResolver().call(Uri.parse("content://" + StubAuthorities.stubAuthority(0)), "_stub_init_process_", null, extras);
    }

    @Test
    public void appTaskHooksAnswerFromTheVirtualTaskRecord() throws Exception {
        Activity base = Robolectric.buildActivity(Activity.class, new Intent("base")).create().get();
        Activity top = Robolectric.buildActivity(Activity.class, new Intent("top")).create().get();
        int[] taskId = {base.getTaskId()};
        List<Object> movedWith = new ArrayList<>();
        IAppTask task = (IAppTask) Proxy.newProxyInstance(IAppTask.class.getClassLoader(), new Class<?>[]{IAppTask.class}, (proxy, method, args) -> {
            if (method.getName().equals("getTaskInfo")) {
                ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
                info.id = taskId[0];
                return info;
            }
            movedWith.add(args[1]);
            return null;
        });
        IAppTask hooked = (IAppTask) new Application(task).getProxy();

        ActivityManager.RecentTaskInfo info = hooked.getTaskInfo();
        assertEquals(base.getComponentName(), info.baseActivity);
        assertEquals(base.getComponentName(), info.origActivity);
        assertEquals(top.getComponentName(), info.topActivity);
        assertEquals("base", info.baseIntent.getAction());
        taskId[0] = base.getTaskId() + 1;
        assertNull(hooked.getTaskInfo().baseActivity);

        hooked.moveToFront(null, VIRTUAL);
        assertEquals(app.getPackageName(), movedWith.get(0));

        Parcel parcel = Parcel.obtain();
        new AppTaskInfo(3, new Intent("base"), base.getComponentName(), top.getComponentName()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppTaskInfo read = AppTaskInfo.CREATOR.createFromParcel(parcel);
        assertEquals(3, read.Application);
        assertEquals("base", read.ActionBar.getAction());
        assertEquals(top.getComponentName(), read.StateListAnimator);
        parcel.recycle();
    }

    @Test
    @Config(shadows = DeviceActivityManager.class)
    public void preferredApnUriAnswersTheHostsApnPermission() throws Exception {
        IActivityManager hooked = ActivityManager.getService();
        TaskDescription.install();
        assertSame(hooked, ActivityManager.getService());
        Uri preferApn = Uri.parse("content://telephony/carriers/preferapn");
        assertEquals(-1, app.checkUriPermission(preferApn, Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(0, app.checkUriPermission(Uri.parse("content://telephony/carriers"), Process.myPid(), Process.myUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Test
    public void serviceConnectionsReceiveOnlyUnwrappedMediaBrowsers() throws Exception {
        List<IBinder> delivered = new ArrayList<>();
        IServiceConnection original = new IServiceConnection.Stub() {
            @Override
            public void connected(ComponentName name, IBinder service, boolean dead) {
                delivered.add(service);
            }
        };
        List<String> connects = new ArrayList<>();
        IMediaBrowserService media = (IMediaBrowserService) Proxy.newProxyInstance(IMediaBrowserService.class.getClassLoader(),
                new Class<?>[]{IMediaBrowserService.class}, (proxy, method, args) -> connects.add((String) args[0]) ? null : null);
        Binder mediaBinder = new Binder();
        mediaBinder.attachInterface(media, "android.service.media.IMediaBrowserService");
        ComponentName component = new ComponentName(VIRTUAL, VIRTUAL + ".Media");
        IServiceConnectionHandles handles = new IServiceConnectionHandles(original);

        handles.connected(component, new StubService.BinderProxy(component, mediaBinder), false);
        assertEquals(1, delivered.size());
        assertTrue(delivered.get(0) instanceof IMediaBorwBinder);
        IMediaBrowserService.Stub.asInterface(delivered.get(0)).connect("caller", null, null);
        assertEquals("caller", connects.get(0));

        handles.connected(component, null, false);
        handles.connected(component, new Binder(), false);
        Binder other = new Binder();
        other.attachInterface(null, "other.Interface");
        handles.connected(component, new StubService.BinderProxy(component, other), false);
        handles.connected(component, new Binder());
        assertEquals(1, delivered.size());
        handles.connected(component, new StubService.BinderProxy(component, mediaBinder));
        assertEquals(2, delivered.size());
    }

    @Test
    public void binderProxiesAreOnePerBinderAndRecycled() {
        ComponentName component = new ComponentName(VIRTUAL, VIRTUAL + ".Work");
        Binder binder = new Binder();
        StubService.BinderProxy proxy = BinderProxyPool.obtainProxy(component, binder);
        assertSame(proxy, BinderProxyPool.obtainProxy(component, binder));
        BaseProxyBinder wrapper = new BaseProxyBinder(binder);
        assertSame(proxy, BinderProxyPool.obtainProxy(component, wrapper));
        assertSame(wrapper, proxy.getService());

        BinderProxyPool.recycleProxy(binder);
        Binder next = new Binder();
        assertSame(proxy, BinderProxyPool.obtainProxy(component, next));
        assertSame(next, proxy.getService());

        BinderProxyPool.clearProxies();
        assertNotSame(proxy, BinderProxyPool.obtainProxy(component, next));
    }
}

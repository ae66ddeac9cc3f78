/*
 * Tests the host trampolines that carry a virtual app's intent, wrapped under the "intent" and
 * "user_id" extras, and turn it into a real activity start, broadcast or service start, together
 * with the share and shortcut forwarders, the service request round trips and the task records.
 * Before each test the virtual processes are killed and a package whose launcher activity also
 * accepts text/plain shares is installed both on the shadow device and in the virtual package
 * manager. Activity starts are read from the instrumentation beneath the client's wrapping one,
 * and because the stubs hand work to a background executor the helpers poll in 50 ms rounds.
 */
package com.calvitia.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IServiceConnection;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;

import com.calvitia.sdk.DevicePackages;
import com.calvitia.sdk.client.hook.service.app.InstrumentationLiteApp;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.server.virtualservice.am.AssistContent;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.u406u4c0u4cf.ExtractedText;
import com.calvitia.sdk.u406u4c0u4cf.LayoutParams;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrampolineTest {
    private static final String VIRTUAL = "com.example.virtual";
    private static final ComponentName MAIN = new ComponentName(VIRTUAL, VIRTUAL + ".Main");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records every broadcast sent and service started through the application, which the polling
     * helpers read.
     */
    private final ShadowApplication shadowApp = Shadows.shadowOf(app);

    @Before
    public void installTheVirtualPackage() throws Exception {
        // each test is a new host process, with no virtual process running yet
        VirtualActivityManagerService.getDefault().killAllAppProcess();
        DevicePackages.install(VIRTUAL);
        DevicePackages.addLauncherActivity(MAIN);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addDataType("text/plain");
        // Gives MAIN a text/plain ACTION_SEND filter so the share forwarder has a target to
        // resolve.
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(MAIN, share);
        // Registering the package with the virtual package manager lets resolveActivityInfo return
        // info for its components.
        VirtualPackageManagerService.getDefault().installPackage(VIRTUAL);
    }

    /**
     * Builds the layout the stubs read: an explicit intent to the host stub class with the virtual
     * intent under "intent" and the user under "user_id".
     */
    private static Intent wrap(Class<?> stub, Intent target, int userId) {
        return new Intent(RuntimeEnvironment.getApplication(), stub).putExtra("intent", target).putExtra("user_id", userId);
    }

    // starts go through the instrumentation that the client init wraps
    public static Intent nextStartedActivity() {
        Instrumentation instrumentation = ActivityThread.currentActivityThread().getInstrumentation();
        // Once the client init has replaced the instrumentation with InstrumentationLiteApp,
        // starts are recorded by the shadow of the wrapped origInst, so the outer one would show
        // nothing.
        if (instrumentation instanceof InstrumentationLiteApp) {
            instrumentation = ((InstrumentationLiteApp) instrumentation).origInst;
        }
        // Reflective because the shadow's type is not known here; reading the next started
        // activity also removes it from the shadow's queue.
        return ReflectionHelpers.callInstanceMethod(Shadows.shadowOf(instrumentation), "getNextStartedActivity");
    }

    // the trampolines hand their work to a background executor
    static Intent awaitStartedActivity() throws InterruptedException {
        // 100 rounds of 50 ms give the background executor about 5 seconds; null means nothing
        // started.
        for (int i = 0; i < 100; i++) {
            Intent started = nextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void pendingActivityStartsTheVirtualActivityInItsProcess() throws Exception {
        Intent target = new Intent().setComponent(MAIN);
        Activity stub = Robolectric.buildActivity(PendingActivityProxyStub.class, wrap(PendingActivityProxyStub.class, target, 0)).create().get();
        // The stub finishes during create without waiting for the forwarded start.
        assertTrue(stub.isFinishing());
        Intent started = awaitStartedActivity();
        assertEquals(MAIN, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(VirtualActivityManagerService.getDefault().isPackageRunning(VIRTUAL));

        // the running process record is reused
        AssistContent record = VirtualActivityManagerService.getDefault().obtainProcess(VIRTUAL);
        ActivityInfo info = VirtualActivityManagerService.getDefault().resolveActivityInfo(target, 0, 0);
        VirtualActivityManagerService.getDefault().startActivity(target, info, null, null, null, -1, 0);
        assertSame(record, VirtualActivityManagerService.getDefault().obtainProcess(info.processName));
        assertEquals(MAIN, nextStartedActivity().getComponent());
    }

    @Test
    public void unwrappedUnresolvableOrUserlessIntentsStartNothing() {
        // An intent with no wrapped target, and one with a target but no "user_id", both give
        // userId -1.
        assertEquals(-1, ExtractedText.parse(new Intent(), true).userId);
        Intent noUser = new Intent().putExtra("intent", new Intent().setComponent(MAIN));
        assertEquals(-1, ExtractedText.parse(noUser, false).userId);
        Intent host = new Intent(app, TrampolineTest.class);
        // A host component and an unknown class in the virtual package both resolve to null, so
        // nothing would start.
        assertNull(VirtualActivityManagerService.getDefault().resolveActivityInfo(host, 0, 0));
        assertNull(VirtualActivityManagerService.getDefault().resolveActivityInfo(new Intent().setClassName(VIRTUAL, "None"), 0, 0));
    }

    /**
     * Each round scans the whole broadcast list and returns the first broadcast with the action;
     * null after about 5 seconds.
     */
    private Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Intent sent : shadowApp.getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
                    return sent;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void pendingReceiverSendsTheHostBroadcastWithNormalisedFlags() throws Exception {
        Intent both = new Intent("virtual.BOTH");
        // Carries both FLAG_IMMUTABLE and FLAG_MUTABLE; the re-sent PendingIntent must keep only
        // FLAG_IMMUTABLE.
        app.sendBroadcast(wrap(PendingReceiverProxyStub.class, both, 0)
                .putExtra("flags", PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE));
        app.sendBroadcast(wrap(PendingReceiverProxyStub.class, new Intent("virtual.NONE"), 0));
        ShadowLooper.idleMainLooper();

        Intent sent = awaitBroadcast("virtual.BOTH");
        // The re-sent broadcast is confined to the host package and carries user_id 0.
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals(0, sent.getIntExtra("user_id", -1));
        // FLAG_NO_CREATE returns the PendingIntent already made for an equal intent, so its flags
        // show what the receiver used.
        PendingIntent bothSent = PendingIntent.getBroadcast(app, 0, sent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertEquals(PendingIntent.FLAG_IMMUTABLE, Shadows.shadowOf(bothSent).getFlags());
        // no flags: update-current, and immutable from Android S on
        PendingIntent noneSent = PendingIntent.getBroadcast(app, 0, awaitBroadcast("virtual.NONE"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertEquals(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, Shadows.shadowOf(noneSent).getFlags());

        // the delivered broadcast is finished only after the worker has re-sent it
        PendingReceiverProxyStub receiver = new PendingReceiverProxyStub();
        // The shadow's factory gives the receiver a pending result, letting the test see when the
        // receiver finishes its broadcast.
        receiver.setPendingResult(ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null), ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, false)));
        ListenableFuture<?> finished = ((ShadowBroadcastPendingResult) Shadow.extract(receiver.getPendingResult())).getFuture();
        List<Boolean> sentAtFinish = new CopyOnWriteArrayList<>();
        // Runnable::run runs the listener on the thread that finishes, so it records whether
        // virtual.LATER had been sent at that exact moment; a finish before the re-send records
        // false.
        finished.addListener(() -> sentAtFinish.add(shadowApp.getBroadcastIntents().stream().anyMatch(broadcast -> "virtual.LATER".equals(broadcast.getAction()))), Runnable::run);
        receiver.onReceive(app, wrap(PendingReceiverProxyStub.class, new Intent("virtual.LATER"), 0));
        // Waits about 5 seconds for the finish; the result must be exactly one true.
        for (int i = 0; i < 100 && sentAtFinish.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of(true), sentAtFinish);
    }

    @Test
    public void pendingServiceStartsTheVirtualServiceAndStops() throws Exception {
        Intent target = new Intent().setClassName(VIRTUAL, VIRTUAL + ".Work");
        PendingServiceProxyStub stub = Robolectric.buildService(PendingServiceProxyStub.class, wrap(PendingServiceProxyStub.class, target, 0))
                .create().startCommand(0, 1).get();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++, Thread.sleep(50)) {
            started = shadowApp.getNextStartedService();
        }
        assertEquals(target.getComponent(), started.getComponent());
        // After forwarding, the stub stops itself; the loop waits up to about 5 seconds for
        // stopSelf.
        for (int i = 0; i < 100 && !Shadows.shadowOf(stub).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(Shadows.shadowOf(stub).isStoppedBySelf());
        // a host service is no virtual one
        assertNull(VirtualActivityManagerService.getDefault().startService(app, new Intent(app, PendingServiceProxyStub.class)));
    }

    @Test
    public void shareForwardRetargetsTheShareAtTheVirtualApp() {
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ShareForwardActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        // The forwarder resolves MAIN through the text/plain filter, keeps EXTRA_TEXT and finishes
        // in create.
        Activity forward = Robolectric.buildActivity(ShareForwardActivity.class, share).create().get();
        assertTrue(forward.isFinishing());
        Intent started = nextStartedActivity();
        assertEquals(MAIN, started.getComponent());
        assertEquals("hello", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shortcutForwardStartsTheCarriedIntentOnCreateAndOnNewIntent() {
        Intent shortcut = new Intent(ShortcutForwardActivity.ACTION_SHORTCUT_FORWARD)
                .putExtra("intent", Intent.makeMainActivity(MAIN).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).toUri(0));
        ActivityController<ShortcutForwardActivity> controller = Robolectric.buildActivity(ShortcutForwardActivity.class, shortcut).create();
        assertTrue(controller.get().isFinishing());
        Intent started = nextStartedActivity();
        assertEquals(MAIN, started.getComponent());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Delivering the shortcut to the running forwarder must start MAIN again, with the same
        // flag removed.
        controller.newIntent(shortcut);
        started = nextStartedActivity();
        assertEquals(MAIN, started.getComponent());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Test
    public void serviceRequestsReadBackWhatTheyWrite() {
        ComponentName work = new ComponentName(VIRTUAL, VIRTUAL + ".Work");
        ServiceInfo info = new ServiceInfo();
        info.packageName = VIRTUAL;
        info.name = work.getClassName();
        Intent start = new Intent();
        // Writes a start request for user 3 into an empty intent and reads it back through the
        // intent constructor; component and user must survive.
        new com.calvitia.sdk.proxy.PendingIntent.ServiceStartInfo(work, info, new Intent("go"), 3).toIntent(start);
        com.calvitia.sdk.proxy.PendingIntent.ServiceStartInfo startRead = new com.calvitia.sdk.proxy.PendingIntent.ServiceStartInfo(start);
        assertEquals(work, startRead.intent.getComponent());
        assertEquals(3, startRead.userId);

        Binder binder = new Binder();
        // asInterface on a plain Binder yields a proxy over it, so assertSame on asBinder shows
        // the same binder came back out of the intent.
        IServiceConnection connection = IServiceConnection.Stub.asInterface(binder);
        Intent bind = new Intent();
        new com.calvitia.sdk.proxy.PendingIntent.ServiceConnectionInfo(work, info, new Intent("go"), 1, 2, connection).toIntent(bind);
        com.calvitia.sdk.proxy.PendingIntent.ServiceConnectionInfo bindRead = new com.calvitia.sdk.proxy.PendingIntent.ServiceConnectionInfo(bind);
        assertEquals(work, bindRead.componentName);
        assertSame(binder, bindRead.connection.asBinder());

        Intent stop = new Intent();
        // Start id 5 and the token binder must come back unchanged; assertSame checks binder
        // identity, not equality.
        new com.calvitia.sdk.proxy.PendingIntent.ServiceStopInfo(2, work, 5, binder).toIntent(stop);
        com.calvitia.sdk.proxy.PendingIntent.ServiceStopInfo stopRead = new com.calvitia.sdk.proxy.PendingIntent.ServiceStopInfo(stop);
        assertEquals(work, stopRead.componentName);
        assertEquals(5, stopRead.startId);
        assertSame(binder, stopRead.token);
    }

    /**
     * A distinct activity class so the top and base of the task have different component names.
     */
    public static class Top extends Activity {
    }

    @Test
    public void taskRecordsFollowTheClientsActivities() {
        // the activities are recorded once the client is initialised
        VirtualActivityManagerService.getDefault().startActivity(new Intent(), VirtualActivityManagerService.getDefault()
                .resolveActivityInfo(new Intent().setComponent(MAIN), 0, 0), null, null, null, -1, 0);
        Activity base = Robolectric.buildActivity(Activity.class, new Intent("base")).create().get();
        Activity top = Robolectric.buildActivity(Top.class).create().get();
        // The record for top's task holds the base intent action "base" and both component names;
        // the next task id has no record and gives null.
        AppTaskInfo task = LayoutParams.get().getTaskInfo(top.getTaskId());
        assertEquals("base", task.baseIntent.getAction());
        assertEquals(base.getComponentName(), task.baseActivity);
        assertEquals(top.getComponentName(), task.topActivity);
        assertNull(LayoutParams.get().getTaskInfo(top.getTaskId() + 1));
    }
}

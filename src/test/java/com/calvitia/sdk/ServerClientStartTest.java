/*
 * Robolectric tests of the server provider, stub naming and the stub provider's process init. The
 * init test runs in order: it inits the client, creates and destroys an activity through the
 * installed instrumentation, then kills the recorded processes. Each step relies on state left by
 * the step before it.
 */
package com.calvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Service;
import android.content.Intent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.hook.service.app.InstrumentationLiteApp;
import com.calvitia.sdk.proxy.StubAuthorities;
import com.calvitia.sdk.server.ServerGuardService;
import com.calvitia.sdk.server.ServerInterfaceStubImpl;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServerClientStartTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void serverProviderHandsOutTheServerBinderAndAnswersNullToOtherMethods() {
        // The authority is the host package followed by ".calvitia.server".
        Uri server = Uri.parse("content://com.zallavik.appex.calvitia.server");
        // the method name the code compares against is a hidden string that decodes to ""
        Bundle reply = resolver.call(server, "", null, null);
        // The reply must hold the very server stub instance under the empty key.
        assertSame(ServerInterfaceStubImpl.get(), reply.getBinder(""));
        // Any other method name answers with a null bundle.
        assertNull(resolver.call(server, "unknown", null, null));
        // creating the provider started the guard service
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServerGuardService.class.getName(), started.getComponent().getClassName());
        // START_STICKY asks the system to recreate the guard service after its process is killed.
        assertEquals(Service.START_STICKY, Robolectric.buildService(ServerGuardService.class).create().get().onStartCommand(started, 0, 1));
    }

    @Test
    public void stubNamesAreHostPrefixed() {
        // Index 10 appears as the two hex digits "0a", and the package argument does not show in
        // the authority.
        assertEquals("com.zallavik.appex.calvitia.stub.provider0a", StubAuthorities.authority(10, "some.pkg"));
        assertEquals("com.calvitia.sdk.proxy.ComponentProxyStubs$ForegroundService03", StubAuthorities.serviceName(3, 0, 1));
        // Indices print as hex with at least two digits: 3 becomes "03" and 256 becomes "100".
        assertEquals("com.calvitia.sdk.proxy.ComponentProxyStubs$Service100", StubAuthorities.serviceName(256, 0, 0));
    }

    @Test
    public void stubProviderInitialisesTheClientAndAttachesItsProcessRecord() {
        Uri stub = Uri.parse("content://" + StubAuthorities.stubAuthority(0));
        Bundle extras = new Bundle();
        extras.putString("package_name", "com.zallavik.appex");
        extras.putString("process_name", "com.zallavik.appex:p0");
        // The init call carries the virtual package name and process name in its extras.
        Bundle reply = resolver.call(stub, "_stub_init_process_", null, extras);
        assertSame(VirtualClient.getInst(), reply.getBinder("client"));
        assertTrue(VirtualClient.getInst().hasInit());
        assertTrue(ActivityThread.currentActivityThread().getInstrumentation() instanceof InstrumentationLiteApp);
        // Init records the package as running in the virtual activity manager.
        assertTrue(VirtualActivityManagerService.getDefault().isPackageRunning("com.zallavik.appex"));
        // a second init is reported and runs again
        assertNotNull(resolver.call(stub, "_stub_init_process_", null, extras));
        // Init with null extras still answers with the same client binder.
        assertSame(VirtualClient.getInst(), resolver.call(stub, "_stub_init_process_", null, null).getBinder("client"));
        Bundle other = resolver.call(stub, "other", null, null);
        // An unknown method still gets a one-entry bundle, not null.
        assertEquals(1, other.size());

        // an activity created after init goes through the instrumentation monitor
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Creating the activity keys its toString in configurationMap and adds it to the client's
        // activities; destroy removes both entries.
        assertTrue(InstrumentationLiteApp.configurationMap.containsKey(activity.toString()));
        assertTrue(VirtualClient.getInst().getActivities().contains(activity));
        controller.destroy();
        assertFalse(InstrumentationLiteApp.configurationMap.containsKey(activity.toString()));
        assertFalse(VirtualClient.getInst().getActivities().contains(activity));

        // the server start kills the recorded app processes and drops their records
        ServerInterfaceStubImpl.get().killAllAppProcess();
        // After killAllAppProcess the package is no longer reported as running.
        assertFalse(VirtualActivityManagerService.getDefault().isPackageRunning("com.zallavik.appex"));
    }
}

/*
 * Robolectric tests for three host-side components: an add-account screen that relays the
 * AccountManager outcome as its activity result, a permission screen that asks for a permission
 * set and reports grant results through a binder callback, and a speech recognition service that
 * forwards calls to the recognition app's service under the virtual client's identity. Each
 * component is built through a Robolectric controller and then driven by hand-made results,
 * futures or binder calls. Finishing and permission requests can happen after create returns, so
 * the helpers idle the main looper and sleep in short rounds until the shadow shows the expected
 * state.
 */
package com.calvitia.sdk.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.content.AttributionSource;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.IRecognitionListener;
import android.speech.IRecognitionService;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.server.IRequestPermissionsResult;
import com.google.android.tts.RecognitionServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Robolectric's application for this test; it builds intents, supplies the AccountManager and
     * owns the shadow that records started activities and bound services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls at most 200 rounds of about 10 ms each, so roughly 2 seconds, and returns quietly on
     * timeout, so every caller checks the outcome itself.
     */
    private static void awaitFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            // Runs work the screen posted to the main looper, such as setting its result and
            // finishing, so that isFinishing can turn true between rounds.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void addAccountAsksForAGoogleAccountAndAnswersItsResult() throws Exception {
        Intent intent = new Intent(app, GPAddAccountActivity.class).putExtra("authTokenType", "token").putExtra("callerUid", 7);
        GPAddAccountActivity activity = Robolectric.buildActivity(GPAddAccountActivity.class, intent).create().get();
        // The options of the addAccount call made during create carry the caller uid 7 taken from
        // the launching intent.
        assertEquals(7, Shadows.shadowOf(AccountManager.get(app)).getNextAddAccountOptions().getInt("callerUid"));
        // no authenticator answers the add: the screen reports the failure
        awaitFinishing(activity);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The failure still gives RESULT_OK, because the error travels as KEY_ERROR_MESSAGE in the
        // result intent rather than as a result code.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("failed communicating with server", shadow.getResultIntent().getStringExtra(AccountManager.KEY_ERROR_MESSAGE));

        // Built without create, so no real add starts; run is then handed a future whose every
        // method throws OperationCanceledException, and the screen must answer with
        // RESULT_CANCELED.
        GPAddAccountActivity cancelled = Robolectric.buildActivity(GPAddAccountActivity.class, intent).get();
        cancelled.run((AccountManagerFuture<Bundle>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AccountManagerFuture.class},
                (proxy, method, args) -> {
                    throw new OperationCanceledException();
                }));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(cancelled).getResultCode());

        ActivityController<GPAddAccountActivity> added = Robolectric.buildActivity(GPAddAccountActivity.class, intent).create();
        Intent account = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        // Simulates the account picker returning an account; the screen must copy the account name
        // into its own result intent.
        added.get().onActivityResult(GPAddAccountActivity.REQUEST_ADD_ACCOUNT, Activity.RESULT_OK, account);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(added.get()).getResultCode());
        assertEquals("me@example.com", Shadows.shadowOf(added.get()).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));

        ActivityController<GPAddAccountActivity> declined = Robolectric.buildActivity(GPAddAccountActivity.class, intent).create();
        // A declined add arrives with RESULT_CANCELED and null data; the screen has to pass on the
        // cancel without reading the intent.
        declined.get().onActivityResult(GPAddAccountActivity.REQUEST_ADD_ACCOUNT, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(declined.get()).getResultCode());
    }

    /**
     * Collects the grant results of each onResult call in arrival order, so answers.get(0) belongs
     * to the first answered request; as a Stub it can travel inside the launching intent as a
     * binder.
     */
    private static class Results extends IRequestPermissionsResult.Stub {
        final List<int[]> answers = new ArrayList<>();

        @Override
        public void onResult(int requestCode, String[] permissions, int[] grantResults) {
            answers.add(grantResults);
        }
    }

    /**
     * Polls for about 2 seconds until the shadow records a permission request and returns null on
     * timeout, so a screen that never asks makes the caller fail on the null.
     */
    private static ShadowActivity.PermissionsRequest awaitRequest(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = 0; i < 200 && asked == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        }
        return asked;
    }

    @Test
    public void requestPermissionsAsksEachSetAndAnswersItsCallbacks() throws Exception {
        String[] camera = {Manifest.permission.CAMERA};
        Results results = new Results();
        // The screen is started from the application context; Robolectric only records that start,
        // so the test takes the recorded intent and builds the activity from it.
        RequestPermissionsActivity.launch(app, camera, results);
        ShadowLooper.idleMainLooper();
        Intent launched = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), launched.getComponent().getClassName());

        RequestPermissionsActivity activity = Robolectric.buildActivity(RequestPermissionsActivity.class, launched).create().get();
        ShadowActivity.PermissionsRequest asked = awaitRequest(activity);
        assertArrayEquals(camera, asked.requestedPermissions);
        // Replays the platform's answer with the request code the screen used; the granted array
        // has to reach the callback unchanged.
        activity.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, results.answers.get(0));
        awaitFinishing(activity);
        assertTrue(activity.isFinishing());

        // an interrupted request comes back with empty arrays and is answered as such
        RequestPermissionsActivity interrupted = Robolectric.buildActivity(RequestPermissionsActivity.class, launched).create().get();
        // The empty arrays are forwarded as a second answer of length zero rather than being
        // dropped.
        interrupted.onRequestPermissionsResult(awaitRequest(interrupted).requestCode, new String[0], new int[0]);
        assertEquals(0, results.answers.get(1).length);
        awaitFinishing(interrupted);
        assertTrue(interrupted.isFinishing());

        // stopped with the request still queued: the callback gets the current state
        Results stopped = new Results();
        launched.putExtras(new Bundle());
        // Puts a fresh Results under the "callback" key so this run's answer is not mixed with the
        // two earlier ones.
        com.calvitia.sdk.compat.StateListAnimator.putBinder(launched, "callback", stopped);
        // Stopping before any answer makes the screen report the current state; CAMERA is not
        // granted in this environment, hence PERMISSION_DENIED.
        Robolectric.buildActivity(RequestPermissionsActivity.class, launched).create().start().stop();
        assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED}, stopped.answers.get(0));

        // With permissions but no callback binder the screen finishes during create and never
        // asks.
        Activity noCallback = Robolectric.buildActivity(RequestPermissionsActivity.class, new Intent().putExtra("permissions", camera)).create().get();
        assertTrue(noCallback.isFinishing());
        assertNull(Shadows.shadowOf(noCallback).getLastRequestedPermission());
    }

    @Test
    public void recognitionProxyForwardsAsTheVirtualClient() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("package_name", "com.example.virtual");
        extras.putInt("uid", 10005);
        // Initialising the stub process through its content provider sets the virtual client's
        // package and uid, which are the identity the recognizer is expected to see.
        app.getContentResolver().call(Uri.parse("content://" + StubAuthorities.stubAuthority(0)), "_stub_init_process_", null, extras);
        RecognitionServiceStandIn recognizer = new RecognitionServiceStandIn();
        ComponentName component = new ComponentName("com.google.android.tts", "com.google.android.apps.speech.tts.googletts.service.GoogleTTSRecognitionService");
        // Routes a bind to the recognition app's component to the local recognizer object, which
        // records the attribution source of each call.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(component, recognizer);

        ServiceController<ProxyRecognitionService> controller = Robolectric.buildService(ProxyRecognitionService.class).create();
        // Delivers the service connection that ProxyRecognitionService requested in create.
        ShadowLooper.idleMainLooper();
        IBinder bound = controller.get().onBind(new Intent(RecognitionService.SERVICE_INTERFACE));
        List<Integer> errors = new ArrayList<>();
        // Records only the error codes passed to onError; the conditional yields null for every
        // method either way, so all listener calls return null.
        IRecognitionListener listener = (IRecognitionListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IRecognitionListener.class},
                (proxy, method, args) -> method.getName().equals("onError") && errors.add((Integer) args[0]) ? null : null);
        AttributionSource caller = new AttributionSource.Builder(1234).setPackageName("com.example.caller").build();
        // The caller claims uid 1234 and its own package, yet the recognizer must see uid 10005
        // and the virtual package.
        IRecognitionService.Stub.asInterface(bound).startListening(new Intent(), listener, caller);
        assertEquals(10005, recognizer.lastAttributionSource.getUid());
        assertEquals("com.example.virtual", recognizer.lastAttributionSource.getPackageName());
        assertEquals(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, (int) errors.get(0));
        IRecognitionService.Stub.asInterface(bound).triggerModelDownload(new Intent(), caller,
                (android.speech.IModelDownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{android.speech.IModelDownloadListener.class},
                        (proxy, method, args) -> method.getName().equals("onError") && errors.add((Integer) args[0]) ? null : null));
        assertEquals(SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE, (int) errors.get(1));

        controller.destroy();
        // The proxy service is itself the ServiceConnection, so destroy has to unbind exactly that
        // object.
        assertTrue(Shadows.shadowOf(app).getUnboundServiceConnections().contains(controller.get()));

        // without the recognition app's service a call fails at once
        Shadows.shadowOf(app).declareComponentUnbindable(component);
        IBinder unbound = Robolectric.buildService(ProxyRecognitionService.class).create().get().onBind(new Intent(RecognitionService.SERVICE_INTERFACE));
        // The call runs on a daemon thread joined for at most 5 seconds, so a call that blocks
        // fails the assertion instead of hanging the run; any exception is expected and ignored.
        Thread call = new Thread(() -> {
            try {
                IRecognitionService.Stub.asInterface(unbound).stopListening(listener);
            } catch (Exception expected) {
            }
        });
        call.setDaemon(true);
        call.start();
        call.join(5000);
        assertFalse(call.isAlive());
    }
}

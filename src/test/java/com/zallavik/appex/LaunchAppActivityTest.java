/*
 * Drives the launcher activity through its start paths on a Robolectric device. Cold start
 * installs the virtual app into the container and opens the car media UI; hot start launches the
 * running app again. Without the companion app the activity falls back to the market or the
 * website, and it still finishes when the virtual app is absent. Each test first clears the
 * package service singleton and stops container processes, puts packages on the device with
 * DevicePackages, then launches and pumps the main looper until the activity finishes; started
 * activities are read back from TrampolineTest.
 */
package com.zallavik.appex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import com.calvitia.sdk.CalviTia;
import com.calvitia.sdk.DevicePackages;
import com.calvitia.sdk.proxy.TrampolineTest;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppActivityTest {
    /**
     * The virtual app's package is "appex" with launcher activity appex.Main, registered as a
     * device launcher entry by installVirtualAppOnDevice.
     */
    private static final ComponentName VIRTUAL_MAIN = new ComponentName("appex", "appex.Main");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());

    @Before
    public void startWithAnEmptyContainer() {
        // Clearing the static instance makes getDefault build a new service, so installs from an
        // earlier test do not carry over.
        ReflectionHelpers.setStaticField(VirtualPackageManagerService.class, "sInstance", null);
        // Stops app processes left running by an earlier test, so a cold start is not taken for a
        // hot one.
        VirtualActivityManagerService.getDefault().killAllAppProcess();
    }

    private void installVirtualAppOnDevice() {
        // The companion package must be on the device; without it the activity takes the market or
        // website path instead.
        DevicePackages.install("com.zallavik.app");
        DevicePackages.install(VIRTUAL_MAIN.getPackageName());
        DevicePackages.addLauncherActivity(VIRTUAL_MAIN);
    }

    /**
     * Idles the main looper and sleeps 20 ms between rounds, up to 200 rounds or about 4 seconds,
     * until the activity finishes; the sleeps give work on other threads time to post back, and
     * the last idle runs anything posted as it finished.
     */
    private LaunchAppActivity launch() throws InterruptedException {
        LaunchAppActivity activity = Robolectric.buildActivity(LaunchAppActivity.class).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void coldStartInstallsTheVirtualAppAndOpensTheMediaUi() throws Exception {
        installVirtualAppOnDevice();
        LaunchAppActivity activity = launch();
        // While installing, the cold path shows the loading animation, the message text and the
        // app icon.
        assertNotNull(activity.findViewById(R.id.loading_img).getAnimation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_app_message).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_app_icon)).getDrawable());
        assertTrue(VirtualPackageManagerService.getDefault().isPackageInstalled("appex"));
        // The cold path leaves shortcut creation off in the container's package configuration.
        assertFalse(CalviTia.get().getPackageConfiguration().allowCreateShortcut);
        Intent media = TrampolineTest.nextStartedActivity();
        // The media UI is started with the host's package name in the package_name extra.
        assertEquals("com.huawei.hmsforcar.carmediaui", media.getPackage());
        assertEquals("com.zallavik.appex", media.getStringExtra("package_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hotStartLaunchesTheRunningAppAgain() throws Exception {
        installVirtualAppOnDevice();
        // Installing and launching before the activity runs makes the app count as running, so the
        // activity takes the hot path.
        VirtualPackageManagerService.getDefault().installPackage("appex");
        CalviTia.get().launchApplication("appex");
        // This first read takes the direct launch off the queue before the activity adds its own
        // starts.
        assertEquals(VIRTUAL_MAIN, TrampolineTest.nextStartedActivity().getComponent());
        assertTrue(CalviTia.get().isApplicationRunning("appex"));

        LaunchAppActivity activity = launch();
        // the most recent start comes first
        assertEquals("com.huawei.hmsforcar.carmediaui", TrampolineTest.nextStartedActivity().getPackage());
        assertEquals(VIRTUAL_MAIN, TrampolineTest.nextStartedActivity().getComponent());
        // No install happens on the hot path, so the message stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_app_message).getVisibility());
    }

    @Test
    public void withoutTheAppTheMarketOrTheWebsiteOpens() throws Exception {
        launch();
        // With no companion app, market or browser on the device, nothing is started.
        assertNull(TrampolineTest.nextStartedActivity());

        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(app.getString(R.string.official_website)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Once a browser resolves the website intent, the activity opens the official website.
        packages.addResolveInfoForIntent(web, browser);
        launch();
        assertEquals(web.getData(), TrampolineTest.nextStartedActivity().getData());

        // The browser stays registered, so this shows the market is preferred over the website
        // once installed, opening the details page for the companion package.
        DevicePackages.install("com.huawei.appmarket");
        launch();
        Intent market = TrampolineTest.nextStartedActivity();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals("market://details?id=com.zallavik.app", market.getDataString());
    }

    @Test
    public void aVirtualAppMissingFromTheDeviceStillFinishes() throws Exception {
        // Only the companion is on the device, so the virtual app cannot be installed into the
        // container, yet the activity still finishes.
        DevicePackages.install("com.zallavik.app");
        assertTrue(launch().isFinishing());
        assertFalse(VirtualPackageManagerService.getDefault().isPackageInstalled("appex"));
    }
}

/*
 * Puts both packages on the device, resolves and starts the host's launcher activity, pumps the
 * main looper until it finishes, then reports the start path and every activity it started.
 */
package com.zallavik.appex;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.calvitia.sdk.CalviTia;
import com.calvitia.sdk.DevicePackages;
import com.calvitia.sdk.proxy.TrampolineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// The README's start command: the device holds com.zallavik.app and the virtual app that this
// host runs; the launcher activity starts the way Android's launcher starts it, and what it did
// is printed. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The virtual app's package is the host package without its "com.zallavik." prefix:
        // "com.zallavik.appex" gives "appex".
        String virtualApp = app.getPackageName().substring("com.zallavik.".length());
        DevicePackages.install("com.zallavik.app");
        DevicePackages.install(virtualApp);
        DevicePackages.addLauncherActivity(new ComponentName(virtualApp, virtualApp + ".MainActivity"));
        System.out.println("Device holds com.zallavik.app and " + virtualApp);

        // A MAIN/LAUNCHER intent limited to the host package resolves the host's own launcher
        // activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        System.out.println("Launcher activity: " + info.activityInfo.name);
        // Read before launching, since the launch can start the app and would change the answer.
        boolean running = CalviTia.get().isApplicationRunning(virtualApp);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the launcher intent name the resolved class, and passing it to
        // buildActivity lets the activity read it through getIntent.
        Activity activity = Robolectric.buildActivity(cls, launch.setClassName(app, cls.getName())).setup().get();
        // The same pumping as the tests, but up to 250 rounds, about 5 seconds.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        // A visible message means the cold path installed the app; the hot path leaves it hidden.
        boolean installing = activity.findViewById(R.id.tv_app_message).getVisibility() == View.VISIBLE;
        System.out.println("Path: " + (running ? "hot start" : installing ? "cold start, " + virtualApp + " installed into the container" : "cold start"));
        // Drains every recorded start, most recent first, until the queue returns null.
        for (Intent started = TrampolineTest.nextStartedActivity(); started != null; started = TrampolineTest.nextStartedActivity()) {
            System.out.println("Started: " + started + " package_name=" + started.getStringExtra("package_name"));
        }
        System.out.println(activity.getComponentName().flattenToShortString() + " finishing: " + activity.isFinishing());
    }
}

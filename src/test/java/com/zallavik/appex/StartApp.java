package com.zallavik.appex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's start command: starts the app under Robolectric the way Android's launcher does
// and prints what happened. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application running: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        System.out.println("Launcher activity: " + (info == null ? null : info.activityInfo.name));
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Launcher activity not built yet; only the Application runs");
            return;
        }
        Activity activity = Robolectric.buildActivity(cls, launch.setClassName(app, cls.getName())).setup().get();
        System.out.println("Started " + activity.getComponentName().flattenToShortString() + ", finishing: " + activity.isFinishing());
    }
}

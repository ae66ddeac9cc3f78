package com.calvitia.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

// Test helper: packages on Robolectric's device, as the device would hold them.
public class DevicePackages {
    private static ShadowPackageManager packages() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packages().installPackage(info);
    }

    public static void install(String packageName) {
        install(packageName, 0);
    }

    // An activity of an installed package that the launcher shows, in the package's process as
    // a device gives it when the manifest names none.
    public static void addLauncherActivity(ComponentName activity) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = activity.getPackageName();
        info.name = activity.getClassName();
        info.processName = activity.getPackageName();
        packages().addOrUpdateActivity(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(activity, launcher);
    }
}

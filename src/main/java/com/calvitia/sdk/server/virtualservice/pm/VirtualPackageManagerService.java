/*
 * Keeps the host-device packages that are installed into the container and saves them as a JSON
 * array in packages.json. The singleton loads each saved setting into the AppIdRegistry when it is
 * constructed. installPackage adds or refreshes an entry and rewrites the whole file, and the
 * methods that read the registry do so under the instance lock.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AtomicFile;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.EnvironmentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// The package manager of the container: the packages installed into it from the host device,
// saved as one JSON file in the host's files dir.
public class VirtualPackageManagerService {
    private static VirtualPackageManagerService sInstance;
    private final AppIdRegistry registry = new AppIdRegistry();
    private final AtomicFile settingsFile;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized VirtualPackageManagerService getDefault() {
        if (sInstance == null) {
            sInstance = new VirtualPackageManagerService();
        }
        return sInstance;
    }

    VirtualPackageManagerService() {
        settingsFile = new AtomicFile(new File(HostContext.getContext().getFilesDir(), "packages.json"));
        try {
            JSONArray array = new JSONArray(new String(settingsFile.readFully(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                PackageSettingEx setting = new PackageSettingEx();
                setting.readFromJSONObject(array.getJSONObject(i));
                registry.register(setting);
            }
        } catch (IOException | JSONException e) {
            // A missing or unreadable file is only logged; the registry keeps whatever was
            // registered before the failure, and a bad entry stops the loop at that element.
            AppLogger.w("no package settings read: " + e);
        }
    }

    // Installs a package of the host device, or updates it; its app id stays.
    public synchronized PackageSettingEx installPackage(String packageName) throws PackageManager.NameNotFoundException, FragmentManager {
        PackageManager pm = HostContext.getContext().getPackageManager();
        // Throws NameNotFoundException before any state changes when the package is not on the
        // host device.
        PackageInfo info = pm.getPackageInfo(packageName, 0);
        long now = System.currentTimeMillis();
        PackageSettingEx setting = registry.packageSettings.get(packageName);
        // Only a new package gets an app id and a first install time; on a reinstall both are
        // kept, so its uid does not change.
        if (setting == null) {
            setting = new PackageSettingEx();
            setting.name = packageName;
            setting.firstInstallTime = now;
            registry.assignAppId(setting);
            registry.packageSettings.put(packageName, setting);
        }
        // The fields from here on are refreshed on every call from the host's current PackageInfo.
        setting.versionCode = info.versionCode;
        setting.primaryCpuAbiString = info.applicationInfo.primaryCpuAbi;
        setting.secondaryCpuAbiString = info.applicationInfo.secondaryCpuAbi;
        setting.installerPackage = pm.getInstallerPackageName(packageName);
        setting.timeStamp = now;
        setting.lastUpdateTime = now;
        setting.setInstalled(true, 0);
        EnvironmentInfo environment = new EnvironmentInfo();
        // The container's data app dir is set to the host's sourceDir for the package.
        environment.dataAppDir = info.applicationInfo.sourceDir;
        setting.setEnvironment(environment);
        writeSettings();
        return setting;
    }

    private void writeSettings() {
        FileOutputStream out = null;
        try {
            JSONArray array = new JSONArray();
            for (PackageSettingEx setting : registry.packageSettings.values()) {
                array.put(setting.toJSONObject());
            }
            // AtomicFile's startWrite keeps the old file as a backup, and failWrite drops a
            // partial write, so a failed save leaves the previous settings readable.
            out = settingsFile.startWrite();
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            settingsFile.finishWrite(out);
        } catch (IOException | JSONException e) {
            settingsFile.failWrite(out);
            AppLogger.e(e);
        }
    }

    public synchronized boolean isPackageInstalled(String packageName) {
        return registry.packageSettings.containsKey(packageName);
    }

    public synchronized List<String> getPackageNames() {
        // A copy, so the caller can iterate it without holding the lock.
        return new ArrayList<>(registry.packageSettings.keySet());
    }

    // The host's application info of an installed package, with the container's uid.
    public synchronized ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageSettingEx setting = registry.packageSettings.get(packageName);
        if (setting == null) {
            return null;
        }
        try {
            ApplicationInfo info = new ApplicationInfo(HostContext.getContext().getPackageManager().getApplicationInfo(packageName, flags));
            // The uid is userId * PER_USER_RANGE + appId; for user 0 the uid equals the app id
            // itself.
            info.uid = userId * com.calvitia.sdk.proxy.FragmentManager.PER_USER_RANGE + setting.appId;
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            // A package still in the registry but no longer on the host device yields null, as an
            // unknown package does.
            return null;
        }
    }

    public Resources getPackageResources(String packageName) throws PackageManager.NameNotFoundException {
        // Reads the host's resources directly, without checking that the package is installed in
        // the container.
        return HostContext.getContext().getPackageManager().getResourcesForApplication(packageName);
    }
}

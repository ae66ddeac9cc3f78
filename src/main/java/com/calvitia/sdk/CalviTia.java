/*
 * Singleton facade for the host app. It answers running-state and application-info queries by
 * passing them to the virtual activity and package manager services, and it holds one package
 * configuration. To start an app, it resolves the app's launch intent through the host's package
 * manager and hands that intent to LayoutParams.get().startActivity.
 */
package com.calvitia.sdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.PackageConfiguration;
import com.calvitia.sdk.proxy.FragmentManager;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.u406u4c0u4cf.LayoutParams;

// The SDK's entry point for the host app.
public class CalviTia {
    private static final CalviTia INSTANCE = new CalviTia();
    private PackageConfiguration packageConfiguration;

    public static CalviTia get() {
        return INSTANCE;
    }

    public boolean isApplicationRunning(String packageName) {
        return VirtualActivityManagerService.getDefault().isPackageRunning(packageName);
    }

    // Kept for the package the client runs.
    public void setPackageConfiguration(PackageConfiguration configuration, boolean b) {
        // Replaces any earlier configuration. getPackageConfiguration returns null until this has
        // been called.
        packageConfiguration = configuration;
    }

    public PackageConfiguration getPackageConfiguration() {
        return packageConfiguration;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        // The user id comes from the client's uid divided by 100000, so the lookup is made for the
        // client's virtual user.
        return VirtualPackageManagerService.getDefault().getApplicationInfo(packageName, flags, FragmentManager.myUserId());
    }

    // Starts the package's launch activity in the container.
    public void launchApplication(String packageName) {
        // The host's own package manager does the resolving, so a package it cannot see gives a
        // null intent.
        Intent launch = HostContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launch activity the method only logs and returns, so nothing is started.
        if (launch == null) {
            AppLogger.e("no launch activity in " + packageName);
            return;
        }
        LayoutParams.get().startActivity(launch);
    }
}

/*
 * Turns install callbacks from the platform installer into plain overridable methods: the binder
 * stub returned by getObserver forwards each callback unchanged to a handler that does nothing
 * unless a subclass overrides it.
 */
package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.content.Intent;
import android.content.pm.IPackageInstallObserver2;
import android.os.Bundle;

public class StateListAnimator {
    /**
     * Created once per instance, so getObserver hands out the same stub each time.
     */
    private final IPackageInstallObserver2.Stub observer = new IPackageInstallObserver2.Stub() {
        @Override
        public void onUserActionRequired(Intent intent) {
            handleUserActionRequired(intent);
        }

        @Override
        public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
            handlePackageInstalled(basePackageName, returnCode, msg, extras);
        }
    };

    public IPackageInstallObserver2 getObserver() {
        return observer;
    }

    public void handleUserActionRequired(Intent intent) {
        // No-op by default
    }

    public void handlePackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
        // No-op by default
    }
}

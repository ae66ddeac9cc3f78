package com.calvitia.sdk.compat;

import android.content.pm.ComponentInfo;

public class Dialog {
    /**
     * Whether a component matches when disabled components are not asked for: it and its
     * application must both be enabled.
     */
    public static boolean isEnabled(ComponentInfo componentInfo, int flags, int userId) {
        return componentInfo.enabled && componentInfo.applicationInfo.enabled;
    }
}

package com.calvitia.sdk.context.systemservice;

import com.calvitia.sdk.context.HostContext;

// The host's own package manager, as the host app sees it.
public class HostPackageManager {
    private static final HostPackageManager INSTANCE = new HostPackageManager();

    public static HostPackageManager get() {
        return INSTANCE;
    }

    public int checkPermission(String permName, String pkgName) {
        return HostContext.getContext().getPackageManager().checkPermission(permName, pkgName);
    }
}

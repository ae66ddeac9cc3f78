package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

public class CompletionInfo {
    private static final CompletionInfo INSTANCE = new CompletionInfo();

    public static CompletionInfo get() {
        return INSTANCE;
    }

    // The host package that runs a virtual package: this host runs them all.
    public String getHostPackage(String pkg) {
        return HostContext.getPackageName();
    }

    // The installed virtual package that a host package runs, or null.
    public String getVirtualPackage(String hostPkg) {
        for (String pkg : VirtualPackageManagerService.getDefault().getPackageNames()) {
            if (getHostPackage(pkg).equals(hostPkg)) {
                return pkg;
            }
        }
        return null;
    }
}

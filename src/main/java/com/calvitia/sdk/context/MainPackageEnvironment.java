package com.calvitia.sdk.context;

public class MainPackageEnvironment {
    // Server and client run in the one host package.
    public static String getServerHostPkgName() {
        return HostContext.getPackageName();
    }
}

package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.context.HostContext;

public class CompletionInfo {
    private static final CompletionInfo INSTANCE = new CompletionInfo();

    public static CompletionInfo Activity() {
        return INSTANCE;
    }

    // The host package that runs a virtual package: this host runs them all.
    public String Fragment(String pkg) {
        return HostContext.getPackageName();
    }
}

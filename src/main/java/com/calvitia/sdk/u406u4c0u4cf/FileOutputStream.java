package com.calvitia.sdk.u406u4c0u4cf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileOutputStream {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    // The one executor for the stubs' background work.
    public static ExecutorService StateListAnimator() {
        return EXECUTOR;
    }
}

/*
 * Static holder for the host's Context. setup sets it once and the rest of the SDK reads it. Also
 * gives the pid, a main-thread Handler made on first use, and the current ActivityThread.
 */
package com.calvitia.sdk.context;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class HostContext {
    private static Context context;
    private static Handler mainHandler;

    public static void setup(Context c) {
        // Keeps the application context when there is one, so the stored reference outlives any
        // activity. getContext returns null before setup.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static int getPid() {
        return Process.myPid();
    }

    /**
     * synchronized so that concurrent first calls create only one Handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Object getMainThread() {
        return ActivityThread.currentActivityThread();
    }
}

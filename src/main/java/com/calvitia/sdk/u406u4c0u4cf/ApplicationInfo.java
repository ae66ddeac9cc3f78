/*
 * Each step only writes a debug line through AppLogger. TaskDescription puts the application or
 * activity it is given into that line; the other four steps take no argument and log fixed text.
 */
package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.logger.AppLogger;

// Per-application and per-activity hook steps run by the instrumentation monitor.
public class ApplicationInfo {
    public static void TaskDescription(Object appOrActivity) {
        AppLogger.d("hooks applied to " + appOrActivity);
    }

    public static void FragmentManager() {
        AppLogger.d("extra application step");
    }

    public static void Activity() {
        AppLogger.d("activity step");
    }

    public static void PendingIntent() {
        AppLogger.d("pending intent step");
    }

    public static void StateListAnimator() {
        AppLogger.d("animator step");
    }
}

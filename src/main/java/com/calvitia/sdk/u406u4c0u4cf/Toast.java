package com.calvitia.sdk.u406u4c0u4cf;

import android.app.Activity;

import com.calvitia.sdk.logger.AppLogger;

// Per-activity hook step run by the instrumentation monitor.
public class Toast {
    public static void TaskDescription(Activity activity, String packageName) {
        AppLogger.d("activity " + activity + " of package " + packageName);
    }
}

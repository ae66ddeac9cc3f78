package com.calvitia.sdk.u406u4c0u4cf;

import android.app.Activity;

import com.calvitia.sdk.logger.AppLogger;

// Per-activity hook steps run by the instrumentation monitor.
public class TextView {
    public static void StateListAnimator(Activity activity) {
        AppLogger.d("views of " + activity);
    }

    public static void Activity(Activity activity) {
        AppLogger.d("server host activity " + activity);
    }
}

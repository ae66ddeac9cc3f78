package com.calvitia.sdk.compat;

import com.calvitia.sdk.logger.AppLogger;

import java.util.Arrays;

public class TaskStackBuilder {
    // A permission request's answer, as it is handed to its callbacks.
    public static void onPermissionsResult(String[] permissions, int[] grantResults) {
        AppLogger.d("permissions " + Arrays.toString(permissions) + " -> " + Arrays.toString(grantResults));
    }
}

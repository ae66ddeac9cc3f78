/*
 * True on Android 14 (API level 34) and every later release.
 */
package com.calvitia.sdk.utils;

import android.os.Build;

public class SystemVersionUtils {
    public static boolean isAbove14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}

/*
 * API-level checks for the running platform. Each is true on the named release and on every later
 * one.
 */
package com.calvitia.sdk.compat;

import android.os.Build;

public class AndroidVersionCompat {
    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}

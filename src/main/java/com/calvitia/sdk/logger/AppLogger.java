/*
 * Static logging helpers that all write under one tag. d and e join extra arguments onto the
 * message, and e also takes the first Throwable among them as the stack trace.
 */
package com.calvitia.sdk.logger;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "CalviTia";

    /**
     * True only when the tag is set loggable at DEBUG. The write methods here log whatever this
     * returns.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isCanPrintln() {
        return isEnabled();
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args), throwableOf(args));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    /**
     * Example: format("start", new Object[]{"pkg", 3}) gives "start pkg 3". Throwables are left
     * out of the text, and with no arguments the message is returned unchanged.
     */
    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            if (!(arg instanceof Throwable)) {
                sb.append(' ').append(arg);
            }
        }
        return sb.toString();
    }

    /**
     * Only the first Throwable is attached. With none it returns null, and Log.e prints no trace.
     */
    private static Throwable throwableOf(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    return (Throwable) arg;
                }
            }
        }
        return null;
    }
}

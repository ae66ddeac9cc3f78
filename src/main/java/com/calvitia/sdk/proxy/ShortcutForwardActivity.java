/*
 * Both onCreate (a fresh launch) and onNewIntent (an existing instance reused) run the same steps.
 * Each resolves the target intent from the incoming one, adjusts the reset-task flag, and starts
 * the target through LayoutParams.get() rather than through this activity's own startActivity.
 * Resolving and starting sit inside one try block, so a failure in either is logged through
 * AppLogger and swallowed. The user then sees nothing and the activity still finishes.
 */
package com.calvitia.sdk.proxy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.u406u4c0u4cf.LayoutParams;

/**
 * Trampoline for shortcut launches: each incoming intent is passed to
 * LoaderManager.getTargetIntent, the result is handed on, and the activity always finishes.
 */
public class ShortcutForwardActivity extends android.app.Activity {
    private static int sState = 1;
    private static int sNextState = 0;

    /**
     * This class never reads this constant itself.
     */
    public static final String ACTION_SHORTCUT_FORWARD = "calvitia.intent.action.SHORTCUT_FORWARD";

    @Override
    protected void onNewIntent(Intent intent) {
        int n;
        int n2 = sNextState + 69;
        sState = n2 % 128;
        if (n2 % 2 == 0) {
            // super.onNewIntent runs before the forward, so the framework's handling is done even
            // if resolving the target throws.
            super.onNewIntent(intent);
            try {
                // The forwarded intent is the one returned here, and its flags are edited.
                Intent intent2 = LoaderManager.getTargetIntent(intent);
                // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED is cleared only on API 26 and above.
                if ((intent2.getFlags() ^ Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0 && Build.VERSION.SDK_INT >= 26) {
                    n = sState + 89;
                    sNextState = n % 128;
                    if (n % 2 == 0) {
                        intent2.removeFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    } else {
                        intent2.removeFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Object[] objectArray = null;
                        int n3 = objectArray.length;
                    }
                }
                // Launched through LayoutParams.get(), not this activity; if this throws, control
                // jumps to the catch and the target is simply not launched.
                LayoutParams.get().startActivity(intent2);
            } catch (Exception exception) {
                // Swallowing the exception keeps the path to finish() below, so the trampoline
                // never stays on screen after a failed forward.
                AppLogger.e(exception);
            }
        } else {
            super.onNewIntent(intent);
            try {
                Intent intent3 = LoaderManager.getTargetIntent(intent);
                if ((intent3.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0 && Build.VERSION.SDK_INT >= 26) {
                    n = sState + 89;
                    sNextState = n % 128;
                    if (n % 2 == 0) {
                        intent3.removeFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    } else {
                        intent3.removeFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Object[] objectArray = null;
                        int n3 = objectArray.length;
                    }
                }
                LayoutParams.get().startActivity(intent3);
            } catch (Exception exception) {
                AppLogger.e(exception);
            }
        }
        // Finishing here too matters because onNewIntent reuses a live instance that would
        // otherwise remain in the task.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int n2 = sNextState + 75;
        sState = n2 % 128;
        if (n2 % 2 != 0) {
            // super.onCreate must run before anything else; Android throws SuperNotCalledException
            // if an activity skips it.
            super.onCreate(savedInstanceState);
            try {
                // getIntent() is the launch intent here. In onNewIntent the new intent comes as a
                // parameter, and getIntent() would still return the original, because setIntent is
                // never called.
                Intent intent = LoaderManager.getTargetIntent(this.getIntent());
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0) {
                    n2 = sNextState + 53;
                    sState = n2 % 128;
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Intent.removeFlags only exists from API 26, which is why the clear is
                        // gated on the version.
                        intent.removeFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                }
                LayoutParams.get().startActivity(intent);
                n2 = sNextState + 27;
                sState = n2 % 128;
            } catch (Exception exception) {
                AppLogger.e(exception);
            }
        } else {
            super.onCreate(savedInstanceState);
            try {
                Intent intent = LoaderManager.getTargetIntent(this.getIntent());
                if ((intent.getFlags() ^ Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0) {
                    n2 = sNextState + 53;
                    sState = n2 % 128;
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent.removeFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                }
                LayoutParams.get().startActivity(intent);
                n2 = sNextState + 27;
                sState = n2 % 128;
            } catch (Exception exception) {
                AppLogger.e(exception);
            }
        }
        // Called whether or not the forward succeeded, so this activity only ever passes the
        // launch on.
        this.finish();
    }
}

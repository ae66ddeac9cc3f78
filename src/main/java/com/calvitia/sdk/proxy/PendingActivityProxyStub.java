package com.calvitia.sdk.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.u406u4c0u4cf.ExtractedText;
import com.calvitia.sdk.u406u4c0u4cf.FileOutputStream;
import com.calvitia.sdk.utils.PrintUtils;

import java.util.concurrent.ExecutorService;

/**
 * Trampoline activity that closes itself at once and hands the wrapped launch to a background
 * executor.
 */
public class PendingActivityProxyStub extends Activity {
    private final ExecutorService executor = FileOutputStream.StateListAnimator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules teardown, so the work below still runs; the intent is copied
        // first so the worker holds its own instance.
        finish();
        final Intent intent = new Intent(getIntent());
        executor.execute(() -> resolveAndStart(intent));
    }

    private void resolveAndStart(Intent intent) {
        ExtractedText launchIntent = null;
        try {
            launchIntent = ExtractedText.ActionBar(intent, true);
        } catch (Throwable throwable) {
            AppLogger.w(throwable);
        }
        // An Application of -1 is treated like a failed parse, so nothing is started and only the
        // debug print runs.
        if (launchIntent != null && launchIntent.Application != -1) {
            ActivityInfo info = VirtualActivityManagerService.getDefault().resolveActivityInfo(
                    launchIntent.ActionBar,
                    0,
                    FragmentManager.ActionBar());
            if (info == null) {
                AppLogger.e("failed to resolve intent: " + intent);
                return;
            }
            // With no Fragment value, or when this stub roots its task, the target starts in a new
            // task with null and -1 passed in place of Fragment and Dialog.
            if (launchIntent.Fragment == null || isTaskRoot()) {
                launchIntent.ActionBar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VirtualActivityManagerService.getDefault().startActivity(
                        launchIntent.ActionBar,
                        info,
                        null,
                        launchIntent.PendingIntent,
                        null,
                        -1,
                        launchIntent.Activity);
            } else {
                VirtualActivityManagerService.getDefault().startActivity(
                        launchIntent.ActionBar,
                        info,
                        launchIntent.Fragment,
                        launchIntent.PendingIntent,
                        null,
                        launchIntent.Dialog,
                        launchIntent.Activity);
            }
        }
        if (AppLogger.isCanPrintln())
            AppLogger.d(this + PrintUtils.toPrintString(intent));
    }
}

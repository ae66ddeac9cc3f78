/*
 * Relays an activity launch: the stub finishes itself at once, copies its starting intent and, on
 * a worker thread, parses it with ExtractedText.parse, resolves the carried intent through
 * VirtualActivityManagerService and starts it for the parsed user. Whether the target can report a
 * result back depends on resultTo and on whether the stub is the root of its task.
 */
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

public class PendingActivityProxyStub extends Activity {
    /**
     * Each stub instance gets its own executor from FileOutputStream.newExecutor, and all parsing
     * and launching run there, off the main thread.
     */
    private final ExecutorService executor = FileOutputStream.newExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() is called before the work is queued, so the stub does not wait for the launch
        // to complete.
        finish();
        // The intent is copied into a new Intent before queuing, and the worker reads only that
        // copy.
        final Intent intent = new Intent(getIntent());
        executor.execute(() -> resolveAndStart(intent));
    }

    private void resolveAndStart(Intent intent) {
        ExtractedText launchIntent = null;
        try {
            launchIntent = ExtractedText.parse(intent, true);
        } catch (Throwable throwable) {
            // A parse failure is logged and leaves launchIntent null, which skips the launch
            // below.
            AppLogger.w(throwable);
        }
        // A userId of -1 is treated like a failed parse, so nothing is started and only the
        // debug print runs.
        if (launchIntent != null && launchIntent.userId != -1) {
            // The user passed here is FragmentManager.myUserId(), not launchIntent.userId; the
            // parsed userId is used only in the start calls.
            ActivityInfo info = VirtualActivityManagerService.getDefault().resolveActivityInfo(
                    launchIntent.intent,
                    0,
                    FragmentManager.myUserId());
            if (info == null) {
                AppLogger.e("failed to resolve intent: " + intent);
                return;
            }
            // With no resultTo, or when this stub roots its task, the target starts in a new
            // task with null and -1 passed in place of resultTo and requestCode.
            if (launchIntent.resultTo == null || isTaskRoot()) {
                launchIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VirtualActivityManagerService.getDefault().startActivity(
                        launchIntent.intent,
                        info,
                        null,
                        launchIntent.options,
                        null,
                        -1,
                        launchIntent.userId);
            } else {
                VirtualActivityManagerService.getDefault().startActivity(
                        launchIntent.intent,
                        info,
                        launchIntent.resultTo,
                        launchIntent.options,
                        null,
                        launchIntent.requestCode,
                        launchIntent.userId);
            }
        }
        // The debug print runs on every path except the unresolved-intent return above.
        if (AppLogger.isCanPrintln())
            AppLogger.d(this + PrintUtils.toPrintString(intent));
    }
}

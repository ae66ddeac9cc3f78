/*
 * Relays service starts: onStartCommand queues the work and returns START_NOT_STICKY, and a worker
 * thread parses the intent with ExtractedText.parse, then passes the carried intent to
 * VirtualActivityManagerService.startService.
 */
package com.calvitia.sdk.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.u406u4c0u4cf.ExtractedText;
import com.calvitia.sdk.u406u4c0u4cf.FileOutputStream;

import java.util.concurrent.ExecutorService;

public class PendingServiceProxyStub extends Service {
    private final ExecutorService executor = FileOutputStream.newExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> launchService(intent, startId));
        return START_NOT_STICKY;
    }

    private void launchService(Intent intent, int startId) {
        ExtractedText launchIntent = null;
        try {
            launchIntent = ExtractedText.parse(intent, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // A failed parse or a userId of -1 returns before stopSelf, so that start is not stopped
        // here.
        if (launchIntent == null || launchIntent.userId == -1)
            return;
        VirtualActivityManagerService.getDefault().startService(this, launchIntent.intent);
        // Stops the service once its latest launch is handed over.
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so this stub only handles start commands.
        return null;
    }
}

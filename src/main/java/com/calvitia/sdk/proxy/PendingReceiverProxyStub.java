/*
 * Re-sends broadcasts for the parsed user. onReceive copies the incoming intent, calls goAsync and
 * hands the work to a worker thread, which parses it with ExtractedText.parse and converts the
 * carried intent with DataInputStream.toHostBroadcast. It then sends the converted intent through
 * a PendingIntent built with adjusted flags. If building or sending that PendingIntent throws, the
 * converted intent is sent directly with sendBroadcast instead.
 */
package com.calvitia.sdk.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.u406u4c0u4cf.DataInputStream;
import com.calvitia.sdk.u406u4c0u4cf.ExtractedText;
import com.calvitia.sdk.u406u4c0u4cf.FileOutputStream;

import java.util.concurrent.ExecutorService;

public class PendingReceiverProxyStub extends BroadcastReceiver {
    private final ExecutorService executor = FileOutputStream.newExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent broadcastIntent = new Intent(intent);
        // goAsync keeps the broadcast open after onReceive returns; the finally block finishes it
        // on every path through dispatch, including early returns and exceptions.
        PendingResult pendingResult = goAsync();
        // The broadcast is finished once the worker has re-sent it.
        executor.execute(() -> {
            try {
                dispatch(context, broadcastIntent, pendingResult);
            } finally {
                if (pendingResult != null) {
                    pendingResult.finish();
                }
            }
        });
    }

    private void dispatch(Context context, Intent intent, PendingResult pendingResult) {
        ExtractedText broadcastIntent = null;
        try {
            broadcastIntent = ExtractedText.parse(intent, false);
        } catch (Throwable e) {
            // A failed parse leaves broadcastIntent null, and the check below returns without
            // sending anything.
            e.printStackTrace();
        }
        if (broadcastIntent == null || broadcastIntent.userId == -1) {
            return;
        }
        // Zero falls back to FLAG_UPDATE_CURRENT before the mutability bits are
        // normalised.
        int broadcastFlags = broadcastIntent.flags == 0 ? android.app.PendingIntent.FLAG_UPDATE_CURRENT : broadcastIntent.flags;
        // For example, flags 0 become FLAG_UPDATE_CURRENT, and on Android S and above adjustFlags
        // then adds FLAG_IMMUTABLE.
        broadcastFlags = adjustFlags(broadcastFlags);
        Intent realIntent = DataInputStream.toHostBroadcast(broadcastIntent.intent, broadcastIntent.userId);
        // The result code of the original broadcast is forwarded with send; when there is no
        // pending result, 0 is sent.
        int resultCode = pendingResult != null ? pendingResult.getResultCode() : 0;
        try {
            // Request code 0 is used on every call, so intents that match under filterEquals share
            // one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
            android.app.PendingIntent pendingIntent = android.app.PendingIntent.getBroadcast(context, 0, realIntent, broadcastFlags);
            pendingIntent.send(resultCode);
        } catch (Exception e) {
            AppLogger.e("Failed to send Broadcast " + broadcastIntent.intent + " flags=" + broadcastFlags, e);
            context.sendBroadcast(realIntent);
        }
    }

    /**
     * Keeps only FLAG_IMMUTABLE when both it and FLAG_MUTABLE are set,
     * and on Android S and above adds FLAG_IMMUTABLE when neither is set.
     */
    private static int adjustFlags(int flags) {
        final boolean immutable = (flags & android.app.PendingIntent.FLAG_IMMUTABLE) != 0;
        final boolean mutable = (flags & android.app.PendingIntent.FLAG_MUTABLE) != 0;

        if (immutable && mutable) {
            flags &= ~android.app.PendingIntent.FLAG_MUTABLE;
        } else {
            if (!immutable && !mutable && AndroidVersionCompat.isS()) {
                flags |= android.app.PendingIntent.FLAG_IMMUTABLE;
            }
        }

        return flags;
    }
}

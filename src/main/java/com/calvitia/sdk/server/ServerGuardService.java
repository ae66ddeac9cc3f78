package com.calvitia.sdk.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

public class ServerGuardService extends Service {
    private static int sequence = 1;
    private static int lastSequence;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.d(this + " " + intent + ", pid = " + HostContext.getPid());
        int n = sequence + 107;
        lastSequence = n % 128;
        if (n % 2 != 0) {
            Object[] emptyArray = null;
            int len = emptyArray.length;
            return 1;
        }
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        int n = lastSequence + 17;
        sequence = n % 128;
        if (n % 2 == 0) {
            Object[] emptyArray = null;
            int len = emptyArray.length;
        }
        return null;
    }
}

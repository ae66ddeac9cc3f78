package com.calvitia.sdk.server;

import android.os.Bundle;

import com.calvitia.sdk.logger.AppLogger;

// Events that clients send to the server.
public class Application {
    public static void onEvent(int event, Bundle data) {
        AppLogger.d("received event " + event + " " + data);
    }
}

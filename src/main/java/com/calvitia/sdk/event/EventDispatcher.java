/*
 * Reports an error or warning event as a warning-level log line of the form "event: msg", with the
 * throwable attached.
 */
package com.calvitia.sdk.event;

import com.calvitia.sdk.logger.AppLogger;

public class EventDispatcher {
    public static void dispatchErrorWarnEvent(String event, String msg, Throwable extra) {
        AppLogger.w(event + ": " + msg, extra);
    }
}

/*
 * Turns a raw binder into an IApplicationThread: a local object if the binder lives in this
 * process, otherwise a proxy.
 */
package com.calvitia.sdk.compat;

import android.app.IApplicationThread;
import android.os.IBinder;
import android.os.IInterface;

public class TaskDescription {
    // The IApplicationThread behind a binder.
    public static IInterface asApplicationThread(IBinder binder) {
        return IApplicationThread.Stub.asInterface(binder);
    }
}

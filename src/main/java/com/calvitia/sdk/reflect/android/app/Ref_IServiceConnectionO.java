/*
 * Holds a reflective handle to IServiceConnection.connected. It is matched by its exact parameter
 * list: a ComponentName, an IBinder and a boolean.
 */
package com.calvitia.sdk.reflect.android.app;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.os.IBinder;

import com.calvitia.sdk.reflect.MethodDef;

// IServiceConnection as it stands from Oreo on.
public class Ref_IServiceConnectionO {
    public static MethodDef<Void> connected = MethodDef.of(IServiceConnection.class, "connected", ComponentName.class, IBinder.class, boolean.class);
}

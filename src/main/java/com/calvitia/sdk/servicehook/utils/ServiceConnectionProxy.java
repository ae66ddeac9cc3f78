package com.calvitia.sdk.servicehook.utils;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.reflect.MethodDef;

// A service connection that stands in for the original one.
public abstract class ServiceConnectionProxy extends IServiceConnection.Stub {
    // The two-argument connected of Android before Oreo; null from Oreo on.
    private static final MethodDef<Void> connectedBeforeO = MethodDef.of(IServiceConnection.class, "connected", ComponentName.class, IBinder.class);
    private final IServiceConnection base;

    public ServiceConnectionProxy(IServiceConnection conn) {
        base = conn;
    }

    public void connected(ComponentName name, IBinder service) throws RemoteException {
        connectedBeforeO.invoke(base, name, service);
    }

    protected abstract Context getContext();
}

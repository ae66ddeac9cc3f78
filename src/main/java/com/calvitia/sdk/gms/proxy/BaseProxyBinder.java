package com.calvitia.sdk.gms.proxy;

import android.os.Binder;
import android.os.IBinder;

// A binder that stands around another one, its base.
public class BaseProxyBinder extends Binder {
    private final IBinder base;

    public BaseProxyBinder(IBinder base) {
        this.base = base;
    }

    public IBinder getBase() {
        return base;
    }
}

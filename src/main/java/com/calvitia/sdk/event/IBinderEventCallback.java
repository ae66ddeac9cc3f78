/*
 * Binder callback that carries events. The caller writes an int event code and then a Bundle, and
 * Stub reads them back in that order and passes them to onReceivedEvent.
 */
package com.calvitia.sdk.event;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderEventCallback extends IInterface {
    String DESCRIPTOR = "com.calvitia.sdk.event.IBinderEventCallback";

    void onReceivedEvent(int event, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IBinderEventCallback {
        static final int TRANSACTION_onReceivedEvent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onReceivedEvent) {
                data.enforceInterface(DESCRIPTOR);
                // The int is read before the bundle, matching the write order. The bundle is read
                // with this class's loader, so any parcelables inside must load from it.
                onReceivedEvent(data.readInt(), data.readBundle(getClass().getClassLoader()));
                // The reply holds only the no-exception header, because the callback returns
                // nothing.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}

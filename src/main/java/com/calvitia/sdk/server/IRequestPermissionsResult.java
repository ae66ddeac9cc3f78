/*
 * Defines a hand-written binder interface with a single call that delivers a request code,
 * permission names and grant results. Stub decodes the call in onTransact and passes the three
 * values to the subclass's onResult. Proxy encodes them in the same order and sends them.
 * asInterface returns the Stub itself for a same-process binder and a Proxy otherwise.
 */
package com.calvitia.sdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// The answer to a permission request, sent back to the process that asked.
public interface IRequestPermissionsResult extends IInterface {
    /**
     * Written by Proxy and enforced by Stub, so both ends must carry this exact string.
     */
    String DESCRIPTOR = "com.calvitia.sdk.server.IRequestPermissionsResult";

    void onResult(int requestCode, String[] permissions, int[] grantResults) throws RemoteException;

    abstract class Stub extends Binder implements IRequestPermissionsResult {
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRequestPermissionsResult asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process callers get the Stub and skip parceling; any other binder is wrapped in
            // a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRequestPermissionsResult ? (IRequestPermissionsResult) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onResult) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy writes them: int, then string array, then
                // int array. Java evaluates arguments left to right, which keeps that order.
                onResult(data.readInt(), data.createStringArray(), data.createIntArray());
                // Written only after onResult returns. If onResult throws, no marker is written
                // here.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRequestPermissionsResult {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the reads in Stub.onTransact.
                    data.writeInt(requestCode);
                    data.writeStringArray(permissions);
                    data.writeIntArray(grantResults);
                    // Flag 0 makes the call synchronous. reply.readException can then rethrow an
                    // exception that the remote onResult raised.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

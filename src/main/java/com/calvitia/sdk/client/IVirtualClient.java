/*
 * Binder interface with one call, getAppThread, which returns the client's application-thread
 * binder. Stub answers transaction code FIRST_CALL_TRANSACTION by checking the interface token,
 * calling the implementation and writing the binder into the reply.
 */
package com.calvitia.sdk.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// The client process's binder, held by the activity manager's process record.
public interface IVirtualClient extends IInterface {
    /**
     * The interface token that the caller writes and enforceInterface checks, so both sides must
     * use this exact string.
     */
    String DESCRIPTOR = "com.calvitia.sdk.client.IVirtualClient";

    IBinder getAppThread() throws RemoteException;

    abstract class Stub extends Binder implements IVirtualClient {
        static final int TRANSACTION_getAppThread = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getAppThread) {
                data.enforceInterface(DESCRIPTOR);
                IBinder appThread = getAppThread();
                // The no-exception header goes before the binder, because a proxy reads the reply
                // in that order.
                reply.writeNoException();
                reply.writeStrongBinder(appThread);
                return true;
            }
            // Every other code, including the platform's interface-descriptor query, goes to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}

/*
 * Defines a binder interface with two calls, one returning a service binder and one returning a
 * ComponentName. It is written by hand in the shape of a generated AIDL interface. Stub is the
 * serving side: it registers itself under DESCRIPTOR, and onTransact answers each transaction code
 * by calling the subclass's getService or getComponent. asInterface gives callers the Stub itself
 * when the binder lives in the same process, and otherwise wraps it in Proxy, which sends each
 * call through one shared helper. Both sides must agree on the descriptor and on the numbering of
 * the codes.
 */
package com.calvitia.sdk.server;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// A binder that carries a service's binder and component across to a connection.
public interface IBinderProxyService extends IInterface {
    /**
     * Proxy writes this as the interface token and Stub checks it with enforceInterface. Both ends
     * must use this exact string, or the receiving side rejects the call.
     */
    String DESCRIPTOR = "com.calvitia.sdk.server.IBinderProxyService";

    IBinder getService() throws RemoteException;

    ComponentName getComponent() throws RemoteException;

    abstract class Stub extends Binder implements IBinderProxyService {
        static final int TRANSACTION_getService = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow declaration order. A peer built
         * with a different numbering would run the wrong method.
         */
        static final int TRANSACTION_getComponent = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderProxyService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the Stub itself when the binder was created in this
            // process, so same-process callers skip parceling entirely. Any other binder is
            // wrapped in a new Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBinderProxyService ? (IBinderProxyService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch first checks the token, then calls the implementation, then writes the
            // no-exception marker ahead of the result. This is the layout that Proxy.call and its
            // readers expect.
            if (code == TRANSACTION_getService) {
                data.enforceInterface(DESCRIPTOR);
                IBinder service = getService();
                reply.writeNoException();
                reply.writeStrongBinder(service);
                return true;
            }
            if (code == TRANSACTION_getComponent) {
                data.enforceInterface(DESCRIPTOR);
                ComponentName component = getComponent();
                reply.writeNoException();
                // writeTypedObject writes a presence flag before the component. A null component
                // therefore comes back as null from readTypedObject on the other side.
                reply.writeTypedObject(component, 0);
                return true;
            }
            // Any other code, including the platform's own interface query, falls through to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The client side for a binder in another process. It keeps no state besides the remote
         * binder.
         */
        private static class Proxy implements IBinderProxyService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Fills a fresh request parcel with the token, runs the transaction synchronously
             * (flag 0) and rethrows any exception the remote side wrote. The reply parcel belongs
             * to the caller, who reads the result from it and recycles it; only the request parcel
             * is recycled here, even on failure.
             */
            private Parcel call(int code, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder getService() throws RemoteException {
                // The reply is recycled in finally, which runs only after the result has been read
                // from it.
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_getService, reply).readStrongBinder();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ComponentName getComponent() throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(TRANSACTION_getComponent, reply).readTypedObject(ComponentName.CREATOR);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}

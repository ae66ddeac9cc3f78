/*
 * Stands as a local IMediaBrowserService binder that passes each call to another
 * IMediaBrowserService, which is either given directly or obtained from a raw binder. Every method
 * forwards its arguments unchanged and lets any RemoteException reach the caller. No state changes
 * between calls.
 */
package com.calvitia.sdk.client.hook.service.am.InvocationHandlers;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.service.media.IMediaBrowserService;
import android.service.media.IMediaBrowserServiceCallbacks;

public  class  IMediaBrowserBinder  extends IMediaBrowserService.Stub
{
    private IMediaBrowserService  service;
    /**
     * Only the two-argument constructor sets this, and no method here reads it; the
     * single-argument constructor leaves it null.
     */
    private ComponentName componentName;
    public IMediaBrowserBinder( IMediaBrowserService service) {
        this.service=service;
    }

    public IMediaBrowserBinder( ComponentName componentName , IBinder iBinder) {

        // asInterface yields the local implementation when the binder lives in this process,
        // otherwise a proxy that marshals each call across processes.
        this.service=IMediaBrowserService.Stub.asInterface(iBinder);
        this.componentName=componentName;
    }

    @Override
    public void connect(String pkg, Bundle rootHints, IMediaBrowserServiceCallbacks callbacks) throws RemoteException {
        Binder.getCallingUid();
        IMediaBrowserService.Stub.getCallingUid();

        // The callbacks object is passed as received, so the target service answers the original
        // client directly.
        service.connect(pkg, rootHints, callbacks);
    }

    @Override
    public void disconnect(IMediaBrowserServiceCallbacks callbacks) throws RemoteException {
        service.disconnect(callbacks);
    }

    @Override
    public void addSubscriptionDeprecated(String id, IMediaBrowserServiceCallbacks callbacks) throws RemoteException {
        service.addSubscriptionDeprecated(id,callbacks);
    }

    @Override
    public void removeSubscriptionDeprecated(String id, IMediaBrowserServiceCallbacks callbacks) throws RemoteException {
        service.removeSubscriptionDeprecated(id,callbacks);
    }

    @Override
    public void getMediaItem(String mediaId, ResultReceiver receiver, IMediaBrowserServiceCallbacks callbacks) throws RemoteException {
        service.getMediaItem(mediaId,receiver,callbacks);
    }

    @Override
    public void addSubscription(String id, IBinder token, Bundle options, IMediaBrowserServiceCallbacks callbacks) throws RemoteException {
        service.addSubscription(id,token,options,callbacks);
    }

    @Override
    public void removeSubscription(String id, IBinder token, IMediaBrowserServiceCallbacks callbacks) throws RemoteException {
        service.removeSubscription(id,token,callbacks);
    }
}

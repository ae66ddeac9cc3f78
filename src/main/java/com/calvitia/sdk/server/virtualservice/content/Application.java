/*
 * Holds two listeners fixed at construction and hands each call to one of them unchanged.
 * requestSync goes to the request listener, and onAdapterChanged goes to the adapter listener as
 * onServiceChanged. SyncManager builds the instance it uses with its own forwarder and adapter
 * listener.
 */
package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.content.SyncAdapterType;
import android.content.pm.RegisteredServicesCacheListener;
import android.os.Bundle;

// Hands sync requests and sync adapter changes of the virtual apps on to their listeners.
public class Application {
    // Told of each sync request.
    public interface RequestListener {
        void onSyncRequest(Account account, int userId, int reason, String authority, Bundle extras);
    }

    private final RequestListener requestListener;
    private final RegisteredServicesCacheListener<SyncAdapterType> adapterListener;

    public Application(RequestListener requestListener, RegisteredServicesCacheListener<SyncAdapterType> adapterListener) {
        this.requestListener = requestListener;
        this.adapterListener = adapterListener;
    }

    public void requestSync(Account account, int userId, int reason, String authority, Bundle extras) {
        requestListener.onSyncRequest(account, userId, reason, authority, extras);
    }

    /**
     * The removed flag is passed as it is; the adapter listener decides what a removal means.
     */
    public void onAdapterChanged(SyncAdapterType adapter, int userId, boolean removed) {
        adapterListener.onServiceChanged(adapter, userId, removed);
    }
}

package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.content.SyncAdapterType;
import android.content.pm.RegisteredServicesCacheListener;

class SyncManager$6 implements RegisteredServicesCacheListener {

    final SyncManager syncManager;

    SyncManager$6(SyncManager manager) {
        this.syncManager = manager;
    }

    /**
     * The object is cast to SyncAdapterType, so this cache must only deliver sync adapter types.
     */
    public void onServiceChanged(Object syncAdapterType, int i, boolean z) {
        notifyAdapterChange((SyncAdapterType) syncAdapterType, i, z);
    }

    public void notifyAdapterChange(SyncAdapterType info, int userId, boolean remove) {
        // Only newly added or changed adapters trigger a sync request
        if (!remove) {
            // Passes no account and null extras, so only the adapter's authority narrows the
            // request.
            this.syncManager.scheduleSync((Account) null, 0, -3, info.authority, null, 0, 0, false);
        }
    }
}

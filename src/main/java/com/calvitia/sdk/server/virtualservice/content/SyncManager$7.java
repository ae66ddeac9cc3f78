package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.os.Bundle;

class SyncManager$7 implements Application.Application_2 {

    final SyncManager syncManager;

    SyncManager$7(SyncManager manager) {
        this.syncManager = manager;
    }

    /**
     * Forwards every argument unchanged; the last three are always 0, 0 and false.
     */
    public void onSyncRequest(Account account, int i, int i2, String str, Bundle bundle) {
        this.syncManager.scheduleSync(account, i, i2, str, bundle, 0, 0, false);
    }
}

package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class SyncManager$4 extends BroadcastReceiver {

    final /* synthetic */ SyncManager this$0;

    SyncManager$4(SyncManager manager) {
        this.this$0 = manager;
    }

    /**
     * Requests a sync with no account, empty extras and no authority. Nothing happens while the
     * background data setting is off.
     */
    public void onReceive(Context context, Intent intent) {
        if (SyncManager.access$5700(this.this$0).getBackgroundDataSetting()) {
            this.this$0.scheduleSync((Account) null, 0, -1, (String) null, new Bundle(), 0, 0, false);
        }
    }
}

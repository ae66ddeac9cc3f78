package com.calvitia.sdk.server.virtualservice.content;

import android.content.ISyncStatusObserver;

class SyncManager$9 extends ISyncStatusObserver.Stub {

    final /* synthetic */ SyncManager this$0;

    SyncManager$9(SyncManager manager) {
        this.this$0 = manager;
    }

    /**
     * The status mask is ignored; every change makes the same call.
     */
    public void onStatusChanged(int i) {
        SyncManager.access$3400(this.this$0);
    }
}

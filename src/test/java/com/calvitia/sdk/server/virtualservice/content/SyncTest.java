/*
 * Tests SyncManager, which turns sync triggers and virtual sync requests into requestSync calls on
 * the host for matching host sync adapters, and VSyncInfo, which is parcelled and converted into
 * the platform's SyncInfo. Host requests are counted through the shadow content resolver's status
 * for one account and authority, so each assertion shows whether a trigger reached the host.
 * Background data changes are made by setting the shadow value and broadcasting the change.
 */
package com.calvitia.sdk.server.virtualservice.content;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.SyncInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private static final String AUTHORITY = "com.example.provider";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Account account = new Account("me", "com.example");

    /**
     * Robolectric raises this count on every host requestSync for this account and AUTHORITY.
     */
    private int syncRequests() {
        return ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests;
    }

    private void setBackgroundData(boolean on) {
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(on);
        app.sendBroadcast(new Intent(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
        // Runs the manager's receiver for the broadcast so the count can be read right after.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void syncTriggersHandTheSyncToTheHostsAdapters() {
        Shadows.shadowOf(AccountManager.get(app)).addAccount(account);
        SyncAdapterType adapter = new SyncAdapterType(AUTHORITY, account.type, true, true);
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{adapter});
        SyncManager manager = new SyncManager(app);

        // Turning background data on triggers one host sync; turning it off triggers none.
        setBackgroundData(true);
        assertEquals(1, syncRequests());
        setBackgroundData(false);
        assertEquals(1, syncRequests());

        // Adapter change with false triggers a sync (count 2); with true it does not.
        manager.syncRequests.onAdapterChanged(adapter, 0, false);
        assertEquals(2, syncRequests());
        manager.syncRequests.onAdapterChanged(adapter, 0, true);
        assertEquals(2, syncRequests());

        // A request for user 3 matching the adapter reaches the host (count 3); a different
        // authority or account type matches no host adapter and adds nothing.
        manager.syncRequests.requestSync(account, 3, -1, AUTHORITY, null);
        assertEquals(3, syncRequests());
        manager.syncRequests.requestSync(account, 3, -1, "other.provider", null);
        manager.syncRequests.requestSync(new Account("you", "other.type"), 3, -1, AUTHORITY, null);
        assertEquals(3, syncRequests());
        // User 3 has exactly one current sync, for this account.
        assertEquals(1, manager.getCurrentSyncs(3).size());
        assertEquals(account, manager.getCurrentSyncs(3).get(0).account);

        // a status change re-runs the pending check; nothing is left pending
        new SyncManager.SyncStatusObserver(manager).onStatusChanged(android.content.ContentResolver.SYNC_OBSERVER_TYPE_PENDING);
        assertEquals(3, syncRequests());

        // a request the host refuses is dropped; the next one reaches the host
        Bundle refused = new Bundle();
        refused.putIntArray("ids", new int[]{1});
        // The refused request adds nothing and is not retried; the next plain request brings the
        // count from 3 to 4.
        manager.syncRequests.requestSync(account, 3, -1, AUTHORITY, refused);
        manager.syncRequests.requestSync(account, 3, -1, AUTHORITY, null);
        assertEquals(4, syncRequests());
    }

    @Test
    public void syncInfoSurvivesAParcelAndGivesThePlatformsInfo() {
        VSyncInfo info = new VSyncInfo(4, account, AUTHORITY, 99L);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written field.
        parcel.setDataPosition(0);
        VSyncInfo read = VSyncInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(account, read.account);
        SyncInfo platform = read.toSyncInfo();
        assertEquals(AUTHORITY, platform.authority);
        // The start time 99 passes through both the parcel and toSyncInfo.
        assertEquals(99L, platform.startTime);
        assertEquals(account, platform.account);
    }
}

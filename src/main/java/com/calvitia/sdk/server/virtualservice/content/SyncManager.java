/*
 * Turns sync requests from the virtual apps into sync requests on the host's ContentResolver, and
 * records each one it hands over under its virtual user. Requests enter through scheduleSync,
 * which queues them in pending and drains the queue straight away. The background data receiver,
 * the adapter change listener and the request forwarder all feed scheduleSync, and the host's sync
 * status observer drains the queue again. schedulePending matches each request against the host's
 * sync adapter types and accounts, asks the host to sync each match, and records it with a running
 * id. Every access to the queue and the records holds the instance lock.
 */
package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentService;
import android.content.ISyncStatusObserver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
import android.content.pm.RegisteredServicesCacheListener;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Syncs of the virtual apps, handed to the host's sync adapters. Its listeners are the nested
 * classes at its end.
 */
public class SyncManager {
    private static SyncManager sInstance;
    private final Context context;
    private final ConnectivityManager connectivityManager;
    /**
     * Requests waiting for schedulePending. Both methods hold the lock, so the list is empty after
     * every drain.
     */
    private final List<Request> pending = new ArrayList<>();
    // The syncs handed to the host, by virtual user.
    private final SparseArray<List<VSyncInfo>> activeSyncs = new SparseArray<>();
    /**
     * The id for the next recorded sync. It grows by one for each sync the host accepts.
     */
    private int syncCount;
    /**
     * Built with this manager's forwarder and adapter listener. Package-private, so code in this
     * package can submit requests through it.
     */
    final Application syncRequests;

    /**
     * Synchronized, so concurrent first calls create a single instance from the host context.
     */
    public static synchronized SyncManager get() {
        if (sInstance == null) {
            sInstance = new SyncManager(HostContext.getContext());
        }
        return sInstance;
    }

    SyncManager(Context context) {
        this.context = context;
        // Read by BackgroundDataReceiver each time the setting broadcast arrives.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        syncRequests = new Application(new SyncRequestForwarder(this), new AdapterChangeListener(this));
        // Each change of the background data setting reaches BackgroundDataReceiver through the
        // host context.
        context.registerReceiver(new BackgroundDataReceiver(this), new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
        // Robolectric, the host here, has no content service to observe.
        IContentService contentService = ContentResolver.getContentService();
        try {
            if (contentService != null) {
                // Any pending or active status change on the host drains the queue again through
                // SyncStatusObserver.
                contentService.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                        | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, new SyncStatusObserver(this));
            }
        } catch (RemoteException e) {
            // A failed registration is only logged; requests still flow without the observer.
            AppLogger.w("no sync status observer", e);
        }
    }

    // Schedules a sync for a virtual user: a null account or authority stands for all.
    synchronized void scheduleSync(Account account, int userId, int reason, String authority, Bundle extras,
                                   long beforeRuntimeMillis, long runtimeMillis, boolean onlyThoseWithUnknownSyncableState) {
        // A null extras bundle becomes an empty one, so requestSync below always receives a
        // Bundle.
        pending.add(new Request(account, userId, authority, extras == null ? new Bundle() : extras, onlyThoseWithUnknownSyncableState));
        schedulePending();
    }

    private synchronized void schedulePending() {
        // The queue is copied and cleared before the loop, so each request is handled once even if
        // the work below queues more.
        List<Request> requests = new ArrayList<>(pending);
        pending.clear();
        for (Request request : requests) {
            Account account = request.account;
            String authority = request.authority;
            // Each request is checked against every sync adapter type the host reports; a null
            // authority matches all of them.
            for (SyncAdapterType adapter : ContentResolver.getSyncAdapterTypes()) {
                if (authority != null && !authority.equals(adapter.authority)) {
                    continue;
                }
                // A null account expands to every host account of the adapter's type, and a given
                // account is used only when its type equals the adapter's. Example: a type-A
                // account checked against adapters of types A and B is sent only to the A adapter.
                Account[] accounts = account == null ? AccountManager.get(context).getAccountsByType(adapter.accountType)
                        : account.type.equals(adapter.accountType) ? new Account[]{account} : new Account[0];
                for (Account target : accounts) {
                    // getIsSyncable returns a negative value when the syncable state is unknown.
                    // With the flag set, accounts whose state is already 0 or more are skipped.
                    if (request.onlyThoseWithUnknownSyncableState && ContentResolver.getIsSyncable(target, adapter.authority) >= 0) {
                        continue;
                    }
                    // A request the host rejects with IllegalArgumentException is logged and not
                    // recorded.
                    try {
                        ContentResolver.requestSync(target, adapter.authority, request.extras);
                    } catch (IllegalArgumentException e) {
                        AppLogger.w("sync request refused", e);
                        continue;
                    }
                    // Each user's list is created when it is first needed; the SparseArray is
                    // keyed by the request's virtual user id.
                    List<VSyncInfo> userSyncs = activeSyncs.get(request.userId);
                    if (userSyncs == null) {
                        userSyncs = new ArrayList<>();
                        activeSyncs.put(request.userId, userSyncs);
                    }
                    // Records the accepted sync with the next id and the current wall-clock time.
                    userSyncs.add(new VSyncInfo(syncCount++, target, adapter.authority, System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Returns a snapshot: a read-only copy of the user's list, or an empty list for a user with
     * none. Callers can iterate it without holding the lock.
     */
    public synchronized List<VSyncInfo> getCurrentSyncs(int userId) {
        List<VSyncInfo> syncs = activeSyncs.get(userId);
        return syncs == null ? Collections.<VSyncInfo>emptyList() : Collections.unmodifiableList(new ArrayList<>(syncs));
    }

    /**
     * A queued scheduleSync call whose extras have already been made non-null.
     */
    private static final class Request {
        final Account account;
        final int userId;
        final String authority;
        final Bundle extras;
        final boolean onlyThoseWithUnknownSyncableState;

        Request(Account account, int userId, String authority, Bundle extras, boolean onlyThoseWithUnknownSyncableState) {
            this.account = account;
            this.userId = userId;
            this.authority = authority;
            this.extras = extras;
            this.onlyThoseWithUnknownSyncableState = onlyThoseWithUnknownSyncableState;
        }
    }

    /**
     * Registered in the constructor for the background data setting broadcast.
     */
    static final class BackgroundDataReceiver extends BroadcastReceiver {

        final SyncManager syncManager;

        BackgroundDataReceiver(SyncManager manager) {
            this.syncManager = manager;
        }

        /**
         * Requests a sync with no account, empty extras and no authority. Nothing happens while the
         * background data setting is off.
         */
        public void onReceive(Context context, Intent intent) {
            if (this.syncManager.connectivityManager.getBackgroundDataSetting()) {
                // Targets virtual user 0 with reason -1, and both timing values are zero.
                this.syncManager.scheduleSync(null, 0, -1, null, new Bundle(), 0, 0, false);
            }
        }
    }

    /**
     * Installed as the adapter listener of syncRequests.
     */
    static final class AdapterChangeListener implements RegisteredServicesCacheListener {

        final SyncManager syncManager;

        AdapterChangeListener(SyncManager manager) {
            this.syncManager = manager;
        }

        /**
         * The object is cast to SyncAdapterType, so this cache must only deliver sync adapter types.
         */
        public void onServiceChanged(Object syncAdapterType, int userId, boolean removed) {
            notifyAdapterChange((SyncAdapterType) syncAdapterType, userId, removed);
        }

        /**
         * The request always names virtual user 0 and reason -3, whatever userId the cache
         * reported.
         */
        public void notifyAdapterChange(SyncAdapterType info, int userId, boolean remove) {
            // Only newly added or changed adapters trigger a sync request
            if (!remove) {
                // Passes no account and null extras, so only the adapter's authority narrows the
                // request.
                this.syncManager.scheduleSync(null, 0, -3, info.authority, null, 0, 0, false);
            }
        }
    }

    /**
     * Installed as the request listener of syncRequests, so Application.requestSync ends in
     * scheduleSync.
     */
    static final class SyncRequestForwarder implements Application.RequestListener {

        final SyncManager syncManager;

        SyncRequestForwarder(SyncManager manager) {
            this.syncManager = manager;
        }

        /**
         * Forwards every argument unchanged; the last three are always 0, 0 and false.
         */
        public void onSyncRequest(Account account, int userId, int reason, String authority, Bundle extras) {
            this.syncManager.scheduleSync(account, userId, reason, authority, extras, 0, 0, false);
        }
    }

    /**
     * The binder stub that the constructor registers with the host content service.
     */
    static final class SyncStatusObserver extends ISyncStatusObserver.Stub {

        final SyncManager syncManager;

        SyncStatusObserver(SyncManager manager) {
            this.syncManager = manager;
        }

        /**
         * The status mask is ignored; every change makes the same call.
         */
        public void onStatusChanged(int mask) {
            // Runs schedulePending under the manager's lock, on whichever binder thread delivers
            // the change.
            this.syncManager.schedulePending();
        }
    }
}

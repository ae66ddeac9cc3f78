package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentService;
import android.content.IntentFilter;
import android.content.SyncAdapterType;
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
 * Syncs of the virtual apps, handed to the host's sync adapters. Its listeners are the classes
 * SyncManager$4, $6, $7 and $9; it has no anonymous classes of its own, whose numbered class
 * files would clash with theirs.
 */
public class SyncManager {
    private static SyncManager sInstance;
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final List<Request> pending = new ArrayList<>();
    // The syncs handed to the host, by virtual user.
    private final SparseArray<List<VSyncInfo>> activeSyncs = new SparseArray<>();
    private int syncCount;
    final Application syncRequests;

    public static synchronized SyncManager get() {
        if (sInstance == null) {
            sInstance = new SyncManager(HostContext.getContext());
        }
        return sInstance;
    }

    SyncManager(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        syncRequests = new Application(new SyncManager$7(this), new SyncManager$6(this));
        context.registerReceiver(new SyncManager$4(this), new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
        // Robolectric, the host here, has no content service to observe.
        IContentService contentService = ContentResolver.getContentService();
        try {
            if (contentService != null) {
                contentService.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                        | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, new SyncManager$9(this));
            }
        } catch (RemoteException e) {
            AppLogger.w("no sync status observer", e);
        }
    }

    static ConnectivityManager access$5700(SyncManager manager) {
        return manager.connectivityManager;
    }

    static void access$3400(SyncManager manager) {
        manager.schedulePending();
    }

    // Schedules a sync for a virtual user: a null account or authority stands for all.
    synchronized void scheduleSync(Account account, int userId, int reason, String authority, Bundle extras,
                               long beforeRuntimeMillis, long runtimeMillis, boolean onlyThoseWithUnknownSyncableState) {
        pending.add(new Request(account, userId, authority, extras == null ? new Bundle() : extras, onlyThoseWithUnknownSyncableState));
        schedulePending();
    }

    private synchronized void schedulePending() {
        List<Request> requests = new ArrayList<>(pending);
        pending.clear();
        for (Request request : requests) {
            Account account = request.account;
            String authority = request.authority;
            for (SyncAdapterType adapter : ContentResolver.getSyncAdapterTypes()) {
                if (authority != null && !authority.equals(adapter.authority)) {
                    continue;
                }
                Account[] accounts = account == null ? AccountManager.get(context).getAccountsByType(adapter.accountType)
                        : account.type.equals(adapter.accountType) ? new Account[]{account} : new Account[0];
                for (Account target : accounts) {
                    if (request.onlyThoseWithUnknownSyncableState && ContentResolver.getIsSyncable(target, adapter.authority) >= 0) {
                        continue;
                    }
                    try {
                        ContentResolver.requestSync(target, adapter.authority, request.extras);
                    } catch (IllegalArgumentException e) {
                        AppLogger.w("sync request refused", e);
                        continue;
                    }
                    List<VSyncInfo> userSyncs = activeSyncs.get(request.userId);
                    if (userSyncs == null) {
                        userSyncs = new ArrayList<>();
                        activeSyncs.put(request.userId, userSyncs);
                    }
                    userSyncs.add(new VSyncInfo(syncCount++, target, adapter.authority, System.currentTimeMillis()));
                }
            }
        }
    }

    public synchronized List<VSyncInfo> getCurrentSyncs(int userId) {
        List<VSyncInfo> syncs = activeSyncs.get(userId);
        return syncs == null ? Collections.<VSyncInfo>emptyList() : Collections.unmodifiableList(new ArrayList<>(syncs));
    }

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
}

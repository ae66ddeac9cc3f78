/*
 * A singleton that answers account requests by handing them to the host's AccountManager. That
 * manager is fetched from the host context on each call, so the accounts seen are the host's.
 */
package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.calvitia.sdk.context.HostContext;

// The accounts of the virtual apps: the host's accounts.
public class VirtualAccountManagerService {
    private static final VirtualAccountManagerService INSTANCE = new VirtualAccountManagerService();

    public static VirtualAccountManagerService getDefault() {
        return INSTANCE;
    }

    /**
     * Passes every argument through unchanged. The returned future and any callback come from the
     * host AccountManager, and run on the given handler when one is supplied.
     */
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions,
                                                   Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return AccountManager.get(HostContext.getContext()).addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
    }

    // The accounts of a type that a package may see.
    public Account[] getAccounts(String accountType, String packageName) {
        // Which accounts the named package may see is settled by the host's own visibility rules
        // for that package name.
        return AccountManager.get(HostContext.getContext()).getAccountsByTypeForPackage(accountType, packageName);
    }
}

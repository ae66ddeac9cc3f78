/*
 * Holds a reflective handle to the SyncInfo constructor whose parameter list is an int, an
 * Account, a String and a long.
 */
package com.calvitia.sdk.reflect.android.content;

import android.accounts.Account;
import android.content.SyncInfo;

import com.calvitia.sdk.reflect.ConstructorDef;

public class Ref_SyncInfo {
    public static ConstructorDef<SyncInfo> ctor = ConstructorDef.of(SyncInfo.class, int.class, Account.class, String.class, long.class);
}

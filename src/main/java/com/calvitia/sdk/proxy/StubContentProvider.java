package com.calvitia.sdk.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.event.EventDispatcher;

/**
 * The provider's behaviour lives in call(). query and getType return null, insert returns null,
 * and delete and update return 0.
 */
public class StubContentProvider extends ContentProvider {
    private static int sState = 1;
    private static int sNextState = 0;

    @Override
    public boolean onCreate() {
        int n = sNextState;
        sState = (n + 81) % 128;
        sState = (n + 107) % 128;
        return true;
    }

    @Override
    public Bundle call(String str, String str2, Bundle bundle) {
        String str3;
        String str4;
        Bundle bundle2 = new Bundle();
        // Every reply carries the caller-side pid, including replies to unknown methods.
        bundle2.putInt("pid", Process.myPid());
        if ("_stub_init_process_".equals(str)) {
            sState = (sNextState + 83) % 128;
            // Report a repeated init request for an already initialized process
            if (VirtualClient.getInst().hasInit()) {
                str3 = "";
                if (bundle != null) {
                    sState = (sNextState + 1) % 128;
                    // With no bundle both names stay "". A bundle without the key gives null from
                    // getString.
                    str4 = bundle.getString("package_name");
                } else {
                    str4 = "";
                }
                if (bundle != null) {
                    sState = (sNextState + 51) % 128;
                    str3 = bundle.getString("process_name");
                }
                EventDispatcher.dispatchErrorWarnEvent("initProcess", "pkg: " + str4 + " processName: " + str3, null);
            }
            // The request extras, if any, are copied over the reply, then "client" is set after
            // them, so the client binder always wins over a key of that name.
            if (bundle != null) {
                bundle2.putAll(bundle);
            }
            bundle2.putBinder("client", VirtualClient.getInst().asBinder());
            VirtualClient.getInst().initClient(bundle2);
        } else if ("_stub_preheat_process_".equals(str)) {
            // Preheat only hands back the client binder and pid, without initializing the client.
            bundle2.putBinder("client", VirtualClient.getInst().asBinder());
        }
        return bundle2;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        sState = (sNextState + 13) % 128;
        // The authority argument is ignored, so both call overloads behave the same.
        Bundle result = call(method, arg, extras);
        int n = sState + 35;
        sNextState = n % 128;
        if (n % 2 != 0) {
            int n2 = 47 / 0;
        }
        return result;
    }
  
    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        int n = sState + 69;
        sNextState = n % 128;
        if (n % 2 != 0) {
            Object o = null;
            o.hashCode();
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        int n = sNextState + 105;
        sState = n % 128;
        if (n % 2 == 0) {
            Object o = null;
            o.hashCode();
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        sState = (sNextState + 47) % 128;
        sNextState = (sState + 29) % 128;
        return null;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        int n = sNextState;
        sState = (n + 103) % 128;
        sState = (n + 33) % 128;
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        sState = (sNextState + 115) % 128;
        sNextState = (sState + 59) % 128;
        return 0;
    }

}

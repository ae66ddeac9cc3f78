/*
 * Acts as a call-only channel: query, getType, insert, delete and update do no data work and
 * return null or 0. Only call() takes action, and it recognises two method names.
 * "_stub_init_process_" initializes the VirtualClient singleton with a bundle holding the caller's
 * extras plus the client binder. "_stub_preheat_process_" only returns that binder. The
 * four-argument call overload ignores the authority and delegates to the three-argument one.
 */
package com.calvitia.sdk.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.event.EventDispatcher;

public class StubContentProvider extends ContentProvider {
    private static int sState = 1;
    private static int sNextState = 0;

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded successfully; there is no setup to do.
        int n = sNextState;
        sState = (n + 81) % 128;
        sState = (n + 107) % 128;
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String processName;
        String packageName;
        Bundle reply = new Bundle();
        // The pid goes in first, so every reply carries it, including replies to unrecognised
        // method names, which get nothing else.
        reply.putInt("pid", Process.myPid());
        if ("_stub_init_process_".equals(method)) {
            sState = (sNextState + 83) % 128;
            // Report a repeated init request for an already initialized process
            if (VirtualClient.getInst().hasInit()) {
                // Starting from "" keeps the event text free of "null" when extras are absent.
                // With extras that lack a key, getString returns null, so the text reads "pkg:
                // null".
                processName = "";
                if (extras != null) {
                    sState = (sNextState + 1) % 128;
                    packageName = extras.getString("package_name");
                } else {
                    packageName = "";
                }
                if (extras != null) {
                    sState = (sNextState + 51) % 128;
                    processName = extras.getString("process_name");
                }
                // Only a warning event; initialization below still proceeds, so initClient runs
                // again for the already initialized process.
                EventDispatcher.dispatchErrorWarnEvent("initProcess", "pkg: " + packageName + " processName: " + processName, null);
            }
            // The request extras, if any, are copied over the reply, then "client" is set after
            // them, so the client binder always wins over a key of that name.
            if (extras != null) {
                reply.putAll(extras);
            }
            reply.putBinder("client", VirtualClient.getInst().asBinder());
            // initClient gets the reply bundle itself, so it sees the pid, the caller's extras and
            // "client", and that same bundle goes back to the caller.
            VirtualClient.getInst().initClient(reply);
        } else if ("_stub_preheat_process_".equals(method)) {
            // Preheating hands out the binder without calling initClient, so the process is not
            // initialized by this request.
            reply.putBinder("client", VirtualClient.getInst().asBinder());
        }
        return reply;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        sState = (sNextState + 13) % 128;
        // The authority argument is dropped; the result depends only on method and extras.
        Bundle result = call(method, arg, extras);
        int n = sState + 35;
        sNextState = n % 128;
        if (n % 2 != 0) {
            int n2 = 47 / 0;
        }
        return result;
    }
  
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int n = sState + 69;
        sNextState = n % 128;
        if (n % 2 != 0) {
            Object o = null;
            o.hashCode();
        }
        // Always null, so a caller expecting rows through this provider gets no cursor.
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
        // Nothing is stored; callers always get a null Uri back.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = sNextState;
        sState = (n + 103) % 128;
        sState = (n + 33) % 128;
        // Reports zero rows affected, since no data exists to delete.
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        sState = (sNextState + 115) % 128;
        sNextState = (sState + 59) % 128;
        // Reports zero rows updated, matching the provider's lack of data.
        return 0;
    }

}

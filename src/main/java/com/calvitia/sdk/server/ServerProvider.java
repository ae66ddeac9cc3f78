package com.calvitia.sdk.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public final class ServerProvider extends ContentProvider {
    private static int sequence = 1;
    private static int lastSequence;

    private final TaskDescription delegate = new ProviderDelegate();

    @Override
    public boolean onCreate() {
        int n = sequence + 35;
        lastSequence = n % 128;
        if (!(n % 2 != 0)) {
            return delegate.onCreate(this);
        }
        boolean result = delegate.onCreate(this);
        Object[] emptyArray = null;
        int len = emptyArray.length;
        return result;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        int n = lastSequence + 35;
        sequence = n % 128;
        int m = n % 2;
        Bundle result = delegate.call(method, arg, extras);
        int n2 = sequence + 111;
        lastSequence = n2 % 128;
        int m2 = n2 % 2;
        return result;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        int n = lastSequence + 105;
        sequence = n % 128;
        boolean odd = (n % 2 == 0);
        int val = 6;
        if (odd) {
            val = 89;
        }
        if (val != 6) {
            Bundle result = delegate.call(method, arg, extras);
            int divisor = 23 / 0;
            return result;
        }
        return delegate.call(method, arg, extras);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int n = sequence + 115;
        lastSequence = n % 128;
        int m = n % 2;
        Cursor result = delegate.query(this, uri, projection, selection, selectionArgs, sortOrder);
        int n2 = sequence + 105;
        lastSequence = n2 % 128;
        int m2 = n2 % 2;
        return result;
    }

    @Override
    public String getType(Uri uri) {
        int n = sequence + 75;
        lastSequence = n % 128;
        int m = n % 2;
        String result = delegate.getType(this, uri);
        int n2 = sequence + 29;
        lastSequence = n2 % 128;
        int m2 = n2 % 2;
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int n = lastSequence + 117;
        sequence = n % 128;
        boolean odd = (n % 2 == 0);
        long val = 19;
        if (odd) {
            val = 35;
        }
        if (val != 35) {
            return delegate.insert(this, uri, values);
        }
        Uri result = delegate.insert(this, uri, values);
        Object[] emptyArray = null;
        int len = emptyArray.length;
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = lastSequence + 71;
        sequence = n % 128;
        int m = n % 2;
        int result = delegate.delete(this, uri, selection, selectionArgs);
        int n2 = sequence + 113;
        lastSequence = n2 % 128;
        int m2 = n2 % 2;
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = sequence + 35;
        lastSequence = n % 128;
        int m = n % 2;
        int result = delegate.update(this, uri, values, selection, selectionArgs);
        int n2 = sequence + 101;
        lastSequence = n2 % 128;
        int m2 = n2 % 2;
        return result;
    }
}

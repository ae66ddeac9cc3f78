/*
 * Declares one callback for each ContentProvider entry point. Every callback except call also
 * receives the provider itself, so an implementation can act on its behalf. call gets only the
 * method name, its argument and the extras bundle.
 */
package com.calvitia.sdk.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

// What ServerProvider hands on to its delegate.
public interface TaskDescription {
    boolean onCreate(ContentProvider provider);

    Bundle call(String method, String arg, Bundle extras);

    int delete(ContentProvider provider, Uri uri, String selection, String[] selectionArgs);

    String getType(ContentProvider provider, Uri uri);

    Uri insert(ContentProvider provider, Uri uri, ContentValues values);

    Cursor query(ContentProvider provider, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    int update(ContentProvider provider, Uri uri, ContentValues values, String selection, String[] selectionArgs);
}

/*
 * Stores a binder in an Intent's extras under a key and reads it back.
 */
package com.calvitia.sdk.compat;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

// A binder carried in an Intent's extras.
public class StateListAnimator {
    public static IBinder getBinder(Intent intent, String key) {
        Bundle extras = intent.getExtras();
        // An intent without extras gives null instead of throwing.
        return extras == null ? null : extras.getBinder(key);
    }

    public static void putBinder(Intent intent, String key, IBinder binder) {
        // putExtras merges this bundle into the intent, so other extras stay and any earlier value
        // under the same key is replaced.
        Bundle extras = new Bundle();
        extras.putBinder(key, binder);
        intent.putExtras(extras);
    }
}

package com.calvitia.sdk.proxy;

import android.content.Intent;

import java.net.URISyntaxException;

public class LoaderManager {
    // A shortcut keeps only persistable extras, so the target intent travels as its URI form.
    public static Intent getTargetIntent(Intent intent) throws URISyntaxException {
        return Intent.parseUri(intent.getStringExtra("intent"), 0);
    }
}

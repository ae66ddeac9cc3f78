/*
 * Reaches the AttributionSourceState inside an AttributionSource through a private field handle.
 * It hands the state back as a plain Object for Ref_AttributionSourceState to read or change.
 */
package com.calvitia.sdk.reflect.android.content;

import android.content.AttributionSource;

import com.calvitia.sdk.reflect.FieldDef;

public class Ref_AttributionSource {
    private static final FieldDef<Object> mAttributionSourceState = FieldDef.of(AttributionSource.class, "mAttributionSourceState");

    // The hidden AttributionSourceState that holds the source's identity.
    public static Object mAttributionSourceState(Object attributionSource) {
        return mAttributionSourceState.get(attributionSource);
    }
}

/*
 * Reads and writes the uid and package name of an AttributionSourceState through two private field
 * handles. Each method takes the state object as an untyped Object, such as the one
 * Ref_AttributionSource returns. Changes go straight into the given object.
 */
package com.calvitia.sdk.reflect.android.content;

import android.content.AttributionSourceState;

import com.calvitia.sdk.reflect.FieldDef;

public class Ref_AttributionSourceState {
    private static final FieldDef<Integer> uid = FieldDef.of(AttributionSourceState.class, "uid");
    private static final FieldDef<String> packageName = FieldDef.of(AttributionSourceState.class, "packageName");

    public static int getUid(Object state) {
        return uid.get(state);
    }

    public static String getPackageName(Object state) {
        return packageName.get(state);
    }

    public static void setUid(Object state, int value) {
        uid.set(state, value);
    }

    public static void setPackageName(Object state, String value) {
        packageName.set(state, value);
    }
}

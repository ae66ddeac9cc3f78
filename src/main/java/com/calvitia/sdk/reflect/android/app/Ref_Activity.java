/*
 * Holds reflective handles to two hidden fields of Activity: its ActivityInfo and its token
 * binder. VirtualActivityManagerService reads mToken to find the caller of a result.
 */
package com.calvitia.sdk.reflect.android.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.IBinder;

import com.calvitia.sdk.reflect.FieldDef;

public class Ref_Activity {
    public static Class<?> TYPE = Activity.class;
    public static FieldDef<ActivityInfo> mActivityInfo = FieldDef.of(TYPE, "mActivityInfo");
    public static FieldDef<IBinder> mToken = FieldDef.of(TYPE, "mToken");
}

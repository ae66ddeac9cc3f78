/*
 * Holds a reflective handle to the Instrumentation field of ActivityThread, looked up by its field
 * name.
 */
package com.calvitia.sdk.reflect.android.app;

import android.app.ActivityThread;
import android.app.Instrumentation;

import com.calvitia.sdk.reflect.FieldDef;

public class Ref_ActivityThread {
    public static FieldDef<Instrumentation> mInstrumentation = FieldDef.of(ActivityThread.class, "mInstrumentation");
}

/*
 * Holds a reflective handle to JobWorkItem's work id field, mWorkId.
 */
package com.calvitia.sdk.reflect.android.app.job;

import android.app.job.JobWorkItem;

import com.calvitia.sdk.reflect.FieldDef;

public class Ref_JobWorkItem {
    public static FieldDef<Integer> mWorkId = FieldDef.of(JobWorkItem.class, "mWorkId");
}

/*
 * Holds reflective handles to three JobParameters fields: the callback binder, the job id and the
 * extras bundle. Each is matched by its field name.
 */
package com.calvitia.sdk.reflect.android.app.job;

import android.app.job.JobParameters;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.calvitia.sdk.reflect.FieldDef;

public class Ref_JobParameters {
    public static FieldDef<IBinder> callback = FieldDef.of(JobParameters.class, "callback");
    public static FieldDef<Integer> jobId = FieldDef.of(JobParameters.class, "jobId");
    public static FieldDef<PersistableBundle> extras = FieldDef.of(JobParameters.class, "extras");
}

package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.os.PersistableBundle;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;

/**
 * A virtual app's job and the host job that stands for it. The host job runs ProxyJobService
 * under an id derived from the uid and the job id; its extras keep the virtual job's uid, id and
 * service, and the virtual job's own extras.
 */
public class Activity {
    private static final String EXTRA_UID = "_calvitia_job_uid_";
    private static final String EXTRA_JOB_ID = "_calvitia_job_id_";
    private static final String EXTRA_SERVICE = "_calvitia_job_service_";
    private static final String EXTRA_EXTRAS = "_calvitia_job_extras_";

    private final int uid;
    private final int jobId;
    private final ComponentName service;

    private Activity(int uid, int jobId, ComponentName service) {
        this.uid = uid;
        this.jobId = jobId;
        this.service = service;
    }

    public int getUid() {
        return uid;
    }

    public int getJobId() {
        return jobId;
    }

    public ComponentName getService() {
        return service;
    }

    public static int hostJobId(int uid, int jobId) {
        return 31 * uid + jobId;
    }

    public static JobInfo toHostJob(int uid, JobInfo job) {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(EXTRA_UID, uid);
        extras.putInt(EXTRA_JOB_ID, job.getId());
        extras.putString(EXTRA_SERVICE, job.getService().flattenToString());
        extras.putPersistableBundle(EXTRA_EXTRAS, job.getExtras());
        ComponentName proxy = new ComponentName(HostContext.getPackageName(), ProxyJobService.class.getName());
        return copyConstraints(job, new JobInfo.Builder(hostJobId(uid, job.getId()), proxy)).setExtras(extras).build();
    }

    // The uid a proxy job carries, or null for any other host job.
    public static Integer uidOf(JobInfo hostJob) {
        PersistableBundle extras = hostJob.getExtras();
        return extras.containsKey(EXTRA_UID) ? extras.getInt(EXTRA_UID) : null;
    }

    // The virtual job a proxy job stands for, or null.
    public static JobInfo toVirtualJob(JobInfo hostJob) {
        if (hostJob == null || uidOf(hostJob) == null) {
            return null;
        }
        PersistableBundle extras = hostJob.getExtras();
        ComponentName service = ComponentName.unflattenFromString(extras.getString(EXTRA_SERVICE));
        JobInfo.Builder builder = new JobInfo.Builder(extras.getInt(EXTRA_JOB_ID), service);
        return copyConstraints(hostJob, builder).setExtras(extras.getPersistableBundle(EXTRA_EXTRAS)).build();
    }

    // The virtual job that started parameters of a proxy job stand for, or null.
    public static Activity of(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        if (!extras.containsKey(EXTRA_UID)) {
            return null;
        }
        return new Activity(extras.getInt(EXTRA_UID), extras.getInt(EXTRA_JOB_ID),
                ComponentName.unflattenFromString(extras.getString(EXTRA_SERVICE)));
    }

    // The parameters as the virtual job sees them: with its own extras.
    public static void restoreExtras(JobParameters params) {
        PersistableBundle own = params.getExtras().getPersistableBundle(EXTRA_EXTRAS);
        if (own != null) {
            Ref_JobParameters.extras.set(params, own);
        }
    }

    private static JobInfo.Builder copyConstraints(JobInfo from, JobInfo.Builder to) {
        to.setRequiredNetworkType(from.getNetworkType())
                .setRequiresCharging(from.isRequireCharging())
                .setRequiresDeviceIdle(from.isRequireDeviceIdle())
                .setRequiresBatteryNotLow(from.isRequireBatteryNotLow())
                .setRequiresStorageNotLow(from.isRequireStorageNotLow())
                .setPersisted(from.isPersisted())
                .setBackoffCriteria(from.getInitialBackoffMillis(), from.getBackoffPolicy())
                .setTransientExtras(from.getTransientExtras());
        if (from.isPeriodic()) {
            to.setPeriodic(from.getIntervalMillis(), from.getFlexMillis());
        } else {
            to.setMinimumLatency(from.getMinLatencyMillis());
            if (from.hasLateConstraint()) {
                to.setOverrideDeadline(from.getMaxExecutionDelayMillis());
            }
        }
        return to;
    }
}

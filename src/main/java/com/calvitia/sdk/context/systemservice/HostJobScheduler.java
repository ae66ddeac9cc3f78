/*
 * Singleton that forwards job calls to the host's JobScheduler. It fetches the scheduler from the
 * host context on every call instead of caching it, so HostContext.setup must run before any of
 * these calls.
 */
package com.calvitia.sdk.context.systemservice;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;

import com.calvitia.sdk.context.HostContext;

import java.util.List;

// The host's own JobScheduler.
public class HostJobScheduler {
    private static final HostJobScheduler INSTANCE = new HostJobScheduler();

    public static HostJobScheduler get() {
        return INSTANCE;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) HostContext.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public int schedule(JobInfo job) {
        return scheduler().schedule(job);
    }

    public void cancel(int jobId) {
        scheduler().cancel(jobId);
    }

    /**
     * Adds the work item to the job with the same id, or schedules the job if it is not pending.
     * Returns the scheduler's result code.
     */
    public int enqueue(JobInfo job, JobWorkItem work) {
        return scheduler().enqueue(job, work);
    }

    public List<JobInfo> getAllPendingJobs() {
        return scheduler().getAllPendingJobs();
    }

    /**
     * Returns null when no pending job has this id.
     */
    public JobInfo getPendingJob(int jobId) {
        return scheduler().getPendingJob(jobId);
    }
}

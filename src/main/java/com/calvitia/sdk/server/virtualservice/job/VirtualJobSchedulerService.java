package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobInfo;

import com.calvitia.sdk.context.systemservice.HostJobScheduler;

import java.util.AbstractMap;
import java.util.Map;

// The virtual jobs as the lite scheduler's host jobs hold them, looked up by host job id.
public class VirtualJobSchedulerService {
    private static final VirtualJobSchedulerService INSTANCE = new VirtualJobSchedulerService();

    public static VirtualJobSchedulerService getDefault() {
        return INSTANCE;
    }

    public static class JobId {
        public int jobId;
        public String packageName;
    }

    public static class JobConfig {
        public String serviceClassName;
    }

    // The virtual job (its id and package, and its service class) of a host job id, or null.
    public Map.Entry<JobId, JobConfig> findJobByVirtualJobId(int hostJobId) {
        JobInfo job = Activity.toVirtualJob(HostJobScheduler.get().getPendingJob(hostJobId));
        if (job == null) {
            return null;
        }
        JobId id = new JobId();
        id.jobId = job.getId();
        id.packageName = job.getService().getPackageName();
        JobConfig config = new JobConfig();
        config.serviceClassName = job.getService().getClassName();
        return new AbstractMap.SimpleEntry<>(id, config);
    }

    // Cancels the host job that stands for a virtual job; any uid when -1.
    public void cancel(int uid, int hostJobId) {
        JobInfo job = HostJobScheduler.get().getPendingJob(hostJobId);
        Integer jobUid = job == null ? null : Activity.uidOf(job);
        if (jobUid != null && (uid == -1 || uid == jobUid)) {
            HostJobScheduler.get().cancel(hostJobId);
        }
    }
}

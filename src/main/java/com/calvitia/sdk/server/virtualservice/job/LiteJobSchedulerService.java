/*
 * Serves the guest-facing job scheduler binder by mapping each guest (uid, jobId) call onto the
 * single host JobScheduler. Schedule and enqueue convert the guest JobInfo with Activity.toHostJob
 * and hand it to the host, while cancel and getPendingJob derive the host id with
 * Activity.hostJobId. Listing and cancelAll walk the host's pending jobs and keep those that
 * Activity.uidOf attributes to a uid and that Activity.toVirtualJob can convert back. No job table
 * is kept here; the host scheduler's pending list is the only state, and one lazily created
 * instance serves all callers.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.pm.ParceledListSlice;
import android.os.RemoteException;

import com.calvitia.sdk.compat.Fragment;
import com.calvitia.sdk.context.systemservice.HostJobScheduler;
import com.calvitia.sdk.logger.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiteJobSchedulerService extends IJobScheduler.Stub {

    private static LiteJobSchedulerService instance;

    public static LiteJobSchedulerService getDefault() {
        // The class-level lock makes concurrent first calls create just one instance.
        synchronized (LiteJobSchedulerService.class) {
            if (instance == null) {
                instance = new LiteJobSchedulerService();
            }
            return instance;
        }
    }

    /**
     * 将job转换为宿主job后交给宿主的JobScheduler调度
     */
    @Override
    public int schedule(int availableUid, JobInfo jobInfo) throws RemoteException {
        // A null job returns 0 without reaching the host, the same value as a failure in the catch
        // below, so callers cannot tell the two apart.
        if (jobInfo == null) {
            return 0;
        }
        try {
            JobInfo proxyJobInfo = Activity.toHostJob(availableUid, jobInfo);
            if (AppLogger.isEnabled()) {
                AppLogger.d("JobSchedulerService Scheduling job = " + jobInfo + ", proxy job = " + proxyJobInfo);
            }
            // The host's result code is returned unchanged.
            return HostJobScheduler.get().schedule(proxyJobInfo);
        } catch (Throwable e) {
            AppLogger.e(e);
            return 0;
        }
    }

    @Override
    public void cancel(int availableUid, int jobId) {
        try {
            int hostJobId = Activity.hostJobId(availableUid, jobId);
            HostJobScheduler.get().cancel(hostJobId);
            AppLogger.d("JobSchedulerService cancel uid = " + availableUid + ", jobId = " + jobId + ", hostJobId = " + hostJobId);
        } catch (Throwable e) {
            // Failures in deriving the id or in the host call are logged and swallowed, because
            // the binder method returns nothing.
            AppLogger.e(e);
        }
    }

    /**
     * 取消该uid在宿主中的所有job
     */
    @Override
    public void cancelAll(int availableUid) {
        try {
            // convert is false so the ids are host ids, which is what HostJobScheduler.cancel
            // expects; converted jobs would carry guest ids.
            List<JobInfo> jobsForUid = getAllPendingJobsForList(availableUid, false);
            Iterator<JobInfo> it = jobsForUid.iterator();
            while (it.hasNext()) {
                HostJobScheduler.get().cancel(it.next().getId());
            }
            AppLogger.d("JobSchedulerService cancelAll uid = " + availableUid + ", jobsForUid = " + jobsForUid);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    @Override
    public ParceledListSlice getAllPendingJobs(int availableUid) throws RemoteException {
        // convert is true so the guest sees its own job ids rather than host ids.
        return Fragment.toParceledListSlice(getAllPendingJobsForList(availableUid, true));
    }

    @Override
    public int enqueue(int availableUid, JobInfo jobInfo, JobWorkItem jobWorkItem) throws RemoteException {
        if (jobInfo == null) {
            return 0;
        }
        try {
            JobInfo proxyJobInfo = Activity.toHostJob(availableUid, jobInfo);
            if (AppLogger.isEnabled()) {
                AppLogger.d("JobSchedulerService Enqueueing job = " + jobInfo + " work = " + jobWorkItem);
            }
            // Only the JobInfo is converted; the work item goes to the host as given.
            return HostJobScheduler.get().enqueue(proxyJobInfo, jobWorkItem);
        } catch (Throwable e) {
            AppLogger.e(e);
            return 0;
        }
    }

    /**
     * 列出属于该uid（-1表示全部）的宿主job；convert为true时返回转换后的job，否则返回宿主job本身
     */
    public List<JobInfo> getAllPendingJobsForList(int availableUid, boolean convert) {
        // Never returns null; if the host call throws partway, the jobs collected so far are
        // returned.
        List<JobInfo> arrayList = new ArrayList<>();
        try {
            for (JobInfo jobInfo : HostJobScheduler.get().getAllPendingJobs()) {
                // Host jobs whose uidOf is null, or that toVirtualJob cannot convert, are skipped
                // even when availableUid is -1.
                Integer uid = Activity.uidOf(jobInfo);
                if (uid == null) {
                    continue;
                }
                JobInfo convertedInfo = Activity.toVirtualJob(jobInfo);
                if (convertedInfo == null) {
                    continue;
                }
                // -1 matches every uid; for example, availableUid 10005 keeps only jobs whose uid
                // is 10005.
                if (uid != availableUid && -1 != availableUid) {
                    continue;
                }
                if (convert) {
                    arrayList.add(convertedInfo);
                } else {
                    arrayList.add(jobInfo);
                }
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return arrayList;
    }

    @Override
    public JobInfo getPendingJob(int availableUid, int jobId) throws RemoteException {
        // The job is looked up by its host id and converted back so the caller sees its own id;
        // unlike the other methods, exceptions here propagate to the caller.
        return Activity.toVirtualJob(HostJobScheduler.get().getPendingJob(Activity.hostJobId(availableUid, jobId)));
    }

    private LiteJobSchedulerService() {
    }
}

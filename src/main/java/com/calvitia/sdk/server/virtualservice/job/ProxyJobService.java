/*
 * Runs as the host-side JobService that receives proxy jobs from the host scheduler and relays
 * each one to the guest's job service through a JobServiceContext. Starts, stops and work or
 * network callbacks are posted to a private HandlerThread and find their context in a static
 * SparseArray keyed by the host job id, which is guarded by its own lock. A start replaces any
 * context already held for that id, and a context removes itself when its finish listener fires.
 * onCreate must run before any callback because it creates the handler; onDestroy quits the looper
 * and clears it.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.util.SparseArray;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;
import com.calvitia.sdk.u406u4c0u4cf.ByteArrayOutputStream;
import com.calvitia.sdk.utils.PrintUtils;

public class ProxyJobService extends CustomJobService {

    /**
     * Static, so it is shared by every instance of this service; lookups and updates all
     * synchronize on the array itself.
     */
    private static final SparseArray<JobServiceContext> jobContexts = new SparseArray<>();
    private Handler jobHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        ByteArrayOutputStream.startServer();
        HandlerThread handlerThread = new HandlerThread("ProxyJobService");
        handlerThread.start();
        // All relayed work runs on this one thread, so a start and a later stop for the same id
        // run in the order they arrived.
        jobHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 宿主尝试启动真正的{@link android.app.job.JobService}
     * @param params
     * @return
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        return startJobInternal(params);
    }

    /**
     * 回调当前Job正在执行但是被宿主停止了
     * @param params
     * @return
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return stopJobInternal(params);
    }

    @Override
    public void onNetworkChanged(final JobParameters params) {
        // Relayed on the handler thread; when no context is registered for the id, the callback is
        // dropped.
        jobHandler.post(new Runnable() {
            @Override
            public void run() {
                final int jobId = params.getJobId();
                JobServiceContext jobServiceContext;
                synchronized (jobContexts) {
                    jobServiceContext = jobContexts.get(jobId);
                }
                if (jobServiceContext != null) {
                    jobServiceContext.onNetworkChanged(params);
                }
            }
        });
    }

    @Override
    public void onStartWork(final JobParameters params, final JobWorkItem jobWorkItem) {
        // Uses the same lookup as onNetworkChanged; the params and work item are handed to the
        // registered context, if any.
        jobHandler.post(new Runnable() {
            @Override
            public void run() {
                final int jobId = params.getJobId();
                JobServiceContext jobServiceContext;
                synchronized (jobContexts) {
                    jobServiceContext = jobContexts.get(jobId);
                }
                if (jobServiceContext != null) {
                    jobServiceContext.getTransferredDownloadBytes(params, jobWorkItem);
                }
            }
        });
    }

    @Override
    public void onStopWork(final JobParameters params, final JobWorkItem jobWorkItem) {
        jobHandler.post(new Runnable() {
            @Override
            public void run() {
                final int jobId = params.getJobId();
                JobServiceContext jobServiceContext;
                synchronized (jobContexts) {
                    jobServiceContext = jobContexts.get(jobId);
                }
                if (jobServiceContext != null) {
                    jobServiceContext.getTransferredUploadBytes(params, jobWorkItem);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jobHandler != null) {
            jobHandler.getLooper().quitSafely();
            jobHandler = null;
        }
    }

    private boolean startJobInternal(final JobParameters jobParams) {
        try {
            AppLogger.d("JobSchedulerService startJobInternal [" + this + "] " + PrintUtils.toPrintString(jobParams));
            // Captured before createJobContext rewrites the params' job id to the guest id, so the
            // map key stays the host id.
            final int jobId = jobParams.getJobId();
            final Activity serverJob = Activity.of(jobParams);
            // restoreExtras runs on the binder thread before the post, so the handler thread
            // receives params that have already been processed.
            Activity.restoreExtras(jobParams);
            // A null result from Activity.of means there is no guest job for these params, and the
            // method returns false, which under the JobService contract tells the host no further
            // work is pending.
            if (serverJob != null) {
                jobHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JobServiceContext oldContext;
                        // The old context is removed under the lock but stopped outside it, so a
                        // slow stopJob does not block other lookups.
                        synchronized (jobContexts) {
                            oldContext = jobContexts.get(jobId);
                            jobContexts.remove(jobId);
                        }
                        if (oldContext != null) {
                            try {
                                oldContext.stopJob();
                            } catch (Throwable e) {
                                AppLogger.w(e);
                            }
                        }
                        // createJobContext mutates jobParams, replacing both its job id and its
                        // callback.
                        final JobServiceContext newContext = createJobContext(jobParams, serverJob);
                        synchronized (jobContexts) {
                            jobContexts.put(jobId, newContext);
                        }
                        // If binding fails, the host is told the job has finished. The guest job
                        // is then cancelled so the host drops it.
                        if (!newContext.bindJobService()) {
                            try {
                                newContext.acknowledgeStartMessage(jobId, false);
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                            // The cancel uses the guest uid and guest job id, which
                            // LiteJobSchedulerService.cancel maps back to the host id.
                            LiteJobSchedulerService.getDefault().cancel(serverJob.getUid(), serverJob.getJobId());
                        }
                    }
                });
                // Returns true before binding has been tried, so the host keeps the job open until
                // the context reports back.
                return true;
            }
            AppLogger.w("JobSchedulerService startJobInternal: no job for id " + jobId);
        } catch (Exception e2) {
            AppLogger.e(e2);
            // On an exception, the job is finished without a reschedule and false is returned.
            jobFinished(jobParams, false);
        }
        return false;
    }

    /**
     * 绑定宿主回调参数，并和jobid进行绑定
     * @param jobParameters
     * @param serverJob
     * @return
     */
    private JobServiceContext createJobContext(JobParameters jobParameters, final Activity serverJob) {
        // Order matters: the host callback is read here, before the callback field is overwritten
        // with the context's binder further down; reversed, the context would receive its own
        // binder as the host callback.
        IJobCallback finishCallback = CustomJobService.getCallback(jobParameters);
        // The guest service then sees its own job id in these params.
        Ref_JobParameters.jobId.set(jobParameters, serverJob.getJobId());
        JobServiceContext jobContext = new JobServiceContext(jobParameters, serverJob, finishCallback, new Application() {
            @Override
            public void onFinished(int jobId) {
                // Removes by the id the context reports when it finishes.
                synchronized (jobContexts) {
                    jobContexts.remove(jobId);
                }
            }
        });
        Ref_JobParameters.callback.set(jobParameters, jobContext.asBinder());
        return jobContext;
    }

    /**
     * 绑定宿主回调参数，并和jobid进行绑定
     * @param jobContext
     * @param jobParams
     * @param serverJob
     */
    private void bindContext(JobServiceContext jobContext, JobParameters jobParams, Activity serverJob) {
        // Reads the host callback before the callback field is replaced with the context's binder
        // two lines below.
        jobContext.setHostRunningCallback(IJobCallback.Stub.asInterface(Ref_JobParameters.callback.get(jobParams)));
        Ref_JobParameters.jobId.set(jobParams, serverJob.getJobId());
        Ref_JobParameters.callback.set(jobParams, jobContext.asBinder());
        jobContext.setParams(jobParams);
    }

    /**
     * @param jobParams
     * @return {@code true} if the stop was posted, {@code false} if the service is already destroyed
     */
    private boolean stopJobInternal(final JobParameters jobParams) {
        if (jobHandler == null) {
            return false;
        }
        jobHandler.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.d("JobSchedulerService stopJobInternal [" + ProxyJobService.this + "] " + PrintUtils.toPrintString(jobParams));
                try {
                    // This is the same lookup-then-remove pattern as the start path, and stopJob
                    // runs only after the entry has left the map.
                    int jobId = jobParams.getJobId();
                    Activity.restoreExtras(jobParams);
                    JobServiceContext jobServiceContext;
                    synchronized (jobContexts) {
                        jobServiceContext = jobContexts.get(jobId);
                        jobContexts.remove(jobId);
                    }
                    if (jobServiceContext != null) {
                        jobServiceContext.stopJob();
                    }
                } catch (Exception e) {
                    AppLogger.w(e);
                }
            }
        });
        // Returning true from onStopJob asks the host scheduler to reschedule the job, per the
        // JobService contract.
        return true;
    }
}

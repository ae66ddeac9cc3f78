/*
 * Adapts the platform's IJobService binder calls to abstract hooks that a subclass implements, and
 * sends what the subclass reports back to the job's IJobCallback. The scheduler's startJob and
 * stopJob calls run the hooks on the binder thread and pass their return values straight into the
 * acknowledge messages. Each report method looks up the callback from the JobParameters it is
 * given, so a subclass must keep the parameters a job started with in order to report on that job.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;

/**
 * The IJobService binder of a CustomJobService: the scheduler's calls go to the abstract methods,
 * and what the service reports goes to the job's IJobCallback.
 */
public abstract class CustomJobServiceEngine {
    /**
     * Created once per engine, and getBinder hands out this same stub, so every client that binds
     * reaches one instance.
     */
    private final IJobService binder = new IJobService.Stub() {
        @Override
        public void startJob(JobParameters params) throws RemoteException {
            // The hook's boolean becomes the acknowledgement: true tells the scheduler the job
            // keeps running in the background, false that it is already done.
            CustomJobService.getCallback(params).acknowledgeStartMessage(params.getJobId(), onStartJob(params));
        }

        @Override
        public void stopJob(JobParameters params) throws RemoteException {
            // For a stop, the hook's boolean goes to the scheduler as the request to reschedule
            // the job.
            CustomJobService.getCallback(params).acknowledgeStopMessage(params.getJobId(), onStopJob(params));
        }

        @Override
        public void onNetworkChanged(JobParameters params) {
            onNetworkChanged(params);
        }

        @Override
        public void getTransferredDownloadBytes(JobParameters params, android.app.job.JobWorkItem work) {
            onStartWork(params, work);
        }

        @Override
        public void getTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem work) {
            onStopWork(params, work);
        }
    };

    public CustomJobServiceEngine(Service service) {
    }

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    public abstract void onStartWork(JobParameters params, android.app.job.JobWorkItem work);

    public abstract void onStopWork(JobParameters params, android.app.job.JobWorkItem work);

    public abstract void onNetworkChanged(JobParameters params);

    public IBinder getBinder() {
        return binder.asBinder();
    }

    public void updateTransferredNetworkBytes(JobParameters params, JobWorkItem work, long downloadBytes, long uploadBytes) {
        // Each report method catches RemoteException and only logs it, so a callback whose process
        // has died throws nothing into the caller and the report is lost.
        try {
            CustomJobService.getCallback(params).updateTransferredNetworkBytes(params.getJobId(), work == null ? null : work.getWorkItem(), downloadBytes, uploadBytes);
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    public void updateEstimatedNetworkBytes(JobParameters params, android.app.job.JobWorkItem work, long downloadBytes, long uploadBytes) {
        try {
            CustomJobService.getCallback(params).updateEstimatedNetworkBytes(params.getJobId(), work, downloadBytes, uploadBytes);
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    public void setNotification(JobParameters params, int notificationId, Notification notification, int jobEndNotificationPolicy) {
        try {
            CustomJobService.getCallback(params).setNotification(params.getJobId(), notificationId, notification, jobEndNotificationPolicy);
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    /**
     * needsReschedule is passed on unchanged, under the job id the scheduler put in these
     * parameters.
     */
    public void jobFinished(JobParameters params, boolean needsReschedule) {
        try {
            CustomJobService.getCallback(params).jobFinished(params.getJobId(), needsReschedule);
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }
}

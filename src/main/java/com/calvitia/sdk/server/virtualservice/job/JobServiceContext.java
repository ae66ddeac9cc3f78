/*
 * Runs one virtual job for a started host job. The host side creates it with the job's parameters
 * and the host's callback and calls bindJobService; once the connection arrives, the virtual app's
 * IJobService is started with the stored parameters. What the virtual job reports arrives here
 * under its own job id and is forwarded to the host callback under hostJobId. When the job ends,
 * by its own report or through stopJob, the service is unbound and the Application listener is
 * given the host job id.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.Notification;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

/**
 * One running proxy job: it binds the virtual app's job service, hands it the parameters with
 * itself as the callback, and relays what the job reports to the host's callback under the host
 * job id.
 */
public class JobServiceContext extends IJobCallback.Stub implements ServiceConnection {
    private final Activity serverJob;
    /**
     * Computed once with the same formula Activity uses for the host job, so every relayed call
     * names the job the host scheduler knows; for example uid 10001 and job 7 give 31 * 10001 + 7
     * = 310038.
     */
    private final int hostJobId;
    private final Application onFinished;
    /**
     * Can be replaced through setHostRunningCallback, so relays go to whichever host callback was
     * set last.
     */
    private IJobCallback hostCallback;
    /**
     * Read when the service connects rather than when binding starts, so a setParams call before
     * the connection arrives changes what startJob receives.
     */
    private JobParameters params;
    private IJobService jobService;
    /**
     * Guards unbind, so a second finish or stop does not unbind twice.
     */
    private boolean bound;

    public JobServiceContext(JobParameters params, Activity serverJob, IJobCallback finishCallback, Application onFinished) {
        this.params = params;
        this.serverJob = serverJob;
        this.hostCallback = finishCallback;
        this.onFinished = onFinished;
        this.hostJobId = Activity.hostJobId(serverJob.getUid(), serverJob.getJobId());
    }

    public void setHostRunningCallback(IJobCallback callback) {
        hostCallback = callback;
    }

    public void setParams(JobParameters params) {
        this.params = params;
    }

    public boolean bindJobService() {
        Intent intent = new Intent().setComponent(serverJob.getService());
        // BIND_AUTO_CREATE creates the virtual service if it is not running; the result only says
        // whether the bind was accepted, and startJob follows later in onServiceConnected.
        bound = VirtualActivityManagerService.getDefault().bindService(HostContext.getContext(), intent, this, Context.BIND_AUTO_CREATE);
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        jobService = IJobService.Stub.asInterface(service);
        try {
            jobService.startJob(params);
        } catch (RemoteException e) {
            AppLogger.w(e);
            // A start that cannot be delivered ends the job at once without a reschedule, so the
            // host job is not left running.
            finish(false);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect, the relay methods skip the service instead of calling a dead binder;
        // the job itself is not finished here.
        jobService = null;
    }

    public void onNetworkChanged(JobParameters p) {
        try {
            if (jobService != null) {
                jobService.onNetworkChanged(params);
            }
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    public void getTransferredDownloadBytes(JobParameters p, JobWorkItem work) {
        try {
            if (jobService != null) {
                jobService.getTransferredDownloadBytes(params, work);
            }
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    public void getTransferredUploadBytes(JobParameters p, JobWorkItem work) {
        try {
            if (jobService != null) {
                jobService.getTransferredUploadBytes(params, work);
            }
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    // The host stops the job: the virtual job service is told, and the job is over.
    public void stopJob() throws RemoteException {
        if (jobService != null) {
            jobService.stopJob(params);
        }
        // The job is ended locally without calling the host's jobFinished, because here the host
        // is the one stopping it.
        unbind();
        onFinished.onFinished(hostJobId);
    }

    private void unbind() {
        if (bound) {
            bound = false;
            VirtualActivityManagerService.getDefault().unbindService(HostContext.getContext(), this);
        }
    }

    private void finish(boolean reschedule) {
        // The binding is released and the listener told before the host is called, so a failing
        // host callback still leaves the local state released.
        unbind();
        onFinished.onFinished(hostJobId);
        try {
            hostCallback.jobFinished(hostJobId, reschedule);
        } catch (RemoteException e) {
            AppLogger.w(e);
        }
    }

    // ProxyJobService has acknowledged the host's start already: a virtual job that is not
    // ongoing has finished.
    @Override
    public void acknowledgeStartMessage(int jobId, boolean ongoing) throws RemoteException {
        // Only false ends the job; true means the virtual service will report jobFinished later.
        if (!ongoing) {
            finish(false);
        }
    }

    // ProxyJobService has acknowledged the host's stop already.
    @Override
    public void acknowledgeStopMessage(int jobId, boolean reschedule) throws RemoteException {
    }

    @Override
    public void jobFinished(int jobId, boolean reschedule) {
        // The virtual job's reschedule request passes to the host unchanged.
        finish(reschedule);
    }

    @Override
    public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long transferredBytes) throws RemoteException {
        // The jobId parameter is the virtual job's id and is dropped, since the host only knows
        // hostJobId.
        hostCallback.acknowledgeGetTransferredDownloadBytesMessage(hostJobId, workId, transferredBytes);
    }

    @Override
    public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long transferredBytes) throws RemoteException {
        hostCallback.acknowledgeGetTransferredUploadBytesMessage(hostJobId, workId, transferredBytes);
    }

    @Override
    public JobWorkItem dequeueWork(int jobId) throws RemoteException {
        // Work comes from the host job's queue, so work enqueued for the host job reaches the
        // virtual service.
        return hostCallback.dequeueWork(hostJobId);
    }

    @Override
    public boolean completeWork(int jobId, int workId) throws RemoteException {
        return hostCallback.completeWork(hostJobId, workId);
    }

    @Override
    public void updateEstimatedNetworkBytes(int jobId, JobWorkItem work, long downloadBytes, long uploadBytes) throws RemoteException {
        hostCallback.updateEstimatedNetworkBytes(hostJobId, work, downloadBytes, uploadBytes);
    }

    @Override
    public void updateTransferredNetworkBytes(int jobId, JobWorkItem work, long downloadBytes, long uploadBytes) throws RemoteException {
        hostCallback.updateTransferredNetworkBytes(hostJobId, work, downloadBytes, uploadBytes);
    }

    @Override
    public void setNotification(int jobId, int notificationId, Notification notification, int jobEndNotificationPolicy) throws RemoteException {
        hostCallback.setNotification(hostJobId, notificationId, notification, jobEndNotificationPolicy);
    }
}

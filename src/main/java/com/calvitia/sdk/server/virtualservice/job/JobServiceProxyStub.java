/*
 * Deprecated bound service that exposes an IJobService binder. Start and stop requests go to
 * JobWorkServiceProxyStub together with this service, network changes are only logged, and queries
 * for transferred download or upload bytes are answered with zero. Those answers are posted to the
 * host's main handler, fetch the job's callback through CustomJobService.getCallback, and name the
 * work item by its reflected mWorkId. onBind hands out the same stub on every bind.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.JobWorkServiceProxyStub;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobWorkItem;

@Deprecated
public class JobServiceProxyStub extends Service {

    /**
     * Created once along with the service, so all bound clients share this single stub.
     */
    private final android.app.job.IJobService jobService = new android.app.job.IJobService.Stub() {

        @Override
        public void startJob(JobParameters params) {
            // The outer service is passed as the context; the start itself is carried out by
            // JobWorkServiceProxyStub, not by this class.
            JobWorkServiceProxyStub.sendStartJob(JobServiceProxyStub.this, params);
        }

        @Override
        public void stopJob(JobParameters params) {
            JobWorkServiceProxyStub.sendStopJob(JobServiceProxyStub.this, params);
        }

        @Override
        public void onNetworkChanged(JobParameters params) throws RemoteException {
            // No callback is acknowledged for a network change; the only effect is a debug log
            // line.
            AppLogger.d("onNetworkChanged() not implemented. Must override in a subclass.");
        }

        @Override
        public void getTransferredDownloadBytes(JobParameters jobParams, android.app.job.JobWorkItem jobWorkItem) throws RemoteException {
            // Acknowledge with zero bytes on the main thread; -1 stands for "no work item"
            HostContext.getMainHandler().post(() -> {
                // Every Throwable, whether from reflection or from the remote callback, is caught
                // and logged as a warning, so nothing escapes the posted task.
                try {
                    IJobCallback callback = CustomJobService.getCallback(jobParams);
                    int jobId = jobParams.getJobId();
                    int value5;
                    if (jobWorkItem == null) {
                        value5 = -1;
                    } else {
                        // The work item's id comes from its mWorkId field, read by reflection.
                        value5 = Ref_JobWorkItem.mWorkId.get(jobWorkItem);
                    }
                    callback.acknowledgeGetTransferredDownloadBytesMessage(jobId, value5, 0L);
                } catch (Throwable th) {
                    AppLogger.w(th);
                }
            });
        }

        @Override
        public void getTransferredUploadBytes(JobParameters jobParams, android.app.job.JobWorkItem jobWorkItem) throws RemoteException {
            // Acknowledge with zero bytes on the main thread; -1 stands for "no work item"
            HostContext.getMainHandler().post(() -> {
                try {
                    IJobCallback callback = CustomJobService.getCallback(jobParams);
                    int jobId = jobParams.getJobId();
                    int value6;
                    // Same lookup as the download path, with the null test inverted; a null item
                    // again maps to -1.
                    if (jobWorkItem != null) {
                        value6 = Ref_JobWorkItem.mWorkId.get(jobWorkItem);
                    } else {
                        value6 = -1;
                    }
                    // The reported count is always 0L, whatever the job has actually transferred.
                    callback.acknowledgeGetTransferredUploadBytesMessage(jobId, value6, 0L);
                } catch (Throwable th) {
                    AppLogger.w(th);
                }
            });
        }
    };

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return this.jobService.asBinder();
    }
}

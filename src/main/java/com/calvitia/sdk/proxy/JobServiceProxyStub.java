/*
 * A Service that exposes an IJobService binder so the job scheduler can bind to it and send job
 * calls. Start and stop calls go to JobWorkServiceProxyStub, with this service as the context.
 * Download and upload byte queries are answered later on the host main thread by acknowledging
 * zero bytes through the callback that CustomJobService.getCallback returns for the job.
 * onNetworkChanged only logs. One binder instance is created with the service and returned from
 * every onBind.
 */
package com.calvitia.sdk.proxy;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobWorkItem;
import com.calvitia.sdk.server.virtualservice.job.CustomJobService;

public class JobServiceProxyStub extends Service {

    private static int counterA = 1;private static int counterB = 0;
    /**
     * This anonymous stub reaches the enclosing service through JobServiceProxyStub.this, which is
     * how the service becomes the context for forwarded calls.
     */
    private final IJobService jobService = new IJobService.Stub() {
        private static int jobCounterA = 0;private static int jobCounterB = 1;

        @Override
        public void startJob(JobParameters params) {
            int i = jobCounterA + 97;
            jobCounterB = i % 128;
            int i1 = i % 2;
            JobWorkServiceProxyStub.sendStartJob(JobServiceProxyStub.this, params);
            int i2 = jobCounterA + 1;
            jobCounterB = i2 % 128;
            int i3 = i2 % 2;
        }

        @Override
        public void stopJob(JobParameters params) {
            int i = jobCounterB + 119;
            jobCounterA = i % 128;
            int i1 = i % 2;
            JobWorkServiceProxyStub.sendStopJob(JobServiceProxyStub.this, params);
            int i2 = jobCounterB + 5;
            jobCounterA = i2 % 128;
            if (!(i2 % 2 != 0)) {
                return;
            }
            throw null;
        }

        @Override
        public void onNetworkChanged(JobParameters params) throws RemoteException {
            int i = jobCounterB + 15;
            jobCounterA = i % 128;
            if ((i % 2 != 0 ? 20 : (char) 17) != 20) {
                // Only logs; no acknowledgement is sent to the scheduler for network changes.
                AppLogger.d("onNetworkChanged() not implemented. Must override in a subclass.");
            } else {
                AppLogger.d("onNetworkChanged() not implemented. Must override in a subclass.", new Object[1]);
            }
        }

        @Override
        public void getTransferredDownloadBytes(final JobParameters params, final JobWorkItem item) throws RemoteException {
            int i = jobCounterA + 55;
            jobCounterB = i % 128;
            int i1 = i % 2;

            // Posting to the main handler lets the binder call return at once; the callback lookup
            // and the reply happen later on the main thread.
            HostContext.getMainHandler().post(() -> {
                int i2 = jobCounterA + 23;
                jobCounterB = i2 % 128;
                int i3 = i2 % 2;
                IJobCallback callback;
                int jobId;
                int workId;
                try {
                    // If the callback or job id cannot be obtained, the failure is logged and no
                    // reply is sent.
                    callback = CustomJobService.getCallback(params);
                    jobId = params.getJobId();
                } catch (Throwable th) {
                    AppLogger.w(th);
                    return;
                }
                if (i3 == 0) {
                    int length = ((Object[]) null).length;
                }
                // A null item means the query is about the whole job, which is reported with work
                // id -1.
                if (item != null) {
                    try {
                        // The work id comes from the work item; if reading it fails, no reply is
                        // sent.
                        workId = Ref_JobWorkItem.mWorkId.get(item);
                    } catch (Throwable th) {
                        AppLogger.w(th);
                        return;
                    }
                } else {
                    int i4 = jobCounterA + 111;
                    jobCounterB = i4 % 128;
                    int i5 = i4 % 2;
                    workId = -1;
                }
                try {
                    // Zero bytes are always reported as transferred.
                    callback.acknowledgeGetTransferredDownloadBytesMessage(jobId, workId, 0L);
                } catch (Throwable th) {
                    AppLogger.w(th);
                }
            });

            int i2 = jobCounterB + 1;
            jobCounterA = i2 % 128;
            if ((i2 % 2 != 0 ? 6 : '/') != 6) {
                return;
            }
            throw null;
        }

        @Override
        public void getTransferredUploadBytes(final JobParameters params, final JobWorkItem item) throws RemoteException {
            int i = jobCounterB + 107;
            jobCounterA = i % 128;
            int i2 = i % 2;
            HostContext.getMainHandler().post(() -> {
                int i3 = jobCounterB + 99;
                jobCounterA = i3 % 128;
                int i4 = i3 % 2;
                try {
                    // Same reply as the download query but in one try block; a null item gives
                    // work id -1, and any failure in the lookup or the reply is only logged.
                    CustomJobService.getCallback(params).acknowledgeGetTransferredUploadBytesMessage(params.getJobId(), item == null ? -1 : Ref_JobWorkItem.mWorkId.get(item), 0L);
                } catch (Throwable th) {
                    AppLogger.w(th);
                }
                int i5 = jobCounterB + 107;
                jobCounterA = i5 % 128;
                int i6 = i5 % 2;
            });

            int i3 = jobCounterB + 23;
            jobCounterA = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 2 / 0;
            }
        }
    };

    public JobServiceProxyStub() {
    }

    @Override
    public void onCreate() {
        int i = counterB + 59;
        counterA = i % 128;
        int i1 = i % 2;
        super.onCreate();
        if (i1 == 0) {
            int i2 = 3 / 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        int i = counterA + 77;
        counterB = i % 128;
        int i2 = i % 2;
        IBinder asBinder = jobService.asBinder();
        int i3 = counterB + 7;
        counterA = i3 % 128;
        if ((i3 % 2 != 0 ? ' ' : ']') != ']') {
            return asBinder;
        }
        try {
            int length = ((Object[]) null).length;
            return asBinder;
        } catch (Throwable th) {
            throw th;
        }
    }
}

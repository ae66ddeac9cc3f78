/*
 * Runs JobScheduler jobs for apps hosted in the virtual environment. A start or stop request
 * arrives as an intent carrying JobParameters; onStartCommand routes it, and startJob moves the
 * work to a worker thread that looks up the virtual job, rewrites the parameters and binds the
 * app's job service through VirtualActivityManagerService. Each running job is a JobSession,
 * stored in sessions under the host job id. The session is both the ServiceConnection and the
 * IJobCallback that the app's service reports to, and it forwards those reports to the host
 * callback. The sessions array is touched from the worker, binder and main threads, and every
 * access locks on it.
 */
package com.calvitia.sdk.proxy;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.calvitia.sdk.compat.AssistContent;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.server.virtualservice.job.Activity;
import com.calvitia.sdk.server.virtualservice.job.VirtualJobSchedulerService;
import com.calvitia.sdk.u406u4c0u4cf.ByteArrayOutputStream;
import com.calvitia.sdk.u406u4c0u4cf.FileOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class JobWorkServiceProxyStub extends Service {

    /**
     * These action strings and the extra key are shared by sendStartJob, sendStopJob and
     * onStartCommand; an intent with any other action is ignored.
     */
    private static final String ACTION_START_JOB = "action.startJob";
    private static final String ACTION_STOP_JOB = "action.stopJob";
    private static final String KEY_JOB_PARAMS = "jobParams";

    /**
     * Keyed by the host job id, not the virtual one; guarded by synchronizing on the array itself.
     */
    private final SparseArray<JobSession> sessions = new SparseArray<>();
    /**
     * Runs handleStartJob away from the main thread, where onStartCommand is delivered.
     */
    private final ExecutorService executor = FileOutputStream.newExecutor();
    private JobScheduler jobScheduler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ByteArrayOutputStream.startServer();
        // The host scheduler, used to cancel host jobs that cannot be served.
        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_START_JOB.equals(action)) {
                startJob(intent.getParcelableExtra(KEY_JOB_PARAMS));
            } else if (ACTION_STOP_JOB.equals(action)) {
                stopJob(intent.getParcelableExtra(KEY_JOB_PARAMS));
            }
        }
        // The system will not recreate this service just to deliver a null intent after the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Sessions are copied out and the array is cleared under the lock before unbinding,
            // because each unbind removes its own entry and would otherwise change the array
            // during the loop.
            List<JobSession> sessionList = new ArrayList<>();
            synchronized (sessions) {
                for (int i = sessions.size() - 1; i >= 0; i--) {
                    sessionList.add(sessions.valueAt(i));
                }
                sessions.clear();
            }
            for (JobSession session : sessionList) {
                session.unbind();
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void startJob(JobParameters params) {
        // Returns at once; the lookup and the bind run on the executor, so the caller never waits
        // on them.
        executor.execute(() -> handleStartJob(params));
    }

    private void handleStartJob(JobParameters jobParams) {
        try {
            int jobId = jobParams.getJobId();
            // The host callback is read before the parameters are rewritten, because the same
            // field is later replaced by the session binder.
            IJobCallback service = IJobCallback.Stub.asInterface(
                    Ref_JobParameters.callback.get(jobParams));
            // The incoming id is the host id. With no matching virtual job, the host is told the
            // job did not run, and the host job is cancelled so it does not fire again.
            Map.Entry<VirtualJobSchedulerService.JobId, VirtualJobSchedulerService.JobConfig> pair = VirtualJobSchedulerService.getDefault().findJobByVirtualJobId(jobId);
            if (pair == null) {
                rejectJob(service, jobId);
                jobScheduler.cancel(jobId);
                return;
            }

            VirtualJobSchedulerService.JobId virtualJobId = pair.getKey();
            VirtualJobSchedulerService.JobConfig config = pair.getValue();
            // Reuse an existing session
            JobSession session;
            synchronized (sessions) {
                session = sessions.get(jobId);
            }
            // A repeated start while a session exists only retries startJob(true), which does
            // nothing if the job is running or the bind is still pending.
            if (session != null) {
                session.startJob(true);
                return;
            }

            synchronized (sessions) {
                // The target service sees the virtual job id, its own extras and the session as its
                // callback. The session maps replies back to the host id.
                Ref_JobParameters.jobId.set(jobParams, virtualJobId.jobId);
                Activity.restoreExtras(jobParams);
                session = new JobSession(jobId, service, jobParams, virtualJobId.packageName);
                Ref_JobParameters.callback.set(jobParams, session.asBinder());
                // Stored before binding, so that onServiceConnected and stopJob can find the
                // session.
                sessions.put(jobId, session);
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(virtualJobId.packageName, config.serviceClassName));
            boolean state = false;
            try {
                // state stays false whether the bind is refused or throws.
                state = VirtualActivityManagerService.getDefault().bindService(this, intent, session,
                        Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
            } catch (Throwable e) {
                AppLogger.e(e);
            }
            // On failure the session is dropped, the job is refused at the host, and it is
            // cancelled in both the host scheduler and VirtualJobSchedulerService.
            if (!state) {
                synchronized (sessions) {
                    sessions.remove(jobId);
                }
                rejectJob(service, jobId);
                jobScheduler.cancel(jobId);
                VirtualJobSchedulerService.getDefault().cancel(-1, jobId);
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    public void stopJob(JobParameters params) {
        try {
            JobSession session;
            // params carries the host id, which matches the session key.
            int jobId = params.getJobId();
            synchronized (sessions) {
                session = sessions.get(jobId);
            }
            if (session != null) {
                session.stop();
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    /**
     * Reports the start as refused, then the job as finished without reschedule, which ends this
     * run at the host; errors are only logged.
     */
    private void rejectJob(IJobCallback callback, int jobId) {
        try {
            callback.acknowledgeStartMessage(jobId, false);
            callback.jobFinished(jobId, false);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    /**
     * One job run. As a ServiceConnection it receives the app's IJobService; as an IJobCallback it
     * receives the app's replies, while callback holds the host's callback.
     */
    private final class JobSession extends IJobCallback.Stub implements ServiceConnection {

        private IJobService jobService;
        /**
         * The host id; the app sees the virtual id, so forwarded replies substitute this value.
         */
        private int jobId;
        /**
         * Set when the app acknowledges a start; cleared on stop, finish or an empty work queue.
         * It blocks duplicate startJob calls.
         */
        private boolean started;
        private IJobCallback callback;
        private JobParameters parameters;
        private String serviceName;
        /**
         * The last item handed to the app, as returned by AssistContent.toVirtualWorkItem; cleared
         * before each dequeue.
         */
        private JobWorkItem pendingWork;

        JobSession(int jobId, IJobCallback callback, JobParameters parameters, String packageName) {
            this.jobId = jobId;
            this.callback = callback;
            this.parameters = parameters;
            this.serviceName = packageName;
        }

        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) throws RemoteException {
            started = true;
            // The jobId argument is the virtual id the app saw; the host gets its own id.
            callback.acknowledgeStartMessage(this.jobId, ongoing);
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) throws RemoteException {
            started = false;
            callback.acknowledgeStopMessage(this.jobId, reschedule);
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) throws RemoteException {
            started = false;
            callback.jobFinished(this.jobId, reschedule);
            // The run is over: the next start of this job builds a new session.
            unbind();
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int token, long downloads) throws RemoteException {
            callback.acknowledgeGetTransferredDownloadBytesMessage(jobId, token, downloads);
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int token, long uploads) throws RemoteException {
            callback.acknowledgeGetTransferredUploadBytesMessage(jobId, token, uploads);
        }

        @Override
        public void updateEstimatedNetworkBytes(int jobId, JobWorkItem supported, long downloads, long uploads) throws RemoteException {
            callback.updateEstimatedNetworkBytes(jobId, supported, downloads, uploads);
        }

        @Override
        public void updateTransferredNetworkBytes(int jobId, JobWorkItem work, long downloads, long uploads) throws RemoteException {
            callback.updateTransferredNetworkBytes(jobId, work, downloads, uploads);
        }

        @Override
        public void setNotification(int jobId, int foregroundService, Notification n, int notificationMode) throws RemoteException {
            callback.setNotification(jobId, foregroundService, n, notificationMode);
        }

        @Override
        public boolean completeWork(int jobId, int workId) throws RemoteException {
            callback.completeWork(this.jobId, workId);
            return true;
        }

        @Override
        public JobWorkItem dequeueWork(int jobId) throws RemoteException {
            try {
                pendingWork = null;
                // A null result means the host has no more work, so the session marks the run
                // over, unbinds and returns null to the app.
                JobWorkItem result = callback.dequeueWork(this.jobId);
                if (result == null) {
                    started = false;
                    unbind();
                    return null;
                }
                // Converted by AssistContent.toVirtualWorkItem before the app receives it.
                pendingWork = AssistContent.toVirtualWorkItem(result);
                return pendingWork;
            } catch (Exception e) {
                AppLogger.w(e);
            }
            // A failure in the host call or in the conversion gives the app null without
            // unbinding.
            return null;
        }

        /**
         * onTop is true for a repeated host start and false when called from onServiceConnected.
         * With a connected service it sends the rewritten parameters, and finishes the job if that
         * call throws. With no service, a repeated start waits for the pending bind, but on the
         * connect path (a null binder) the job is refused and the session unbinds.
         */
        public void startJob(boolean onTop) {
            if (started) {
                return;
            }
            if (jobService != null) {
                try {
                    jobService.startJob(parameters);
                } catch (Exception e) {
                    finishJob();
                }
            } else {
                if (!onTop) {
                    rejectJob(callback, jobId);
                    unbind();
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            jobService = IJobService.Stub.asInterface(service);
            startJob(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // A disconnect means the app's process went away. The session unbinds, leaves the
                // array and drops the service, so the next start builds a new session.
                unbindService(this);
                synchronized (sessions) {
                    sessions.remove(jobId);
                }
                jobService = null;
            } catch (Exception e) {
                jobService = null;
            }
        }

        /**
         * Used when startJob to the app throws. It reports the job finished without reschedule and
         * unbinds even if that report fails.
         */
        void finishJob() {
            try {
                try {
                    callback.jobFinished(jobId, false);
                } catch (Exception e) {
                    AppLogger.w(e);
                }
            } finally {
                unbind();
            }
        }

        /**
         * Asks a connected service to stop, then unbinds whether or not that call succeeded.
         */
        void stop() {
            if (jobService != null) {
                try {
                    jobService.stopJob(parameters);
                } catch (Exception e) {
                    AppLogger.w(e);
                }
            }
            unbind();
        }

        /**
         * Removes the entry first, so the next host start for this id builds a fresh session. It
         * then unbinds through the same service that did the bind. Several paths may call it; a
         * repeat removes an absent key, and any unbind error is logged.
         */
        void unbind() {
            try {
                synchronized (sessions) {
                    sessions.remove(jobId);
                }
                VirtualActivityManagerService.getDefault().unbindService(JobWorkServiceProxyStub.this, this);
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }
    }

    /**
     * Packs the host JobParameters into a start intent for onStartCommand; startService errors are
     * logged, not thrown.
     */
    public static void sendStartJob(Context context, JobParameters jobParams) {
        try {
            Intent intent = new Intent(context, JobWorkServiceProxyStub.class);
            intent.setAction(ACTION_START_JOB);
            intent.putExtra(KEY_JOB_PARAMS, jobParams);
            context.startService(intent);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    /**
     * Same as sendStartJob, but with the stop action, which stopJob handles by stopping and
     * unbinding the session.
     */
    public static void sendStopJob(Context context, JobParameters jobParams) {
        try {
            Intent intent = new Intent(context, JobWorkServiceProxyStub.class);
            intent.setAction(ACTION_STOP_JOB);
            intent.putExtra(KEY_JOB_PARAMS, jobParams);
            context.startService(intent);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }
}

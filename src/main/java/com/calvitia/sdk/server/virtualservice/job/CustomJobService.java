/*
 * Abstract job service whose binder comes from a CustomJobServiceEngine created the first time the
 * service is bound. The nested EngineImpl routes the engine's start, stop, work-item and network
 * callbacks back to the abstract methods a subclass implements. The public final update,
 * notification and finish methods hand their arguments to that same engine, so they depend on
 * onBind having run first. getCallback reads the raw callback binder out of JobParameters by
 * reflection and wraps it as an IJobCallback.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;

import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;

public abstract class CustomJobService extends Service {

    public static final String BIND_PERMISSION =
            "android.permission.BIND_JOB_SERVICE";
    private static final String TAG = "JobService";
    public static final int FLAG_DISABLED = 0;
    public static final int FLAG_ENABLED = 1;
    /**
     * Stays null until the first onBind; every delegating method below dereferences it, so calling
     * one before any bind throws NullPointerException.
     */
    private CustomJobServiceEngine engine;

    /**
     * Reached only through EngineImpl, which returns this boolean to the engine unchanged.
     */
    public abstract boolean onStartJob(JobParameters p1);

    public abstract boolean onStopJob(JobParameters params);

    public abstract void onStartWork(JobParameters params, android.app.job.JobWorkItem work);

    public abstract void onStopWork(JobParameters params, android.app.job.JobWorkItem work);

    public abstract void onNetworkChanged(JobParameters params);

    /**
     * Reports the transferred byte counts for the job itself, without a work item.
     */
    public final void updateTransferredNetworkBytes(JobParameters params,
                                                    long doneDownloadBytes, long doneUploadBytes)
    {
        engine.updateTransferredNetworkBytes(params, null, doneDownloadBytes, doneUploadBytes);
    }

    /**
     * Reports the transferred byte counts for the given work item.
     */
    public final void updateTransferredNetworkBytes(JobParameters params,
                                                    JobWorkItem workItem, long doneDownloadBytes,
                                                    long doneUploadBytes)
    {
        engine.updateTransferredNetworkBytes(params, workItem, doneDownloadBytes, doneUploadBytes);
    }

    /**
     * Reports the estimated byte counts for the job itself, without a work item.
     */
    public final void updateEstimatedNetworkBytes(JobParameters params,
                                                  long totalDownloadBytes, long totalUploadBytes)
    {
        engine.updateEstimatedNetworkBytes(params, null, totalDownloadBytes, totalUploadBytes);
    }

    /**
     * Reports the estimated byte counts for the given work item.
     */
    public final void updateEstimatedNetworkBytes(JobParameters params,
                                                  android.app.job.JobWorkItem workItem, long totalDownloadBytes,
                                                  long totalUploadBytes)
    {
        engine.updateEstimatedNetworkBytes(params, workItem, totalDownloadBytes, totalUploadBytes);
    }

    public final void setNotification(JobParameters params, int notificationId,
                                      Notification notification,
                                      int jobEndNotificationPolicy)
    {
        // Arguments go to the engine as given, with no checks on the id or the policy value here.
        engine.setNotification(params, notificationId, notification, jobEndNotificationPolicy);
    }

    /**
     * Hands the finish to the engine's jobFinished, which reports it to the job's callback.
     */
    public final void jobFinished(JobParameters params, boolean needsReschedule)
    {
        engine.jobFinished(params, needsReschedule);
    }

    /**
     * Engine that forwards the system callbacks to this service.
     */
    final class EngineImpl extends CustomJobServiceEngine {


        /**
         * onBind passes the outer service here, so the engine base class is tied to this service
         * instance.
         */
        public EngineImpl(Service service) {
            super(service);
        }

        @Override
        public boolean onStartJob(JobParameters params) {

                // The call is qualified with the outer instance because the override has the same
                // name; an unqualified call would recurse into EngineImpl.onStartJob itself.
                return CustomJobService.this.onStartJob(params);

        }

        @Override
        public boolean onStopJob(JobParameters params) {

             return CustomJobService.this.onStopJob(params);

        }

        @Override
        public void onStartWork(JobParameters params, android.app.job.JobWorkItem work) {

                CustomJobService.this.onStartWork(params, work);

        }

        @Override
        public void onStopWork(JobParameters params, android.app.job.JobWorkItem work) {

                CustomJobService.this.onStopWork(params, work);

        }

        @Override
        public void onNetworkChanged(JobParameters params) {

               CustomJobService.this.onNetworkChanged(params);

        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Later binds reuse the existing engine instead of creating a new one, so anything the
        // engine holds is shared by every client that binds.
        if(engine==null){
            engine = new EngineImpl(this);
        }
        return engine.getBinder();
    }




    /**
     * Get jobs callback
     */
    public static IJobCallback getCallback(JobParameters params){

        // Ref_JobParameters reads the callback field of JobParameters by reflection, and
        // Stub.asInterface turns that binder into a callable IJobCallback; JobServiceProxyStub
        // uses this to acknowledge byte queries.
        return IJobCallback.Stub.asInterface(Ref_JobParameters.callback.get(params));
    }
}

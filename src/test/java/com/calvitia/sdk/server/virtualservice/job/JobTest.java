/*
 * Tests the lite job scheduler, which keeps each virtual job as a host job that runs
 * ProxyJobService, and the proxy and stub services that bind the virtual app's job service, run
 * the job and relay its callbacks to the host. The host callback is a dynamic IJobCallback
 * attached to a Binder that logs each call as its name and first arguments into hostCalls; the
 * virtual job service is a stub bound under VIRTUAL_JOB that records starts and stops. Each test
 * schedules a virtual job, builds host JobParameters from the host job's extras, calls the proxy
 * and waits until the expected log lines appear.
 */
package com.calvitia.sdk.server.virtualservice.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.PersistableBundle;

import com.calvitia.sdk.DevicePackages;
import com.calvitia.sdk.context.systemservice.HostJobScheduler;
import com.calvitia.sdk.proxy.JobWorkServiceProxyStub;
import com.calvitia.sdk.reflect.android.app.job.Ref_JobParameters;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobTest {
    private static final int UID = 10007;
    private static final ComponentName VIRTUAL_JOB = new ComponentName("com.example.virtual", "com.example.virtual.Job");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because relayed callbacks arrive from binder and worker threads while the test
     * thread reads the list.
     */
    private final List<String> hostCalls = Collections.synchronizedList(new ArrayList<>());
    /**
     * The binder placed in host JobParameters; attachInterface below makes asInterface on it
     * return the logging proxy.
     */
    private final Binder hostCallback = new Binder();
    private final List<JobParameters> virtualStarts = new ArrayList<>();
    private final List<Integer> virtualStops = new ArrayList<>();
    /**
     * When false, startJob finishes without calling dequeueWork.
     */
    private boolean asksForWork = true;

    // The virtual app's job service: acknowledges a start, asks for work and finishes.
    private final IJobService.Stub virtualJobService = new IJobService.Stub() {
        @Override
        public void startJob(JobParameters params) throws android.os.RemoteException {
            virtualStarts.add(params);
            // Ref_JobParameters.callback reads the callback binder from the parameters the proxy
            // passed in, so these calls go to the proxy, which decides what reaches the host.
            IJobCallback callback = IJobCallback.Stub.asInterface(Ref_JobParameters.callback.get(params));
            callback.acknowledgeStartMessage(params.getJobId(), true);
            if (asksForWork) {
                callback.dequeueWork(params.getJobId());
            }
            callback.jobFinished(params.getJobId(), false);
        }

        @Override
        public void stopJob(JobParameters params) {
            virtualStops.add(params.getJobId());
        }

        @Override
        public void onNetworkChanged(JobParameters params) {
        }

        @Override
        public void getTransferredDownloadBytes(JobParameters params, android.app.job.JobWorkItem work) {
        }

        @Override
        public void getTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem work) {
        }
    };

    @Before
    public void installTheVirtualAppAndItsJobService() throws Exception {
        DevicePackages.install(VIRTUAL_JOB.getPackageName());
        VirtualPackageManagerService.getDefault().installPackage(VIRTUAL_JOB.getPackageName());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(VIRTUAL_JOB, virtualJobService);
        // as on a device, an unbind does not call the connection's onServiceDisconnected
        Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        IJobCallback host = (IJobCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IJobCallback.class}, (proxy, method, args) -> {
            // asBinder returns hostCallback so the binder identity holds; every other call is
            // logged, for example jobFinished(12, false) as "jobFinished 12 false".
            if (method.getName().equals("asBinder")) {
                return hostCallback;
            }
            hostCalls.add(method.getName() + " " + args[0] + (args.length > 1 ? " " + args[1] : ""));
            // Boolean methods answer true so callers see success; all other methods return null.
            return method.getReturnType() == boolean.class ? true : null;
        });
        hostCallback.attachInterface(host, "android.app.job.IJobCallback");
    }

    /**
     * The charging requirement lets the test see host jobs copy constraints, and the "own" extra
     * "extraN" shows the virtual job's extras reach the virtual service.
     */
    private static JobInfo virtualJob(int id, ComponentName service) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("own", "extra" + id);
        return new JobInfo.Builder(id, service).setRequiresCharging(true).setExtras(extras).build();
    }

    /**
     * Builds parameters as the host would for the host job id, with the host job's extras or an
     * empty bundle when no such job is pending, as for 4242.
     */
    private JobParameters hostParams(int hostJobId) {
        JobInfo hostJob = HostJobScheduler.get().getPendingJob(hostJobId);
        return new JobParameters(hostCallback, null, hostJobId, hostJob == null ? new PersistableBundle() : hostJob.getExtras(),
                null, null, 0, false, false, false, null, null, null);
    }

    private long count(String call) {
        return hostCalls.stream().filter(call::equals).count();
    }

    /**
     * Idles the main looper and sleeps for at most about 2 seconds, then asserts, so a timeout
     * fails the test.
     */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void liteSchedulerKeepsVirtualJobsAsHostProxyJobs() throws Exception {
        LiteJobSchedulerService scheduler = LiteJobSchedulerService.getDefault();
        assertEquals(android.app.job.JobScheduler.RESULT_SUCCESS, scheduler.schedule(UID, virtualJob(1, VIRTUAL_JOB)));
        scheduler.schedule(UID + 1, virtualJob(2, VIRTUAL_JOB));
        // Jobs 1 and 3 belong to UID and job 2 to UID + 1, so UID has two pending jobs and -1
        // lists all three.
        scheduler.enqueue(UID, virtualJob(3, VIRTUAL_JOB), new android.app.job.JobWorkItem(new Intent("work")));

        // The host copy runs ProxyJobService and keeps the charging requirement, while the
        // scheduler still reports the virtual service and extras.
        JobInfo host = HostJobScheduler.get().getPendingJob(Activity.hostJobId(UID, 1));
        assertEquals(ProxyJobService.class.getName(), host.getService().getClassName());
        assertTrue(host.isRequireCharging());
        JobInfo pending = scheduler.getPendingJob(UID, 1);
        assertEquals(VIRTUAL_JOB, pending.getService());
        assertEquals("extra1", pending.getExtras().getString("own"));
        assertEquals(2, scheduler.getAllPendingJobs(UID).getList().size());
        assertEquals(3, scheduler.getAllPendingJobs(-1).getList().size());

        scheduler.cancel(UID, 1);
        assertNull(scheduler.getPendingJob(UID, 1));
        scheduler.cancelAll(UID);
        assertEquals(0, scheduler.getAllPendingJobs(UID).getList().size());
        // After cancel and cancelAll only the job of UID + 1 remains.
        assertEquals(1, scheduler.getAllPendingJobs(-1).getList().size());
        // A JobInfo not built by the scheduler maps to no virtual job.
        assertNull(Activity.toVirtualJob(new JobInfo.Builder(9, VIRTUAL_JOB).build()));
    }

    @Test
    public void proxyJobServiceRunsTheVirtualJobAndRelaysItsCallbacks() throws Exception {
        LiteJobSchedulerService.getDefault().schedule(UID, virtualJob(4, VIRTUAL_JOB));
        int hostJobId = Activity.hostJobId(UID, 4);
        IJobService proxy = IJobService.Stub.asInterface(Robolectric.buildService(ProxyJobService.class).create().get().onBind(new Intent()));
        // The host parameters hold only the host job id; the virtual job 4 and its extras are
        // recovered from the host job.
        proxy.startJob(hostParams(hostJobId));
        await(() -> hostCalls.contains("jobFinished " + hostJobId + " false"));
        assertEquals(4, virtualStarts.get(0).getJobId());
        assertEquals("extra4", virtualStarts.get(0).getExtras().getString("own"));
        // the virtual job's own acknowledgement is not relayed: the host has one for its start
        assertEquals(1, count("acknowledgeStartMessage " + hostJobId + " true"));
        // The virtual job's dequeueWork is relayed under the host job id.
        assertTrue(hostCalls.contains("dequeueWork " + hostJobId));

        // a stop from the host reaches the running virtual job
        hostCalls.clear();
        JobParameters second = hostParams(hostJobId);
        virtualStarts.clear();
        IJobService.Stub quiet = new IJobService.Stub() {
            @Override public void startJob(JobParameters params) { virtualStarts.add(params); }
            @Override public void stopJob(JobParameters params) throws android.os.RemoteException {
                virtualStops.add(params.getJobId());
                IJobCallback.Stub.asInterface(Ref_JobParameters.callback.get(params)).acknowledgeStopMessage(params.getJobId(), false);
            }
            @Override public void onNetworkChanged(JobParameters params) { }
            @Override public void getTransferredDownloadBytes(JobParameters params, android.app.job.JobWorkItem work) { }
            @Override public void getTransferredUploadBytes(JobParameters params, android.app.job.JobWorkItem work) { }
        };
        // Rebinds VIRTUAL_JOB to a service that never finishes and answers a stop with its own
        // acknowledgement of false.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(VIRTUAL_JOB, quiet);
        proxy.startJob(second);
        await(() -> !virtualStarts.isEmpty());
        // the host's stop comes with its own copy of the parameters
        proxy.stopJob(hostParams(hostJobId));
        await(() -> !virtualStops.isEmpty());
        assertEquals(4, (int) virtualStops.get(0));
        // The host gets exactly one stop acknowledgement, with true, so the virtual service's
        // false answer is not what reaches it.
        assertEquals(1, hostCalls.stream().filter(call -> call.startsWith("acknowledgeStopMessage")).count());
        assertTrue(hostCalls.contains("acknowledgeStopMessage " + hostJobId + " true"));

        // a job whose service cannot be bound is reported finished and cancelled
        ComponentName absent = new ComponentName("com.example.absent", "com.example.absent.Job");
        LiteJobSchedulerService.getDefault().schedule(UID, virtualJob(5, absent));
        int absentId = Activity.hostJobId(UID, 5);
        // The absent service cannot be bound, so the proxy reports jobFinished false and the host
        // job is cancelled.
        proxy.startJob(hostParams(absentId));
        await(() -> hostCalls.contains("jobFinished " + absentId + " false"));
        await(() -> HostJobScheduler.get().getPendingJob(absentId) == null);
    }

    // the job service stubs hand start and stop on to JobWorkServiceProxyStub as a service start
    private Intent nextJobWorkStart() {
        // Drains started services until one targets JobWorkServiceProxyStub; other started
        // services are discarded.
        for (Intent started = Shadows.shadowOf(app).getNextStartedService(); started != null; started = Shadows.shadowOf(app).getNextStartedService()) {
            if (JobWorkServiceProxyStub.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void jobWorkProxyRunsTheVirtualJobOrRefusesAnUnknownOne() throws Exception {
        LiteJobSchedulerService.getDefault().schedule(UID, virtualJob(6, VIRTUAL_JOB));
        int hostJobId = Activity.hostJobId(UID, 6);
        // The proxy package's JobServiceProxyStub and this package's one must behave alike.
        for (Class<? extends android.app.Service> stub : new Class[]{com.calvitia.sdk.proxy.JobServiceProxyStub.class, JobServiceProxyStub.class}) {
            IJobService service = IJobService.Stub.asInterface(Robolectric.buildService(stub).create().get().onBind(new Intent()));
            hostCalls.clear();
            service.startJob(hostParams(hostJobId));
            // Robolectric only records the stub's service start, so JobWorkServiceProxyStub is
            // built from that intent and given a start command to do the work.
            Robolectric.buildService(JobWorkServiceProxyStub.class, nextJobWorkStart()).create().startCommand(0, 1);
            await(() -> hostCalls.contains("jobFinished " + hostJobId + " false"));
            assertTrue(hostCalls.contains("acknowledgeStartMessage " + hostJobId + " true"));
            assertTrue(hostCalls.contains("dequeueWork " + hostJobId));
            service.getTransferredDownloadBytes(hostParams(hostJobId), null);
            // The transferred-bytes query is answered to the host with -1.
            await(() -> hostCalls.contains("acknowledgeGetTransferredDownloadBytesMessage " + hostJobId + " -1"));
        }
        assertEquals(6, virtualStarts.get(0).getJobId());
        assertEquals("extra6", virtualStarts.get(0).getExtras().getString("own"));

        // a job that finishes without asking for work runs again with the next run's parameters
        asksForWork = false;
        virtualStarts.clear();
        IJobService stub = IJobService.Stub.asInterface(Robolectric.buildService(JobServiceProxyStub.class).create().get().onBind(new Intent()));
        org.robolectric.android.controller.ServiceController<JobWorkServiceProxyStub> jobWork = null;
        // Two runs reuse one JobWorkServiceProxyStub with start ids 1 then 2; the second run's
        // expired flag must reach the second virtual start.
        for (boolean expired : new boolean[]{false, true}) {
            stub.startJob(new JobParameters(hostCallback, null, hostJobId, new PersistableBundle(), null, null, 0, expired, false, false, null, null, null));
            jobWork = jobWork == null ? Robolectric.buildService(JobWorkServiceProxyStub.class, nextJobWorkStart()).create()
                    : jobWork.withIntent(nextJobWorkStart());
            jobWork.startCommand(0, expired ? 2 : 1);
            await(() -> virtualStarts.size() == (expired ? 2 : 1));
        }
        assertTrue(virtualStarts.get(1).isOverrideDeadlineExpired());

        hostCalls.clear();
        IJobService service = IJobService.Stub.asInterface(Robolectric.buildService(JobServiceProxyStub.class).create().get().onBind(new Intent()));
        // 4242 has no pending host job, so the start is refused: acknowledgeStartMessage false,
        // then jobFinished false.
        service.startJob(hostParams(4242));
        Robolectric.buildService(JobWorkServiceProxyStub.class, nextJobWorkStart()).create().startCommand(0, 1);
        await(() -> hostCalls.contains("jobFinished 4242 false"));
        assertTrue(hostCalls.contains("acknowledgeStartMessage 4242 false"));
    }

    @Test
    public void jobWorkItemSurvivesAParcel() {
        android.app.job.JobWorkItem work = new android.app.job.JobWorkItem(new Intent("work"));
        Parcel parcel = Parcel.obtain();
        // Wraps the platform work item, writes it and reads it back from the start; the intent
        // action survives.
        new JobWorkItem(work).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        JobWorkItem read = JobWorkItem.CREATOR.createFromParcel(parcel);
        assertEquals("work", read.getWorkItem().getIntent().getAction());
        parcel.recycle();
        assertNotNull(read);
    }
}

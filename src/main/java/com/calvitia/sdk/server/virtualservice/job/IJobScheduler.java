/*
 * Binder interface of the container's job scheduler, in which every call takes the calling virtual
 * app's uid as its first argument. Stub decodes incoming transactions: it reads the uid before it
 * dispatches, so a client must write the interface token, then the uid, then the call's own
 * arguments in order.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.pm.ParceledListSlice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// The job scheduler of the virtual apps, by the uid of the app.
public interface IJobScheduler extends IInterface {
    String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.job.IJobScheduler";

    int schedule(int uid, JobInfo job) throws RemoteException;

    void cancel(int uid, int jobId) throws RemoteException;

    void cancelAll(int uid) throws RemoteException;

    ParceledListSlice getAllPendingJobs(int uid) throws RemoteException;

    int enqueue(int uid, JobInfo job, JobWorkItem work) throws RemoteException;

    JobInfo getPendingJob(int uid, int jobId) throws RemoteException;

    abstract class Stub extends Binder implements IJobScheduler {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the six calls go to Binder's default handling, which answers the
            // framework's own transaction codes.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 5) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel not written for this descriptor is rejected before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            int uid = data.readInt();
            // The offset from FIRST_CALL_TRANSACTION picks the call in the order the methods are
            // declared, 0 schedule through 5 getPendingJob; for example FIRST_CALL_TRANSACTION + 3
            // returns the pending job list.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    int scheduled = schedule(uid, data.readTypedObject(JobInfo.CREATOR));
                    // The no-exception marker must come before the result, so that the client's
                    // readException passes before it reads the value.
                    reply.writeNoException();
                    reply.writeInt(scheduled);
                    break;
                case 1:
                    cancel(uid, data.readInt());
                    reply.writeNoException();
                    break;
                case 2:
                    cancelAll(uid);
                    reply.writeNoException();
                    break;
                case 3:
                    ParceledListSlice jobs = getAllPendingJobs(uid);
                    reply.writeNoException();
                    // writeTypedObject writes a presence marker first, so a null list reaches the
                    // client as null.
                    reply.writeTypedObject(jobs, 0);
                    break;
                case 4:
                    int enqueued = enqueue(uid, data.readTypedObject(JobInfo.CREATOR), data.readTypedObject(JobWorkItem.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(enqueued);
                    break;
                // Only offset 5 can reach here, because the range check above admits offsets 0 to
                // 5.
                default:
                    JobInfo job = getPendingJob(uid, data.readInt());
                    reply.writeNoException();
                    reply.writeTypedObject(job, 0);
                    break;
            }
            return true;
        }
    }
}

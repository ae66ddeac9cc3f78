/*
 * Parcelable wrapper around one platform JobWorkItem, so the item can be written into a Parcel as
 * a nested parcelable. writeToParcel stores the wrapped item with writeParcelable, and the Parcel
 * constructor reads it back using the platform class's class loader, so both sides rely on that
 * one layout. CREATOR builds instances through that constructor.
 */
package com.calvitia.sdk.server.virtualservice.job;

import android.os.Parcel;
import android.os.Parcelable;

public class JobWorkItem implements Parcelable {
    /**
     * Assigned in the static block below to an anonymous creator whose readItem and newItemArray
     * helpers do the construction.
     */
    public static final Parcelable.Creator<JobWorkItem> CREATOR;

    // android.app.job.JobWorkItem
    private android.app.job.JobWorkItem workItem;


    public android.app.job.JobWorkItem getWorkItem() {
        return workItem;
    }


    public void setWorkItem(android.app.job.JobWorkItem jobWorkItem) {
        workItem = jobWorkItem;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(workItem, flags);
    }


    public JobWorkItem() {}

    public JobWorkItem(android.app.job.JobWorkItem jobWorkItem) {
        workItem = jobWorkItem;
    }


    protected JobWorkItem(Parcel parcel) {
        // If the wrapped item was null when written, readParcelable returns null and the wrapper
        // stays empty.
        workItem = parcel.readParcelable(android.app.job.JobWorkItem.class.getClassLoader());
    }

    static {
        CREATOR = new Parcelable.Creator() {

            @Override
            public JobWorkItem createFromParcel(Parcel parcel) {
                return readItem(parcel);
            }


            public JobWorkItem readItem(Parcel parcel) {
                return new JobWorkItem(parcel);
            }


            @Override
            public JobWorkItem[] newArray(int size) {
                return newItemArray(size);
            }


            public JobWorkItem[] newItemArray(int size) {
                return new JobWorkItem[size];
            }
        };
    }
}

/*
 * Carries one task's id, base intent, and base and top activity components through a Parcel, so
 * the task's description can cross process boundaries and be rebuilt on the other side.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class AppTaskInfo implements Parcelable {
    public ComponentName baseActivity;
    public Intent baseIntent;
    public int taskId;
    public ComponentName topActivity;

    public AppTaskInfo(int taskId, Intent baseIntent, ComponentName baseActivity, ComponentName topActivity) {
        this.taskId = taskId;
        this.baseIntent = baseIntent;
        this.baseActivity = baseActivity;
        this.topActivity = topActivity;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: taskId, baseIntent,
     * baseActivity, topActivity. Changing the order on one side only would misread the stream.
     */
    protected AppTaskInfo(Parcel parcel) {
        this.taskId = parcel.readInt();
        this.baseIntent = parcel.readParcelable(Intent.class.getClassLoader());
        this.baseActivity = parcel.readParcelable(ComponentName.class.getClassLoader());
        this.topActivity = parcel.readParcelable(ComponentName.class.getClassLoader());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.taskId);
        parcel.writeParcelable(this.baseIntent, flags);
        parcel.writeParcelable(this.baseActivity, flags);
        parcel.writeParcelable(this.topActivity, flags);
    }

    /**
     * Zero means no content flags such as file descriptors are declared.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework looks up this field to rebuild instances, with createFromParcel and
     * newArray delegating to the two helpers below.
     */
    public static final Creator<AppTaskInfo> CREATOR = new Creator<AppTaskInfo>() {

        public AppTaskInfo[] newArray(int size) {
            return newInfoArray(size);
        }

        public AppTaskInfo createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public AppTaskInfo fromParcel(Parcel parcel) {
            return new AppTaskInfo(parcel);
        }

        public AppTaskInfo[] newInfoArray(int size) {
            return new AppTaskInfo[size];
        }
    };
}

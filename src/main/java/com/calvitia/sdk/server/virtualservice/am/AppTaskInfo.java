package com.calvitia.sdk.server.virtualservice.am;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class AppTaskInfo implements Parcelable {
    public ComponentName Activity;
    public Intent ActionBar;
    public int Application;
    public ComponentName StateListAnimator;

    /**
     * Field names don't follow the argument names: taskId goes to Application, the intent to
     * ActionBar, the first component to Activity and the second to StateListAnimator.
     */
    public AppTaskInfo(int taskId, Intent intent, ComponentName componentName, ComponentName componentName2) {
        this.Application = taskId;
        this.ActionBar = intent;
        this.Activity = componentName;
        this.StateListAnimator = componentName2;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, Intent, then two
     * ComponentNames); changing one side alone misreads every later field.
     */
    protected AppTaskInfo(Parcel parcel) {
        this.Application = parcel.readInt();
        this.ActionBar = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
        this.Activity = (ComponentName) parcel.readParcelable(ComponentName.class.getClassLoader());
        this.StateListAnimator = (ComponentName) parcel.readParcelable(ComponentName.class.getClassLoader());
    }

    /**
     * Keep this order in step with the Parcel constructor; null Intent or ComponentName values go
     * out as null and come back as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.Application);
        parcel.writeParcelable(this.ActionBar, i);
        parcel.writeParcelable(this.Activity, i);
        parcel.writeParcelable(this.StateListAnimator, i);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<AppTaskInfo> CREATOR = new Creator<AppTaskInfo>() {

        public AppTaskInfo[] newArray(int i) {
            return newInfoArray(i);
        }

        public AppTaskInfo createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public AppTaskInfo fromParcel(Parcel parcel) {
            return new AppTaskInfo(parcel);
        }

        public AppTaskInfo[] newInfoArray(int i) {
            return new AppTaskInfo[i];
        }
    };
}

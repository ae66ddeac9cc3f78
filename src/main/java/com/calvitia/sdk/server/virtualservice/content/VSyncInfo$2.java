package com.calvitia.sdk.server.virtualservice.content;

import android.os.Parcel;
import android.os.Parcelable;

class VSyncInfo$2 implements Parcelable.Creator<VSyncInfo> {

    VSyncInfo$2() {
    }

    public VSyncInfo createFromParcel(Parcel parcel) {
        return readInfo(parcel);
    }

    public VSyncInfo[] newArray(int i) {
        return newInfoArray(i);
    }

    /**
     * Uses the package-private Parcel constructor, which reads fields in writeToParcel order.
     */
    public VSyncInfo readInfo(Parcel parcel) {
        return new VSyncInfo(parcel);
    }

    public VSyncInfo[] newInfoArray(int size) {
        return new VSyncInfo[size];
    }
}

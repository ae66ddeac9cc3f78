/*
 * Supplies the Parcelable.Creator behind SessionInfo.CREATOR: createFromParcel delegates to
 * createInfo, which calls the Parcel constructor, and newArray returns a typed SessionInfo array
 * of the requested size.
 */
package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.os.Parcel;
import android.os.Parcelable;

class SessionInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createInfoArray(size);
    }

    public SessionInfo createInfo(Parcel source) {
        return new SessionInfo(source);
    }

    public SessionInfo[] createInfoArray(int size) {
        return new SessionInfo[size];
    }
}

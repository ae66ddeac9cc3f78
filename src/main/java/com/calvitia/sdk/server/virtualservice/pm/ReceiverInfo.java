/*
 * Bundles a receiver's ActivityInfo with its intent filters so the pair can cross process
 * boundaries as one Parcelable. writeToParcel writes the info first and then the filter list, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The static
 * readIndex and writeIndex counters are rewritten by most calls.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReceiverInfo implements Parcelable {

    private static int readIndex = 1, writeIndex;
    @Override
    public int describeContents() {
        writeIndex = (readIndex + 69) % 128;
        writeIndex = (readIndex + 37) % 128;
        return 0;
    }

    /**
     * The info must be written before the filters, because the Parcel constructor reads in that
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i = readIndex + 99;
        writeIndex = i % 128;
        if (i % 2 != 0) {
            dest.writeParcelable(info, flags);
            dest.writeTypedList(filters);
            throw null;
        }
        dest.writeParcelable(info, flags);
        dest.writeTypedList(filters);
    }

    /**
     * Unmarshals instances through the Parcel constructor and allocates arrays of null entries for
     * Parcel's typed-array reading.
     */
    public static final Creator<ReceiverInfo> CREATOR = new Creator<ReceiverInfo>() {
        private static int creatorIndex = 1;
        private static int creatorOffset;

        @Override
        public ReceiverInfo createFromParcel(Parcel in) {
            creatorIndex = (creatorOffset + 59) % 128;
            ReceiverInfo createInfo = createInfo(in);
            creatorIndex = (creatorOffset + 95) % 128;
            if ((creatorIndex % 2 == 0 ? (char) 18 : 'N') != 'N') {
                try {
                    int i = 33 / 0;
                    return createInfo;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return createInfo;
        }

        @Override
        public ReceiverInfo[] newArray(int size) {
            creatorOffset = (creatorIndex + 67) % 128;
            ReceiverInfo[] newInfos = newInfos(size);
            creatorIndex = (creatorOffset + 45) % 128;
            if (creatorIndex % 2 == 0) {
                try {
                    int length = ((Object[]) null).length;
                    return newInfos;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return newInfos;
        }

        // Reads one instance from the parcel's current position through the protected constructor.
        public ReceiverInfo createInfo(Parcel parcel) {
            ReceiverInfo receiverInfo = new ReceiverInfo(parcel);
            creatorOffset = (creatorIndex + 93) % 128;
            return receiverInfo;
        }

        // Elements stay null until Parcel fills them.
        public ReceiverInfo[] newInfos(int size) {
            int i2 = creatorIndex + 37;
            creatorOffset = i2 % 128;
            ReceiverInfo[] receiverInfoArr = new ReceiverInfo[size];
            if (i2 % 2 != 0) {
                try {
                    int length = ((Object[]) null).length;
                    return receiverInfoArr;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return receiverInfoArr;
        }
    };
    public ActivityInfo info;
    /**
     * Each filter is written with the IntentFilter creator and read back into a new ArrayList.
     */
    public List<IntentFilter> filters;

    public ReceiverInfo(ActivityInfo info, List<IntentFilter> list) {
        this.info = info;
        this.filters = list;
    }

    /**
     * Loads ActivityInfo with its own class loader, so the info needs no caller-supplied loader.
     */
    protected ReceiverInfo(Parcel in) {
        this.info = in.readParcelable(ActivityInfo.class.getClassLoader());
        this.filters = in.createTypedArrayList(IntentFilter.CREATOR);
    }
}

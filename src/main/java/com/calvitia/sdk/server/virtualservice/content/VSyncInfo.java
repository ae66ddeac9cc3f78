/*
 * Holds one running sync's authority id, authority name, account and start time, and can pass it
 * through a Parcel or turn it into the platform SyncInfo. Instances come from the full
 * constructor, from create with a shared constant account, from the copy constructor, or from
 * InfoCreator reading a Parcel.
 */
package com.calvitia.sdk.server.virtualservice.content;

import android.accounts.Account;
import android.content.SyncInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.reflect.android.content.Ref_SyncInfo;

public class VSyncInfo implements Parcelable {

    public static final Creator<VSyncInfo> CREATOR = new InfoCreator();
    /**
     * Every instance built by create shares this one Account object.
     */
    private static final Account DUMMY_ACCOUNT = new Account("*****", "*****");
    public final int authorityId;
    public final String authority;
    public final Account account;
    public final long startTime;

    public static VSyncInfo create(int authorityId, String authority, long startTime) {
        return new VSyncInfo(authorityId, DUMMY_ACCOUNT, authority, startTime);
    }

    public VSyncInfo(int authorityId, Account account, String authority, long startTime) {
        super();
        this.authorityId = authorityId;
        this.account = account;
        this.authority = authority;
        this.startTime = startTime;
    }

    public VSyncInfo(VSyncInfo other) {
        super();
        this.authorityId = other.authorityId;
        // Builds a fresh Account from the other's name and type, so other.account must be non-null
        // or this throws NullPointerException.
        this.account = new Account(other.account.name, other.account.type);
        this.authority = other.authority;
        this.startTime = other.startTime;
    }

    public SyncInfo toSyncInfo() {
        // Passes the four fields to the reflective constructor in the order authorityId, account,
        // authority, startTime.
        return Ref_SyncInfo.ctor.newInstance(this.authorityId, this.account, this.authority, this.startTime);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes int, Account, String, long; the Parcel constructor must read them back in this exact
     * order, or every later field is misread.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.authorityId);
        parcel.writeParcelable(this.account, flags);
        parcel.writeString(this.authority);
        parcel.writeLong(this.startTime);
    }

    VSyncInfo(Parcel parcel) {
        super();
        this.authorityId = parcel.readInt();
        // A null account written by writeToParcel reads back as null here.
        this.account = parcel.readParcelable(Account.class.getClassLoader());
        this.authority = parcel.readString();
        this.startTime = parcel.readLong();
    }

    static final class InfoCreator implements Parcelable.Creator<VSyncInfo> {

        InfoCreator() {
        }

        /**
         * Delegates to readInfo, which calls the package-private Parcel constructor.
         */
        public VSyncInfo createFromParcel(Parcel parcel) {
            return readInfo(parcel);
        }

        public VSyncInfo[] newArray(int size) {
            return newInfoArray(size);
        }

        public VSyncInfo readInfo(Parcel parcel) {
            return new VSyncInfo(parcel);
        }

        public VSyncInfo[] newInfoArray(int size) {
            return new VSyncInfo[size];
        }
    }
}

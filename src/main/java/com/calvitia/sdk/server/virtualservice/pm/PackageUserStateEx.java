/*
 * Holds three per-user flags for a package (installed, hidden, notLaunched) and moves them through
 * JSON for storage and through a Parcel for Android IPC. The field initializers, the JSON read
 * fallbacks and the parcel layout stay aligned, so a new object and an empty JSON object both give
 * installed=true, hidden=false and notLaunched=false.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.model.JSONModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUserStateEx implements Parcelable, JSONModel {
    public static final int VERSION = 1;

    public boolean installed = true;
    public boolean hidden = false;
    public boolean notLaunched = false;

    public PackageUserStateEx() {
    }

    @Override
    public void readFromJSONObject(JSONObject object) throws JSONException {
        // The fallbacks match the field initializers, so a missing key yields the default value
        // rather than false.
        installed = object.optBoolean("installed", true);
        hidden = object.optBoolean("hidden", false);
        notLaunched = object.optBoolean("notLaunched", false);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("installed", installed);
        object.put("hidden", hidden);
        object.put("notLaunched", notLaunched);
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per flag in a fixed order; readFromParcel and the Parcel constructor read the
        // same three bytes in the same order, so reordering any one of them breaks the others.
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (notLaunched ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        installed = in.readByte() != 0;
        hidden = in.readByte() != 0;
        notLaunched = in.readByte() != 0;
    }


    /**
     * CREATOR.createFromParcel calls this, through newUserStateFromParcel, to rebuild an instance.
     */
    protected PackageUserStateEx(Parcel in) {
        installed = (in.readByte() != 0);
        hidden = (in.readByte() != 0);
        notLaunched = (in.readByte() != 0);
    }

    public static final Creator<PackageUserStateEx> CREATOR = new Creator<PackageUserStateEx>() {

        @Override
        public PackageUserStateEx createFromParcel(Parcel in) {
            return newUserStateFromParcel(in);
        }

        @Override
        public PackageUserStateEx[] newArray(int size) {
            return newUserStateArray(size);
        }

        public PackageUserStateEx newUserStateFromParcel(Parcel in) {
            return new PackageUserStateEx(in);
        }

        public PackageUserStateEx[] newUserStateArray(int size) {
            return new PackageUserStateEx[size];
        }
    };
}

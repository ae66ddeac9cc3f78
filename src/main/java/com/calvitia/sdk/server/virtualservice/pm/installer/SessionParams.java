/*
 * Holds the settings of a package install session in a Parcelable object that mirrors the
 * platform's PackageInstaller.SessionParams, so they can cross process boundaries.
 * fromPackageInstallerParams reads each field out of a platform object through reflected
 * accessors. toPackageInstallerParams builds a new platform object and writes the fields back.
 * Both choose an accessor set by SDK level and skip any field whose accessor is null on the
 * running system. writeToParcel and the Parcel constructor must agree on field order and on the
 * same runtime checks, because optional sections are simply present or absent in the stream, with
 * no marker.
 */
package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.content.pm.DataLoaderParams;
import android.content.pm.DataLoaderParamsParcel;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageInstaller;
import com.calvitia.sdk.utils.SystemVersionUtils;

public class SessionParams implements Parcelable {

    /**
     * Sentinel for a mode that was never given; every constructor replaces it with a read or
     * supplied value.
     */
    public static final int MODE_UNSET = -1;
    public static final int MODE_FULL_INSTALL = 1;
    public static final int MODE_INHERIT_EXISTING = 2;

    /**
     * Bit values within installFlags: 1 << 7 is 128 and 1 << 12 is 4096, so a test looks like
     * (installFlags & FLAG_STAGED) != 0.
     */
    public static final int FLAG_STAGED = 1 << 7;
    public static final int FLAG_ENABLE_ROLLBACK = 1 << 12;

    public int mode = MODE_UNSET;
    public int installFlags;
    /**
     * These defaults (installLocation 1, sizeBytes and appIconLastModified -1) survive only in
     * objects built by the int constructor whose fields are not later copied in.
     */
    public int installLocation = 1;
    public long sizeBytes = -1L;
    public String appPackageName;
    public Bitmap appIcon;
    public String appLabel;
    public long appIconLastModified = -1L;
    public Uri originatingUri;
    public Uri referrerUri;
    public String abiOverride;
    public String volumeUuid;
    /**
     * Filled only where the platform class has a grantedRuntimePermissions field; where it lacks
     * one and isAbove14 holds, permissionStates carries the permission data instead.
     */
    public String[] grantedRuntimePermissions;
    public boolean isMultiPackage;
    public boolean isStaged;
    /**
     * Kept as the platform DataLoaderParams; in a parcel it travels as the DataLoaderParamsParcel
     * returned by getData().
     */
    public DataLoaderParams dataLoaderParams;
    public ArrayMap<String, Integer> permissionStates;

    public SessionParams(Parcel in) {
        // Read in the same order as writeToParcel writes
        mode = in.readInt();
        installFlags = in.readInt();
        installLocation = in.readInt();
        sizeBytes = in.readLong();
        appPackageName = in.readString();
        appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        appLabel = in.readString();
        appIconLastModified = in.readLong();
        originatingUri = in.readParcelable(Uri.class.getClassLoader());
        referrerUri = in.readParcelable(Uri.class.getClassLoader());
        abiOverride = in.readString();
        volumeUuid = in.readString();
        // The array is in the stream only if the writer saw the same reflected field, so writer
        // and reader must run on matching systems; otherwise every later read shifts.
        if (Ref_PackageInstaller.SessionParams_Android6.grantedRuntimePermissions != null) {
            grantedRuntimePermissions = in.createStringArray();

        }
        // Booleans travel as ints, and only the value 1 reads as true.
        isMultiPackage = in.readInt() == 1;
        isStaged = in.readInt() == 1;
        if (Ref_PackageInstaller.SessionParams_Android11.dataLoaderParams != null) {
            // The writer puts a null entry here when there is no data loader, so dataLoaderParams
            // stays null; otherwise the parcel is wrapped back into a DataLoaderParams through its
            // constructor, called reflectively.
            Parcelable parcelable = in.readParcelable(DataLoaderParamsParcel.class.getClassLoader());
            if (parcelable != null) {
                dataLoaderParams = RefHelper.newInstance(DataLoaderParams.class, (DataLoaderParamsParcel)parcelable);
            }
        }
        // The map section exists only where isAbove14 holds, matching writeToParcel; entries are
        // read as String keys to Integer values with no class loader.
        if (SystemVersionUtils.isAbove14()) {
            permissionStates = new ArrayMap<>();
            in.readMap(permissionStates, null, String.class, Integer.class);
        }
    }

    /**
     * Sets only the mode and leaves the other fields at their defaults; fromPackageInstallerParams
     * uses it and then fills the rest.
     */
    public SessionParams(int mode) {
        this.mode = mode;
    }

    /**
     * Builds a fresh platform object from the mode and writes every other field into it by
     * reflection. From SDK 23 the Android6 accessors are used. Below that, the Android5 set copies
     * only up to abiOverride, so volumeUuid, permissions, the multi-package and staged flags and
     * the data loader are not carried over.
     */
    public PackageInstaller.SessionParams toPackageInstallerParams() {
        if (Build.VERSION.SDK_INT >= 23) {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(mode);
            Ref_PackageInstaller.SessionParams_Android6.installFlags.set(params, installFlags);
            Ref_PackageInstaller.SessionParams_Android6.installLocation.set(params, installLocation);
            Ref_PackageInstaller.SessionParams_Android6.sizeBytes.set(params, sizeBytes);
            Ref_PackageInstaller.SessionParams_Android6.appPackageName.set(params, appPackageName);
            Ref_PackageInstaller.SessionParams_Android6.appIcon.set(params, appIcon);
            Ref_PackageInstaller.SessionParams_Android6.appLabel.set(params, appLabel);
            Ref_PackageInstaller.SessionParams_Android6.appIconLastModified.set(params, appIconLastModified);
            Ref_PackageInstaller.SessionParams_Android6.originatingUri.set(params, originatingUri);
            Ref_PackageInstaller.SessionParams_Android6.referrerUri.set(params, referrerUri);
            Ref_PackageInstaller.SessionParams_Android6.abiOverride.set(params, abiOverride);
            Ref_PackageInstaller.SessionParams_Android6.volumeUuid.set(params, volumeUuid);
            // When the platform class lacks grantedRuntimePermissions, permissions go into the
            // hidden mPermissionStates field, looked up by name, but only where isAbove14 holds;
            // otherwise neither is copied.
            if (Ref_PackageInstaller.SessionParams_Android6.grantedRuntimePermissions == null) {
                if (SystemVersionUtils.isAbove14()) {
                    RefHelper.setObjectField(params, "mPermissionStates",
                            permissionStates);
                }
            }else {
                Ref_PackageInstaller.SessionParams_Android6.grantedRuntimePermissions.set(params, grantedRuntimePermissions);
            }
            // Each of these fields is set only when its accessor resolved on this system, so older
            // platforms keep the platform constructor's value.
            if (Ref_PackageInstaller.SessionParams_Android6.isMultiPackage != null)
                Ref_PackageInstaller.SessionParams_Android6.isMultiPackage.set(params, isMultiPackage);
            if (Ref_PackageInstaller.SessionParams_Android10.isStaged != null)
                Ref_PackageInstaller.SessionParams_Android10.isStaged.set(params, isStaged);
            if (Ref_PackageInstaller.SessionParams_Android11.dataLoaderParams != null) {
                Ref_PackageInstaller.SessionParams_Android11.dataLoaderParams.set(params, dataLoaderParams);
            }
            return params;
        }else {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(mode);
            Ref_PackageInstaller.SessionParams_Android5.installFlags.set(params, installFlags);
            Ref_PackageInstaller.SessionParams_Android5.installLocation.set(params, installLocation);
            Ref_PackageInstaller.SessionParams_Android5.sizeBytes.set(params, sizeBytes);
            Ref_PackageInstaller.SessionParams_Android5.appPackageName.set(params, appPackageName);
            Ref_PackageInstaller.SessionParams_Android5.appIcon.set(params, appIcon);
            Ref_PackageInstaller.SessionParams_Android5.appLabel.set(params, appLabel);
            Ref_PackageInstaller.SessionParams_Android5.appIconLastModified.set(params, appIconLastModified);
            Ref_PackageInstaller.SessionParams_Android5.originatingUri.set(params, originatingUri);
            Ref_PackageInstaller.SessionParams_Android5.referrerUri.set(params, referrerUri);
            Ref_PackageInstaller.SessionParams_Android5.abiOverride.set(params, abiOverride);
            return params;
        }
    }

    /**
     * Reverse of toPackageInstallerParams: reads the mode first to construct the copy, then pulls
     * each field with the same SDK and accessor checks, so a round trip keeps the fields both
     * directions handle.
     */
    public static SessionParams fromPackageInstallerParams(PackageInstaller.SessionParams originParams) {
        if (Build.VERSION.SDK_INT >= 23) {
            SessionParams params = new SessionParams(Ref_PackageInstaller.SessionParams_Android6.mode.get(originParams));
            params.installFlags = Ref_PackageInstaller.SessionParams_Android6.installFlags.get(originParams);
            params.installLocation = Ref_PackageInstaller.SessionParams_Android6.installLocation.get(originParams);
            params.sizeBytes = Ref_PackageInstaller.SessionParams_Android6.sizeBytes.get(originParams);
            params.appPackageName = Ref_PackageInstaller.SessionParams_Android6.appPackageName.get(originParams);
            params.appIcon = Ref_PackageInstaller.SessionParams_Android6.appIcon.get(originParams);
            params.appLabel = Ref_PackageInstaller.SessionParams_Android6.appLabel.get(originParams);
            params.appIconLastModified = Ref_PackageInstaller.SessionParams_Android6.appIconLastModified.get(originParams);
            params.originatingUri = Ref_PackageInstaller.SessionParams_Android6.originatingUri.get(originParams);
            params.referrerUri = Ref_PackageInstaller.SessionParams_Android6.referrerUri.get(originParams);
            params.abiOverride = Ref_PackageInstaller.SessionParams_Android6.abiOverride.get(originParams);
            params.volumeUuid = Ref_PackageInstaller.SessionParams_Android6.volumeUuid.get(originParams);
            if (Ref_PackageInstaller.SessionParams_Android6.grantedRuntimePermissions == null) {
                if (SystemVersionUtils.isAbove14()) {
                    // The hidden field's value is stored here after an unchecked cast to a
                    // String-to-Integer map.
                    params.permissionStates = (ArrayMap<String, Integer>) RefHelper.getObjectField(originParams, "mPermissionStates");
                }
            }else {
                params.grantedRuntimePermissions = Ref_PackageInstaller.SessionParams_Android6.grantedRuntimePermissions.get(originParams);
            }
            if (Ref_PackageInstaller.SessionParams_Android6.isMultiPackage != null) {
                params.isMultiPackage = Ref_PackageInstaller.SessionParams_Android6.isMultiPackage.get(originParams);
            }
            if (Ref_PackageInstaller.SessionParams_Android10.isStaged != null) {
                params.isStaged = Ref_PackageInstaller.SessionParams_Android10.isStaged.get(originParams);
            }
            if (Ref_PackageInstaller.SessionParams_Android11.dataLoaderParams != null) {
                params.dataLoaderParams = Ref_PackageInstaller.SessionParams_Android11.dataLoaderParams.get(originParams);
            }
            return params;
        }else {
            SessionParams params = new SessionParams(Ref_PackageInstaller.SessionParams_Android5.mode.get(originParams));
            params.installFlags = Ref_PackageInstaller.SessionParams_Android5.installFlags.get(originParams);
            params.installLocation = Ref_PackageInstaller.SessionParams_Android5.installLocation.get(originParams);
            params.sizeBytes = Ref_PackageInstaller.SessionParams_Android5.sizeBytes.get(originParams);
            params.appPackageName = Ref_PackageInstaller.SessionParams_Android5.appPackageName.get(originParams);
            params.appIcon = Ref_PackageInstaller.SessionParams_Android5.appIcon.get(originParams);
            params.appLabel = Ref_PackageInstaller.SessionParams_Android5.appLabel.get(originParams);
            params.appIconLastModified = Ref_PackageInstaller.SessionParams_Android5.appIconLastModified.get(originParams);
            params.originatingUri = Ref_PackageInstaller.SessionParams_Android5.originatingUri.get(originParams);
            params.referrerUri = Ref_PackageInstaller.SessionParams_Android5.referrerUri.get(originParams);
            params.abiOverride = Ref_PackageInstaller.SessionParams_Android5.abiOverride.get(originParams);
            return params;
        }
    }

    /**
     * Lets the framework rebuild instances from a parcel by way of the Parcel constructor.
     */
    public static final Creator<SessionParams> CREATOR = new Creator<SessionParams>() {
        @Override
        public SessionParams createFromParcel(Parcel source) {
            return new SessionParams(source);
        }

        @Override
        public SessionParams[] newArray(int size) {
            return new SessionParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them; a new field must take
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(installFlags);
        dest.writeInt(installLocation);
        dest.writeLong(sizeBytes);
        dest.writeString(appPackageName);
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appLabel);
        dest.writeLong(appIconLastModified);
        dest.writeParcelable(originatingUri, flags);
        dest.writeParcelable(referrerUri, flags);
        dest.writeString(abiOverride);
        dest.writeString(volumeUuid);
        // Written only where the reflected field exists, with no marker, so the reader depends on
        // the same check to know the array is there.
        if (Ref_PackageInstaller.SessionParams_Android6.grantedRuntimePermissions != null) {
            dest.writeStringArray(grantedRuntimePermissions);
        }
        dest.writeInt(isMultiPackage ? 1 : 0);
        dest.writeInt(isStaged ? 1 : 0);
        if (Ref_PackageInstaller.SessionParams_Android11.dataLoaderParams != null) {
            // A null parcelable is still written when there is no data loader, keeping the section
            // present so the reader's readParcelable consumes it and gets null.
            if (dataLoaderParams != null) {
                dest.writeParcelable(dataLoaderParams.getData(), flags);
            }else {
                dest.writeParcelable(null, flags);
            }
        }
        // Last section, gated by isAbove14 exactly as in the reader.
        if (SystemVersionUtils.isAbove14()) {
            dest.writeMap(permissionStates);
        }
    }
}

/*
 * Holds one package install session's state in plain public fields, carries it between processes
 * through Parcel, and converts it into the framework's PackageInstaller.SessionInfo by reflection.
 * SessionInfoCreator rebuilds instances through the protected Parcel constructor, which must read
 * each value in the same order and encoding that writeToParcel wrote it.
 * toPackageInstallerSessionInfo creates an empty framework object and copies the fields across one
 * by one through the Ref_PackageInstaller accessors.
 */
package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.reflect.android.content.pm.Ref_PackageInstaller;

/**
 * Parcelable copy of an install session that can be turned into a framework
 * {@link PackageInstaller.SessionInfo} through reflection.
 */
public class SessionInfo implements Parcelable {

    /**
     * Parcel unmarshalling goes through this creator, which calls the protected Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<SessionInfo> CREATOR = new SessionInfoCreator();

    public static final int NO_SESSION_ID = -1;
    public int sessionId;
    public String installerPackageName;
    public String resolvedBaseCodePath;
    public float progress;
    public boolean sealed;
    public boolean active;
    public int mode;
    public int installReason;
    /**
     * Starts at NO_SESSION_ID for objects built with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever value was written.
     */
    public int parentSessionId = NO_SESSION_ID;
    public long sizeBytes;
    public String appPackageName;
    public Bitmap appIcon;
    public CharSequence appLabel;

    public boolean isMultiPackage;
    public boolean isStaged;
    public int reserved;
    public boolean isCommitted;

    public SessionInfo() {
    }

    protected SessionInfo(Parcel in) {
        sessionId = in.readInt();
        installerPackageName = in.readString();
        resolvedBaseCodePath = in.readString();
        progress = in.readFloat();
        // sealed and active travel as single bytes, where any nonzero byte reads as true, whereas
        // the three flags at the end travel as ints and read as true only when equal to exactly 1.
        sealed = in.readByte() != 0;
        active = in.readByte() != 0;
        mode = in.readInt();
        installReason = in.readInt();
        parentSessionId = in.readInt();
        sizeBytes = in.readLong();
        appPackageName = in.readString();
        appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        // Read back as a plain String because writeToParcel flattens the label with toString; a
        // null label stays null.
        appLabel = in.readString();

        isMultiPackage = in.readInt() == 1;
        isStaged = in.readInt() == 1;
        isCommitted = in.readInt() == 1;
    }

    public PackageInstaller.SessionInfo toPackageInstallerSessionInfo() {
        // The framework object starts blank from its reflected no-arg constructor, and every value
        // below is written straight into its fields.
        PackageInstaller.SessionInfo packageInstallerSessionInfo = Ref_PackageInstaller.SessionInfo.ctor.newInstance();
        Ref_PackageInstaller.SessionInfo.sessionId.set(packageInstallerSessionInfo, sessionId);
        Ref_PackageInstaller.SessionInfo.installerPackageName.set(packageInstallerSessionInfo, installerPackageName);
        Ref_PackageInstaller.SessionInfo.resolvedBaseCodePath.set(packageInstallerSessionInfo, resolvedBaseCodePath);
        Ref_PackageInstaller.SessionInfo.progress.set(packageInstallerSessionInfo, progress);
        Ref_PackageInstaller.SessionInfo.sealed.set(packageInstallerSessionInfo, sealed);
        Ref_PackageInstaller.SessionInfo.active.set(packageInstallerSessionInfo, active);
        Ref_PackageInstaller.SessionInfo.mode.set(packageInstallerSessionInfo, mode);
        Ref_PackageInstaller.SessionInfo.sizeBytes.set(packageInstallerSessionInfo, sizeBytes);
        Ref_PackageInstaller.SessionInfo.appPackageName.set(packageInstallerSessionInfo, appPackageName);
        Ref_PackageInstaller.SessionInfo.appIcon.set(packageInstallerSessionInfo, appIcon);
        Ref_PackageInstaller.SessionInfo.appLabel.set(packageInstallerSessionInfo, appLabel);
        // The following fields only exist on some platform versions
        if (Ref_PackageInstaller.SessionInfo.installReason != null) {
            Ref_PackageInstaller.SessionInfo.installReason.set(packageInstallerSessionInfo, installReason);
        }
        if ((Ref_PackageInstaller.SessionInfo.parentSessionId != null)) {
            Ref_PackageInstaller.SessionInfo.parentSessionId.set(packageInstallerSessionInfo, parentSessionId);
        }
        if (Ref_PackageInstaller.SessionInfo.isStaged != null) {
            Ref_PackageInstaller.SessionInfo.isStaged.set(packageInstallerSessionInfo, isStaged);
        }
        if (Ref_PackageInstaller.SessionInfo.isMultiPackage != null) {
            Ref_PackageInstaller.SessionInfo.isMultiPackage.set(packageInstallerSessionInfo, isMultiPackage);
        }
        if (Ref_PackageInstaller.SessionInfo.isCommitted != null) {
            Ref_PackageInstaller.SessionInfo.isCommitted.set(packageInstallerSessionInfo, isCommitted);
        }
        return packageInstallerSessionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: changing it on one side only
        // makes every later read pick up the wrong value, for example an int read from a float's
        // bytes.
        dest.writeInt(sessionId);
        dest.writeString(installerPackageName);
        dest.writeString(resolvedBaseCodePath);
        dest.writeFloat(progress);
        dest.writeByte((byte) (sealed ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(mode);
        dest.writeInt(installReason);
        dest.writeInt(parentSessionId);
        dest.writeLong(sizeBytes);
        dest.writeString(appPackageName);
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appLabel != null ? appLabel.toString() : null);
        dest.writeInt(isMultiPackage ? 1 : 0);
        dest.writeInt(isStaged ? 1 : 0);
        dest.writeInt(isCommitted ? 1 : 0);
    }

}

/*
 * Groups reflective field handles for PackageInstaller.SessionInfo and
 * PackageInstaller.SessionParams, with the SessionParams handles split into groups by platform
 * release. Every SessionParams handle is looked up on one shared class object, and every
 * SessionInfo handle on another. Both class objects are resolved when the outer class loads. Each
 * group is its own nested class, so its handles are created only when that class is first used.
 * Only the Android 6 group extends another group; the Android 10 and 11 groups stand alone.
 */
package com.calvitia.sdk.reflect.android.content.pm;

import android.content.pm.DataLoaderParams;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calvitia.sdk.reflect.ConstructorDef;
import com.calvitia.sdk.reflect.FieldDef;

// Fields of PackageInstaller's SessionInfo and SessionParams; null where the platform lacks one.
public class Ref_PackageInstaller {
    /**
     * Shared by every SessionParams group below, so all their lookups target the same class.
     */
    private static final Class<?> SESSION_PARAMS = PackageInstaller.SessionParams.class;
    private static final Class<?> SESSION_INFO = PackageInstaller.SessionInfo.class;

    /**
     * SessionInfo has no split by release: its constructor and all sixteen field handles sit in
     * this one group.
     */
    public static class SessionInfo {
        /**
         * Passes no parameter types, so it names SessionInfo's no-argument constructor. An
         * instance made this way can then be filled through the field handles below.
         */
        public static ConstructorDef<PackageInstaller.SessionInfo> ctor = ConstructorDef.of(PackageInstaller.SessionInfo.class);
        public static FieldDef<Integer> sessionId = FieldDef.of(SESSION_INFO, "sessionId");
        public static FieldDef<String> installerPackageName = FieldDef.of(SESSION_INFO, "installerPackageName");
        public static FieldDef<String> resolvedBaseCodePath = FieldDef.of(SESSION_INFO, "resolvedBaseCodePath");
        public static FieldDef<Float> progress = FieldDef.of(SESSION_INFO, "progress");
        public static FieldDef<Boolean> sealed = FieldDef.of(SESSION_INFO, "sealed");
        public static FieldDef<Boolean> active = FieldDef.of(SESSION_INFO, "active");
        public static FieldDef<Integer> mode = FieldDef.of(SESSION_INFO, "mode");
        public static FieldDef<Long> sizeBytes = FieldDef.of(SESSION_INFO, "sizeBytes");
        public static FieldDef<String> appPackageName = FieldDef.of(SESSION_INFO, "appPackageName");
        public static FieldDef<Bitmap> appIcon = FieldDef.of(SESSION_INFO, "appIcon");
        public static FieldDef<CharSequence> appLabel = FieldDef.of(SESSION_INFO, "appLabel");
        public static FieldDef<Integer> installReason = FieldDef.of(SESSION_INFO, "installReason");
        public static FieldDef<Integer> parentSessionId = FieldDef.of(SESSION_INFO, "parentSessionId");
        public static FieldDef<Boolean> isStaged = FieldDef.of(SESSION_INFO, "isStaged");
        public static FieldDef<Boolean> isMultiPackage = FieldDef.of(SESSION_INFO, "isMultiPackage");
        public static FieldDef<Boolean> isCommitted = FieldDef.of(SESSION_INFO, "isCommitted");
    }

    public static class SessionParams_Android5 {
        public static FieldDef<Integer> mode = FieldDef.of(SESSION_PARAMS, "mode");
        public static FieldDef<Integer> installFlags = FieldDef.of(SESSION_PARAMS, "installFlags");
        public static FieldDef<Integer> installLocation = FieldDef.of(SESSION_PARAMS, "installLocation");
        public static FieldDef<Long> sizeBytes = FieldDef.of(SESSION_PARAMS, "sizeBytes");
        public static FieldDef<String> appPackageName = FieldDef.of(SESSION_PARAMS, "appPackageName");
        public static FieldDef<Bitmap> appIcon = FieldDef.of(SESSION_PARAMS, "appIcon");
        public static FieldDef<String> appLabel = FieldDef.of(SESSION_PARAMS, "appLabel");
        public static FieldDef<Long> appIconLastModified = FieldDef.of(SESSION_PARAMS, "appIconLastModified");
        public static FieldDef<Uri> originatingUri = FieldDef.of(SESSION_PARAMS, "originatingUri");
        public static FieldDef<Uri> referrerUri = FieldDef.of(SESSION_PARAMS, "referrerUri");
        public static FieldDef<String> abiOverride = FieldDef.of(SESSION_PARAMS, "abiOverride");
    }

    // The Android 5 fields and those added in Android 6.
    public static class SessionParams_Android6 extends SessionParams_Android5 {
        /**
         * Reached through this class, the Android 5 handles are inherited static fields. So
         * SessionParams_Android6.mode is the very same handle object as
         * SessionParams_Android5.mode.
         */
        public static FieldDef<String> volumeUuid = FieldDef.of(SESSION_PARAMS, "volumeUuid");
        public static FieldDef<String[]> grantedRuntimePermissions = FieldDef.of(SESSION_PARAMS, "grantedRuntimePermissions");
        public static FieldDef<Boolean> isMultiPackage = FieldDef.of(SESSION_PARAMS, "isMultiPackage");
    }

    /**
     * Extends no earlier group, so isStaged is the only handle reachable through it. The other
     * SessionParams handles must be read from SessionParams_Android5 or SessionParams_Android6.
     */
    public static class SessionParams_Android10 {
        public static FieldDef<Boolean> isStaged = FieldDef.of(SESSION_PARAMS, "isStaged");
    }

    /**
     * Like the Android 10 group, it inherits nothing and holds only its own DataLoaderParams
     * handle.
     */
    public static class SessionParams_Android11 {
        public static FieldDef<DataLoaderParams> dataLoaderParams = FieldDef.of(SESSION_PARAMS, "dataLoaderParams");
    }
}

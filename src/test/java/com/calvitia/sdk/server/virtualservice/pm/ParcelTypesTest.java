/*
 * Round-trips the package service's Parcelable types through a Parcel, and the installer types
 * also through conversions to and from the platform's PackageInstaller classes. Each check writes
 * a value, rewinds the parcel, reads it back with the type's CREATOR and compares the fields that
 * were set. It also checks that the installer observer forwards its two callbacks to the handler
 * methods in the order they arrive, and that user state survives both parcel and JSON forms.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.server.virtualservice.pm.installer.SessionInfo;
import com.calvitia.sdk.server.virtualservice.pm.installer.SessionParams;
import com.calvitia.sdk.server.virtualservice.pm.installer.StateListAnimator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParcelTypesTest {
    /**
     * Writes the value, rewinds so the creator reads from the first byte, and recycles the parcel
     * in finally even when reading throws; without setDataPosition(0) the read would start past
     * the written data.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void installSessionParcelsKeepTheirFields() throws Exception {
        PackageInstaller.SessionParams platform = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        platform.setAppPackageName("com.example.virtual");
        platform.setSize(1234);
        platform.setInstallLocation(1);
        // Platform params are copied into the SDK's own type, parcelled, read back and turned into
        // platform params again, so a field dropped at any step fails an assertion below.
        SessionParams params = SessionParams.fromPackageInstallerParams(platform);
        PackageInstaller.SessionParams back = roundTrip(params, SessionParams.CREATOR).toPackageInstallerParams();
        assertEquals(platform.mode, back.mode);
        assertEquals("com.example.virtual", back.appPackageName);
        assertEquals(1234, back.sizeBytes);
        assertEquals(1, back.installLocation);

        SessionInfo info = new SessionInfo();
        info.sessionId = 7;
        info.appPackageName = "com.example.virtual";
        info.progress = 0.5f;
        info.isStaged = true;
        // The CREATOR result is cast to SessionInfo and converted to the platform SessionInfo,
        // whose getters are then checked.
        PackageInstaller.SessionInfo platformInfo = ((SessionInfo) SessionInfo.CREATOR.createFromParcel(parcelOf(info))).toPackageInstallerSessionInfo();
        assertEquals(7, platformInfo.getSessionId());
        assertEquals("com.example.virtual", platformInfo.getAppPackageName());
        // A zero delta works because 0.5 is exact in float and must come back unchanged.
        assertEquals(0.5f, platformInfo.getProgress(), 0f);
        assertTrue(platformInfo.isStaged());

        List<String> calls = new ArrayList<>();
        // Each handler adds one string to a shared list, so the final assertion checks both which
        // calls arrived and their order.
        StateListAnimator observer = new StateListAnimator() {
            @Override
            public void handleUserActionRequired(Intent intent) {
                calls.add(intent.getAction());
            }

            @Override
            public void handlePackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
                calls.add(basePackageName + " " + returnCode);
            }
        };
        // getObserver gives the object the installer calls back; the test drives it directly and
        // expects each callback forwarded to the matching handle method.
        observer.getObserver().onUserActionRequired(new Intent("confirm"));
        // Message and extras are null; the handler only uses the name and return code, giving
        // "com.example.virtual 1".
        observer.getObserver().onPackageInstalled("com.example.virtual", 1, null, null);
        assertEquals(Arrays.asList("confirm", "com.example.virtual 1"), calls);
    }

    /**
     * Like roundTrip but stops before reading: the caller gets the parcel positioned at its start
     * and it is not recycled here.
     */
    private static Parcel parcelOf(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void packageServiceParcelsKeepTheirFields() throws Exception {
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = "com.example.virtual";
        receiver.name = "com.example.virtual.Receiver";
        receiver.applicationInfo = new android.content.pm.ApplicationInfo();
        // Two filters go in so that reading index 1 shows their order is kept.
        ReceiverInfo read = roundTrip(new ReceiverInfo(receiver, Arrays.asList(new IntentFilter("a"), new IntentFilter("b"))), ReceiverInfo.CREATOR);
        assertEquals(receiver.name, read.info.name);
        assertEquals("b", read.filters.get(1).getAction(0));

        // Mixed element types, an Intent between two ComponentNames, so reading back must restore
        // each element's own class at its position.
        List<Parcelable> elements = Arrays.asList(new ComponentName("p", "p.A"), new Intent("i"), new ComponentName("p", "p.B"));
        SharedElementCallback<Parcelable> list = roundTrip(new SharedElementCallback<Parcelable>(elements), SharedElementCallback.CREATOR);
        assertEquals(elements.get(0), list.getList().get(0));
        assertEquals("i", ((Intent) list.getList().get(1)).getAction());
        assertEquals(elements.get(2), list.getList().get(2));
        // An empty list round-trips to a list of size 0, not null.
        assertEquals(0, roundTrip(SharedElementCallback.emptyList(), SharedElementCallback.CREATOR).getList().size());

        PackageUserStateEx state = new PackageUserStateEx();
        state.hidden = true;
        state.installed = false;
        PackageUserStateEx parcelled = roundTrip(state, PackageUserStateEx.CREATOR);
        assertTrue(parcelled.hidden);
        assertFalse(parcelled.installed);
        PackageUserStateEx json = new PackageUserStateEx();
        // The JSON object is turned into text and parsed again, so only what serializes as text is
        // read back.
        json.readFromJSONObject(new JSONObject(state.toJSONObject().toString()));
        assertTrue(json.hidden);
        assertFalse(json.installed);
        // notLaunched was never set and reads back false.
        assertFalse(json.notLaunched);
    }
}

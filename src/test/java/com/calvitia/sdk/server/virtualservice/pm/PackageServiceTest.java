/*
 * Checks the virtual package manager on a Robolectric device: installed records copied from device
 * packages, and their app ids carried over to a fresh service instance. It also covers the app id
 * registry's rules for assigning, freeing and reclaiming ids, per-user state read from JSON with
 * defaults, and component enable checks. The last test covers the provider that serves package
 * resources by an encoded URI. Packages must be put on the device with DevicePackages first, since
 * installPackage throws NameNotFoundException for anything absent there.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Base64;

import com.calvitia.sdk.DevicePackages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageServiceTest {
    /**
     * Builds a bare record holding only a name and an app id, the two fields the registry
     * assertions below look records up by.
     */
    private static PackageSettingEx setting(String name, int appId) {
        PackageSettingEx setting = new PackageSettingEx();
        setting.name = name;
        setting.appId = appId;
        return setting;
    }

    @Test
    public void installSurvivesARestartWithItsAppId() throws Exception {
        String installedPackage = "com.example.installed";
        // The version code 7 given to the device package is what the installed record reports as
        // versionCode.
        DevicePackages.install(installedPackage, 7);

        VirtualPackageManagerService service = VirtualPackageManagerService.getDefault();
        PackageSettingEx installed = service.installPackage(installedPackage);
        // Container app ids start at 10000, the first id the registry hands out, as the registry
        // test below shows.
        assertTrue(installed.appId >= 10000);
        assertEquals(7, installed.versionCode);
        // installing again keeps the record and its id
        assertSame(installed, service.installPackage(installedPackage));
        assertTrue(service.isPackageInstalled(installedPackage));

        // A new instance rather than getDefault, so these checks only pass if the second service
        // finds the install and its id without installing again.
        VirtualPackageManagerService restarted = new VirtualPackageManagerService();
        assertTrue(restarted.isPackageInstalled(installedPackage));
        // The uid for user 1 is 100000 plus the app id, so an app id of 10000 gives uid 110000.
        assertEquals(100000 + installed.appId, restarted.getApplicationInfo(installedPackage, 0, 1).uid);
        // Installing after the restart reuses the stored app id instead of assigning a fresh one.
        assertEquals(installed.appId, restarted.installPackage(installedPackage).appId);
    }

    @Test
    public void unknownPackagesAreNamedAndNotInstalled() throws Exception {
        VirtualPackageManagerService service = VirtualPackageManagerService.getDefault();
        try {
            service.installPackage("com.example.absent");
            fail();
        } catch (PackageManager.NameNotFoundException e) {
            assertTrue(e.getMessage().contains("com.example.absent"));
        }
        assertFalse(service.isPackageInstalled("com.example.absent"));
        // An unknown package gives null from getApplicationInfo rather than an exception.
        assertNull(service.getApplicationInfo("com.example.absent", 0, 0));
    }

    @Test
    public void appIdsAreAssignedFreedAndClaimedAgain() throws Exception {
        AppIdRegistry registry = new AppIdRegistry();
        PackageSettingEx first = setting("a", 0);
        PackageSettingEx second = setting("b", 0);
        PackageSettingEx third = setting("c", 0);
        // Each record is put into packageSettings by name after its id is assigned, so the
        // registry can be queried both by id through get and by name through remove.
        for (PackageSettingEx s : new PackageSettingEx[]{first, second, third}) {
            registry.assignAppId(s);
            registry.packageSettings.put(s.name, s);
        }
        // Ids go out in call order from 10000: a gets 10000, b 10001, c 10002.
        assertEquals(10000, first.appId);
        assertEquals(10001, second.appId);
        assertEquals(10002, third.appId);
        assertSame(second, registry.get(10001));

        // remove returns the freed id, and -1 once the name is no longer held.
        assertEquals(10001, registry.remove("b"));
        assertEquals(-1, registry.remove("b"));
        assertNull(registry.get(10001));
        // a freed id can be claimed again by a record that carries it; a held one cannot
        PackageSettingEx again = setting("d", 10001);
        assertSame(again, registry.register(again));
        assertSame(again, registry.get(10001));
        // 10002 is still held by c, so register refuses it with null.
        assertNull(registry.register(setting("e", 10002)));
        // Registering d again with its own id hands back the record already holding it, not the
        // new object.
        assertSame(again, registry.register(setting("d", 10001)));
        // The same name asking for a different id, 10005, is refused with null.
        assertNull(registry.register(setting("d", 10005)));
    }

    @Test
    public void missingUserStateReadsTheDefault() throws Exception {
        PackageSettingEx read = new PackageSettingEx();
        // userState is keyed by user id as a string; only user 2 has an entry here, with installed
        // false.
        read.readFromJSONObject(new JSONObject("{\"appId\":10003,\"name\":\"x\",\"userState\":{\"2\":{\"installed\":false}}}"));
        assertFalse(read.isInstalled(2));
        // User 0 has no entry, so it reads the default state, which counts as installed.
        assertTrue(read.isInstalled(0));
        // A missing user gets the shared default instance itself, hence assertSame.
        assertSame(PackageSettingEx.DEFAULT_USER_STATE, read.getUserState(5));
        // Fields absent from the JSON read back as null.
        assertNull(read.installerPackage);
        assertNull(read.getEnvironment());
    }

    @Test
    public void disabledComponentsMatchOnlyWhenAskedFor() {
        ActivityInfo component = new ActivityInfo();
        component.applicationInfo = new ApplicationInfo();
        // A fresh ApplicationInfo and ActivityInfo are both enabled, so with no flags the
        // component matches.
        assertTrue(AppIdRegistry.isEnabled(component, 0, 0));
        component.applicationInfo.enabled = false;
        assertFalse(AppIdRegistry.isEnabled(component, 0, 0));
        // MATCH_DISABLED_COMPONENTS lets a component of a disabled application match anyway.
        assertTrue(AppIdRegistry.isEnabled(component, PackageManager.MATCH_DISABLED_COMPONENTS, 0));
        component.applicationInfo.enabled = true;
        // The component's own flag is checked too, so a disabled component fails even inside an
        // enabled application.
        component.enabled = false;
        assertFalse(AppIdRegistry.isEnabled(component, 0, 0));
    }

    @Test
    public void resourceProviderOpensAPackageResourceByItsUri() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // An appcompat drawable stored as a PNG, so the bytes served can be checked against the
        // PNG signature.
        int id = androidx.appcompat.R.drawable.abc_btn_check_to_on_mtrl_000;
        AssetFileDescriptor file = resolver.openAssetFileDescriptor(resource("android.resource://com.zallavik.appex/" + id), "r");
        byte[] head = new byte[4];
        // left open: closing a descriptor needs java.io opened to Robolectric's libcore
        assertEquals(4, file.createInputStream().read(head));
        // A PNG file starts with one byte followed by the letters PNG, so bytes 1 to 3 identify
        // the format.
        assertEquals("PNG", new String(head, 1, 3));
        // A raw resource named none does not exist, and opening it yields null rather than an
        // exception.
        assertNull(resolver.openFileDescriptor(resource("android.resource://com.zallavik.appex/raw/none"), "r"));
        // A single path segment that is not a numeric id also yields null.
        assertNull(resolver.openFileDescriptor(resource("android.resource://com.zallavik.appex/nan"), "r"));
    }

    /**
     * Encodes the android.resource target as URL-safe Base64 without line wrapping, so the whole
     * target sits in one path segment of the content URI; plain Base64 could add '/' or a newline
     * and split it.
     */
    private static Uri resource(String target) {
        return Uri.parse("content://com.zallavik.appex.calvitia.resource/" + Base64.encodeToString(target.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }
}

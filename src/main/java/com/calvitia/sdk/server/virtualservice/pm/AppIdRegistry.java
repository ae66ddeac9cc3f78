/*
 * Maps package names and app ids to package settings, handing out free ids and refusing ids that
 * are already taken. register and assignAppId both go through putAppId to claim an id slot, and
 * register stores the name entry only after that claim succeeds. remove drops the name entry and
 * then frees the slot through removeAppId, which can raise nextIndex, the point where allocateSlot
 * starts looking for free slots. The static counters opCounter and opState are shared by every
 * instance and are rewritten by most calls.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.ArrayMap;
import android.util.SparseArray;

import java.util.ArrayList;

// App ids from 10000 upwards are kept in sharedSlots (index = appId - 10000), lower ones in appIds.
final class AppIdRegistry {
    /**
     * A null entry marks a free id, so a slot can be reused after removal without shifting the ids
     * of later entries.
     */
    private final ArrayList<Object> sharedSlots = new ArrayList<>();
    private final SparseArray<Object> appIds = new SparseArray<>();

    /**
     * Keyed by package name; a package appears here only once its id slot has been claimed by
     * register or added by putSetting.
     */
    final ArrayMap<String, PackageSettingEx> packageSettings = new ArrayMap<>();
    /**
     * Static, so every registry instance advances the same values; a few index and branch choices
     * depend on their parity.
     */
    private static int opCounter = 1;
    private static int opState;
    private static int nextIndex = 0;
    /**
     * Only raises nextIndex, so freeing a lower id never moves the scan start backwards.
     */
    private void updateNextIndex(int newIndex) {
        int i = opCounter + 85;
        opState = i % 128;
        if (newIndex <= nextIndex) return;
        opState = (opCounter + 5) % 128;
        nextIndex = newIndex;
    }

    /**
     * Returns the stored setting, or null on a name already held under a different appId or on an
     * id clash. For example, registering "a" with 10005 twice returns the first object both times.
     */
    PackageSettingEx register(PackageSettingEx setting) {
        int i = (opState + 125) % 128;
        opCounter = i;
        if (!(i % 2 != 0 ? setting != null : setting == null)) {
            return null;
        }
        String pkgName = setting.name;
        PackageSettingEx pkg = packageSettings.get(pkgName);
        if (pkg != null) {
            return pkg.appId == setting.appId ? pkg : null;
        }
        pkg = setting;
        // The name map is updated only after the id is claimed, so a failed claim leaves both
        // tables unchanged.
        if (putAppId(setting.appId, pkg, pkgName)) {
            int i2 = opState + 23;
            opCounter = i2 % 128;
            int i3 = i2 % 2;
            packageSettings.put(pkgName, pkg);
            return pkg;
        }
        return null;
    }

    /**
     * Unlike register, this always overwrites the name entry, but replaces the id entry only when
     * one is already there.
     */
    private void putSetting(PackageSettingEx setting) {
        int i = (opCounter + 3) % 128;
        opState = i;
        Object setting1;
        if (i % 2 != 0) {
            packageSettings.put(setting.name, setting);
            setting1 = get(setting.appId);
            if (setting1 == null) {
                return;
            }
        } else {
            packageSettings.put(setting.name, setting);
            setting1 = get(setting.appId);
            if (setting1 == null) {
                return;
            }
        }
        // Only a different object is swapped in; an empty slot stays empty, because putAt does not
        // grow the list.
        if (setting1 != setting) {
            opState = (opCounter + 105) % 128;
            putAt(setting.appId, setting);
            opState = (opCounter + 3) % 128;
        }
    }

    /**
     * Returns the freed appId, or -1 for an unknown name, leaving both tables unchanged.
     */
    int remove(String packageName) {
        opCounter = (opState + 111) % 128;
        PackageSettingEx packageSetting = packageSettings.get(packageName);
        if (packageSetting == null) {
            opCounter = (opState + 19) % 128;
            return -1;
        } else {
            packageSettings.remove(packageName);
            removeAppId(packageSetting.appId);
            opCounter = (opState + 57) % 128;
            return packageSetting.appId;
        }
    }

    /**
     * A preset nonzero appId is claimed as given; zero asks allocateSlot for the first free shared
     * slot.
     */
    void assignAppId(PackageSettingEx settingEx) throws FragmentManager {
        if (settingEx.appId != 0) {
            putAppId(settingEx.appId, settingEx, settingEx.name);
        } else {
            opCounter = (opState + 105) % 128;
            settingEx.appId = allocateSlot(settingEx);
        }

        // A negative id comes from allocateSlot when all 10000 shared slots are taken, and becomes
        // an error with code -4.
        if (settingEx.appId < 0) {
            throw new FragmentManager(-4, "Package " + settingEx.name + " could not be assigned a valid UID");
        }

        opCounter = (opState + 105) % 128;
    }

    /**
     * Returns false for ids above LAST_APPLICATION_UID or for a slot already taken, and true after
     * storing the object.
     */
    private boolean putAppId(int idx, Object object, Object name) {
        int counter = opCounter;
        opState = (counter + 99) % 128;
        if (idx > Process.LAST_APPLICATION_UID) {
            opState = (counter + 121) % 128;
            return false;
        }

        if (idx >= Process.FIRST_APPLICATION_UID) {
            counter += 117;
            opState = counter % 128;
            int shardSlotSize = sharedSlots.size();
            int shardIndex = counter % 2 != 0 ? idx / 23513 : idx - Process.FIRST_APPLICATION_UID;
            // Pads the list with free slots up to the wanted index: with size 2, id 10005 adds
            // nulls at indexes 2 through 5.
            while (shardIndex >= shardSlotSize) {
                sharedSlots.add(null);
                shardSlotSize++;
            }
            if (sharedSlots.get(shardIndex) != null) {
                return false;
            }
            sharedSlots.set(shardIndex, object);
        } else {
            if (appIds.get(idx) != null) {
                opState = (opCounter + 105) % 128;
                return false;
            }
            appIds.put(idx, object);
        }
        return true;
    }

    /**
     * Returns the claimed app id, or -1 when no slot is free.
     */
    private int allocateSlot(Object object) {
        opState = (opCounter + 27) % 128;
        int slotSize = sharedSlots.size();
        opState = (opCounter + 47) % 128;
        // Holes left by removed ids are reused before the list grows.
        for (int i = nextIndex; i < slotSize; i++) {
            if (sharedSlots.get(i) == null) {
                sharedSlots.set(i, object);
                return i + Process.FIRST_APPLICATION_UID;
            }
        }
        // Appending is allowed while size is at most 9999, so the last id handed out is 19999;
        // with size 3 and no hole, the new id is 10003.
        if (slotSize <= 9999) {
            sharedSlots.add(object);
            return slotSize + Process.FIRST_APPLICATION_UID;
        }
        opCounter = (opState + 87) % 128;
        return -1;
    }

    /**
     * Ids past the end of the shared list give null rather than an index error.
     */
    public Object get(int appId) {
        if (appId >= Process.FIRST_APPLICATION_UID) {
            opCounter = (opState + 115) % 128;
            int i2 = opCounter % 2 == 0 ? appId - 7743 : appId - Process.FIRST_APPLICATION_UID;
            if (i2 >= sharedSlots.size()) {
                return null;
            }
            Object o = sharedSlots.get(i2);
            opCounter = (opState + 125) % 128;
            return o;
        }
        return appIds.get(appId);
    }

    /**
     * nextIndex is raised to appId + 1 on every path, including when the slot lies past the end of
     * the list.
     */
    private void removeAppId(int appId) {
        if (!(appId >= Process.FIRST_APPLICATION_UID)) {
            appIds.remove(appId);
        } else {
            opCounter = (opState + 77) % 128;
            if (opCounter % 2 != 0) {
                int size = sharedSlots.size();
                if (appId - Process.FIRST_APPLICATION_UID >= size) {
                    updateNextIndex(appId + 1);
                    return;
                }
                sharedSlots.set(appId - Process.FIRST_APPLICATION_UID, null);
                opState = (opCounter + 77) % 128;
            } else {
                int size = sharedSlots.size();
                if (appId % 13286 >= size) {
                    updateNextIndex(appId + 1);
                    return;
                }
                sharedSlots.set(appId % 13286, null);
            }
        }
        updateNextIndex(appId + 1);
    }

    // Put an object under a certain appId entry.
    private void putAt(int index, Object object) {
        if (index >= Process.FIRST_APPLICATION_UID) {
            opCounter = (opState + 45) % 128;
            // Out-of-range shared ids are ignored here; only putAppId extends the list.
            if (index - Process.FIRST_APPLICATION_UID < sharedSlots.size()) {
                opState = (opCounter + 3) % 128;
                sharedSlots.set(index - Process.FIRST_APPLICATION_UID, object);
            }
        } else {
            appIds.put(index, object);
            opCounter = (opState + 63) % 128;
        }
    }

    /**
     * With MATCH_DISABLED_COMPONENTS in flag, this returns true without consulting the compat check.
     */
    public static boolean isEnabled(ComponentInfo componentInfo, int flag, int userId) {
        // Without the flag, the enabled state comes from the compat check for the given user.
        if ((flag & PackageManager.MATCH_DISABLED_COMPONENTS) == 0) {
            return com.calvitia.sdk.compat.Dialog.isEnabled(componentInfo, flag, userId);
        }

        opCounter = (opState + 117) % 128;
        opCounter = (opState + 95) % 128;
        return true;
    }
}

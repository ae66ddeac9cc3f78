package com.calvitia.sdk.client.hook.service.am;

import android.app.ActivityManager;
import android.util.Singleton;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.u406u4c0u4cf.SharedPreferences;

// The hook table of the host's activity manager service.
public class TaskDescription extends SharedPreferences {
    private static final FieldDef<Singleton<?>> IActivityManagerSingleton = FieldDef.of(ActivityManager.class, "IActivityManagerSingleton");

    public TaskDescription(Object activityManager) {
        super(activityManager);
    }

    @Override
    protected void registerHooks() {
        addHook("checkUriPermission", new ApnPermissionHook(this));
    }

    // Puts the table, over the activity manager the platform hands out, into the singleton that
    // ActivityManager.getService() reads, unless it is there already.
    public static void install() {
        install(IActivityManagerSingleton.get(null), TaskDescription.class, () -> new TaskDescription(ActivityManager.getService()));
    }
}

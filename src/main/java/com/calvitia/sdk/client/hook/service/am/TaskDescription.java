package com.calvitia.sdk.client.hook.service.am;

import android.app.ActivityManager;
import android.util.Singleton;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.u406u4c0u4cf.SharedPreferences;

import java.lang.reflect.Proxy;

// The hook table of the host's activity manager service.
public class TaskDescription extends SharedPreferences {
    private static final FieldDef<Singleton<?>> IActivityManagerSingleton = FieldDef.of(ActivityManager.class, "IActivityManagerSingleton");
    private static final FieldDef<Object> mInstance = FieldDef.of(Singleton.class, "mInstance");

    public TaskDescription(Object activityManager) {
        super(activityManager);
    }

    @Override
    protected void Activity() {
        ActionBar("checkUriPermission", new ApnPermissionHook(this));
    }

    // Puts the table, over the activity manager the platform hands out, into the singleton that
    // ActivityManager.getService() reads, unless it is there already.
    public static void install() {
        Singleton<?> singleton = IActivityManagerSingleton.get(null);
        Object current = mInstance.get(singleton);
        if (current == null || !Proxy.isProxyClass(current.getClass()) || !(Proxy.getInvocationHandler(current) instanceof TaskDescription)) {
            mInstance.set(singleton, new TaskDescription(ActivityManager.getService()).getProxy());
        }
    }
}

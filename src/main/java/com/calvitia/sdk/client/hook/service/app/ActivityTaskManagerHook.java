package com.calvitia.sdk.client.hook.service.app;

import android.app.ActivityTaskManager;
import android.app.IAppTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Singleton;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.u406u4c0u4cf.IntentSender;
import com.calvitia.sdk.u406u4c0u4cf.SharedPreferences;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// The hook table of the host's activity task manager service: the app tasks it hands out answer
// through the app-task table.
public class ActivityTaskManagerHook extends SharedPreferences {
    private static final FieldDef<Singleton<?>> IActivityTaskManagerSingleton = FieldDef.of(ActivityTaskManager.class, "IActivityTaskManagerSingleton");

    public ActivityTaskManagerHook(Object activityTaskManager) {
        super(activityTaskManager);
    }

    @Override
    protected void registerHooks() {
        addHook("getAppTasks", new IntentSender() {
            // Each task's binder carries the app-task table over that task, which
            // IAppTask.Stub.asInterface hands out.
            @Override
            @SuppressWarnings("unchecked")
            public Object call(Object who, Method method, Object... args) throws Throwable {
                List<IBinder> hooked = new ArrayList<>();
                for (IBinder task : (List<IBinder>) super.call(who, method, args)) {
                    Binder binder = new Binder();
                    binder.attachInterface((IInterface) new Application(IAppTask.Stub.asInterface(task)).getProxy(), IAppTask.Stub.DESCRIPTOR);
                    hooked.add(binder);
                }
                return hooked;
            }
        });
    }

    // Puts the table, over the activity task manager the platform hands out, into the singleton
    // that ActivityTaskManager.getService() reads, unless it is there already.
    public static void install() {
        install(IActivityTaskManagerSingleton.get(null), ActivityTaskManagerHook.class, () -> new ActivityTaskManagerHook(ActivityTaskManager.getService()));
    }
}

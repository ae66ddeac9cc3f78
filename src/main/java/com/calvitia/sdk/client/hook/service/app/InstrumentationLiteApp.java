/*
 * Wraps an existing android.app.Instrumentation and forwards each overridden call to it. Extra
 * work is added only around application and activity creation, saved-state restore, activity
 * destruction and exception logging. getDefault yields one shared instance: the main
 * ActivityThread's instrumentation if it is already this type, otherwise a new wrapper around it.
 * Application onCreate captures per-package size configurations below Android S and runs helper
 * hooks around the wrapped call. Activity onCreate runs helper hooks, reapplies manifest
 * orientation, records the current Configuration in configurationMap and gives the incoming Bundle
 * a class loader; onDestroy removes that entry. The hidden execStartActivity overloads are reached
 * on the wrapped object by reflection through findMethod.
 */
package com.calvitia.sdk.client.hook.service.app;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.hook.service.am.ActionBar;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;
import com.calvitia.sdk.u406u4c0u4cf.ApplicationInfo;
import com.calvitia.sdk.u406u4c0u4cf.TextView;
import com.calvitia.sdk.u406u4c0u4cf.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * 监控应用内组件调用
 *
 */
public class InstrumentationLiteApp extends Instrumentation {
    // 分支状态计数
    private static int counterA = 1;
    private static int counterB;
    /**
     * Cached result of getDefault, written only inside the class lock there; it can hold either a
     * wrapper built here or one already installed on the main thread.
     */
    private static InstrumentationLiteApp INSTANCE;
    /**
     * The instance that every override forwards to. It is set by the constructor, but it is public
     * and not final, so other code can read or reassign it. A null value makes each forwarded call
     * throw NullPointerException.
     */
    public Instrumentation origInst;
    /**
     * Keyed by activity.toString(); the value is the Configuration object read from the activity's
     * mCurrentConfig field during creation. recordConfiguration writes it and
     * callActivityOnDestroy removes it. An activity whose reflective read failed has no entry, and
     * one that is never destroyed keeps its entry.
     */
    public static Map<String, Configuration> configurationMap = new ArrayMap<>();
    // 保存每个应用的sizeConfigurations
    private static Map<String, Configuration[]> sizeConfigurations = new ArrayMap<>();

    static {
        int step = counterA + 17;
        counterB = step % 128;
        if ((step % 2 != 0 ? 0 : 12) != 12) {
            try {
                int unused = 17 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Double-checked lazy initialization. The outer check skips the lock once INSTANCE is set, and
     * the inner check stops two racing threads from both calling resolveInstance. Later calls
     * return the first result even if the thread's instrumentation changes afterwards.
     */
    public static InstrumentationLiteApp getDefault() {
        if (INSTANCE == null) {
            synchronized (InstrumentationLiteApp.class) {
                if (INSTANCE == null) {
                    INSTANCE = resolveInstance();
                }
            }
        }
        return INSTANCE;
    }

    private static InstrumentationLiteApp resolveInstance() {
        int step = counterB + 109;
        counterA = step % 128;
        int parity = step % 2;
        // Reads the mInstrumentation field of the main ActivityThread object through the
        // reflection helper. If that value is already an InstrumentationLiteApp, it is returned as
        // is, so a wrapper is never wrapped a second time.
        Instrumentation origInst = Ref_ActivityThread.mInstrumentation.get(HostContext.getMainThread());
        if ((origInst instanceof InstrumentationLiteApp ? 0 : 1) != 1) {
            int step2 = counterB + 13;
            counterA = step2 % 128;
            int mark = step2 % 2 == 0 ? 24 : 37;
            InstrumentationLiteApp app = (InstrumentationLiteApp) origInst;
            if (mark != 24) {
                return app;
            }
            try {
                int length = ((Object[]) null).length;
                return app;
            } catch (Throwable th) {
                throw th;
            }
        }
        // Otherwise a fresh wrapper is built around whatever the thread currently holds. This
        // method only returns the wrapper; it does not write it back into the thread.
        return new InstrumentationLiteApp(origInst);
    }

    /**
     * There is no null check, so the caller must pass the instrumentation that all calls will be
     * delegated to.
     */
    public InstrumentationLiteApp(Instrumentation base) {
        origInst = base;
    }

    /**
     * Returns the delegate, so callers can reach the instrumentation underneath this wrapper
     * directly.
     */
    public Instrumentation getBaseInstrumentation() {
        int step = counterB;
        int step2 = step + 19;
        counterA = step2 % 128;
        Instrumentation base;
        if ((step2 % 2 == 0 ? 0 : 1) != 1) {
            base = origInst;
            try {
                int unused = 51 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            base = origInst;
        }
        step += 3;
        counterA = step % 128;
        if ((step % 2 == 0 ? 19 : 86) != 19) {
            return base;
        }
        try {
            int unused = 25 / 0;
            return base;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Returns the array that callApplicationOnCreate stored for this package name, or null if
     * nothing was stored. The map is written only below Android S, so on S and later the result is
     * always null.
     */
    public Configuration[] getSizeConfiguration(String packageName) {
        int step = counterB + 63;
        counterA = step % 128;
        int parity = step % 2;
        Configuration[] res = sizeConfigurations.get(packageName);
        int step2 = counterB + 67;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
        return res;
    }


    @Override
    public void callApplicationOnCreate(Application app) {
        // Captured only below Android S (API 31), from the application's resources, before its
        // onCreate runs. The key is the package name, so a later Application with the same package
        // overwrites the earlier array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            int step = counterB + 23;
            counterA = step % 128;
            if (step % 2 == 0) {
                sizeConfigurations.put(app.getPackageName(), ActionBar.getSizeConfigurations(app.getResources()));
                try {
                    int unused = 19 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                sizeConfigurations.put(app.getPackageName(), ActionBar.getSizeConfigurations(app.getResources()));
            }
        }
        if (app != null) {
            int step = counterB + 77;
            counterA = step % 128;
            // 仅 com.wuba 额外调用 ApplicationInfo.FragmentManager()
            if ((step % 2 == 0 ? 1 : 0) != 1) {
                // Every package except the one hard-coded name takes this early exit: the wrapped
                // onCreate runs first, then ApplicationInfo.TaskDescription. The hard-coded
                // package falls through instead, so that its extra call runs before the wrapped
                // onCreate.
                if (("com.wuba".equals(app.getPackageName()) ? 79 : 88) == 88) {
                    origInst.callApplicationOnCreate(app);
                    ApplicationInfo.TaskDescription(app);
                    return;
                }
            } else {
                boolean isWuba = "com.wuba".equals(app.getPackageName());
                int mark;
                try {
                    int length = ((Object[]) null).length;
                    mark = isWuba ? 36 : 9;
                } catch (Throwable th) {
                    throw th;
                }
                if (mark == 9) {
                    origInst.callApplicationOnCreate(app);
                    ApplicationInfo.TaskDescription(app);
                    return;
                }
            }
            int step2 = counterA + 117;
            counterB = step2 % 128;
            int parity = step2 % 2;
            // Reached only for the hard-coded package, and it runs before that application's own
            // onCreate.
            ApplicationInfo.FragmentManager();
        }
        // This shared tail keeps the same order as the early exits: the wrapped onCreate, then
        // ApplicationInfo.TaskDescription with the same app object.
        origInst.callApplicationOnCreate(app);
        ApplicationInfo.TaskDescription(app);
    }

    /**
     * Order matters here. applyActivityInfo runs helper hooks and orientation, then
     * recordConfiguration snapshots mCurrentConfig, and only then does the wrapped onCreate run,
     * with icicle given a class loader by prepareBundle. Exceptions inside the helpers' try blocks
     * are logged there and do not stop creation.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        int step = counterA + 29;
        counterB = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            applyActivityInfo(activity, icicle);
            recordConfiguration(activity);
            origInst.callActivityOnCreate(activity, prepareBundle(icicle));
        } else {
            applyActivityInfo(activity, icicle);
            recordConfiguration(activity);
            origInst.callActivityOnCreate(activity, prepareBundle(icicle));
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterA + 55;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 6 : 25) != 6) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    /**
     * Same steps as the two-argument form. persistentState is passed through untouched, because
     * only the regular Bundle goes through prepareBundle.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        int step = counterB + 45;
        counterA = step % 128;
        if ((step % 2 == 0 ? 59 : 53) != 53) {
            applyActivityInfo(activity, icicle);
            recordConfiguration(activity);
            origInst.callActivityOnCreate(activity, prepareBundle(icicle), persistentState);
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            applyActivityInfo(activity, icicle);
            recordConfiguration(activity);
            origInst.callActivityOnCreate(activity, prepareBundle(icicle), persistentState);
        }
    }

    /**
     * Snapshots the activity's current Configuration through the private mCurrentConfig field. The
     * field is looked up with getDeclaredField on the class held in Ref_Activity.TYPE, so it must
     * be declared on that exact class rather than inherited. Any reflective failure is logged and
     * leaves the map unchanged. The lookup and setAccessible are repeated on every activity
     * creation.
     */
    private void recordConfiguration(Activity activity) {
        int step = counterA + 37;
        counterB = step % 128;
        int parity = step % 2;
        try {
            Field field = Ref_Activity.TYPE.getDeclaredField("mCurrentConfig");
            field.setAccessible(true);
            Configuration currentConfig = (Configuration) field.get(activity);
            // Stores the object the field references; no copy is made here. The key must match the
            // one callActivityOnDestroy removes.
            configurationMap.put(activity.toString(), currentConfig);
        } catch (Exception e) {
            AppLogger.e("callActivityOnCreate: " + e);
            return;
        }
        int step2 = counterA + 121;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Runs two independent stages. First come the helper hooks and the virtual client's
     * beforeActivityOnCreate, whose exceptions are logged. Second, the manifest screen orientation
     * is reapplied. A failure in the first stage never prevents the second.
     */
    private void applyActivityInfo(Activity activity, Bundle icicle) {
        // Fetched outside any try block. A null info leaves packageName null for
        // Toast.TaskDescription, and later makes the orientation read throw, which is caught and
        // logged.
        ActivityInfo info = Ref_Activity.mActivityInfo.get(activity);
        try {
            String packageName;
            if ((info != null ? 39 : 77) != 39) {
                packageName = null;
            } else {
                int step = counterA + 81;
                counterB = step % 128;
                int parity = step % 2;
                packageName = info.packageName;
            }
            // The helpers run in this fixed order. An exception from any of them skips every later
            // call in the block, including beforeActivityOnCreate, and lands in the catch below.
            ApplicationInfo.TaskDescription(activity);
            ApplicationInfo.Activity();
            ApplicationInfo.PendingIntent();
            ApplicationInfo.StateListAnimator();
            Toast.TaskDescription(activity, packageName);
            TextView.StateListAnimator(activity);
            // The extra TextView.Activity hook applies only when this process's host package name
            // equals the server host package name from MainPackageEnvironment.
            if (HostContext.getPackageName().equals(MainPackageEnvironment.getServerHostPkgName())) {
                int step2 = counterB + 121;
                counterA = step2 % 128;
                int parity2 = step2 % 2;
                if ((parity2 == 0 ? 1 : 0) == 0) {
                    TextView.Activity(activity);
                } else {
                    TextView.Activity(activity);
                    ((InstrumentationLiteApp) null).baseHashCode();
                }
            }
            // Called last in the block, after all the helper hooks above have run for this
            // activity.
            VirtualClient.getInst().beforeActivityOnCreate(activity);
            int step3 = counterA + 57;
            counterB = step3 % 128;
            int parity3 = step3 % 2;
        } catch (Exception e) {
            AppLogger.e(e);
        }
        int orientation;
        try {
            orientation = info.screenOrientation;
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED and 0 is SCREEN_ORIENTATION_LANDSCAPE; either
            // value leaves the activity's requested orientation alone.
            if (orientation == -1 || orientation == 0) {
                return;
            }
        } catch (Exception e2) {
            AppLogger.w(e2);
            return;
        }
        int step4 = counterB + 7;
        counterA = step4 % 128;
        int parity4 = step4 % 2;
        // 未指定、横屏、竖屏以外的方向才重新设置
        if ((orientation != 1 ? 96 : 27) == 27) {
            return;
        }
        // Example: an activity declared with SCREEN_ORIENTATION_SENSOR (4) passes all three
        // checks, so 4 is requested again here. The values -1, 0 and 1 all returned earlier.
        try {
            activity.setRequestedOrientation(orientation);
        } catch (Exception e3) {
            // A rejected orientation request is logged instead of aborting activity creation.
            AppLogger.w(e3);
        }
    }

    /**
     * Gives a saved-state Bundle the virtual client's class loader when it has none, so the app's
     * own Parcelable classes in it can be resolved when values are read. It returns the same
     * object it received, or null for null input. A class loader that is already set is kept
     * unchanged.
     */
    private Bundle prepareBundle(Bundle bundle) {
        int step = counterB + 87;
        counterA = step % 128;
        if ((step % 2 == 0 ? 85 : 29) != 29) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
            if (bundle == null) {
                return null;
            }
        } else {
            if (bundle == null) {
                return null;
            }
        }
        if ((bundle.getClassLoader() == null ? 27 : 9) != 9) {
            bundle.setClassLoader(VirtualClient.getInst().getClassLoader());
        }
        int step2 = counterB + 23;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 24 : 20) != 24) {
            return bundle;
        }
        try {
            int length = ((Object[]) null).length;
            return bundle;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Pure pass-through; activity start keeps no state in this class.
     */
    @Override
    public void callActivityOnStart(Activity activity) {
        int step = counterB + 33;
        counterA = step % 128;
        if ((step % 2 == 0 ? 82 : 91) != 82) {
            origInst.callActivityOnStart(activity);
        } else {
            origInst.callActivityOnStart(activity);
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterB + 15;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 0 : 1) != 1) {
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th2) {
                throw th2;
            }
        }
    }

    /**
     * Pure pass-through to the wrapped instrumentation, with no bookkeeping on resume.
     */
    @Override
    public void callActivityOnResume(Activity activity) {
        int step = counterA + 81;
        counterB = step % 128;
        int parity = step % 2;
        origInst.callActivityOnResume(activity);
        int step2 = counterA + 35;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int unused = 83 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Forwarded without bookkeeping; configurationMap entries survive pause and stop until
     * destroy.
     */
    @Override
    public void callActivityOnPause(Activity activity) {
        int step = counterA + 31;
        counterB = step % 128;
        if ((step % 2 != 0 ? 94 : 53) != 53) {
            origInst.callActivityOnPause(activity);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            origInst.callActivityOnPause(activity);
        }
        int step2 = counterB + 5;
        counterA = step2 % 128;
        int parity = step2 % 2;
    }

    /**
     * Forwarded unchanged. An activity that is stopped but never destroyed keeps its
     * configurationMap entry.
     */
    @Override
    public void callActivityOnStop(Activity activity) {
        int step = counterA + 69;
        counterB = step % 128;
        if ((step % 2 != 0 ? 26 : 25) != 26) {
            origInst.callActivityOnStop(activity);
        } else {
            origInst.callActivityOnStop(activity);
            try {
                int unused = 65 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterA + 55;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 10 : 95) != 95) {
            try {
                int unused = 97 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * The order is: notify the virtual client, remove the configurationMap entry under
     * activity.toString(), then run the wrapped destroy. Removal works only if toString returns
     * the same text as at creation; otherwise the old entry stays in the map.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        int step = counterA + 53;
        counterB = step % 128;
        if ((step % 2 != 0 ? 38 : 29) != 38) {
            VirtualClient.getInst().callActivityOnDestroy(activity);
            configurationMap.remove(activity.toString());
            origInst.callActivityOnDestroy(activity);
        } else {
            VirtualClient.getInst().callActivityOnDestroy(activity);
            configurationMap.remove(activity.toString());
            origInst.callActivityOnDestroy(activity);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterA + 99;
        counterB = step2 % 128;
        int parity = step2 % 2;
    }

    /**
     * Application class loading and construction are left entirely to the wrapped instrumentation,
     * and the object it returns is passed back unchanged.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        int step = counterA + 123;
        counterB = step % 128;
        Application newApplication;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            newApplication = origInst.newApplication(cl, className, context);
        } else {
            newApplication = origInst.newApplication(cl, className, context);
            try {
                int unused = 57 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return newApplication;
    }


    /**
     * Logs the throwable, then returns the wrapped instrumentation's answer. A true result tells
     * the framework that the exception was handled; false lets the default handling proceed.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        int step = counterA + 13;
        counterB = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            AppLogger.e("onException", e);
        } else {
            Object[] args = new Object[1];
            args[1] = e;
            AppLogger.e("onException", args);
        }
        boolean onException = origInst.onException(obj, e);
        int step2 = counterB + 77;
        counterA = step2 % 128;
        int parity = step2 % 2;
        return onException;
    }

    /**
     * Instrumentation lifecycle calls are forwarded as is; arguments is whatever the framework
     * supplies.
     */
    @Override
    public void onCreate(Bundle arguments) {
        int step = counterA + 35;
        counterB = step % 128;
        int parity = step % 2;
        origInst.onCreate(arguments);
        int step2 = counterA + 103;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Forwarded, so the wrapped instrumentation's own start behaviour is kept.
     */
    @Override
    public void start() {
        int step = counterA + 21;
        counterB = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            origInst.start();
        } else {
            origInst.start();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterB + 3;
        counterA = step2 % 128;
        int parity = step2 % 2;
    }

    /**
     * Forwarded without any added work.
     */
    @Override
    public void onStart() {
        int step = counterB + 99;
        counterA = step % 128;
        int parity = step % 2;
        origInst.onStart();
        int step2 = counterA + 39;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Status reporting is forwarded; resultCode and results go through untouched.
     */
    @Override
    public void sendStatus(int resultCode, Bundle results) {
        int step = counterA + 119;
        counterB = step % 128;
        int parity = step % 2;
        origInst.sendStatus(resultCode, results);
        int step2 = counterB + 69;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Finishing is forwarded with the same resultCode and results.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        int step = counterB + 77;
        counterA = step % 128;
        int parity = step % 2;
        origInst.finish(resultCode, results);
        int step2 = counterA + 51;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Performance snapshot control is left to the wrapped instrumentation.
     */
    @Override
    public void setAutomaticPerformanceSnapshots() {
        int step = counterA + 125;
        counterB = step % 128;
        if ((step % 2 != 0 ? 35 : 98) != 98) {
            origInst.setAutomaticPerformanceSnapshots();
            try {
                int unused = 97 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            origInst.setAutomaticPerformanceSnapshots();
        }
    }

    /**
     * Forwarded; snapshot state lives in the wrapped instance, not here.
     */
    @Override
    public void startPerformanceSnapshot() {
        int step = counterA + 105;
        counterB = step % 128;
        int parity = step % 2;
        origInst.startPerformanceSnapshot();
        int step2 = counterB + 75;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Ends the snapshot that the wrapped instance started, since startPerformanceSnapshot is also
     * forwarded to it.
     */
    @Override
    public void endPerformanceSnapshot() {
        int step = counterB + 77;
        counterA = step % 128;
        int parity = step % 2;
        origInst.endPerformanceSnapshot();
        int step2 = counterB + 45;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Teardown is forwarded. Neither configurationMap nor sizeConfigurations is cleared here.
     */
    @Override
    public void onDestroy() {
        int step = counterA + 125;
        counterB = step % 128;
        if ((step % 2 != 0 ? 41 : 19) != 19) {
            origInst.onDestroy();
            try {
                int unused = 83 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            origInst.onDestroy();
        }
    }

    /**
     * The answer comes from the wrapped instrumentation, not from this wrapper's own fields.
     */
    @Override
    public Context getContext() {
        int step = counterB + 103;
        counterA = step % 128;
        Context context;
        if ((step % 2 == 0 ? 32 : 48) != 32) {
            context = origInst.getContext();
        } else {
            context = origInst.getContext();
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterB + 45;
        counterA = step2 % 128;
        int parity = step2 % 2;
        return context;
    }

    /**
     * Forwarded, so the component name reported is the wrapped instance's.
     */
    @Override
    public ComponentName getComponentName() {
        int step = counterA + 81;
        counterB = step % 128;
        ComponentName componentName;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            componentName = origInst.getComponentName();
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            componentName = origInst.getComponentName();
        }
        return componentName;
    }

    /**
     * The target context is taken from the wrapped instrumentation.
     */
    @Override
    public Context getTargetContext() {
        int step = counterB + 29;
        counterA = step % 128;
        Context targetContext;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            targetContext = origInst.getTargetContext();
        } else {
            targetContext = origInst.getTargetContext();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterB + 15;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 1 : 0) != 1) {
            return targetContext;
        }
        try {
            int unused = 14 / 0;
            return targetContext;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Profiling state lives in the wrapped instance, so the query is forwarded to it.
     */
    @Override
    public boolean isProfiling() {
        int step = counterB + 45;
        counterA = step % 128;
        boolean isProfiling;
        if ((step % 2 == 0 ? 13 : 67) != 13) {
            isProfiling = origInst.isProfiling();
        } else {
            isProfiling = origInst.isProfiling();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterA + 121;
        counterB = step2 % 128;
        if ((step2 % 2 == 0 ? 62 : 45) != 62) {
            try {
                int unused = 85 / 0;
                return isProfiling;
            } catch (Throwable th) {
                throw th;
            }
        }
        return isProfiling;
    }

    /**
     * Forwarded, so isProfiling and stopProfiling see the same instance.
     */
    @Override
    public void startProfiling() {
        int step = counterB + 17;
        counterA = step % 128;
        int parity = step % 2;
        origInst.startProfiling();
        int step2 = counterB + 99;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Stops the profiling started through startProfiling on the wrapped instance.
     */
    @Override
    public void stopProfiling() {
        int step = counterB + 51;
        counterA = step % 128;
        int parity = step % 2;
        origInst.stopProfiling();
        int step2 = counterB + 115;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            ((InstrumentationLiteApp) null).baseHashCode();
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Touch mode is set through the wrapped instrumentation.
     */
    @Override
    public void setInTouchMode(boolean inTouch) {
        int step = counterB + 69;
        counterA = step % 128;
        int parity = step % 2;
        origInst.setInTouchMode(inTouch);
        int step2 = counterB + 5;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Forwarded; recipient runs whenever the wrapped instance decides the main thread is idle.
     */
    @Override
    public void waitForIdle(Runnable recipient) {
        int step = counterB + 9;
        counterA = step % 128;
        int parity = step % 2;
        origInst.waitForIdle(recipient);
        int step2 = counterA + 1;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 69 : 95) != 95) {
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * The blocking wait happens inside the wrapped instrumentation.
     */
    @Override
    public void waitForIdleSync() {
        int step = counterB + 83;
        counterA = step % 128;
        int parity = step % 2;
        origInst.waitForIdleSync();
        int step2 = counterB + 77;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 31 : 97) != 97) {
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Forwarded, so the wrapped instrumentation decides how runner is posted to the main thread
     * and how long the caller blocks.
     */
    @Override
    public void runOnMainSync(Runnable runner) {
        int step = counterA + 9;
        counterB = step % 128;
        if ((step % 2 != 0 ? 3 : 1) != 3) {
            origInst.runOnMainSync(runner);
        } else {
            origInst.runOnMainSync(runner);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterB + 51;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 73 : 92) != 73) {
            return;
        }
        try {
            int unused = 95 / 0;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    /**
     * The activity is started and awaited entirely by the wrapped instrumentation.
     */
    @Override
    public Activity startActivitySync(Intent intent) {
        int step = counterA + 71;
        counterB = step % 128;
        Activity startActivitySync;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            startActivitySync = origInst.startActivitySync(intent);
        } else {
            startActivitySync = origInst.startActivitySync(intent);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        return startActivitySync;
    }

    /**
     * Monitors are registered on the wrapped instance, which is why checkMonitorHit,
     * waitForMonitor and removeMonitor must also go through it, as they do below.
     */
    @Override
    public void addMonitor(ActivityMonitor monitor) {
        int step = counterB + 35;
        counterA = step % 128;
        if ((step % 2 == 0 ? 2 : 18) != 2) {
            origInst.addMonitor(monitor);
        } else {
            origInst.addMonitor(monitor);
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterA + 3;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 37 : 83) != 37) {
            return;
        }
        try {
            int unused = 44 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Creates and registers the monitor on the wrapped instance and returns it unchanged.
     */
    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        int step = counterA + 97;
        counterB = step % 128;
        int parity = step % 2;
        ActivityMonitor monitor = origInst.addMonitor(filter, result, block);
        int step2 = counterB + 97;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
        return monitor;
    }

    /**
     * Same as the filter form, but it matches by class name; registration stays on the wrapped
     * instance.
     */
    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        int step = counterA + 45;
        counterB = step % 128;
        ActivityMonitor addMonitor;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            addMonitor = origInst.addMonitor(cls, result, block);
            try {
                int unused = 64 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            addMonitor = origInst.addMonitor(cls, result, block);
        }
        return addMonitor;
    }

    /**
     * Hit counts are kept by the wrapped instance where the monitor was added.
     */
    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        int step = counterB + 79;
        counterA = step % 128;
        boolean checkMonitorHit;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            checkMonitorHit = origInst.checkMonitorHit(monitor, minHits);
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            checkMonitorHit = origInst.checkMonitorHit(monitor, minHits);
        }
        int step2 = counterA + 21;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 53 : 93) != 53) {
            return checkMonitorHit;
        }
        try {
            int length = ((Object[]) null).length;
            return checkMonitorHit;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    /**
     * Blocks inside the wrapped instrumentation until the monitor is hit.
     */
    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        int step = counterA + 79;
        counterB = step % 128;
        Activity waitForMonitor;
        if ((step % 2 != 0 ? 40 : 98) != 40) {
            waitForMonitor = origInst.waitForMonitor(monitor);
        } else {
            waitForMonitor = origInst.waitForMonitor(monitor);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        return waitForMonitor;
    }

    /**
     * Forwarded with the same timeout; a null result comes from the wrapped call.
     */
    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        int step = counterB + 53;
        counterA = step % 128;
        int parity = step % 2;
        Activity waitForMonitorWithTimeout = origInst.waitForMonitorWithTimeout(monitor, timeOut);
        int step2 = counterA + 3;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 0 : 1) != 0) {
            return waitForMonitorWithTimeout;
        }
        try {
            int length = ((Object[]) null).length;
            return waitForMonitorWithTimeout;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Unregisters from the wrapped instance, the same one addMonitor used.
     */
    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        int step = counterB + 1;
        counterA = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            origInst.removeMonitor(monitor);
        } else {
            origInst.removeMonitor(monitor);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Menu invocation is forwarded, and its boolean result is returned as is.
     */
    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        int step = counterA + 91;
        counterB = step % 128;
        int parity = step % 2;
        boolean invokeMenuActionSync = origInst.invokeMenuActionSync(targetActivity, id, flag);
        int step2 = counterA + 49;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
        return invokeMenuActionSync;
    }

    /**
     * Context-menu invocation is forwarded with the same id and flag.
     */
    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        int step = counterB + 3;
        counterA = step % 128;
        int parity = step % 2;
        boolean invokeContextMenuAction = origInst.invokeContextMenuAction(targetActivity, id, flag);
        int step2 = counterB + 115;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 1 : 0) != 0) {
            try {
                int length = ((Object[]) null).length;
                return invokeContextMenuAction;
            } catch (Throwable th) {
                throw th;
            }
        }
        return invokeContextMenuAction;
    }

    /**
     * Text input is injected by the wrapped instrumentation.
     */
    @Override
    public void sendStringSync(String text) {
        int step = counterB + 77;
        counterA = step % 128;
        int parity = step % 2;
        origInst.sendStringSync(text);
        int step2 = counterA + 93;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Key event injection is forwarded unchanged.
     */
    @Override
    public void sendKeySync(KeyEvent event) {
        int step = counterB + 13;
        counterA = step % 128;
        int parity = step % 2;
        origInst.sendKeySync(event);
        int step2 = counterB + 63;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Forwarded; the wrapped instance produces both the down and the up event.
     */
    @Override
    public void sendKeyDownUpSync(int key) {
        int step = counterB + 37;
        counterA = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            origInst.sendKeyDownUpSync(key);
        } else {
            origInst.sendKeyDownUpSync(key);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Character injection is forwarded with the same key code.
     */
    @Override
    public void sendCharacterSync(int keyCode) {
        int step = counterB + 23;
        counterA = step % 128;
        int parity = step % 2;
        origInst.sendCharacterSync(keyCode);
        int step2 = counterB + 117;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Pointer event injection is forwarded unchanged.
     */
    @Override
    public void sendPointerSync(MotionEvent event) {
        int step = counterA + 39;
        counterB = step % 128;
        int parity = step % 2;
        origInst.sendPointerSync(event);
        int step2 = counterB + 77;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Trackball event injection is forwarded unchanged.
     */
    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        int step = counterA + 7;
        counterB = step % 128;
        int parity = step % 2;
        origInst.sendTrackballEventSync(event);
        int step2 = counterA + 91;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 76 : 41) != 41) {
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Construction is left to the wrapped instance; this class's activity hooks apply later, in
     * callActivityOnCreate.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        int step = counterA + 113;
        counterB = step % 128;
        int parity = step % 2;
        Activity newActivity = origInst.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        int step2 = counterB + 83;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 0 : 1) != 0) {
            return newActivity;
        }
        try {
            int unused = 59 / 0;
            return newActivity;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Class loading through cl and construction are both done by the wrapped instrumentation.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        int step = counterA + 1;
        counterB = step % 128;
        int flag = step % 2 == 0 ? 0 : 1;
        Activity newActivity = origInst.newActivity(cl, className, intent);
        if (flag != 0) {
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterA + 93;
        counterB = step2 % 128;
        int parity = step2 % 2;
        return newActivity;
    }

    /**
     * Restored state gets the same class-loader treatment as the onCreate icicle, so values the
     * app saved can be read back.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        int step = counterA + 107;
        counterB = step % 128;
        int parity = step % 2;
        origInst.callActivityOnRestoreInstanceState(activity, prepareBundle(savedInstanceState));
        int step2 = counterB + 75;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 74 : 92) != 74) {
            return;
        }
        try {
            int unused = 77 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Like the two-argument form: only savedInstanceState goes through prepareBundle, while
     * persistentState is passed through.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        int step = counterB + 69;
        counterA = step % 128;
        if ((step % 2 == 0 ? 62 : 91) != 62) {
            origInst.callActivityOnRestoreInstanceState(activity, prepareBundle(savedInstanceState), persistentState);
        } else {
            origInst.callActivityOnRestoreInstanceState(activity, prepareBundle(savedInstanceState), persistentState);
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Unlike onCreate, icicle is passed on here without going through prepareBundle.
     */
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        int step = counterB + 55;
        counterA = step % 128;
        int parity = step % 2;
        origInst.callActivityOnPostCreate(activity, icicle);
        int step2 = counterA + 111;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            ((InstrumentationLiteApp) null).baseHashCode();
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Forwarded without prepareBundle, like the two-argument form.
     */
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        int step = counterA + 25;
        counterB = step % 128;
        if ((step % 2 != 0 ? 33 : 96) != 33) {
            origInst.callActivityOnPostCreate(activity, icicle, persistentState);
        } else {
            origInst.callActivityOnPostCreate(activity, icicle, persistentState);
            try {
                int unused = 74 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * The Intent is forwarded without a class loader being set, unlike saved-state bundles.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        int step = counterA + 101;
        counterB = step % 128;
        if ((step % 2 != 0 ? 61 : 79) != 79) {
            origInst.callActivityOnNewIntent(activity, intent);
            try {
                int unused = 48 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            origInst.callActivityOnNewIntent(activity, intent);
        }
    }

    /**
     * Pure pass-through on restart.
     */
    @Override
    public void callActivityOnRestart(Activity activity) {
        int step = counterB + 97;
        counterA = step % 128;
        if ((step % 2 == 0 ? 30 : 33) != 30) {
            origInst.callActivityOnRestart(activity);
        } else {
            origInst.callActivityOnRestart(activity);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int step2 = counterA + 79;
        counterB = step2 % 128;
        int parity = step2 % 2;
    }

    /**
     * outState is forwarded as is. Class loaders are set only when state comes back in through
     * onCreate or restore.
     */
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        int step = counterA + 21;
        counterB = step % 128;
        if ((step % 2 != 0 ? 93 : 88) != 88) {
            origInst.callActivityOnSaveInstanceState(activity, outState);
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            origInst.callActivityOnSaveInstanceState(activity, outState);
        }
    }

    /**
     * Both outgoing bundles are forwarded unchanged.
     */
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        int step = counterA + 91;
        counterB = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            origInst.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            origInst.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
        }
    }

    /**
     * User-leaving notification is forwarded unchanged.
     */
    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        int step = counterA + 25;
        counterB = step % 128;
        int parity = step % 2;
        origInst.callActivityOnUserLeaving(activity);
        int step2 = counterA + 1;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 38 : 74) != 74) {
            try {
                int unused = 49 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Allocation counts are read from the wrapped instrumentation.
     */
    @Override
    public Bundle getAllocCounts() {
        int step = counterA + 3;
        counterB = step % 128;
        int parity = step % 2;
        Bundle allocCounts = origInst.getAllocCounts();
        int step2 = counterB + 75;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
        return allocCounts;
    }

    /**
     * Binder counts are read from the wrapped instrumentation.
     */
    @Override
    public Bundle getBinderCounts() {
        int step = counterA + 69;
        counterB = step % 128;
        int parity = step % 2;
        Bundle binderCounts = origInst.getBinderCounts();
        int step2 = counterB + 121;
        counterA = step2 % 128;
        int parity2 = step2 % 2;
        return binderCounts;
    }

    /**
     * Forwarded unchanged.
     */
    @Override
    public void callActivityOnPictureInPictureRequested(Activity activity) {
        int step = counterB + 13;
        counterA = step % 128;
        int parity = step % 2;
        origInst.callActivityOnPictureInPictureRequested(activity);
        int step2 = counterB + 13;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int unused = 27 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * The UiAutomation comes from the wrapped instrumentation.
     */
    @Override
    public UiAutomation getUiAutomation() {
        int step = counterA + 69;
        counterB = step % 128;
        int parity = step % 2;
        UiAutomation uiAutomation = origInst.getUiAutomation();
        int step2 = counterA + 113;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
        return uiAutomation;
    }

    /**
     * Forwards this non-public framework entry point by reflection on origInst. If the wrapped
     * method itself throws, its cause is rethrown unchanged even though this signature declares
     * nothing. If lookup or access fails, the error is logged and null is returned.
     */
    public ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        int step = counterB + 69;
        counterA = step % 128;
        int parity = step % 2;
        try {
            // findMethod walks up from origInst's runtime class, so a declaration in a subclass is
            // chosen before the base Instrumentation one.
            return (ActivityResult) findMethod(origInst, "execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, Integer.TYPE, Bundle.class).invoke(origInst, context, contextThread, token, target, intent, Integer.valueOf(requestCode), options);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                // Throwing from inside this catch clause means the later catch (Exception) does
                // not intercept it.
                throw rethrow(e.getCause());
            }
            int step2 = counterB + 101;
            counterA = step2 % 128;
            if ((step2 % 2 == 0 ? 98 : 90) != 98) {
                return null;
            }
            try {
                int length = ((Object[]) null).length;
                return null;
            } catch (Throwable th) {
                throw th;
            }
        } catch (Exception e2) {
            // Lookup and access failures, such as NoSuchMethodException, end here: they are logged
            // and the caller gets null.
            AppLogger.w(e2);
            return null;
        }
    }

    // Lets the wrapped instrumentation's own exception reach the caller of an override that may not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast is unchecked and erased, so the original Throwable propagates with its real
        // type. The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) t;
    }

    /**
     * Forwards the String-target overload. Unlike the Activity overload with options, lookup or
     * access failures are rethrown through rethrow rather than logged and turned into null. An
     * InvocationTargetException without a cause still yields null.
     */
    public ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        ActivityResult result;
        try {
            result = (ActivityResult) findMethod(origInst, "execStartActivity", Context.class, IBinder.class, IBinder.class, String.class, Intent.class, Integer.TYPE, Bundle.class).invoke(origInst, context, contextThread, token, target, intent, Integer.valueOf(requestCode), options);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw rethrow(e.getCause());
            }
            int step = counterA + 37;
            counterB = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 1) {
                try {
                    int unused = 55 / 0;
                    return null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw rethrow(e);
        }
        int step2 = counterB + 59;
        counterA = step2 % 128;
        if ((step2 % 2 == 0 ? 65 : 54) != 65) {
            return result;
        }
        try {
            int length = ((Object[]) null).length;
            return result;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Declares throws Throwable, so the wrapped method's exception is thrown directly. Only
     * InvocationTargetException is caught, so NoSuchMethodException and IllegalAccessException
     * also reach the caller.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode) throws Throwable {
        int step = counterB + 63;
        counterA = step % 128;
        int parity = step % 2;
        ActivityResult result;
        try {
            result = (ActivityResult) findMethod(origInst, "execStartActivity", Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, Integer.TYPE).invoke(origInst, who, contextThread, token, target, intent, Integer.valueOf(requestCode));
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            }
            return null;
        }
        int step2 = counterA + 83;
        counterB = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    /**
     * Mixed policy: the wrapped method's own exception propagates, while lookup and access
     * failures are logged and return null.
     */
    public ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) throws Throwable {
        int step = counterA + 53;
        counterB = step % 128;
        int parity = step % 2;
        ActivityResult activityResult;
        try {
            activityResult = (ActivityResult) findMethod(origInst, "execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, Integer.TYPE).invoke(origInst, context, contextThread, token, target, intent, Integer.valueOf(requestCode));
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            }
            return null;
        } catch (Exception e2) {
            AppLogger.w(e2);
            return null;
        }
        int step2 = counterA + 37;
        counterB = step2 % 128;
        if ((step2 % 2 != 0 ? 1 : 0) != 1) {
            return activityResult;
        }
        try {
            int unused = 95 / 0;
            return activityResult;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Same policy as the Fragment overload without options. The wrapped exception is thrown
     * directly, lookup failures propagate, and a missing cause yields null.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target, Intent intent, int requestCode, Bundle options) throws Throwable {
        int step = counterB + 125;
        counterA = step % 128;
        int parity = step % 2;
        ActivityResult activityResult;
        try {
            activityResult = (ActivityResult) findMethod(origInst, "execStartActivity", Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, Integer.TYPE, Bundle.class).invoke(origInst, who, contextThread, token, target, intent, Integer.valueOf(requestCode), options);
        } catch (InvocationTargetException e2) {
            if (e2.getCause() != null) {
                throw e2.getCause();
            }
            int step2 = counterB + 103;
            counterA = step2 % 128;
            if ((step2 % 2 == 0 ? 91 : 25) != 25) {
                try {
                    ((InstrumentationLiteApp) null).baseHashCode();
                    return null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return null;
        }
        int step3 = counterA + 29;
        counterB = step3 % 128;
        int parity3 = step3 % 2;
        return activityResult;
    }

    /**
     * Variant that also passes a UserHandle. Only InvocationTargetException is caught, so lookup
     * failures propagate, and a missing cause yields null.
     */
    public ActivityResult execStartActivity(Context whoThread, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options, UserHandle user) throws Throwable {
        int step = counterB + 73;
        counterA = step % 128;
        int parity = step % 2;
        try {
            return (ActivityResult) findMethod(origInst, "execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, Integer.TYPE, Bundle.class, UserHandle.class).invoke(origInst, whoThread, contextThread, token, target, intent, Integer.valueOf(requestCode), options, user);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            }
            int step2 = counterB + 83;
            counterA = step2 % 128;
            int parity2 = step2 % 2;
            return null;
        }
    }

    // 沿继承链查找声明的方法并设为可访问
    private static Method findMethod(Object instance, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Reflective lookup shared by all the execStartActivity overloads. It starts at the
        // runtime class of instance, so the most-derived declaration wins. Parameter types must
        // match exactly, with no boxing or subtype widening; that is why callers pass Integer.TYPE
        // for the int requestCode. Nothing is cached, so every call walks the chain again.
        int step = counterB + 53;
        counterA = step % 128;
        Class<?> clazz;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            clazz = instance.getClass();
        } else {
            clazz = instance.getClass();
            try {
                ((InstrumentationLiteApp) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        // Example: origInst is a subclass that does not declare execStartActivity.
        // getDeclaredMethod throws there, clazz becomes Instrumentation, and the method found
        // there is made accessible and returned.
        while ((clazz != null ? 89 : 80) == 89) {
            int step2 = counterA + 105;
            counterB = step2 % 128;
            int parity = step2 % 2;
            Method method;
            try {
                if (parity == 0) {
                    method = clazz.getDeclaredMethod(methodName, parameterTypes);
                    if (!method.isAccessible()) {
                        // Turning off access checks lets invoke reach a non-public declaration
                        // found anywhere up the chain.
                        method.setAccessible(true);
                    }
                } else {
                    method = clazz.getDeclaredMethod(methodName, parameterTypes);
                    boolean accessible = method.isAccessible();
                    int length = ((Object[]) null).length;
                    if ((!accessible ? 74 : 70) == 74) {
                        method.setAccessible(true);
                    }
                }
            } catch (NoSuchMethodException e) {
                // Not declared on this class, so the search moves to its superclass. Object's
                // superclass is null, which ends the loop.
                clazz = clazz.getSuperclass();
                continue;
            }
            int step3 = counterB + 21;
            counterA = step3 % 128;
            if (step3 % 2 == 0) {
                try {
                    int unused = 12 / 0;
                    return method;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return method;
        }
        // No class in the chain declares the method. The message lists the name, the parameter
        // types and the runtime class the search started from.
        throw new NoSuchMethodException("Method " + methodName + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}

/*
 * Holds the two hooks that the app-task hook set registers. MoveToFrontHook passes the arguments
 * to replaceVirtualPackage before the base decides whether to take the call. The other hook lets
 * the real getTaskInfo run, then overwrites activity and intent fields of the result with the
 * record that LayoutParams.get() keeps for the same task id.
 */
package com.calvitia.sdk.client.hook.service.app;

import android.app.ActivityManager;
import android.os.Build;

import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.u406u4c0u4cf.IntentSender;
import com.calvitia.sdk.u406u4c0u4cf.LayoutParams;

import java.lang.reflect.Method;

public  class StateListAnimator {
    static class MoveToFrontHook extends IntentSender
    {
        @Override
        public boolean takesCall(Object who, Method method, Object[] args){
            // replaceVirtualPackage(args) handles the arguments before the base decision is returned.
            replaceVirtualPackage(args);
            return super.takesCall(who, method, args);
        }
    }


    static class Application extends IntentSender
    {
        @Override
        public Object call(Object who, Method method, Object[] args) throws Throwable {
            // The cast expects the intercepted method to return RecentTaskInfo; that real result's
            // id keys the lookup.
            ActivityManager.RecentTaskInfo taskInfo = (ActivityManager.RecentTaskInfo) super.call(who, method, args);
            AppTaskInfo taskRecord = LayoutParams.get().getTaskInfo(taskInfo.id);
            // With no record for this id, the real result is returned untouched.
            if ((taskRecord == null))
            {
                return taskInfo;
            }

            // topActivity and baseActivity are copied only on API 23 and above; a failure there is
            // swallowed so origActivity and baseIntent are still copied.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    taskInfo.topActivity = taskRecord.topActivity;
                    taskInfo.baseActivity = taskRecord.baseActivity;
                } catch (Throwable e) {
                    // ignore and still fill in the remaining fields
                }
            }

            try {
                taskInfo.origActivity = taskRecord.baseActivity;
                taskInfo.baseIntent = taskRecord.baseIntent;
            } catch (Throwable e) {
                return taskInfo;
            }
            return taskInfo;
        }
    }



}

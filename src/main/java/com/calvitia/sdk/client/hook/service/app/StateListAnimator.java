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
        public boolean StateListAnimator(Object who, Method method, Object[] args){
            // Activity(args) handles the arguments before the base decision is returned.
            Activity(args);
            return super.StateListAnimator(who, method, args);
        }
    }


    static class Application extends IntentSender
    {
        @Override
        public Object TaskDescription(Object who, Method method, Object[] args) throws Throwable {
            // The base result must be a RecentTaskInfo. Its fields are overwritten with the record
            // stored for the same task id. Tasks with no record come back unchanged.
            ActivityManager.RecentTaskInfo taskInfo = (ActivityManager.RecentTaskInfo) super.TaskDescription(who, method, args);
            AppTaskInfo taskRecord = LayoutParams.ActionBar().ActionBar(taskInfo.id);
            if ((taskRecord == null))
            {
                return taskInfo;
            }

            // topActivity and baseActivity are set only on API 23 and up. A failure here still
            // lets the later fields be set.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    taskInfo.topActivity = taskRecord.StateListAnimator;
                    taskInfo.baseActivity = taskRecord.Activity;
                } catch (Throwable e) {
                    // ignore and still fill in the remaining fields
                }
            }

            // If origActivity cannot be set, baseIntent is skipped too, but the partly filled
            // taskInfo is still returned.
            try {
                taskInfo.origActivity = taskRecord.Activity;
                taskInfo.baseIntent = taskRecord.ActionBar;
            } catch (Throwable e) {
                return taskInfo;
            }
            return taskInfo;
        }
    }



}

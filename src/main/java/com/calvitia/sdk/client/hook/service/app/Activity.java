/*
 * Groups package-private hook types for the app service layer. Most are empty subclasses that take
 * all their behaviour from nested ActivityManager_MethodHooks types under other names. TaskHook is
 * the only one with a body, and it only defers to IntentSender's call, so it acts as the base
 * hook.
 */
package com.calvitia.sdk.client.hook.service.app;

import com.calvitia.sdk.client.hook.service.am.ActivityManager_MethodHooks;
import com.calvitia.sdk.u406u4c0u4cf.IntentSender;

import java.lang.reflect.Method;

public  class Activity {
    /**
     * With an empty body, each class behaves exactly as its ActivityManager_MethodHooks base.
     */
    static class AssistContent extends ActivityManager_MethodHooks.Handler{
    }

    static class SharedElementCallback extends ActivityManager_MethodHooks.Environment{
    }

    static class StateListAnimator extends ActivityManager_MethodHooks.BroadcastReceiver{
    }

    static class TaskDescription extends ActivityManager_MethodHooks.ComponentCallbacks {
    }

    static class PendingIntent extends ActivityManager_MethodHooks.Uri{
    }

    static class TaskStackBuilder extends ActivityManager_MethodHooks.BaseBundle{
    }

    static class PictureInPictureParams extends ActivityManager_MethodHooks.Bundle{
    }


    static class Application extends ActivityManager_MethodHooks.ComponentCallbacks2{
    }

    static class Dialog extends ActivityManager_MethodHooks.Callback {
    }


    static class VoiceInteractor extends ActivityManager_MethodHooks.IBinder {
    }


    static class FragmentManager extends ActivityManager_MethodHooks.Theme {
    }


    static class ActionBar extends ActivityManager_MethodHooks.TaskStackBuilder {
    }


    static class Fragment extends ActivityManager_MethodHooks.CursorFactory {
    }


    static class TaskHook extends IntentSender {
        /**
         * Arguments and the result pass through unchanged, so any change to this hook's effect
         * belongs before or after the super call.
         */
        @Override
        public Object call(Object who, Method method, Object[] args) throws Throwable {
            return super.call(who, method, args);
        }
    }


    static class LoaderManager extends ActivityManager_MethodHooks.Typeface {
    }


}

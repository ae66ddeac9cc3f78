/*
 * Fourteen empty nested classes, each a subclass of IntentSender with no members of its own, so
 * each one behaves exactly like IntentSender.
 */
package com.calvitia.sdk.client.hook.service.am;

import com.calvitia.sdk.u406u4c0u4cf.IntentSender;

// Hooks of the activity manager's methods; each passes its call through.
public class ActivityManager_MethodHooks {
    public static class BaseBundle extends IntentSender {
    }

    public static class BroadcastReceiver extends IntentSender {
    }

    public static class Bundle extends IntentSender {
    }

    public static class Callback extends IntentSender {
    }

    public static class ComponentCallbacks extends IntentSender {
    }

    public static class ComponentCallbacks2 extends IntentSender {
    }

    public static class CursorFactory extends IntentSender {
    }

    public static class Environment extends IntentSender {
    }

    public static class Handler extends IntentSender {
    }

    /**
     * Inside this class, this IBinder hides android.os.IBinder, and Bundle, Handler and Uri hide
     * the platform classes of the same names.
     */
    public static class IBinder extends IntentSender {
    }

    public static class TaskStackBuilder extends IntentSender {
    }

    public static class Theme extends IntentSender {
    }

    public static class Typeface extends IntentSender {
    }

    public static class Uri extends IntentSender {
    }
}

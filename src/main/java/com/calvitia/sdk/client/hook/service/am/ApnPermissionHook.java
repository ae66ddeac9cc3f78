/*
 * Answers the intercepted call itself without invoking the original method. The result is an
 * Integer that stays 0 unless the first argument is the preferred-APN carriers Uri.
 */
package com.calvitia.sdk.client.hook.service.am;

import android.net.Uri;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.u406u4c0u4cf.IntentSender;

import java.lang.reflect.Method;

class ApnPermissionHook extends IntentSender {
    final TaskDescription owner;



    ApnPermissionHook(TaskDescription description) {
        this.owner = description;
    }

    @Override
    public Object call(Object who, Method method, Object ... args) {
        Integer result = 0;
        if (args[0] instanceof Uri && args[0].toString().equals("content://telephony/carriers/preferapn")) {
            // For that Uri, the host package's WRITE_APN_SETTINGS check result replaces the
            // default 0.
            result = HostPackageManager.get().checkPermission("android.permission.WRITE_APN_SETTINGS", HostContext.getPackageName());
        }

        return result;
    }
}

package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// A method hook: by itself it passes the call through to the hooked object.
public class IntentSender {
    public Object call(Object who, Method method, Object... args) throws Throwable {
        try {
            return method.invoke(who, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Whether the hook takes the call.
    public boolean takesCall(Object who, Method method, Object... args) {
        return true;
    }

    // A caller inside the host presents the host package, not the virtual one.
    public void replaceVirtualPackage(Object[] args) {
        String virtualPackage = VirtualClient.getInst().getVirtualClientPkgName();
        for (int i = 0; args != null && i < args.length; i++) {
            if (virtualPackage != null && virtualPackage.equals(args[i])) {
                args[i] = HostContext.getPackageName();
            }
        }
    }
}

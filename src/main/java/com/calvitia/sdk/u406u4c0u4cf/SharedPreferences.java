package com.calvitia.sdk.u406u4c0u4cf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A hook table over an object: a proxy of the object's interfaces sends each registered method
// through its hook and every other method straight to the object.
public abstract class SharedPreferences implements InvocationHandler {
    private static final IntentSender PASS_THROUGH = new IntentSender();
    private final Map<String, IntentSender> hooks = new HashMap<>();
    private final Object base;
    private final Object proxy;

    public SharedPreferences(Object base) {
        this.base = base;
        Activity();
        List<Class<?>> interfaces = new ArrayList<>();
        for (Class<?> c = base.getClass(); c != null; c = c.getSuperclass()) {
            Collections.addAll(interfaces, c.getInterfaces());
        }
        proxy = Proxy.newProxyInstance(base.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), this);
    }

    // Registers the table's hooks.
    protected abstract void Activity();

    protected void ActionBar(String methodName, IntentSender hook) {
        hooks.put(methodName, hook);
    }

    public Object getProxy() {
        return proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        IntentSender hook = hooks.get(method.getName());
        if (hook != null && hook.StateListAnimator(base, method, args)) {
            return hook.TaskDescription(base, method, args);
        }
        return PASS_THROUGH.TaskDescription(base, method, args);
    }
}

package com.calvitia.sdk.u406u4c0u4cf;

import android.util.Singleton;

import com.calvitia.sdk.reflect.FieldDef;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

// A hook table over an object: a proxy of the object's interfaces sends each registered method
// through its hook and every other method straight to the object.
public abstract class SharedPreferences implements InvocationHandler {
    private static final IntentSender PASS_THROUGH = new IntentSender();
    private static final FieldDef<Object> mInstance = FieldDef.of(Singleton.class, "mInstance");
    private final Map<String, IntentSender> hooks = new HashMap<>();
    private final Object base;
    private final Object proxy;

    public SharedPreferences(Object base) {
        this.base = base;
        registerHooks();
        // A class and its superclass can name the same interface; the proxy takes each once.
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = base.getClass(); c != null; c = c.getSuperclass()) {
            Collections.addAll(interfaces, c.getInterfaces());
        }
        proxy = Proxy.newProxyInstance(base.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), this);
    }

    // Puts a table made by table into the singleton that a service's getService() reads,
    // unless a table of that type is there already.
    protected static void install(Singleton<?> singleton, Class<? extends SharedPreferences> type, Supplier<SharedPreferences> table) {
        Object current = mInstance.get(singleton);
        if (current == null || !Proxy.isProxyClass(current.getClass()) || !type.isInstance(Proxy.getInvocationHandler(current))) {
            mInstance.set(singleton, table.get().getProxy());
        }
    }

    // Registers the table's hooks.
    protected abstract void registerHooks();

    protected void addHook(String methodName, IntentSender hook) {
        hooks.put(methodName, hook);
    }

    public Object getProxy() {
        return proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        IntentSender hook = hooks.get(method.getName());
        if (hook != null && hook.takesCall(base, method, args)) {
            return hook.call(base, method, args);
        }
        return PASS_THROUGH.call(base, method, args);
    }
}

/*
 * Caches a method opened through reflection and calls it, turning reflective failures into
 * unchecked exceptions.
 */
package com.calvitia.sdk.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// A method resolved once by name and parameter types; of() gives null where the platform lacks it.
public class MethodDef<T> {
    private final Method method;

    private MethodDef(Method method) {
        this.method = method;
    }

    public static <T> MethodDef<T> of(Class<?> cls, String name, Class<?>... parameterTypes) {
        // Walks up the superclass chain, so a method declared in a parent class is found. A method
        // declared only on an interface is not searched for.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return new MethodDef<>(method);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public T invoke(Object receiver, Object... args) {
        try {
            // A primitive result comes back boxed, and a void method yields null.
            return (T) method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            throw RefHelper.unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

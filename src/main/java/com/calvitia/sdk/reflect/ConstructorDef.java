/*
 * Caches a constructor opened through reflection and creates instances with it, turning reflective
 * failures into unchecked exceptions.
 */
package com.calvitia.sdk.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

// A constructor resolved once by its parameter types; of() gives null where the platform lacks it.
public class ConstructorDef<T> {
    private final Constructor<T> constructor;

    private ConstructorDef(Constructor<T> constructor) {
        this.constructor = constructor;
    }

    public static <T> ConstructorDef<T> of(Class<T> cls, Class<?>... parameterTypes) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor(parameterTypes);
            // setAccessible lets private and other non-public constructors be called.
            constructor.setAccessible(true);
            return new ConstructorDef<>(constructor);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public T newInstance(Object... args) {
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            // Unwraps the constructor's own exception. A RuntimeException is rethrown as it is, an
            // Error is thrown from inside unchecked, and anything else is wrapped.
            throw RefHelper.unchecked(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Covers the remaining reflective failures, such as an abstract class or an access
            // check that fails.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Reflection helpers shared by the Def classes and callable directly. findField searches a class's
 * hierarchy, unchecked turns a cause into something callers can throw, and newInstance picks a
 * constructor by matching argument types at runtime.
 */
package com.calvitia.sdk.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class RefHelper {
    /**
     * Returns the first field with this name from the class upward, so a subclass field hides a
     * parent field with the same name.
     */
    static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Returns instead of throwing for non-Error causes, so callers write "throw unchecked(e)". An
     * Error is thrown from here directly.
     */
    static RuntimeException unchecked(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new IllegalStateException(t);
    }

    /**
     * Unlike findField, a missing field throws here instead of giving null.
     */
    private static Field requireField(Object target, String fieldName) {
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            throw new IllegalArgumentException(target.getClass().getName() + " has no field " + fieldName);
        }
        return field;
    }

    // The first constructor whose parameters take the given arguments.
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> cls, Object... args) {
        // getDeclaredConstructors has no fixed order, so when two constructors both fit, which one
        // runs is not fixed.
        for (Constructor<?> ctor : cls.getDeclaredConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                // A null argument fits any reference parameter but no primitive one. A non-null
                // argument must be an instance of the boxed parameter type, so Integer 5 fits int
                // but not long.
                fits = args[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(args[i]);
            }
            if (fits) {
                try {
                    ctor.setAccessible(true);
                    return (T) ctor.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    // For an InvocationTargetException this throws the constructor's own
                    // exception. Other reflective failures usually have no cause and are wrapped
                    // as they are.
                    throw unchecked(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        // Reached when no constructor has a matching argument count and matching types.
        throw new IllegalArgumentException(cls.getName() + " has no constructor for these arguments");
    }

    public static void setObjectField(Object target, String fieldName, Object value) {
        try {
            requireField(target, fieldName).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getObjectField(Object target, String fieldName) {
        try {
            return requireField(target, fieldName).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == char.class) return Character.class;
        if (type == byte.class) return Byte.class;
        // Short is the fallback after the seven other primitives. void.class would also map here,
        // but no constructor parameter can be void.
        return Short.class;
    }
}

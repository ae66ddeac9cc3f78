/*
 * Wraps a field found by RefHelper.findField, which searches the class and then its superclasses
 * and makes the field accessible. get and set take null as the receiver for a static field.
 */
package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;

// A field resolved once by name; of() gives null where the platform lacks it.
public class FieldDef<T> {
    private final Field field;

    private FieldDef(Field field) {
        this.field = field;
    }

    public static <T> FieldDef<T> of(Class<?> cls, String name) {
        Field field = RefHelper.findField(cls, name);
        return field == null ? null : new FieldDef<>(field);
    }

    @SuppressWarnings("unchecked")
    public T get(Object receiver) {
        try {
            // The cast is unchecked, so a wrong T only shows up later as a ClassCastException at
            // the caller.
            return (T) field.get(receiver);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(Object receiver, T value) {
        try {
            field.set(receiver, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

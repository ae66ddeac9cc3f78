/*
 * Parcels a list of Parcelable elements of one type T by filling in the element hooks that the
 * ActionBar superclass calls. Each element's creator is written and read through reflective Parcel
 * methods reached via Ref_Parcel, and the element body is written through its own writeToParcel.
 * CREATOR rebuilds an instance from a parcel with an optional class loader, and emptyList wraps an
 * immutable empty list. The static counters counterA and counterB are rewritten by most methods,
 * and the CREATOR keeps its own separate pair.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.android.os.Ref_Parcel;

import java.util.Collections;
import java.util.List;

public class SharedElementCallback<T extends Parcelable> extends ActionBar {
    private static int counterA;
    private static int counterB = 1;

    /**
     * ORs together the flags of every element, so a file-descriptor bit from any one element shows
     * up in the list's result; an empty list gives 0.
     */
    @Override
    public int describeContents() {
        List list = getList();
        int i = 0;
        int i2 = 0;
        while (i2 < list.size()) {
            counterB = (counterA + 103) % 128;
            i |= ((Parcelable) list.get(i2)).describeContents();
            i2++;
        }
        counterA = (counterB + 23) % 128;
        return i;
    }

    /**
     * Writes the element's creator so the reading side can find the class that rebuilds it.
     */
    @Override
    protected void writeElementCreator(Object element, Parcel parcel) {
        counterA = (counterB + 47) % 128;
        writeCreator((T) ((Parcelable) element), parcel);
        counterA = (counterB + 29) % 128;
    }

    /**
     * Writes only the element's own fields; its creator goes through writeElementCreator.
     */
    @Override
    protected void writeElement(Object element, Parcel parcel, int flags) {
        counterB = (counterA + 67) % 128;
        writeParcelable((T) ((Parcelable) element), parcel, flags);
        counterA = (counterB + 95) % 128;
        if (counterA % 2 != 0) {
            try {
                Object obj2 = null;
                int hashCode = obj2.hashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    public List getList() {
        counterB = (counterA + 5) % 128;
        List<T> list = super.getList();
        counterB = (counterA + 85) % 128;
        return list;
    }

    /**
     * Passes the limit straight to the superclass.
     */
    @Override
    public void setInlineCountLimit(int limit) {
        counterB = (counterA + 121) % 128;
        boolean z = counterB % 2 == 0;
        super.setInlineCountLimit(limit);
        if (z) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        counterA = (counterB + 7) % 128;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int i2 = counterB + 65;
        counterA = i2 % 128;
        boolean z = i2 % 2 != 0;
        super.writeToParcel(parcel, flags);
        if (z) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i3 = counterA + 15;
        counterB = i3 % 128;
        if (i3 % 2 == 0) {
            Object obj = null;
            int hashCode = obj.hashCode();
        }
    }

    /**
     * Takes the list as given; emptyList passes an immutable one.
     */
    public SharedElementCallback(List list) {
        super(list);
    }

    /**
     * Package-private, so outside code builds instances from a parcel through CREATOR.
     */
    SharedElementCallback(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }

    public static <T extends Parcelable> SharedElementCallback<T> emptyList() {
        SharedElementCallback sharedElementCallback = new SharedElementCallback(Collections.emptyList());
        counterB = (counterA + 87) % 128;
        return sharedElementCallback;
    }

    /**
     * Writes through the element's own writeToParcel with the caller's flags.
     */
    protected void writeParcelable(T t, Parcel parcel, int flags) {
        counterA = (counterB + 35) % 128;
        t.writeToParcel(parcel, flags);
    }

    protected void writeCreator(T t, Parcel parcel) {
        counterA = (counterB + 87) % 128;
        if (counterA % 2 != 0) {
            MethodDef<Void> writeParcelableCreator = Ref_Parcel.writeParcelableCreator;
            Object[] args = new Object[0];
            args[0] = t;
            writeParcelableCreator.invoke(parcel, args);
        } else {
            // Calls the reflectively found Parcel method with the element as its single argument.
            Ref_Parcel.writeParcelableCreator.invoke(parcel, t);
        }
    }

    @Override
    protected Parcelable.Creator<?> readElementCreator(Parcel parcel, ClassLoader classLoader) {
        counterA = (counterB + 83) % 128;
        // Reads the creator back with the caller's class loader, which is null when the
        // one-argument createFromParcel was used.
        Parcelable.Creator readParcelableCreator = Ref_Parcel.readParcelableCreator.invoke(parcel, classLoader);
        counterB = (counterA + 49) % 128;
        if (counterB % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        return readParcelableCreator;
    }

    /**
     * A ClassLoaderCreator, so Parcel can pass the loader needed to find element classes; the
     * plain overload falls back to a null loader.
     */
    public static final Parcelable.ClassLoaderCreator<SharedElementCallback> CREATOR = new Parcelable.ClassLoaderCreator<SharedElementCallback>() {
        private static int counterA = 1;
        private static int counterB;

        @Override
        public SharedElementCallback[] newArray(int size) {
            int i2 = counterA;
            counterB = (i2 + 21) % 128;
            SharedElementCallback[] createArray = i2 % 2 == 0 ? createArray(size) : createArray(size);
            return createArray;
        }

        @Override
        public SharedElementCallback createFromParcel(Parcel parcel) {
            counterA = (counterB + 105) % 128;
            boolean z = counterA % 2 == 0;
            SharedElementCallback newInstance = newInstance(parcel);
            if (z) {
                try {
                    Object obj = null;
                    int hashCode = obj.hashCode();
                } catch (Throwable th) {
                    throw th;
                }
            }
            counterA = (counterB + 41) % 128;
            return newInstance;
        }

        @Override
        public SharedElementCallback createFromParcel(Parcel parcel, ClassLoader classLoader) {
            counterA = (counterB + 29) % 128;
            boolean z = counterA % 2 == 0;
            SharedElementCallback newInstance = newInstance(parcel, classLoader);
            if (z) {
                try {
                    int i = 21 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return newInstance;
        }

        public SharedElementCallback newInstance(Parcel parcel) {
            // A null loader is passed on to readElementCreator unchanged.
            SharedElementCallback callback = new SharedElementCallback(parcel, null);
            counterA = (counterB + 121) % 128;
            if (counterA % 2 == 0) {
                try {
                    Object obj = null;
                    int hashCode = obj.hashCode();
                } catch (Throwable th) {
                    throw th;
                }
            }
            return callback;
        }

        public SharedElementCallback newInstance(Parcel parcel, ClassLoader classLoader) {
            SharedElementCallback callback = new SharedElementCallback(parcel, classLoader);
            counterA = (counterB + 87) % 128;
            if (counterA % 2 != 0) {
                return callback;
            }
            try {
                int length = ((Object[]) null).length;
                return callback;
            } catch (Throwable th) {
                throw th;
            }
        }

        // Returns an array of nulls for Parcel to fill.
        public SharedElementCallback[] createArray(int size) {
            int i2 = counterB;
            counterA = (i2 + 7) % 128;
            SharedElementCallback[] sharedElementCallbackArr = new SharedElementCallback[size];
            counterA = (i2 + 23) % 128;
            return sharedElementCallbackArr;
        }
    };
}

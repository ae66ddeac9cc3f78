/*
 * Holds reflective handles to two hidden Parcel methods. One writes a Parcelable's creator; the
 * other reads a creator back using a given ClassLoader.
 */
package com.calvitia.sdk.reflect.android.os;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitia.sdk.reflect.MethodDef;

public class Ref_Parcel {
    public static MethodDef<Void> writeParcelableCreator = MethodDef.of(Parcel.class, "writeParcelableCreator", Parcelable.class);
    public static MethodDef<Parcelable.Creator<?>> readParcelableCreator = MethodDef.of(Parcel.class, "readParcelableCreator", ClassLoader.class);
}

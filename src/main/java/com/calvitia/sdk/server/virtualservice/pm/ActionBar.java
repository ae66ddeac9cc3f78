package com.calvitia.sdk.server.virtualservice.pm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of parcelables in one parcel: its size, then for each element its creator (written by
 * the subclass) and its body.
 */
public abstract class ActionBar implements Parcelable {
    private final List list;
    // How many elements may go inline; one parcel carries them all here, so it is only kept.
    private int inlineCountLimit = Integer.MAX_VALUE;

    ActionBar(List list) {
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    ActionBar(Parcel parcel, ClassLoader classLoader) {
        int size = parcel.readInt();
        list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Parcelable.Creator<?> creator = readElementCreator(parcel, classLoader);
            list.add(creator instanceof Parcelable.ClassLoaderCreator
                    ? ((Parcelable.ClassLoaderCreator<?>) creator).createFromParcel(parcel, classLoader)
                    : creator.createFromParcel(parcel));
        }
    }

    public List getList() {
        return list;
    }

    public void setInlineCountLimit(int limit) {
        inlineCountLimit = limit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(list.size());
        for (Object element : list) {
            writeElementCreator(element, parcel);
            writeElement(element, parcel, flags);
        }
    }

    // Writes the element's creator.
    protected abstract void writeElementCreator(Object element, Parcel parcel);

    // Writes the element's body.
    protected abstract void writeElement(Object element, Parcel parcel, int flags);

    // Reads the next element's creator.
    protected abstract Parcelable.Creator<?> readElementCreator(Parcel parcel, ClassLoader classLoader);
}

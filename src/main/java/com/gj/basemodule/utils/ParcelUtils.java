/*
 * Deep-copies a Parcelable by writing it into a pooled Parcel, rewinding, and reading it back.
 */
package com.gj.basemodule.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable 对象的深拷贝
 */
public class ParcelUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T copy(T source) {
        Parcel parcel = Parcel.obtain();
        try {
            // A null source would be written as null, but source.getClass() on the read line would
            // then throw. The source must not be null.
            parcel.writeParcelable(source, 0);
            // Rewinds to the start. Without it, the read would begin after the written data.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            // Returns the parcel to the pool even when reading throws.
            parcel.recycle();
        }
    }
}

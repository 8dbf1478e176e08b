/*
 * Parcels a fragment's class name and argument Bundle, written and read in the same order. The
 * Bundle is read with this class's loader, which is the loader used when Parcelables inside the
 * arguments are unparcelled.
 */
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** A fragment's saved state: its class name and arguments. */
public final class K_2 implements Parcelable {
    public static final Parcelable.Creator<K_2> CREATOR = new ParcelCreator(9);

    public final String className;
    public final Bundle arguments;

    public K_2(Parcel source) {
        className = source.readString();
        arguments = source.readBundle(K_2.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeBundle(arguments);
    }
}

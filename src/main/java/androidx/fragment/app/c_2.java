/*
 * Parcels a saved back stack's fragment names as one string list; createStringArrayList restores
 * what writeStringList wrote, and a null list comes back null rather than empty.
 */
package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

import java.util.ArrayList;

/** A saved back stack: the names of its fragments. */
public final class c_2 implements Parcelable {
    public static final Parcelable.Creator<c_2> CREATOR = new ParcelCreator(6);

    public final ArrayList<String> fragments;

    public c_2(Parcel source) {
        fragments = source.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(fragments);
    }
}

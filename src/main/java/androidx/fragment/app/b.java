/*
 * Parcels a back stack record's operations as one int array; createIntArray reads back the length
 * and the values that writeIntArray wrote, and a null array comes back null.
 */
package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** A saved back stack record: its operations as ints. */
public final class b implements Parcelable {
    public static final Parcelable.Creator<b> CREATOR = new ParcelCreator(5);

    public final int[] ops;

    public b(Parcel source) {
        ops = source.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(ops);
    }
}

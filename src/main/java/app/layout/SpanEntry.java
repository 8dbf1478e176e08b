/*
 * Parcels one span entry of a staggered layout: position, direction and the gap flag as 0 or 1,
 * then the gap count, with the array following only when the count is positive.
 */
package app.layout;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** One item of a staggered layout's saved span lookup, with its gap sizes per span. */
public class SpanEntry implements Parcelable {
    public static final Parcelable.Creator<SpanEntry> CREATOR = new ParcelCreator(2);

    public int position;
    public int direction;
    public boolean hasGap;
    public int[] gaps;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(direction);
        dest.writeInt(hasGap ? 1 : 0);
        // A null gaps array and an empty one both write a single 0, so a reader cannot tell them
        // apart.
        if (gaps != null && gaps.length > 0) {
            dest.writeInt(gaps.length);
            dest.writeIntArray(gaps);
        } else {
            dest.writeInt(0);
        }
    }
}

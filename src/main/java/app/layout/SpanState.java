/*
 * Parcels a staggered layout's saved state in a fixed order: the two positions, then each count
 * followed by its array only when that count is positive, then three booleans as 0 or 1, then the
 * entry list through writeList.
 */
package app.layout;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

import java.util.List;

/** A staggered layout's saved state: anchor, span offsets, span lookup, layout flags and entries. */
public class SpanState implements Parcelable {
    public static final Parcelable.Creator<SpanState> CREATOR = new ParcelCreator(3);

    public int position;
    public int visiblePosition;
    public int offsetCount;
    public int[] offsets;
    public int lookupCount;
    public int[] lookup;
    public boolean reverseLayout;
    public boolean anchorFromEnd;
    public boolean lastLayoutRtl;
    public List<SpanEntry> entries;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(visiblePosition);
        dest.writeInt(offsetCount);
        // The count field, not the array's length, decides whether offsets is written. With
        // offsetCount 0 a non-null offsets array is left out, so a reader reads an array only
        // after a positive count.
        if (offsetCount > 0) {
            dest.writeIntArray(offsets);
        }
        dest.writeInt(lookupCount);
        if (lookupCount > 0) {
            dest.writeIntArray(lookup);
        }
        dest.writeInt(reverseLayout ? 1 : 0);
        dest.writeInt(anchorFromEnd ? 1 : 0);
        dest.writeInt(lastLayoutRtl ? 1 : 0);
        // writeList writes each SpanEntry together with its class name, so reading the list back
        // needs a class loader that can find SpanEntry.
        dest.writeList(entries);
    }
}

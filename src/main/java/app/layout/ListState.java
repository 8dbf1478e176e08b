package app.layout;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** A list layout's saved anchor: adapter position, pixel offset and whether it counts from the end. */
public class ListState implements Parcelable {
    public static final Parcelable.Creator<ListState> CREATOR = new ParcelCreator(1);

    public int position;
    public int offset;
    public boolean fromEnd;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(offset);
        dest.writeInt(fromEnd ? 1 : 0);
    }
}

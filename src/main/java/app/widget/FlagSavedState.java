/*
 * Holds one boolean in a view's saved state; writeToParcel appends it as a single byte, 1 for true
 * and 0 for false, after whatever the base state writes.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.ui.ParcelCreator;

/** A view's saved state holding one flag, written as a byte. */
public class FlagSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<FlagSavedState> CREATOR = new ParcelCreator(14);

    public boolean flag;

    public FlagSavedState(Parcel source) {
        super(source);
    }

    public FlagSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base state goes first, so its data comes before the flag byte in the parcel.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (flag ? 1 : 0));
    }
}

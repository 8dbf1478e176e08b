/*
 * Saves one int on top of a view's base saved state. writeToParcel writes the base state first and
 * value after it.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/** A view's saved state holding one action value. */
public class ActionItem extends View.BaseSavedState {
    public static final Parcelable.Creator<ActionItem> CREATOR = new ParcelCreator(0);

    public int value;

    public ActionItem(Parcel source) {
        super(source);
    }

    public ActionItem(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
    }
}

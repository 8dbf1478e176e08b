package app.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.ui.ParcelCreator;

/** A view's saved state holding one optional Integer; ParcelCreator builds it for any type without its own case. */
public class IntSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<IntSavedState> CREATOR = new ParcelCreator(-1);

    public Integer value;

    public IntSavedState(Parcel source) {
        super(source);
    }

    public IntSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(value);
    }
}

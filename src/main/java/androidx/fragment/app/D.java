package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** A launched fragment request: the fragment's key (f) and the request code (g). */
public final class D implements Parcelable {
    public static final Parcelable.Creator<D> CREATOR = new ParcelCreator(7);

    public String f;
    public int g;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(f);
        dest.writeInt(g);
    }
}

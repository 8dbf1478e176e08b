package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

import java.util.ArrayList;

/**
 * A fragment manager's saved state: active (f) and added (g) fragment keys, back stack records
 * (h), back stack index (i), primary fragment key (j), back stack keys (k) and states (l), and
 * launched requests (m).
 */
public final class H_2 implements Parcelable {
    public static final Parcelable.Creator<H_2> CREATOR = new ParcelCreator(8);

    public ArrayList<String> f;
    public ArrayList<String> g;
    public b[] h;
    public int i;
    public String j;
    public ArrayList<String> k;
    public ArrayList<c_2> l;
    public ArrayList<D> m;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(f);
        dest.writeStringList(g);
        dest.writeTypedArray(h, flags);
        dest.writeInt(i);
        dest.writeString(j);
        dest.writeStringList(k);
        dest.writeTypedList(l);
        dest.writeTypedList(m);
    }
}

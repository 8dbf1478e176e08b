/*
 * Carries an activity result through a Parcel. The constructor reads fields in the order
 * writeToParcel writes them: the result code, then a 0/1 presence flag, then the Intent only when
 * that flag is 1.
 */
package androidx.activity.result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** An activity's result: its code and optional data. */
public final class a_2 implements Parcelable {
    public static final Parcelable.Creator<a_2> CREATOR = new ParcelCreator(4);

    public final int resultCode;
    public final Intent data;

    public a_2(Parcel source) {
        resultCode = source.readInt();
        data = source.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // A null Intent writes only the 0 flag, so the constructor must check that flag before it
        // reads an Intent.
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }
}

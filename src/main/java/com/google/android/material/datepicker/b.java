/*
 * A Parcelable holding a calendar's bounds: the first and last months, a date validator, the month
 * to open at and the first day of the week, all fixed at construction.
 */
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** Calendar bounds: first and last month, the validator, the month to open at and the first day of the week. */
public final class b implements Parcelable {
    public static final Parcelable.Creator<b> CREATOR = new ParcelCreator(10);

    public final p_2 start;
    public final p_2 end;
    public final d_2 validator;
    public final p_2 openAt;
    public final int firstDayOfWeek;

    public b(p_2 start, p_2 end, d_2 validator, p_2 openAt, int firstDayOfWeek) {
        this.start = start;
        this.end = end;
        this.validator = validator;
        this.openAt = openAt;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written is start, end, openAt, validator, then the int, which differs from the
        // constructor's order; Parcel data must be read back in exactly this sequence.
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeParcelable(openAt, flags);
        dest.writeParcelable(validator, flags);
        dest.writeInt(firstDayOfWeek);
    }
}

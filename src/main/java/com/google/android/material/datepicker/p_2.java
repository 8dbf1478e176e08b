/*
 * A year and zero-based month pair that can only be built through the factory a, because the
 * constructor is private, and that is parcelled as two ints.
 */
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** A calendar month: year and month (0-11). */
public final class p_2 implements Parcelable {
    public static final Parcelable.Creator<p_2> CREATOR = new ParcelCreator(12);

    public final int year;
    public final int month;

    private p_2(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public static p_2 a(int year, int month) {
        return new p_2(year, month);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Year comes first, then month, and they must be read back in that order.
        dest.writeInt(year);
        dest.writeInt(month);
    }
}

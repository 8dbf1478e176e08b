package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ParcelCreator;

/** A date validator allowing dates from a point in time (epoch ms) on. */
public final class d_2 implements Parcelable {
    public static final Parcelable.Creator<d_2> CREATOR = new ParcelCreator(11);

    public final long point;

    public d_2(long point) {
        this.point = point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(point);
    }
}

/*
 * A single Parcelable.Creator serves many Parcelable types, with the type fixed at construction
 * choosing both the object createFromParcel builds and the array newArray allocates. Each case
 * reads in a fixed order that must match how that type writes itself. Some cases fill fields here,
 * and others hand the parcel to the type's constructor or factory. Any type number without its own
 * case yields IntSavedState in both methods.
 */
package app.ui;

import app.layout.ListState;
import app.layout.SpanEntry;
import app.layout.SpanState;
import app.state.IntSavedState;
import app.widget.FlagSavedState;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.D;
import androidx.fragment.app.H_2;
import androidx.fragment.app.K_2;
import androidx.versionedparcelable.ParcelImpl;

import com.google.android.material.datepicker.p_2;

import java.util.ArrayList;

/**
 * 按 type 选择要创建的 Parcelable 类型的 Creator。
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Both switches use the same numbering, so each creator returns arrays of the type it creates.
     */
    public final int type;

    public ParcelCreator(int type) { this.type = type; }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (type) {
            case 0:
                // The constructor reads from the parcel first, so value is the int following
                // whatever it consumed.
                ActionItem item = new ActionItem(source);
                item.value = source.readInt();
                return item;

            case 1:
                ListState s = new ListState();
                s.position = source.readInt();
                s.offset = source.readInt();
                // Booleans travel as ints, and only exactly 1 reads as true.
                s.fromEnd = source.readInt() == 1;
                return s;

            case 2:
                SpanEntry entry = new SpanEntry();
                entry.position = source.readInt();
                entry.direction = source.readInt();
                entry.hasGap = source.readInt() == 1;
                // A count of zero or less leaves gaps unset. A positive count sizes the array
                // first, because readIntArray needs a destination whose length matches the written
                // one.
                int gapCount = source.readInt();
                if (gapCount > 0) {
                    entry.gaps = new int[gapCount];
                    source.readIntArray(entry.gaps);
                }
                return entry;

            case 3:
                SpanState spanState = new SpanState();
                spanState.position = source.readInt();
                spanState.visiblePosition = source.readInt();
                int offsetCount = source.readInt();
                // offsetCount is stored even when zero or negative, but the array exists only for
                // positive counts. lookupCount follows the same rule.
                spanState.offsetCount = offsetCount;
                if (offsetCount > 0) {
                    spanState.offsets = new int[offsetCount];
                    source.readIntArray(spanState.offsets);
                }
                int lookupCount = source.readInt();
                spanState.lookupCount = lookupCount;
                if (lookupCount > 0) {
                    spanState.lookup = new int[lookupCount];
                    source.readIntArray(spanState.lookup);
                }
                spanState.reverseLayout = source.readInt() == 1;
                spanState.anchorFromEnd = source.readInt() == 1;
                spanState.lastLayoutRtl = source.readInt() == 1;
                // The entry list is read last, with SpanEntry's class loader, to restore its
                // elements.
                spanState.entries = source.readArrayList(SpanEntry.class.getClassLoader());
                return spanState;

            case 4:
                return new androidx.activity.result.a_2(source);

            case 5:
                return new androidx.fragment.app.b(source);

            case 6:
                return new androidx.fragment.app.c_2(source);

            case 7:
                D info = new D();
                info.f = source.readString();
                info.g = source.readInt();
                return info;

            case 8:
                H_2 savedState = new H_2();
                savedState.j = null;
                savedState.k = new ArrayList<>();
                savedState.l = new ArrayList<>();
                savedState.f = source.createStringArrayList();
                savedState.g = source.createStringArrayList();
                savedState.h = source.createTypedArray(androidx.fragment.app.b.CREATOR);
                savedState.i = source.readInt();
                savedState.j = source.readString();
                savedState.k = source.createStringArrayList();
                savedState.l = source.createTypedArrayList(androidx.fragment.app.c_2.CREATOR);
                savedState.m = source.createTypedArrayList(D.CREATOR);
                return savedState;

            case 9:
                return new K_2(source);

            case 10:
                p_2 p1 = (p_2) source.readParcelable(p_2.class.getClassLoader());
                p_2 p2 = (p_2) source.readParcelable(p_2.class.getClassLoader());
                p_2 p3 = (p_2) source.readParcelable(p_2.class.getClassLoader());
                com.google.android.material.datepicker.d_2 d2 = (com.google.android.material.datepicker.d_2) source.readParcelable(
                        com.google.android.material.datepicker.d_2.class.getClassLoader());
                int i = source.readInt();
                // Values are read as three p_2, then a d_2 and an int, but the constructor takes
                // them in the order p1, p2, d2, p3, i.
                return new com.google.android.material.datepicker.b(p1, p2, d2, p3, i);

            case 11:
                return new com.google.android.material.datepicker.d_2(source.readLong());

            case 12:
                // Java evaluates arguments left to right, so the first int read becomes the first
                // argument.
                return p_2.a(source.readInt(), source.readInt());

            case 13:
                return new ParcelImpl(source);

            case 14:
                FlagSavedState flagState = new FlagSavedState(source);
                // The flag is one byte, true for any nonzero value.
                flagState.flag = source.readByte() != 0;
                return flagState;
        }
        // 其他 type
        IntSavedState def = new IntSavedState(source);
        def.value = (Integer) source.readValue(IntSavedState.class.getClassLoader());
        return def;
    }

    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 0: return new ActionItem[size];
            case 1: return new ListState[size];
            case 2: return new SpanEntry[size];
            case 3: return new SpanState[size];
            case 4: return new androidx.activity.result.a_2[size];
            case 5: return new androidx.fragment.app.b[size];
            case 6: return new androidx.fragment.app.c_2[size];
            case 7: return new D[size];
            case 8: return new H_2[size];
            case 9: return new K_2[size];
            case 10: return new com.google.android.material.datepicker.b[size];
            case 11: return new com.google.android.material.datepicker.d_2[size];
            case 12: return new p_2[size];
            case 13: return new ParcelImpl[size];
            case 14: return new FlagSavedState[size];
        }
        // 其他 type
        return new IntSavedState[size];
    }
}

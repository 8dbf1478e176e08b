/*
 * Checks that saved-state and layout-state objects come back unchanged after being written to a
 * Parcel and read back through their CREATOR objects. Each test builds a value, passes it through
 * roundTrip and compares the fields read back, including null and nested values.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.layout.SpanEntry;
import app.layout.SpanState;
import app.state.IntSavedState;
import app.widget.FlagSavedState;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {

    /**
     * Writes the value and rewinds the parcel to position 0 so the creator reads from the start.
     * It then builds a fresh object and recycles the parcel only after reading. Without the rewind
     * the creator would read from the end of the written data.
     */
    private static Object roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void savedValueAndItsAbsenceComeBack() {
        IntSavedState state = new IntSavedState(View.BaseSavedState.EMPTY_STATE);
        state.value = 42;
        assertEquals(Integer.valueOf(42), ((IntSavedState) roundTrip(state, IntSavedState.CREATOR)).value);
        state.value = null;
        // A null value must read back as null, not as 0, so the parcel has to keep the absence
        // apart from the number.
        assertNull(((IntSavedState) roundTrip(state, IntSavedState.CREATOR)).value);
        // newArray(3) must give exactly three slots, whatever argument the creator was built with.
        assertEquals(3, new ParcelCreator(99).newArray(3).length);
    }

    @Test
    public void flagByteAndNestedSpanEntriesComeBack() {
        FlagSavedState flag = new FlagSavedState(View.BaseSavedState.EMPTY_STATE);
        flag.flag = true;
        assertTrue(((FlagSavedState) roundTrip(flag, FlagSavedState.CREATOR)).flag);

        SpanEntry entry = new SpanEntry();
        entry.position = 7;
        entry.direction = 1;
        entry.gaps = new int[]{3, 4};
        entry.hasGap = true;
        SpanState spans = new SpanState();
        spans.offsetCount = 2;
        spans.offsets = new int[]{5, 6};
        spans.lastLayoutRtl = true;
        spans.entries = new ArrayList<>();
        spans.entries.add(entry);
        SpanState readSpans = (SpanState) roundTrip(spans, SpanState.CREATOR);
        assertArrayEquals(new int[]{5, 6}, readSpans.offsets);
        // lookup was never set, so it must read back as null.
        assertNull(readSpans.lookup);
        assertTrue(readSpans.lastLayoutRtl);
        // The entry travels inside the outer state's list, so its position, direction, gaps and
        // gap flag must all survive the nested write and read.
        SpanEntry read = readSpans.entries.get(0);
        assertEquals(7, read.position);
        assertEquals(1, read.direction);
        assertArrayEquals(new int[]{3, 4}, read.gaps);
        assertTrue(read.hasGap);
    }
}

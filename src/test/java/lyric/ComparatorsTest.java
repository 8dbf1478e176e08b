/*
 * Checks the ordering rules of MultiKeyComparator and of ChainedComparator for buttons in a toggle
 * group. In these tests MultiKeyComparator's number selects the kind of object: 1 for item states,
 * 2 for indexed items, and 3 and 4 for views. A negative result means the first argument sorts
 * first.
 */
package lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import items.IndexedItem;

import recycler.ItemState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills the four fields the ordering tests vary.
     */
    private static ItemState state(RecyclerView view, boolean immediate, int velocity, int distance) {
        ItemState state = new ItemState();
        state.recyclerView = view;
        state.immediate = immediate;
        state.velocity = velocity;
        state.distance = distance;
        return state;
    }

    @Test
    public void itemStatesOrderByViewThenImmediateThenFasterThenNearer() {
        MultiKeyComparator comparator = new MultiKeyComparator(1);
        RecyclerView view = new RecyclerView(context);
        // A state with a view sorts before one without, even when the other is immediate and
        // faster.
        assertTrue(comparator.compare(state(view, false, 0, 0), state(null, true, 9, 0)) < 0);
        // With the same view, immediate sorts before not immediate, even against velocity 9.
        assertTrue(comparator.compare(state(view, true, 0, 0), state(view, false, 9, 0)) < 0);
        // When neither is immediate, velocity 9 sorts before 1 even though its distance of 50 is
        // larger.
        assertTrue(comparator.compare(state(view, false, 9, 50), state(view, false, 1, 0)) < 0);
        // Equal velocity falls back to distance, so 10 sorts before 20.
        assertTrue(comparator.compare(state(view, false, 1, 10), state(view, false, 1, 20)) < 0);
    }

    @Test
    public void itemsByIndexAndViewsByTopOrHighestZ() {
        IndexedItem first = new IndexedItem();
        IndexedItem second = new IndexedItem();
        first.index = 1;
        second.index = 2;
        // Mode 2 orders by index: 1 before 2.
        assertTrue(new MultiKeyComparator(2).compare(first, second) < 0);

        View low = new View(context);
        View high = new View(context);
        // low has top 50 and z 4; high has top 10 and z 0.
        low.layout(0, 50, 10, 60);
        high.layout(0, 10, 10, 20);
        low.setZ(4f);
        // Mode 3 puts the smaller top first, so high sorts first.
        assertTrue(new MultiKeyComparator(3).compare(high, low) < 0);
        // Mode 4 puts the higher z first, so low sorts first. Two views with z 0 compare as 0
        // despite different tops.
        assertTrue(new MultiKeyComparator(4).compare(low, high) < 0);
        assertEquals(0, new MultiKeyComparator(4).compare(high, new View(context)));
    }

    @Test
    public void buttonsOrderByCheckedThenPressedThenPlaceInGroup() {
        MaterialButtonToggleGroup group = new MaterialButtonToggleGroup(context);
        MaterialButton checked = new MaterialButton(context);
        MaterialButton pressed = new MaterialButton(context);
        MaterialButton plain = new MaterialButton(context);
        checked.checked = true;
        pressed.setPressed(true);
        group.addView(checked);
        group.addView(pressed);
        group.addView(plain);
        // The buttons are added checked, then pressed, then plain. The results show plain sorting
        // before both checked and pressed.
        ChainedComparator comparator = new ChainedComparator(1, group);
        assertTrue(comparator.compare(plain, checked) < 0);
        assertTrue(comparator.compare(plain, pressed) < 0);
        MaterialButton later = new MaterialButton(context);
        group.addView(later);
        // A button added after the comparator was built sorts after plain, so group position is
        // read at compare time and breaks the tie.
        assertTrue(comparator.compare(later, plain) > 0);
    }
}

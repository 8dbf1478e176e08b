/*
 * Comparator whose ordering is picked by kind at construction, with each kind casting both
 * arguments to its own type. Kind 0 orders TimedLine by time, 1 orders ItemState, 2 IndexedItem by
 * index, 3 views by top, and any other value views by z.
 */
package lyric;

import views.ViewCompat;
import views.ViewCompatTags;

import recycler.ItemState;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.WeakHashMap;

import items.IndexedItem;

public final class MultiKeyComparator implements Comparator {

    /**
     * A comparator must only be given values of the type its kind expects, or the cast fails with
     * ClassCastException.
     */
    public final int kind;

    public MultiKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o, Object o1) {
        switch (this.kind) {
            case 0: {
                // timed lines by time
                Long timeMs = ((TimedLine) o).timeMs;
                Long otherTimeMs = ((TimedLine) o1).timeMs;
                // Equal times give 0, which lets ChainedComparator break the tie by order.
                return timeMs != otherTimeMs ? timeMs.compareTo(otherTimeMs) : 0;
            }
            case 1: {
                // items with a recycler view first, then immediate ones, then by velocity and distance
                ItemState state = (ItemState) o;
                ItemState other = (ItemState) o1;
                RecyclerView recyclerView = state.recyclerView;
                if ((recyclerView == null) != (other.recyclerView == null)) {
                    return recyclerView != null ? -1 : 1;
                }
                boolean immediate = state.immediate;
                if (immediate != other.immediate) {
                    return immediate ? -1 : 1;
                }
                // Higher velocity sorts first: if state has 8 and other has 5, 5 - 8 = -3 puts
                // state first. Equal velocities fall back to the smaller distance first.
                int velocityDelta = other.velocity - state.velocity;
                if (velocityDelta != 0) {
                    return velocityDelta;
                }
                return state.distance - other.distance;
            }
            case 2: {
                IndexedItem item = (IndexedItem) o;
                IndexedItem item1 = (IndexedItem) o1;
                return item.index - item1.index;
            }
            case 3: {
                View view = (View) o;
                View view1 = (View) o1;
                // Ascending top edge, so views higher on screen come first.
                return view.getTop() - view1.getTop();
            }
            default: {
                // views with the higher z first
                View view = (View) o;
                View view1 = (View) o1;
                WeakHashMap viewMap = ViewCompatTags.viewMap;
                float z = ViewCompat.getZ(view);
                float z1 = ViewCompat.getZ(view1);
                // Descending z; equal z, or NaN on either side, gives 0.
                if (z > z1) {
                    return -1;
                }
                if (z < z1) {
                    return 1;
                }
                return 0;
            }
        }
    }
}

/*
 * Comparator with a second sort key, chosen by kind: kind 0 wraps a MultiKeyComparator and breaks
 * its ties by TimedLine.order, and any other kind orders MaterialButtons of the toggle group held
 * in target.
 */
package lyric;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ChainedComparator implements Comparator {

    public final int kind;
    /**
     * A MultiKeyComparator for kind 0, otherwise the MaterialButtonToggleGroup of the compared
     * buttons; it is cast on each compare call.
     */
    public final Object target;

    public ChainedComparator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int compare(Object o, Object o1) {
        switch (this.kind) {
            case 0: {
                // by the wrapped comparator, then by order
                int value = ((MultiKeyComparator) this.target).compare(o, o1);
                if (value == 0) {
                    Integer order = ((TimedLine) o).order;
                    Integer order1 = ((TimedLine) o1).order;
                    // Lines with the same time keep their parse order, e.g. two lines at 12000 ms
                    // with orders 3 and 5 sort order 3 first.
                    value = order == order1 ? 0 : order.compareTo(order1);
                }
                return value;
            }
            default: {
                // checked first, then pressed, then position in the group
                MaterialButton button = (MaterialButton) o;
                MaterialButton button1 = (MaterialButton) o1;
                // Boolean compares false before true, so unchecked buttons sort ahead of checked
                // ones and unpressed ahead of pressed; full ties fall to the child index, where a
                // button not in the group gives -1 and sorts first.
                int value = Boolean.valueOf(button.checked).compareTo(Boolean.valueOf(button1.checked));
                if (value == 0) {
                    value = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(button1.isPressed()));
                    if (value == 0) {
                        ViewGroup group = (MaterialButtonToggleGroup) this.target;
                        value = Integer.valueOf(group.indexOfChild(button))
                                .compareTo(Integer.valueOf(group.indexOfChild(button1)));
                    }
                }
                return value;
            }
        }
    }
}

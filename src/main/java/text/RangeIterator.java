// Iterates the IntRanges of a DelimitedRanges, the last one running to the input's end.
package text;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ranges.IntRange;
import strings.DelimitedRanges;

public final class RangeIterator implements Iterator<IntRange> {
    private final DelimitedRanges ranges;
    private int currentStart;
    private int nextSearch;
    private int count;
    private IntRange nextItem;

    public RangeIterator(DelimitedRanges ranges) {
        this.ranges = ranges;
        this.currentStart = Math.max(0, Math.min(ranges.startIndex, ranges.input.length()));
        this.nextSearch = currentStart;
    }

    @Override
    public boolean hasNext() {
        if (nextItem == null && nextSearch >= 0) {
            int length = ranges.input.length();
            int[] found = (ranges.limit > 0 && ++count >= ranges.limit) || nextSearch > length
                    ? null : ranges.delimiters.find(ranges.input, nextSearch);
            if (found == null) {
                nextItem = new IntRange(currentStart, length - 1, 1);
                nextSearch = -1;
            } else {
                nextItem = new IntRange(currentStart, found[0] - 1, 1);
                currentStart = found[0] + found[1];
                nextSearch = currentStart + (found[1] == 0 ? 1 : 0);
            }
        }
        return nextItem != null;
    }

    @Override
    public IntRange next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        IntRange item = nextItem;
        nextItem = null;
        return item;
    }
}

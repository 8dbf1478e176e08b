// Iterator over a MatchSequence, computing each match when it is asked for.
package sequences;

import generators.MatchSequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import text.MatcherMatchResult;

public final class SequenceIterator implements Iterator<MatcherMatchResult> {
    private final MatchSequence sequence;
    private MatcherMatchResult nextItem;
    // -2 not started, -1 next item to compute, 0 done, 1 next item ready
    private int state = -2;

    public SequenceIterator(MatchSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean hasNext() {
        if (state < 0) {
            nextItem = state == -2 ? sequence.first.get() : sequence.next.apply(nextItem);
            state = nextItem == null ? 0 : 1;
        }
        return state == 1;
    }

    @Override
    public MatcherMatchResult next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = -1;
        return nextItem;
    }
}

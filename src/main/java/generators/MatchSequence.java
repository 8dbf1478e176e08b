// Sequence of regex matches: the first one, then each next one until null.
package generators;

import java.util.Iterator;

import sequences.SequenceIterator;
import text.FirstMatchFunction;
import text.MatcherMatchResult;
import text.NextMatchFunction;

public final class MatchSequence implements Iterable<MatcherMatchResult> {
    public final FirstMatchFunction first;
    public final NextMatchFunction next = NextMatchFunction.INSTANCE;

    public MatchSequence(FirstMatchFunction first) {
        this.first = first;
    }

    @Override
    public Iterator<MatcherMatchResult> iterator() {
        return new SequenceIterator(this);
    }
}

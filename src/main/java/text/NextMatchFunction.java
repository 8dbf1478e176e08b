// Maps a match to the next match after it, or null.
package text;

import java.util.function.UnaryOperator;

public final class NextMatchFunction implements UnaryOperator<MatcherMatchResult> {
    public static final NextMatchFunction INSTANCE = new NextMatchFunction();

    @Override
    public MatcherMatchResult apply(MatcherMatchResult match) {
        return match.next();
    }
}

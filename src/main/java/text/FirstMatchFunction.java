// Gives the first match of a regex in an input at or after a start index, or null.
package text;

import java.util.function.Supplier;
import java.util.regex.Matcher;

public final class FirstMatchFunction implements Supplier<MatcherMatchResult> {
    private final Regex regex;
    private final CharSequence input;
    private final int startIndex;

    public FirstMatchFunction(Regex regex, CharSequence input, int startIndex) {
        this.regex = regex;
        this.input = input;
        this.startIndex = startIndex;
    }

    @Override
    public MatcherMatchResult get() {
        Matcher matcher = regex.pattern.matcher(input);
        return matcher.find(startIndex) ? new MatcherMatchResult(matcher, input) : null;
    }
}

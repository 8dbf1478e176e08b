// Compiled regular expression whose find(input) gives the first match or null.
package text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Regex {
    public final Pattern pattern;

    public Regex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public MatcherMatchResult find(CharSequence input) {
        Matcher matcher = pattern.matcher(input);
        return matcher.find(0) ? new MatcherMatchResult(matcher, input) : null;
    }
}

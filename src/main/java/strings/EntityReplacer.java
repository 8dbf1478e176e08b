// Replaces a regex match by kind; kind 1 decodes a numeric HTML entity (hex group 1, decimal group 2).
package strings;

import java.util.List;

import kotlin.text.MatchResult;

public final class EntityReplacer {
    public final int kind;

    public EntityReplacer(int kind) {
        this.kind = kind;
    }

    // An unparsable or out-of-range code point keeps the matched text.
    public String replaceMatch(MatchResult match) {
        List<String> groups = match.getGroupValues();
        try {
            int codePoint = groups.get(1).isEmpty() ? Integer.parseInt(groups.get(2)) : Integer.parseInt(groups.get(1), 16);
            if (Character.isValidCodePoint(codePoint)) {
                return new String(Character.toChars(codePoint));
            }
        } catch (NumberFormatException e) {
            // too large for an int
        }
        return match.getValue();
    }
}

// Finds the earliest of several string delimiters in an input from an index.
package text;

import java.util.List;

public final class StringDelimiters {
    private final List<String> delimiters;
    private final boolean ignoreCase;

    public StringDelimiters(List<String> delimiters, boolean ignoreCase) {
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    // Gives {index, length} of the first delimiter found at or after from (the earlier listed
    // one on a tie), or null.
    public int[] find(CharSequence input, int from) {
        String text = input.toString();
        for (int i = Math.max(from, 0); i <= text.length(); i++) {
            for (String delimiter : delimiters) {
                if (text.regionMatches(ignoreCase, i, delimiter, 0, delimiter.length())) {
                    return new int[]{i, delimiter.length()};
                }
            }
        }
        return null;
    }
}

// The ranges of an input between delimiters, from a start index, at most limit of them (0 = all).
package strings;

import text.StringDelimiters;

public final class DelimitedRanges {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final StringDelimiters delimiters;

    public DelimitedRanges(CharSequence input, int startIndex, int limit, StringDelimiters delimiters) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.delimiters = delimiters;
    }
}

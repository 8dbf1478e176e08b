package bidi;

/** Cursor over a text for BidiFormatter's scans, with a cache of directionality classes below U+0700. */
public final class DirectionalityEstimator {
    public static final byte[] DIR_TYPE_CACHE = new byte[0x700];

    static {
        for (int i = 0; i < DIR_TYPE_CACHE.length; i++) {
            DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
        }
    }

    public final CharSequence text;
    public final int length;
    public int index;
    public char lastChar;

    public DirectionalityEstimator(CharSequence text) {
        this.text = text;
        this.length = text.length();
    }

    /** Steps the cursor back over one code point and returns its directionality class. */
    public byte dirTypeBackward() {
        lastChar = text.charAt(--index);
        if (Character.isLowSurrogate(lastChar)) {
            int codePoint = Character.codePointBefore(text, index + 1);
            index -= Character.charCount(codePoint) - 1;
            return Character.getDirectionality(codePoint);
        }
        return lastChar < 0x700 ? DIR_TYPE_CACHE[lastChar] : Character.getDirectionality(lastChar);
    }
}

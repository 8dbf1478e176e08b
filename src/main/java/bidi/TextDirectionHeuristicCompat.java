/*
 * Decides whether text is right to left from its first strong character, falling back to a fixed
 * default when no strong character is found or no algorithm object is held.
 */
package bidi;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class TextDirectionHeuristicCompat {
    /**
     * Held as Object so either constructor can fill it; isRtl only tests it for null before
     * scanning.
     */
    public final Object mTeh;
    public final boolean mDefaultIsRtl;

    public TextDirectionHeuristicCompat(TextDirectionAlgorithm algorithm, boolean defaultIsRtl) {
        this.mTeh = algorithm;
        this.mDefaultIsRtl = defaultIsRtl;
    }

    public TextDirectionHeuristicCompat(BottomSheetBehavior behavior, boolean defaultIsRtl) {
        this.mTeh = behavior;
        this.mDefaultIsRtl = defaultIsRtl;
    }

    public boolean getDefaultRtl() {
        return this.mDefaultIsRtl;
    }

    public boolean isRtl(CharSequence sequence, int length) {
        // Throws when the text is null, length is negative or length runs past the end of the
        // text.
        if (sequence == null || length < 0 || sequence.length() - length < 0) {
            throw new IllegalArgumentException();
        }
        if (this.mTeh == null) {
            return this.getDefaultRtl();
        }

        // the first strong character decides: 0 = right-to-left, 1 = left-to-right, 2 = none found yet
        int state = 2;
        // Only the first length chars are read, one char at a time, stopping at the first strong
        // one; L, LRE and LRO count as left to right, R, AL, RLE and RLO as right to left. E.g.
        // "12 ab" passes the digits and space and returns false at 'a'.
        for (int i = 0; i < length && state == 2; i++) {
            byte directionality = Character.getDirectionality(sequence.charAt(i));
            TextDirectionHeuristicCompat ltrHeuristic = TextDirectionHeuristicsCompat.LTR;
            switch (directionality) {
                case 0:
                case 14:
                case 15:
                    state = 1;
                    break;
                case 1:
                case 2:
                case 16:
                case 17:
                    state = 0;
                    break;
                default:
                    state = 2;
                    break;
            }
        }

        if (state == 0) {
            return true;
        }
        if (state == 1) {
            return false;
        }
        // No strong character in range, which includes length 0, gives the default.
        return this.getDefaultRtl();
    }
}

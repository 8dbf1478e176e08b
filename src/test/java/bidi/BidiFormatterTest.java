/*
 * Checks how BidiFormatter wraps text whose direction differs from its context, using the
 * right-to-left HEBREW string and plain Latin text. It also checks that a
 * TextDirectionHeuristicCompat finds that string to be right-to-left.
 */
package bidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidiFormatterTest {

    private static final String HEBREW = "\u05e9\u05dc\u05d5\u05dd";

    @Test
    public void textAgainstTheContextIsEmbeddedBetweenMarks() {
        // Opposite-direction text is enclosed in an embedding (RLE in an LTR context, LRE in an
        // RTL one) closed by PDF. A mark of the context's direction on each side keeps the
        // surrounding text in place.
        assertEquals("\u200e\u202b" + HEBREW + "\u202c\u200e", BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap(HEBREW).toString());
        assertEquals("\u200f\u202ahello\u202c\u200f", BidiFormatter.DEFAULT_RTL_INSTANCE.unicodeWrap("hello").toString());
    }

    @Test
    public void textOfTheContextIsLeftAsItIsUnlessItEndsTheOtherWay() {
        assertEquals("hello", BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap("hello").toString());
        assertEquals(HEBREW, BidiFormatter.DEFAULT_RTL_INSTANCE.unicodeWrap(HEBREW).toString());
        // Same-direction text stays bare unless its end runs the other way. Here the right-to-left
        // tail makes the formatter append a single LRM after it, and a null input gives null.
        assertEquals("hi " + HEBREW + "\u200e", BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap("hi " + HEBREW).toString());
        assertNull(BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap(null));
    }

    @Test
    public void heuristicBuiltFromABehaviorScansTheText() {
        // The heuristic, built from a BottomSheetBehavior and false, must report right-to-left
        // when scanning the whole string.
        assertTrue(new TextDirectionHeuristicCompat(new BottomSheetBehavior(), false).isRtl(HEBREW, HEBREW.length()));
    }
}

/*
 * Checks LyricsParser.convertToLrc, which turns QRC or LRC text into LRC lines sorted by time with
 * two-digit fraction stamps. Blank, null or untimed input gives an empty string.
 */
package lyric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LyricsParserTest {

    @Test
    public void qrcLinesAreSortedWithWordTimingsStrippedAndEntitiesDecoded() {
        // QRC lines give start and length in milliseconds, with word timings in parentheses. A
        // start of 500 becomes [00:00.50], the word timings are dropped, and &amp;, hex and
        // decimal entities are decoded.
        String qrc = "<Lyric_1 LyricType=\"1\" LyricContent=\"[ti:Song]\r\n"
                + "[2500,900]Third(2500,300) line(2800,400)\r\n"
                + "[500,700]First(500,200) &amp; &#x4E2D;(700,200)\n"
                + "[1500,800]Second(1500,400) &#65;(1900,300)\r\n\"/>";
        assertEquals("[00:00.50]First & \u4E2D\n[00:01.50]Second A\n[00:02.50]Third line",
                LyricsParser.convertToLrc(qrc));
    }

    @Test
    public void lrcLineWithTwoTimestampsGivesTwoEntries() {
        // The [ar:] tag has no time and is dropped. One line with two stamps yields two entries;
        // 12.5 is padded to 12.50 and 30.123 is cut to 30.12.
        String lrc = "[ar:Someone]\n[00:12.5][01:02.34]Chorus\n[00:30.123]Verse\n";
        assertEquals("[00:12.50]Chorus\n[00:30.12]Verse\n[01:02.34]Chorus",
                LyricsParser.convertToLrc(lrc));
    }

    @Test
    public void blankOrUntimedInputGivesEmptyText() {
        assertEquals("", LyricsParser.convertToLrc(null));
        assertEquals("", LyricsParser.convertToLrc(" \r\n\t"));
        assertEquals("", LyricsParser.convertToLrc("just text\nno times here"));
    }

    @Test
    public void linesAtTheSameTimeKeepSourceOrder() {
        // Sorting is stable, so B, C and D at 5.00 keep their input order after A.
        String lrc = "[00:05.00]B\n[00:01.00]A\n[00:05.00]C\n[00:05.00]D";
        assertEquals("[00:01.00]A\n[00:05.00]B\n[00:05.00]C\n[00:05.00]D",
                LyricsParser.convertToLrc(lrc));
    }
}

/*
 * Immutable value for one lyric line: its start time in milliseconds, its position in parse order
 * and its text, with equals and hashCode both over all three fields.
 */
package lyric;

import kotlin.jvm.internal.Intrinsics;

public final class TimedLine {

    public final long timeMs;

    /**
     * Position in which the line was produced; it breaks ties between lines with equal times so
     * sorting keeps the source order.
     */
    public final int order;

    public final String text;

    public TimedLine(long timeMs, int order, String text) {
        // text must be non-null; hashCode and equals rely on it.
        Intrinsics.checkNotNullParameter(text, "text");

        this.timeMs = timeMs;
        this.order = order;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimedLine)) {
            return false;
        }
        TimedLine other = (TimedLine) obj;
        if (this.timeMs != other.timeMs) {
            return false;
        }
        if (this.order != other.order) {
            return false;
        }
        return Intrinsics.areEqual(this.text, other.text);
    }

    @Override
    public final int hashCode() {
        return (((Long.hashCode(this.timeMs) * 31) + Integer.hashCode(this.order)) * 31) + this.text.hashCode();
    }

    @Override
    public final String toString() {
        return "TimedLine(timeMs=" + this.timeMs + ", order=" + this.order + ", text=" + this.text + ")";
    }
}

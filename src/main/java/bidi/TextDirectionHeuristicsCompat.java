package bidi;

/** The shared heuristics: fixed left to right, fixed right to left, and first strong with a left-to-right default. */
public final class TextDirectionHeuristicsCompat {
    public static final TextDirectionHeuristicCompat LTR = new TextDirectionHeuristicCompat((TextDirectionAlgorithm) null, false);
    public static final TextDirectionHeuristicCompat RTL = new TextDirectionHeuristicCompat((TextDirectionAlgorithm) null, true);
    public static final TextDirectionHeuristicCompat FIRSTSTRONG_LTR = new TextDirectionHeuristicCompat(new TextDirectionAlgorithm(), false);
}

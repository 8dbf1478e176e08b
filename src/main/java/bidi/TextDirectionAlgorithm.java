package bidi;

/** Marks a heuristic that scans the text; TextDirectionHeuristicCompat.isRtl does the first-strong scan itself. */
public final class TextDirectionAlgorithm {
}

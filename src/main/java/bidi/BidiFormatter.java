/*
 * Wraps a piece of text with Unicode directional marks and embeddings so it shows with the right
 * direction inside a left-to-right or right-to-left context. unicodeWrap first decides the text's
 * own direction with the first-strong heuristic. It then calls getEntryDirection and
 * getExitDirection, which scan the text forwards and backwards over Java directionality classes
 * while tracking explicit embedding levels, to decide whether a mark is needed before and after
 * the text. The two shared instances differ only in the context flag, which is fixed at
 * construction.
 */
package bidi;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
   public static final String LRM_STRING;
   public static final String RLM_STRING;
   public static final BidiFormatter DEFAULT_LTR_INSTANCE;
   public static final BidiFormatter DEFAULT_RTL_INSTANCE;
   /**
    * True when the surrounding text runs right to left; it picks RLM over LRM and decides when the
    * text needs an explicit embedding.
    */
   public final boolean mIsRtlContext;

   static {
      // only reads the heuristic, which makes sure the heuristics are set up first
      TextDirectionHeuristicCompat defaultHeuristic = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
      // U+200E is LEFT-TO-RIGHT MARK and U+200F is RIGHT-TO-LEFT MARK, the marks unicodeWrap
      // places around the text.
      LRM_STRING = Character.toString('\u200e');
      RLM_STRING = Character.toString('\u200f');
      // Shared formatters for the two contexts, so callers need not build their own.
      DEFAULT_LTR_INSTANCE = new BidiFormatter(false);
      DEFAULT_RTL_INSTANCE = new BidiFormatter(true);
   }

   public BidiFormatter(boolean isRtlContext) {
      TextDirectionHeuristicCompat ltrHeuristic = TextDirectionHeuristicsCompat.LTR;
      this.mIsRtlContext = isRtlContext;
   }

   // Returns -1 for left-to-right, 1 for right-to-left and 0 when unknown.
   public static int getEntryDirection(CharSequence sequence) {
      // The estimator holds the text, its length, a cursor index and the last char read; the
      // forward loop below moves the cursor itself.
      DirectionalityEstimator estimator = new DirectionalityEstimator(sequence);
      estimator.index = 0;
      int firstNonEmptyEmbeddingLevel = 0;
      int lastNonEmptyEmbeddingDirection = 0;
      // embeddingLevel is the count of LRE, LRO, RLE and RLO initiators minus PDFs seen so far;
      // firstNonEmptyEmbeddingLevel turns nonzero once a character other than BN or an embedding
      // control is met inside an embedding, and that ends the forward scan.
      int embeddingLevel = 0;

      while (estimator.index < estimator.length && firstNonEmptyEmbeddingLevel == 0) {
         CharSequence text = estimator.text;
         byte directionality;
         estimator.lastChar = text.charAt(estimator.index);
         // A high surrogate is read together with its low surrogate as one code point and the
         // cursor moves past both; a high surrogate at the very end moves it by one.
         if (Character.isHighSurrogate(estimator.lastChar)) {
            int codePoint = Character.codePointAt(text, estimator.index);
            estimator.index += Character.charCount(codePoint);
            directionality = Character.getDirectionality(codePoint);
         } else {
            estimator.index++;
            char lastChar = estimator.lastChar;
            if (lastChar < '\u0700') {
               // characters below U+0700 are looked up in the cache
               directionality = DirectionalityEstimator.DIR_TYPE_CACHE[lastChar];
            } else {
               directionality = Character.getDirectionality(lastChar);
            }
         }

         // Cases follow the Character DIRECTIONALITY constants: 0 L, 1 R, 2 AL, 9 BN, 14 LRE, 15
         // LRO, 16 RLE, 17 RLO, 18 PDF.
         switch (directionality) {
         // A strong character outside any embedding settles the answer at once, e.g. "abc" returns
         // -1 on 'a'; inside an embedding only its level is kept.
         case 0:
            if (embeddingLevel == 0) {
               return -1;
            }
            firstNonEmptyEmbeddingLevel = embeddingLevel;
            break;
         case 1:
         case 2:
            if (embeddingLevel == 0) {
               return 1;
            }
            firstNonEmptyEmbeddingLevel = embeddingLevel;
            break;
         // Boundary neutrals are passed over without ending the scan.
         case 9:
            break;
         // Initiators open a level and remember its direction; a PDF closes one and clears that
         // direction.
         case 14:
         case 15:
            ++embeddingLevel;
            lastNonEmptyEmbeddingDirection = -1;
            break;
         case 16:
         case 17:
            ++embeddingLevel;
            lastNonEmptyEmbeddingDirection = 1;
            break;
         case 18:
            --embeddingLevel;
            lastNonEmptyEmbeddingDirection = 0;
            break;
         // Any other class ends the scan inside an embedding; at level 0 it stores 0 and the scan
         // goes on, so leading digits or spaces are skipped, and text such as "123" returns 0.
         default:
            firstNonEmptyEmbeddingLevel = embeddingLevel;
            break;
         }
      }

      if (firstNonEmptyEmbeddingLevel == 0) {
         return 0;
      }

      // If the latest embedding control before the stopping character was an initiator, its
      // direction answers, e.g. RLE followed by Arabic letters returns 1.
      if (lastNonEmptyEmbeddingDirection != 0) {
         return lastNonEmptyEmbeddingDirection;
      }

      // Otherwise walk back from the stopping point: going backwards a PDF re-enters a level and
      // an initiator leaves one, and the initiator met while the level equals the recorded one
      // gives the direction.
      while (estimator.index > 0) {
         switch (estimator.dirTypeBackward()) {
         case 14:
         case 15:
            if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
               return -1;
            }
            --embeddingLevel;
            break;
         case 16:
         case 17:
            if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
               return 1;
            }
            --embeddingLevel;
            break;
         case 18:
            ++embeddingLevel;
            break;
         default:
            break;
         }
      }

      return 0;
   }

   // Returns -1 for left-to-right, 1 for right-to-left and 0 when unknown.
   public static int getExitDirection(CharSequence sequence) {
      DirectionalityEstimator estimator = new DirectionalityEstimator(sequence);
      // The scan starts at the end; going backwards a PDF marks where an embedding ends, so it
      // raises embeddingLevel.
      estimator.index = estimator.length;
      int embeddingLevel = 0;
      // Level of the last non-neutral character in the text, which is the first one met going
      // backwards; 0 means none found yet or one found at level 0.
      int lastNonEmptyEmbeddingLevel = 0;

      while (estimator.index > 0) {
         switch (estimator.dirTypeBackward()) {
         // A strong character at level 0 decides straight away, e.g. "abc" gives -1 at 'c'; inside
         // an embedding only its level is recorded, and only the first time.
         case 0:
            if (embeddingLevel == 0) {
               return -1;
            }
            if (lastNonEmptyEmbeddingLevel == 0) {
               lastNonEmptyEmbeddingLevel = embeddingLevel;
            }
            break;
         case 1:
         case 2:
            if (embeddingLevel == 0) {
               return 1;
            }
            if (lastNonEmptyEmbeddingLevel == 0) {
               lastNonEmptyEmbeddingLevel = embeddingLevel;
            }
            break;
         case 9:
            break;
         // Reaching the initiator of the recorded level gives its direction: for 'a', RLE, an
         // Arabic letter, PDF the scan reads PDF (level 1), the letter (recorded 1), then RLE at
         // level 1 and returns 1.
         case 14:
         case 15:
            if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
               return -1;
            }
            --embeddingLevel;
            break;
         case 16:
         case 17:
            if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
               return 1;
            }
            --embeddingLevel;
            break;
         case 18:
            ++embeddingLevel;
            break;
         // Other classes, such as digits, record the level too but never end the scan on their
         // own.
         default:
            if (lastNonEmptyEmbeddingLevel == 0) {
               lastNonEmptyEmbeddingLevel = embeddingLevel;
            }
            break;
         }
      }

      // Reached the start without a decision, as for empty or all-neutral text.
      return 0;
   }

   /**
    * Returns null for null; otherwise a new builder holding an optional leading mark, the text
    * (wrapped in an embedding when its direction differs from the context) and an optional
    * trailing mark.
    */
   public final SpannableStringBuilder unicodeWrap(CharSequence sequence) {
      TextDirectionHeuristicCompat heuristic = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
      if (sequence == null) {
         return null;
      } else {
         // The text's own direction comes from the first-strong heuristic over the whole text.
         boolean isRtl = heuristic.isRtl(sequence, sequence.length());
         SpannableStringBuilder builder = new SpannableStringBuilder();
         boolean beforeRtl = (isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
               .isRtl(sequence, sequence.length());
         boolean isRtlContext = this.mIsRtlContext;
         String markBefore;
         // In a left-to-right context an LRM goes first when the text is judged right to left or
         // starts right to left, keeping the text's start apart from what precedes it; the
         // right-to-left context mirrors this with RLM.
         if (!isRtlContext && (beforeRtl || getEntryDirection(sequence) == 1)) {
            markBefore = LRM_STRING;
         } else if (isRtlContext && (!beforeRtl || getEntryDirection(sequence) == -1)) {
            markBefore = RLM_STRING;
         } else {
            markBefore = "";
         }

         builder.append(markBefore);

         // Text against the context is put between RLE (U+202B) or LRE (U+202A) and PDF (U+202C)
         // so it keeps its own direction; text matching the context is added as is.
         if (isRtl != isRtlContext) {
            char embedding;
            if (isRtl) {
               embedding = '\u202b';
            } else {
               embedding = '\u202a';
            }

            builder.append(embedding);
            builder.append(sequence);
            builder.append('\u202c');
         } else {
            builder.append(sequence);
         }

         boolean afterRtl = (isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
               .isRtl(sequence, sequence.length());
         String markAfter = "";
         // The trailing mark mirrors the leading one but checks how the text ends, through
         // getExitDirection.
         if (!isRtlContext && (afterRtl || getExitDirection(sequence) == 1)) {
            markAfter = LRM_STRING;
         } else if (isRtlContext && (!afterRtl || getExitDirection(sequence) == -1)) {
            markAfter = RLM_STRING;
         }

         builder.append(markAfter);

         return builder;
      }
   }
}

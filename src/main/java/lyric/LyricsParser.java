/*
 * Converts lyric text in two timed line formats into LRC text. convertToLrc may cut the lyrics out
 * of a LyricContent attribute, then decodes named and numeric character entities and splits the
 * text into trimmed lines. Each line is parsed either as a bracketed start-and-duration line or as
 * an LRC line with one or more timestamps, with parenthesised word timings removed by
 * stripWordTimings. The resulting TimedLine list is sorted by time, then by parse order, and
 * written back as [mm:ss.xx] lines within a fixed size budget.
 */
package lyric;

import strings.EntityReplacer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public final class LyricsParser {
   /**
    * Group 1 is the start in milliseconds, group 2 a second number that is ignored, group 3 the
    * line body, e.g. "[1500,800]Hi".
    */
   public static final Regex qrcLinePattern = new Regex("^\\[(\\d+),\\s*(\\d+)](.*)$");
   /**
    * Word timings are two or three comma-separated, possibly negative integers in parentheses.
    */
   public static final Regex qrcWordTimingPattern = new Regex("\\(-?\\d+,-?\\d+(?:,-?\\d+)?\\)");
   /**
    * Group 1 is the run of one or more timestamps at the line start, group 2 the rest of the line.
    */
   public static final Regex lrcLinePattern = new Regex("^((?:\\[\\d{1,3}:\\d{2}(?:[.:]\\d{1,3})?])+)(.*)$");
   /**
    * Minutes of 1 to 3 digits, seconds of exactly 2 and an optional fraction of 1 to 3 digits
    * after a dot or colon, each in its own group.
    */
   public static final Regex lrcTimestampPattern = new Regex("\\[(\\d{1,3}):(\\d{2})(?:[.:](\\d{1,3}))?]");
   /**
    * Hex entity digits land in group 1, decimal ones in group 2.
    */
   public static final Regex htmlNumericEntityPattern = new Regex("&#(?:x([0-9a-fA-F]+)|(\\d+));");

   // Removes word timings such as "(120,300)" and trims the rest.
   public static String stripWordTimings(String body) {
      Intrinsics.checkNotNullParameter(body, "body");
      if (body.length() == 0) {
         return "";
      } else {
         // E.g. "Hel(0,200)lo(200,150) " becomes "Hello".
         String stripped = qrcWordTimingPattern.toPattern().matcher(body).replaceAll("");
         Intrinsics.checkNotNullExpressionValue(stripped, "replaceAll(...)");
         return StringsKt.trim(stripped).toString();
      }
   }

   // Turns timed lyric lines into LRC text sorted by time, at most 65536 characters long.
   public static String convertToLrc(String source) {
      // content starts as the whole source and is replaced by the attribute value when one is
      // found; null or blank input returns an empty string.
      String content = source;
      String result = "";
      if (source != null && !StringsKt.isBlank(source)) {
         // the lyrics may be wrapped in a LyricContent="..." attribute
         int start = StringsKt.indexOf(source, "LyricContent=", 0, false);
         if (start >= 0) {
            // "LyricContent=" is 13 chars, so start + 13 is the char after the equals sign, which
            // must be a quote, and start + 14 is the first char of the value.
            int quoteIndex = start + 13;
            if (quoteIndex < source.length()) {
               char quote = source.charAt(quoteIndex);
               if (quote == '"' || quote == '\'') {
                  start += 14;
                  // The value ends at the last quote followed by "/>", else at the last quote
                  // followed by ">", else at the next matching quote, else it runs to the end of
                  // the source.
                  int end = source.lastIndexOf(quote + "/>");
                  if (end >= start) {
                     content = source.substring(start, end);
                     Intrinsics.checkNotNullExpressionValue(content, "substring(...)");
                  } else {
                     int tagEnd = source.lastIndexOf(quote + ">");
                     if (tagEnd >= start) {
                        content = source.substring(start, tagEnd);
                        Intrinsics.checkNotNullExpressionValue(content, "substring(...)");
                     } else {
                        int quoteEnd = StringsKt.indexOf(source, quote, start, false);
                        if (quoteEnd >= start) {
                           content = source.substring(start, quoteEnd);
                           Intrinsics.checkNotNullExpressionValue(content, "substring(...)");
                        } else {
                           content = source.substring(start);
                           Intrinsics.checkNotNullExpressionValue(content, "substring(...)");
                        }
                     }
                  }
               }
            }
         }

         // Entity decoding only runs when an ampersand is present.
         if (StringsKt.indexOf(content, '&', 0, false) >= 0) {
            String decoded = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(content, "&quot;", "\"", false), "&apos;", "'", false), "&lt;", "<", false), "&gt;", ">", false);
            if (StringsKt.indexOf(decoded, "&#", 0, false) >= 0) {
               // Numeric entities are replaced one match at a time, with the text between matches
               // copied unchanged.
               EntityReplacer replacer = new EntityReplacer(1);
               MatchResult match = htmlNumericEntityPattern.find(decoded, 0);

               if (match != null) {
                  int length = decoded.length();
                  StringBuilder builder = new StringBuilder(length);
                  int position = 0;
                  do {
                     // The range's first is the match start and its last + 1 the match end, so
                     // each step copies the gap before the match, appends its replacement and
                     // moves position past it.
                     builder.append(decoded, position, match.getRange().getFirst());
                     builder.append((CharSequence) replacer.replaceMatch(match));
                     position = match.getRange().getLast() + 1;
                     match = match.next();
                  } while (position < length && match != null);

                  // Text after the final match is kept.
                  if (position < length) {
                     builder.append(decoded, position, length);
                  }

                  decoded = builder.toString();
                  Intrinsics.checkNotNullExpressionValue(decoded, "toString(...)");
               } else {
                  decoded = decoded.toString();
               }
            }

            // &amp; is decoded last so an escaped entity such as "&amp;lt;" ends up as "&lt;" and
            // is not decoded twice.
            content = StringsKt.replace(decoded, "&amp;", "&", false);
         }

         // CRLF and lone CR both become LF, so every line break is a single newline before
         // splitting.
         String normalized = StringsKt.replace(content, "\r\n", "\n", false).replace('\r', '\n');
         Intrinsics.checkNotNullExpressionValue(normalized, "replace(...)");
         ArrayList lines = new ArrayList<>(64);
         Iterator lineIterator = StringsKt.splitToSequence(normalized, new String[]{"\r\n", "\n", "\r"}, false, 0).iterator();
         // order counts every stored entry across both formats and later breaks ties between equal
         // times.
         int order = 0;

         while (lineIterator.hasNext()) {
            // Each line is trimmed and blank lines are skipped.
            String line = StringsKt.trim((String) lineIterator.next()).toString();
            if (line.length() == 0) {
               continue;
            }

            // The bracketed start-and-duration form is tried first; a line matching it is never
            // read as LRC, even when its start fails to parse.
            MatchResult qrcMatch = qrcLinePattern.find(line, 0);
            if (qrcMatch != null) {
               // toLongOrNull gives null for a start too large for a long, and the line is
               // dropped; a body that is empty after stripping also drops the line without using
               // an order number.
               Long startMs = StringsKt.toLongOrNull(qrcMatch.getGroupValues().get(1));
               if (startMs != null) {
                  long timeMs = startMs;
                  String lineText = stripWordTimings(qrcMatch.getGroupValues().get(3));
                  if (lineText.length() > 0) {
                     lines.add(new TimedLine(timeMs, order, lineText));
                     order++;
                  }
               }
               continue;
            }

            MatchResult lrcMatch = lrcLinePattern.find(line, 0);
            if (lrcMatch != null) {
               String timestamps = lrcMatch.getGroupValues().get(1);
               String lineText = stripWordTimings(lrcMatch.getGroupValues().get(2));
               if (lineText.length() == 0) {
                  continue;
               }

               // one line may carry several timestamps, each gives its own entry
               Iterator matches = lrcTimestampPattern.findAll(timestamps, 0).iterator();
               // Each timestamp match yields its own entry; an empty fraction group counts as 0
               // ms.
               while (matches.hasNext()) {
                  MatchResult timestamp = (MatchResult) matches.next();
                  Long minutes = StringsKt.toLongOrNull(timestamp.getGroupValues().get(1));
                  if (minutes != null) {
                     long minutesValue = minutes;
                     Long seconds = StringsKt.toLongOrNull(timestamp.getGroupValues().get(2));
                     if (seconds != null) {
                        long secondsValue = seconds;
                        String fraction = timestamp.getGroupValues().get(3);
                        long fractionMs;
                        if (fraction.length() != 0) {
                           Long fractionValue = StringsKt.toLongOrNull(fraction);
                           if (fractionValue != null) {
                              fractionMs = fractionValue;
                              int fractionLength = fraction.length();
                              // Fractions scale by digit count: "5" is 500 ms, "34" is 340 ms, and
                              // three digits are taken as milliseconds.
                              if (fractionLength == 1) {
                                 fractionMs *= 100L;
                              } else if (fractionLength == 2) {
                                 fractionMs *= 10L;
                              } else if (fractionMs > 999L) {
                                 fractionMs = 999L;
                              }
                           } else {
                              fractionMs = 0L;
                           }
                        } else {
                           fractionMs = 0L;
                        }

                        int nextOrder = order + 1;
                        // E.g. [01:02.34] gives 2 * 1000 + 1 * 60000 + 340 = 62340 ms; a line with
                        // two timestamps yields two entries with the same text and consecutive
                        // orders.
                        lines.add(new TimedLine(secondsValue * 1000L + minutesValue * 60000L + fractionMs, order, lineText));
                        order = nextOrder;
                     }
                  }
               }
            }
         }

         // When no line parsed, the result stays empty.
         if (!lines.isEmpty()) {
            MultiKeyComparator byTime = new MultiKeyComparator(0);
            ChainedComparator comparator = new ChainedComparator(0, byTime);
            // Ties in time are ordered by order, so lines at equal times keep their source order.
            if (lines.size() > 1) {
               Collections.sort(lines, comparator);
            }

            // Starts at 32 chars per line, capped at the 65536-char output budget.
            StringBuilder output = new StringBuilder(Math.min(65536, lines.size() * 32));
            Iterator entries = lines.iterator();
            Intrinsics.checkNotNullExpressionValue(entries, "iterator(...)");

            while (entries.hasNext()) {
               Object next = entries.next();
               Intrinsics.checkNotNullExpressionValue(next, "next(...)");
               TimedLine timedLine = (TimedLine) next;
               long timeMs = timedLine.timeMs;
               // Negative times are written as 0.
               if (timeMs < 0L) {
                  timeMs = 0L;
               }

               Object[] args = new Object[3];
               // Milliseconds are cut to hundredths and minutes do not wrap at 60: 3723450 ms
               // gives 372345 hundredths, minutes 62, seconds 3723 % 60 = 3, hundredths 45, so
               // "[62:03.45]".
               long centiseconds = timeMs / 10L;
               long minutes = centiseconds / 6000L;
               long seconds = centiseconds / 100L % 60L;
               long hundredths = centiseconds % 100L;
               // Locale.US keeps ASCII digits whatever the device locale is.
               Locale locale = Locale.US;
               args[0] = minutes;
               args[1] = seconds;
               args[2] = hundredths;
               String formatted = String.format(locale, "[%02d:%02d.%02d]", Arrays.copyOf(args, 3)) + timedLine.text;
               // needed counts the separating newline for every line but the first.
               int needed = output.length() == 0 ? formatted.length() : formatted.length() + 1;

               // Once a line would push the output past 65536 chars, it and every later line are
               // dropped whole; if the first line alone is too long, the result is empty.
               if (output.length() + needed > 65536) {
                  break;
               }

               if (output.length() > 0) {
                  output.append('\n');
               }

               output.append(formatted);
            }

            result = output.toString();
            Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
            return result;
         }
      }

      return result;
   }
}

/*
 * Locates a bar-and-space guard pattern in a BitMatrix and the rectangle it spans.
 * findPatternCorners looks for the first row where findGuardPattern matches, extends that match
 * upward, then follows it downward while both edges stay close. findGuardPattern records run
 * lengths in a caller-supplied counters array, and patternVariance scores those runs against the
 * expected unit widths. findGuardPattern clears counters on entry, so one array is reused across
 * rows.
 */
package detection;

import java.util.Arrays;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

public abstract class PatternScanner {
   public static final int[] CORNER_ORDER = new int[]{0, 4, 1, 5};
   public static final int[] BIT_ORDER = new int[]{6, 2, 7, 3};
   public static final int[] PATTERN_WIDTHS_A = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
   public static final int[] PATTERN_WIDTHS_B = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};
   public static final int[] ROTATION_DEGREES = new int[]{0, 180, 270, 90};

   public static int[] findGuardPattern(BitMatrix image, int left, int top, int right, int[] pattern, int[] counters) {
      Arrays.fill(counters, 0, counters.length, 0);

      // Step back over at most three set pixels before the start column
      int k;
      // Starting inside a set run would cut the first bar short, so the start moves left by up to
      // three set pixels.
      for(k = 0; image.get(left, top) && left > 0 && k++ < 3; --left) {
         ;
      }

      int counterPosition = 0;
      int patternStart = left;
      int patternLength = pattern.length;
      // The current run has the colour !isWhite, so the first counter counts set pixels.
      boolean isWhite = false;

      while(true) {
         while(true) {
            boolean hasMore = left < right;
            float variance;
            if (!hasMore) {
               // At the row's end the last run is still open; it is scored as it stands, and the
               // match ends at column left - 1.
               if (counterPosition == patternLength - 1 && patternVariance(counters, pattern) < 0.42F) {
                  return new int[]{patternStart, left - 1};
               }

               return null;
            }

            if (image.get(left, top) != isWhite) {
               ++counters[counterPosition];
            } else {
               if (counterPosition == patternLength - 1) {
                  variance = patternVariance(counters, pattern);
                  if (variance < 0.42F) {
                     return new int[]{patternStart, left};
                  }

                  // On a miss the window slides by one set/unset pair: patternStart skips their
                  // widths, and the counts shift down two places. With 8 runs, old runs 3 to 8
                  // become 1 to 6, and the new run goes into slot 7.
                  patternStart += counters[0] + counters[1];
                  System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                  counters[counterPosition - 1] = 0;
                  counters[counterPosition] = 0;
                  --counterPosition;
               } else {
                  ++counterPosition;
               }

               counters[counterPosition] = 1;
               isWhite = !isWhite;
            }

            ++left;
         }
      }
   }

   public static ResultPoint[] findPatternCorners(BitMatrix image, int height, int width, int startRow, int startColumn, int minHeight, int[] pattern) {
      ResultPoint[] patternCoordinates = new ResultPoint[4];
      int[] counters = new int[pattern.length];
      boolean found = false;

      int y;
      int[] verticalGuardPattern;
      int leftCornerX;
      int rightCornerX;
      // Rows are sampled every 5, so a hit can lie up to 4 rows below the pattern's top; the
      // upward loop recovers those rows.
      for(y = startRow; y < height; y += 5) {
         verticalGuardPattern = findGuardPattern(image, startColumn, y, width, pattern, counters);
         if (verticalGuardPattern != null) {
            // Move up to the first row that still shows the pattern
            while(y > 0) {
               int[] previousPattern = findGuardPattern(image, startColumn, y - 1, width, pattern, counters);
               if (previousPattern == null) {
                  break;
               }

               verticalGuardPattern = previousPattern;
               --y;
            }

            leftCornerX = verticalGuardPattern[0];
            rightCornerX = verticalGuardPattern[1];
            float yy = (float)y;
            patternCoordinates[0] = new ResultPoint((float)leftCornerX, yy);
            patternCoordinates[1] = new ResultPoint((float)rightCornerX, yy);
            found = true;
            break;
         }
      }

      // If nothing matched, y is at least height here, newY - y is 1, and all four slots are still
      // null.
      int newY = y + 1;
      if (found) {
         int[] correctedPattern = new int[]{(int)patternCoordinates[0].getX(), (int)patternCoordinates[1].getX()};
         int skippedRows = 0;

         // Each later row is searched from the last accepted left edge, and both edges must stay
         // within 5 pixels. Up to 26 misses in a row are tolerated.
         while(newY < height) {
            verticalGuardPattern = findGuardPattern(image, correctedPattern[0], newY, width, pattern, counters);
            if (verticalGuardPattern != null && Math.abs(correctedPattern[0] - verticalGuardPattern[0]) < 5 && Math.abs(correctedPattern[1] - verticalGuardPattern[1]) < 5) {
               correctedPattern = verticalGuardPattern;
               skippedRows = 0;
            } else {
               if (skippedRows > 25) {
                  break;
               }

               ++skippedRows;
            }

            ++newY;
         }

         // newY ends on the last accepted row. For example, a last match at row 100, misses at
         // rows 101 to 126 and a break at 127 give 127 - 27 = 100.
         newY -= skippedRows + 1;
         leftCornerX = correctedPattern[0];
         rightCornerX = correctedPattern[1];
         float yy = (float)newY;
         patternCoordinates[2] = new ResultPoint((float)leftCornerX, yy);
         patternCoordinates[3] = new ResultPoint((float)rightCornerX, yy);
      }

      // Callers therefore get either four points or four nulls.
      if (newY - y < minHeight) {
         Arrays.fill(patternCoordinates, null);
      }

      return patternCoordinates;
   }

   public static float patternVariance(int[] counters, int[] pattern) {
      float total = 0.0F;
      int patternLength = counters.length;
      int unitBarWidth = 0;
      int totalUnitBarWidth = 0;

      int i;
      for(i = 0; i < patternLength; ++i) {
         totalUnitBarWidth += counters[i];
         unitBarWidth += pattern[i];
      }

      // Fewer pixels than units would mean less than one pixel per unit, so this returns positive
      // infinity.
      if (totalUnitBarWidth < unitBarWidth) {
         return 1.0F / 0.0F;
      } else {
         // quietZone holds pixels per unit. Counters {16,2,2,2,2,2,2,6} against PATTERN_WIDTHS_A
         // give 34/17 = 2, and the score is 0.
         float quietZone = (float)totalUnitBarWidth / (float)unitBarWidth;
         // Any run off by more than 0.8 unit is rejected. Otherwise the deviations are summed and
         // divided by the total pixels: {17,2,2,2,2,2,2,5} scores 2/34 ≈ 0.06, under the 0.42
         // limit.
         float maxIndividualVariance = quietZone * 0.8F;

         for(i = 0; i < patternLength; ++i) {
            int counter = counters[i];
            float scaledPattern = (float)pattern[i] * quietZone;
            float variance = (float)counter > scaledPattern ? (float)counter - scaledPattern : scaledPattern - (float)counter;
            if (variance > maxIndividualVariance) {
               return 1.0F / 0.0F;
            }

            total += variance;
         }

         return total / (float)totalUnitBarWidth;
      }
   }
}

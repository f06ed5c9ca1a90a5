/*
 * Supplies scratch count and score arrays to subclasses of ZXing's OneDReader, plus static
 * helpers. Two helpers change a count array by one at the lowest or highest scoring slot, and a
 * third tests whether a run-length array has the expected proportions. The helpers share no state
 * and work only on the arrays passed in.
 */
package barcode.finder;

import com.google.zxing.oned.OneDReader;

public abstract class FinderPatternDetector extends OneDReader {
    public final int[] pointCounts = new int[4];
    public final int[] bitCounts = new int[8];
    public final float[] pointScores = new float[4];
    public final float[] pointDistances = new float[4];
    /**
     * Half the length of bitCounts, so leftCounts and rightCounts get four slots each; bitCounts
     * must stay declared above so its array exists when this initializer runs.
     */
    public final int[] leftCounts = new int[(this.bitCounts.length / 2)];
    public final int[] rightCounts = new int[(this.bitCounts.length / 2)];

    /**
     * Finds the first index with the smallest score, so a tie goes to the lowest index, and lowers
     * that count by one. counts must not be empty, and scores must be at least as long as counts.
     */
    public static void decrementMin(int[] counts, float[] scores) {
        int index = 0;
        float minValue = scores[0];
        for (int i = 1; i < counts.length; i++) {
            float score = scores[i];
            if (score < minValue) {
                minValue = score;
                index = i;
            }
        }
        counts[index] = counts[index] - 1;
    }

    /**
     * Mirrors decrementMin: raises by one the count at the first index with the highest score.
     */
    public static void incrementMax(int[] counts, float[] scores) {
        int index = 0;
        float maxValue = scores[0];
        for (int i = 1; i < counts.length; i++) {
            float score = scores[i];
            if (score > maxValue) {
                maxValue = score;
                index = i;
            }
        }
        counts[index] = counts[index] + 1;
    }

    /**
     * Accepts when the first two runs make up a share of the first four that lies between the two
     * bounds, and the largest value is under ten times the smallest. For {5, 5, 1, 1} the share is
     * 10 / 12, about 0.833, and 5 < 1 * 10, so the result is true. {4, 1, 1, 0} passes the share
     * test but fails because its minimum is zero.
     */
    public static boolean isFinderRatio(int[] rawResult) {
        int fragment = rawResult[0] + rawResult[1];
        float start = ((float) fragment) / ((float) (rawResult[2] + fragment + rawResult[3]));
        if (start < 0.7916667f || start > 0.89285713f) {
            return false;
        }
        int minValue = 2147483647;
        int maxValue = -2147483648;
        for (int value : rawResult) {
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }
        }
        if (maxValue < minValue * 10) {
            return true;
        }
        return false;
    }
}

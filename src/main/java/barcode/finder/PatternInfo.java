/*
 * Records a pattern index, its size array and two points on row y at x1 and x2. Equality and hash
 * code use the index alone, so two infos with the same index count as duplicates in sets and maps,
 * whatever their sizes or points.
 */
package barcode.finder;

import com.google.zxing.ResultPoint;

public final class PatternInfo {
    public final int index;
    public final int[] sizes;
    public final ResultPoint[] points;

    public PatternInfo(int index, int x1, int x2, int y, int[] sizes) {
        this.index = index;
        this.sizes = sizes;
        this.points = new ResultPoint[]{new ResultPoint(x1, y), new ResultPoint(x2, y)};
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof PatternInfo)) {
            return false;
        }
        PatternInfo patternInfo = (PatternInfo) o;
        if (this.index == patternInfo.index) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.index;
    }
}

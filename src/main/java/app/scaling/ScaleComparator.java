/*
 * Sorts candidate Size values by how well a ScaleStrategy scores each one against a single fixed
 * target size, with the best score first.
 */
package app.scaling;

import java.util.Comparator;

import com.journeyapps.barcodescanner.Size;

// Orders candidates by descending score against the target size.
public final class ScaleComparator implements Comparator {
    public final ScaleStrategy scaleStrategy;
    public final Size targetSize;

    public ScaleComparator(ScaleStrategy scaleStrategy, Size targetSize) {
        this.scaleStrategy = scaleStrategy;
        this.targetSize = targetSize;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Size first = (Size) obj;
        Size second = (Size) obj2;
        Size target = this.targetSize;
        ScaleStrategy scaleStrategy = this.scaleStrategy;
        float firstScore = scaleStrategy.score(first, target);
        // The scores are swapped in Float.compare, so higher scores sort earlier and equal scores
        // return 0. Arguments that are not Size throw ClassCastException at the casts.
        return Float.compare(scaleStrategy.score(second, target), firstScore);
    }
}

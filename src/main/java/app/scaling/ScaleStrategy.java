/*
 * Declares the two operations every scaling variant supplies: a score that ranks a candidate size,
 * and the crop rectangle that places the candidate on the target.
 */
package app.scaling;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public abstract class ScaleStrategy {
    public abstract Rect cropRect(Size candidate, Size target);

    public abstract float score(Size candidate, Size target);
}

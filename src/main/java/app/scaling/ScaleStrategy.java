package app.scaling;

import android.graphics.Rect;

import app.geometry.CloseFocusListener;

/**
 * ScaleComparator sorts candidates by descending score from this strategy.
 */
public abstract class ScaleStrategy {
    public abstract Rect cropRect(CloseFocusListener candidate, CloseFocusListener target);

    public abstract float score(CloseFocusListener candidate, CloseFocusListener target);
}

package layoutstate;

import androidx.constraintlayout.widget.ConstraintSet;

/**
 * One variant of a ConstraintLayoutStates state (the library keeps its own class package-private):
 * the constraints to apply while the point lies in its box. A bound left NaN does not limit it.
 */
public final class StateRule {
    public int id;
    public ConstraintSet state;
    public float minX = Float.NaN;
    public float minY = Float.NaN;
    public float maxX = Float.NaN;
    public float maxY = Float.NaN;

    public boolean hitTest(float x, float y) {
        return !(x < minX || y < minY || x > maxX || y > maxY);
    }
}

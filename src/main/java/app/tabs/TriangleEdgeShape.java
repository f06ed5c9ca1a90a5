/*
 * Draws a right-angled point on an edge from the stored size f, kept 0.001 below the given value.
 * With s = f·√2/2, the path runs from (f2 − s, apex + s) to the apex (f2, −(√2 − 1)·f) and on to
 * (f2 + s, apex + s). Example: f = 10 gives s ≈ 7.07, apex y ≈ −4.14, and both ends at y ≈ 2.93.
 */
package app.tabs;

import com.google.android.material.shape.ShapePath;

public final class TriangleEdgeShape extends AppHelper {
    public final float f;

    public TriangleEdgeShape(float f) {
        super(0);
        this.f = f - 0.001f;
    }

    // Draws a pointed marker around the given center of the edge.
    @Override
    public final void drawEdge(float f, float f2, float f3, ShapePath pathCanvas) {
        float f4 = this.f;
        float sqrt = (float) ((Math.sqrt(2.0d) * f4) / 2.0d);
        float sqrt2 = (float) Math.sqrt(Math.pow(f4, 2.0d) - Math.pow(sqrt, 2.0d));
        pathCanvas.reset(f2 - sqrt, (float) (-(Math.sqrt(2.0d) * f4 - f4)) + sqrt2, 270.0f, 0.0f);
        pathCanvas.lineTo(f2, (float) (-(Math.sqrt(2.0d) * f4 - f4)));
        pathCanvas.lineTo(f2 + sqrt, (float) (-(Math.sqrt(2.0d) * f4 - f4)) + sqrt2);
    }
}

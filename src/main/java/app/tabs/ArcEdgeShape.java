package app.tabs;

import com.google.android.material.shape.ShapePath;

import app.peltalia.util.PeltaLiaUtils;

public final class ArcEdgeShape extends PeltaLiaUtils {
    // Cuts the corner with a straight line from the left side to the top side.
    @Override
    public final void onScrolled(ShapePath pathCanvas, float f, float f2) {
        pathCanvas.reset(0.0f, f2 * f, 180.0f, 90.0f);
        double d1 = f2;
        double d2 = f;
        // sin(90°) is 1 and sin(0°) is 0, so this line ends at (f2 * f, 0).
        pathCanvas.lineTo((float) (Math.sin(Math.toRadians(90.0f)) * d1 * d2), (float) (Math.sin(Math.toRadians(0.0f)) * d1 * d2));
    }

    // The merged base class also declares the status callback of another role; a corner shape has no status.
    @Override
    public final void onStatus(String status) {
    }
}

/*
 * Leaves full screen on a double tap only when full screen is both on and allowed, and always
 * consumes the event. Since it receives each event within the double tap, the check can run more
 * than once per gesture.
 */
package rentaro.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.almevel.mckioskbrowser.RentaRoBrowserActivity;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final RentaRoBrowserActivity activity;

    public DoubleTapListener(RentaRoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        if (this.activity.fullScreen && this.activity.fullScreenAllowed) {
            this.activity.setFullScreen(Boolean.FALSE);
        }
        return true;
    }
}

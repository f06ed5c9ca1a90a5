/*
 * Touch handler whose behaviour is chosen by kind. Kind 0 turns a release into a click and lets
 * the browser activity's gesture handling decide whether the event is consumed. Any other kind
 * sets the McClientInitActivity's rasRefreshPending flag and opens the APN settings screen.
 */
package rentaro.browser;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.almevel.mckioskbrowser.RentaRoBrowserActivity;
import com.almevel.mediacontactlib.McClientInitActivity;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final Activity activity;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.kind) {
            case 0:
                // Action 1 is ACTION_UP, so performClick runs once per completed touch.
                if (event.getAction() == 1) {
                    v.performClick();
                }
                return ((RentaRoBrowserActivity) this.activity).handleTouchGesture(event);
            // This branch does not check the action, so it runs and returns true for every touch
            // event the view receives.
            default:
                ((McClientInitActivity) this.activity).rasRefreshPending = true;
                ((McClientInitActivity) this.activity).startActivity(new Intent("android.settings.APN_SETTINGS"));
                return true;
        }
    }

    public TouchListener(Activity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }
}

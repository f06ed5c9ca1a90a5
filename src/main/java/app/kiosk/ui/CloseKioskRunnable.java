/*
 * Runs one of two jobs chosen by mode: mode 0 decides whether the counted touches are enough to
 * open the kiosk menu, and any other mode starts a service with the activity's application
 * context.
 */
package app.kiosk.ui;

import androidx.appcompat.widget.KioskMenu;
import com.almevel.rentaro.RentaRoActivity;

public final class CloseKioskRunnable implements Runnable {
    public final int mode;
    public final RentaRoActivity activity;

    public CloseKioskRunnable(RentaRoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                AppLog.infoKiosk("RentaRoActivity.java", "run", "[CLOSE_KIOSK] CountTouch=" + RentaRoActivity.touchCount + " mAdminMenuTouchCount=" + RentaRoActivity.closeTouchThreshold);
                // The touch count and threshold are static fields on the activity class, so every
                // runnable shares them; with a threshold of 5, a count of 5 or more opens the menu
                // and a count of 4 does not.
                if (RentaRoActivity.touchCount >= RentaRoActivity.closeTouchThreshold) {
                    RentaRoActivity rentaRoActivity = this.activity;
                    AppLog.infoKiosk("RentaRoActivity.java", "mLongPressed", "[CLOSE_KIOSK] mLongPressed Event Long press! RentaRoActivity.mActivity=" + rentaRoActivity.getInstance());
                    // When getInstance returns null, no menu is shown, but the counter below is
                    // still cleared.
                    RentaRoActivity currentActivity = rentaRoActivity.getInstance();
                    if (currentActivity != null) {
                        new KioskMenu(currentActivity).show();
                    }
                }
                // Cleared whether or not the menu opened, so the next check counts from zero.
                RentaRoActivity.touchCount = 0;
                return;
            default:
                ServiceStarter.start(this.activity.getApplicationContext());
                return;
        }
    }
}

/*
 * Runnable that, when run, calls McProfileActivity.sendCancelMessage and nothing else.
 */
package app.kiosk.ui;

import com.almevel.rentaro.McProfileActivity;

public final class ProfileRefresher implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        McProfileActivity.sendCancelMessage();
    }
}

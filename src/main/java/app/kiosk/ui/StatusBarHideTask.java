/*
 * Timer task that, on each run, posts a CollapseStatusBarRunnable built from itself to the given
 * handler, so that runnable executes on the handler's thread rather than the Timer's background
 * thread.
 */
package app.kiosk.ui;

import android.os.Handler;

import com.almevel.rentaro.RentaRoHideStatusBarService;

import java.util.TimerTask;

public final class StatusBarHideTask extends TimerTask {
    public final Handler handler;
    public final RentaRoHideStatusBarService service;

    public StatusBarHideTask(RentaRoHideStatusBarService rentaRoHideStatusBarService, Handler handler) {
        this.service = rentaRoHideStatusBarService;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.handler.post(new androidx.activity.CollapseStatusBarRunnable(this, 10));
    }
}

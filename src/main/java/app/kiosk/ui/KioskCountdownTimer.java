/*
 * Runs one of three countdowns chosen by mode, with owner cast to the matching type. Mode 0 closes
 * a DialogManager's pending screens at the end. Mode 1 shows the seconds left in a message box and
 * then closes it. Any other mode counts down a LockInVehicleManager's lock duration and then
 * closes the lock. onTick and onFinish both switch on the same mode, so owner must fit that mode
 * in both.
 */
package app.kiosk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Handler;

import app.service.LockInVehicleManager;

import com.almevel.mckioskbrowser.RentaRoBrowserActivity;
import com.almevel.mediacontactlib.McMessageBoxActivity;
import com.almevel.mediacontactlib.lockinvehicle.McLockInVehicleActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class KioskCountdownTimer extends CountDownTimer {
    public final int mode;
    public final Object owner;

    public KioskCountdownTimer(Object obj, long millisInFuture, long countDownInterval, int i) {
        super(millisInFuture, countDownInterval);
        this.mode = i;
        this.owner = obj;
    }

    /**
     * Message box variant: it ticks every second and fixes mode to 1.
     */
    public KioskCountdownTimer(McMessageBoxActivity activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.mode = 1;
        this.owner = activity;
    }

    private final void ignoreTick(long l) {
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long l) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                StringBuilder sb = new StringBuilder();
                McMessageBoxActivity mcMessageBoxActivity = (McMessageBoxActivity) this.owner;
                sb.append(mcMessageBoxActivity.messageText);
                sb.append(" (");
                // Shows whole seconds left, rounded down: 4999 ms shows as "(4s)".
                sb.append(l / 1000);
                sb.append("s)\n\n");
                mcMessageBoxActivity.messageView.setText(sb.toString());
                return;
            default:
                LockInVehicleManager lockInVehicleManager = (LockInVehicleManager) this.owner;
                // The counter drops by one per tick, whatever milliseconds have passed. When it
                // reaches zero, the activity update is skipped for that tick.
                lockInVehicleManager.initialLockDuration--;
                if (lockInVehicleManager.initialLockDuration == 0) {
                    return;
                }
                AppLog.debugPeltaLia("McLockInVehicleManager", "startCloseCountdown::onTick", " mActivity = " + lockInVehicleManager.activity);
                McLockInVehicleActivity mcLockInVehicleActivity = lockInVehicleManager.activity;
                // With no activity, only the counter changes.
                if (mcLockInVehicleActivity != null) {
                    mcLockInVehicleActivity.updateCountdown(lockInVehicleManager.initialLockDuration);
                    return;
                }
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                DialogManager dialogManager = (DialogManager) this.owner;
                ArrayList arrayList = (ArrayList) dialogManager.pendingScreens;
                // Each pending screen is closed by its type: showing dialogs are dismissed, the
                // browser is reset or finished, and other activities are finished.
                for (Object obj : arrayList) {
                    Objects.toString(obj);
                    if (obj instanceof AlertDialog) {
                        AlertDialog alertDialog = (AlertDialog) obj;
                        if (alertDialog.isShowing()) {
                            try {
                                // Errors from dismissing are ignored, so one failing dialog does
                                // not stop the rest of the loop.
                                alertDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                        }
                    } else if (obj instanceof RentaRoBrowserActivity) {
                        // This branch is tested before the generic Activity branch, so a browser
                        // screen takes this path. getCurrentProfile must not be null here.
                        RentaRoBrowserActivity rentaRoBrowserActivity = (RentaRoBrowserActivity) obj;
                        // With no single application in the profile, the browser is finished. With
                        // one, the browser reloads its home page and the manager is told of the
                        // reset.
                        if (KioskController.getCurrentProfile().singleApplication == null || KioskController.getCurrentProfile().singleApplication.equals("")) {
                            rentaRoBrowserActivity.finish();
                        } else {
                            rentaRoBrowserActivity.loadHomePage(true);
                            dialogManager.onBrowserReset();
                        }
                    } else if (obj instanceof Activity) {
                        ((Activity) obj).finish();
                    }
                }
                return;
            case 1:
                ((McMessageBoxActivity) this.owner).finish();
                return;
            default:
                LockInVehicleManager lockInVehicleManager = (LockInVehicleManager) this.owner;
                Handler handler = lockInVehicleManager.handler;
                if (handler != null) {
                    // closeLock is posted to the manager's handler, so it runs on that handler's
                    // thread. With no handler, the lock is not closed here.
                    handler.post(lockInVehicleManager::closeLock);
                    return;
                }
                return;
        }
    }
}

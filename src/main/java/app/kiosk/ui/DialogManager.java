package app.kiosk.ui;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;

/**
 * Inactivity timeout of the kiosk (profile Timeout, in seconds; -1 = none): the dialogs and screens
 * registered here are dismissed, finished or sent back to their home page (KioskCountdownTimer mode 0)
 * when no interaction restarted the timer in time.
 */
public final class DialogManager {
    private static DialogManager instance;

    public final ArrayList<Object> pendingScreens = new ArrayList<>();
    public int timeout = -1;
    public KioskCountdownTimer timer;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
        resetTimer();
    }

    public void showDialog(Dialog dialog) {
        dialog.show();
        attach(dialog);
    }

    public void dismissDialog(Dialog dialog) {
        removeDialog(dialog);
        dialog.dismiss();
    }

    public void removeDialog(Dialog dialog) {
        detach(dialog);
    }

    public void attach(Object screen) {
        if (!pendingScreens.contains(screen)) {
            pendingScreens.add(screen);
        }
        resetTimer();
    }

    public void detach(Object screen) {
        pendingScreens.remove(screen);
        if (pendingScreens.isEmpty()) {
            cancelTimer();
        }
    }

    public void onActivityResumed(Activity activity) {
        attach(activity);
    }

    public void onActivityPaused(Activity activity) {
        detach(activity);
    }

    public void onUserInteraction() {
        resetTimer();
    }

    public void onFieldChanged() {
        resetTimer();
    }

    public void update() {
        resetTimer();
    }

    public void restartOrStart() {
        resetTimer();
    }

    // The browser went back to its home page: the timer starts again with the next touch.
    public synchronized void onBrowserReset() {
        timer = null;
    }

    /**
     * Starts the timer again from the full timeout, while a timeout is set and something is registered.
     */
    public synchronized void resetTimer() {
        cancelTimer();
        if (timeout > 0 && !pendingScreens.isEmpty()) {
            timer = new KioskCountdownTimer(this, timeout * 1000L, 1000L, 0);
            timer.start();
        }
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

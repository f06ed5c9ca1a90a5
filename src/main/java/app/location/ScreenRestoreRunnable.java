/*
 * Runnable that finishes an McApiActivity. In mode 0 it first writes the activity's
 * savedScreenTimeout back to the system screen_off_timeout setting, logging before and after the
 * write.
 */
package app.location;

import android.provider.Settings;

import app.kiosk.ui.AppLog;

import com.almevel.mediacontactlib.McApiActivity;

public final class ScreenRestoreRunnable implements Runnable {
    /**
     * 0 restores the timeout before finishing; any other value only finishes.
     */
    public final int mode;
    public final McApiActivity activity;

    public ScreenRestoreRunnable(McApiActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:

                McApiActivity this_ = activity;
                // A failed write, such as a SecurityException when the app may not change system
                // settings, is logged, and the activity still finishes.
                try {
                    AppLog.infoPeltaLia("McApiActivity.java", "sleep()",
                            "[SCREEN_CONTROL]  screenManage set old=" + this_.savedScreenTimeout);
                    Settings.System.putInt(this_.getContentResolver(), "screen_off_timeout",
                            this_.savedScreenTimeout);
                    AppLog.infoPeltaLia("McApiActivity.java", "sleep()",
                            "[SCREEN_CONTROL]  screenManage off timeout is set");
                } catch (Exception e) {
                    e.printStackTrace();
                    StringBuilder sb = new StringBuilder("[SCREEN_CONTROL]  screenManage off put timeout Exception ");
                    AppLog.errorPeltaLia("McApiActivity.java", "sleep()", sb.append(e.getMessage()).toString());
                }

                this_.finish();
                return;
            default:

                activity.finish();
                return;
        }
    }
}

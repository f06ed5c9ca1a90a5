package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.kiosk.ui.KioskController;

import com.almevel.rentaro.McProfileActivity;

/**
 * Handler of the kiosk home screen (McProfileActivity.uiHandler): 0 applies the profile again and
 * rebuilds the screen, -1 refreshes the items shown.
 */
public final class d_2 extends Handler {
    public final McProfileActivity activity;

    public d_2(McProfileActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            KioskController.applyProfileMode(activity, activity.kioskMode);
            activity.setupUi();
        } else if (message.what == -1) {
            activity.refreshViews();
        }
    }
}

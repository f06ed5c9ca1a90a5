package app.location;

import com.almevel.peltalia.R;
import android.content.Intent;

import com.almevel.mediacontactlib.McClientInitActivity;
import com.almevel.mediacontactlib.McConfigurationActivity;
import com.almevel.mediacontactlib.McGeneralActivity;
import com.almevel.mediacontactlib.McService;

/**
 * Action run after a password check: 0 toggles the service, 1 opens configuration, and any other
 * value opens client setup.
 */
public final class GeneralActionCallback implements ActionCallback {
    public final int i;
    public final McGeneralActivity mcGeneralActivity;

    public GeneralActionCallback(McGeneralActivity mcGeneralActivity, int i) {
        this.i = i;
        this.mcGeneralActivity = mcGeneralActivity;
    }

    @Override
    public final void performAction() {
        McGeneralActivity mcGeneralActivity = this.mcGeneralActivity;
        switch (this.i) {
            case 0:
                androidx.appcompat.app.ActivityUiHandler handler = McGeneralActivity.activityHandler;
                mcGeneralActivity.getClass();
                if (!McService.connected) {
                    // Start directly when configured, otherwise open the setup screen first
                    if (Boolean.TRUE.equals(McClientInitActivity.isClientInfosOk(mcGeneralActivity.getApplicationContext()))) {
                        McService.start(Boolean.FALSE);
                        mcGeneralActivity.serviceButton.setEnabled(false);
                    } else {
                        Intent intent = new Intent().setClass(mcGeneralActivity, McClientInitActivity.class);
                        intent.putExtra("StartService", true);
                        mcGeneralActivity.startActivity(intent);
                    }
                } else {
                    // Already connected: launch the worker thread, and if bound, set pendingStart
                    // on the bound service.
                    McService.launchWorkerThread();
                    mcGeneralActivity.serviceButton.setEnabled(false);
                    if (mcGeneralActivity.bound) {
                        mcGeneralActivity.service.pendingStart = true;
                    }
                }
                // The label uses McService.connected as it stands right after the calls above.
                mcGeneralActivity.serviceButton.setText(McService.connected ? R.string.mcgeneral_toggle_service_on : R.string.mcgeneral_toggle_service_off);
                return;
            case 1:
                androidx.appcompat.app.ActivityUiHandler handler2 = McGeneralActivity.activityHandler;
                mcGeneralActivity.getClass();
                mcGeneralActivity.startActivity(new Intent().setClass(mcGeneralActivity.getApplicationContext(), McConfigurationActivity.class));
                return;
            default:
                androidx.appcompat.app.ActivityUiHandler handler3 = McGeneralActivity.activityHandler;
                mcGeneralActivity.getClass();
                mcGeneralActivity.startActivity(new Intent().setClass(mcGeneralActivity, McClientInitActivity.class));
                return;
        }
    }
}

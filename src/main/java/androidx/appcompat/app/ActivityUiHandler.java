package androidx.appcompat.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McClientTabsActivity;
import com.almevel.mediacontactlib.McCommunicationsActivity;
import com.almevel.mediacontactlib.McGeneralActivity;
import com.almevel.mediacontactlib.McProcessesActivity;
import com.almevel.mediacontactlib.McService;
import com.almevel.peltalia.R;
import com.almevel.rentaro.McProfileActivity;

/**
 * The UI handler of a screen, one per activity:
 * the kiosk home screen (McProfileActivity.uiHandler): 0 rebuilds the screen from the current profile (sent by
 * applyProfileMode, so it does not apply the profile again), -1 refreshes the items shown;
 * the main screen (McClientTabsActivity.mTabsHandler): 12 closes it;
 * the General tab (McGeneralActivity.activityHandler, the main activity handler that ServiceMessageHandler notifies):
 * 1 and 2 (service started, stopped), 3 and 4 (connection started, ended), 9 (client initialised) and 20 (services
 * notified) update the buttons;
 * the Communications tab (McCommunicationsActivity.uiHandler): 3 a connection started, 4 it ended, 5 the timer tick
 * showing the synoptic of the core;
 * the Processes tab (McProcessesActivity.dialog): 6 reloads the process list.
 */
public final class ActivityUiHandler extends Handler {
    public final Activity activity;

    public ActivityUiHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity instanceof McProfileActivity) {
            McProfileActivity profileActivity = (McProfileActivity) activity;
            if (message.what == 0) {
                profileActivity.setupUi();
            } else if (message.what == -1) {
                profileActivity.refreshViews();
            }
        } else if (activity instanceof McClientTabsActivity) {
            if (message.what == 12) {
                activity.finish();
            }
        } else if (activity instanceof McGeneralActivity) {
            if (message.what == 1 || message.what == 2 || message.what == 3 || message.what == 4 || message.what == 9
                    || message.what == 20) {
                McGeneralActivity general = (McGeneralActivity) activity;
                general.updateServiceButtons();
                general.updatePauseProfileButton();
                general.updateMaintenanceLock();
                general.serviceButton.setText(McService.connected ? R.string.mcgeneral_toggle_service_on : R.string.mcgeneral_toggle_service_off);
            }
        } else if (activity instanceof McCommunicationsActivity) {
            McCommunicationsActivity communications = (McCommunicationsActivity) activity;
            if (message.what == 3) {
                communications.statusView.setText(R.string.mccommunications_label_status_connected);
                communications.statusView.setTextColor(0xff009900);
                communications.startTimer();
            } else if (message.what == 4) {
                communications.statusView.setText(R.string.mccommunications_label_status_disconnected);
                communications.statusView.setTextColor(0xffff0000);
                communications.resetViews();
            } else if (message.what == 5 && communications.timing) {
                communications.processView.setText(InterfaceJNI.GetSynopticProcessName());
                communications.taskView.setText(InterfaceJNI.GetSynopticTaskName());
                communications.commandView.setText(InterfaceJNI.GetSynopticCommandName());
                communications.sourceView.setText(InterfaceJNI.GetSynopticSourceFileName());
                communications.destinationView.setText(InterfaceJNI.GetSynopticDestinationFileName());
                long total = InterfaceJNI.GetSynopticTotalSize();
                communications.callProgressBar.setProgress(total > 0 ? (int) (InterfaceJNI.GetSynopticTransmittedSize() * 100 / total) : 0);
                communications.updateDuration();
            }
        } else if (activity instanceof McProcessesActivity) {
            if (message.what == 6) {
                ((McProcessesActivity) activity).refreshProcessList();
            }
        }
    }
}

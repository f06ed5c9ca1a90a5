/*
 * Runs one of two jobs chosen by kind. Kind 0 shows a new KioskMenu on the current home activity
 * once interactionCount has reached lockMode, and keeps the menu in the static dialogHolder. Any
 * other kind only reads a static field.
 */
package rentaro.browser;

import androidx.appcompat.widget.KioskMenu;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity;

public final class HomeRunnable implements Runnable {
    public final int kind;

    public HomeRunnable(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (RentaRoBrowserHomeActivity.interactionCount >= RentaRoBrowserHomeActivity.lockMode) {
                    RentaRoBrowserHomeActivity home = RentaRoBrowserHomeActivity.instance;
                    if (home != null) {
                        KioskMenu holder = new KioskMenu(home);
                        RentaRoBrowserHomeActivity.dialogHolder = holder;
                        holder.show();
                    }
                }
                // The reset runs on every kind 0 run, so counting starts over even when the
                // threshold was missed or no home instance existed.
                RentaRoBrowserHomeActivity.interactionCount = 0;
                return;
            default:
                int receiverValue = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }

    // Stands for the datatransport library's AlarmManagerSchedulerBroadcastReceiver static that kind 1 reads (not public).
    static final class AlarmManagerSchedulerBroadcastReceiver {
        static int a;
    }
}

package rentaro.browser;

import androidx.appcompat.widget.v_2;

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
                        v_2 holder = new v_2(home);
                        RentaRoBrowserHomeActivity.dialogHolder = holder;
                        holder.h();
                    }
                }
                RentaRoBrowserHomeActivity.interactionCount = 0;
                return;
            default:
                int receiverValue = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}

package app.location;

import app.compat.BackgroundTask;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McHttpSynchroService;

/**
 * Branch 0 passes only "-s", or an empty string, depending on synchroUrl; other values pass the
 * whole synchroUrl.
 */
public final class SyncRunnable implements Runnable {
    public final BackgroundTask holder;
    public final int i;

    public SyncRunnable(BackgroundTask task, int i) {
        this.i = i;
        this.holder = task;
    }

    @Override
    public final void run() {
        switch (this.i) {
            case 0:
                // Any occurrence of -s counts, even inside a longer token.
                if (((McHttpSynchroService) this.holder.owner).synchroUrl.contains("-s")) {
                    InterfaceJNI.synchroHttp("-s");
                    return;
                } else {
                    InterfaceJNI.synchroHttp("");
                    return;
                }
            default:
                InterfaceJNI.synchroHttp(((McHttpSynchroService) this.holder.owner).synchroUrl);
                return;
        }
    }
}

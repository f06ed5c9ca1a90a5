package app.location;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McService;

/**
 * Posted by McClientApplication after an update of the app: restarts a running task executor so
 * that the core runs with the updated installation.
 */
public final class AppUpdateTask implements Runnable {

    @Override
    public void run() {
        if (McService.connected) {
            McService.connected = false;
            InterfaceJNI.stopTaskExec();
            McService.start(Boolean.FALSE);
        }
    }
}

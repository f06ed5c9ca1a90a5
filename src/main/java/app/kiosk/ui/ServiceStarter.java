package app.kiosk.ui;

import android.content.Context;

import com.almevel.mediacontactlib.McService;

/**
 * Starts the client's background service again when it is not running (kiosk foreground check).
 */
public final class ServiceStarter {
    private ServiceStarter() {
    }

    public static void start(Context context) {
        if (!McService.running) {
            McService.launchForeground(context);
        }
    }
}

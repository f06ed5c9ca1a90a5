package app.kiosk.ui;

import android.content.Context;

/**
 * The single-application watch of the kiosk: while it runs, the foreground check (KioskHandler 1042)
 * brings the profile's single application back.
 */
public final class WatchManager {
    private WatchManager() {
    }

    public static void startWatch(Context context) {
        if (KioskController.hasSingleApplication()) {
            KioskController.initSingleApplication(context);
            KioskController.singleAppWatchActive = Boolean.TRUE;
            KioskHandler.requestRefresh(context);
        }
    }

    public static void stopWatch() {
        KioskController.stopSingleAppWatch();
    }
}

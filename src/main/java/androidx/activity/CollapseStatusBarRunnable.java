package androidx.activity;

import app.kiosk.ui.StatusBarHideTask;

/**
 * Kind 10 collapses the status bar for a StatusBarHideTask, which RentaRoHideStatusBarService posts
 * every 200 ms while the kiosk profile blocks the status bar.
 */
public final class CollapseStatusBarRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CollapseStatusBarRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                StatusBarHideTask task = (StatusBarHideTask) target;
                // collapsePanels needs EXPAND_STATUS_BAR; where the platform refuses it, the panel
                // stays as it is.
                try {
                    Object statusBar = task.service.getSystemService("statusbar");
                    Class.forName("android.app.StatusBarManager").getMethod("collapsePanels").invoke(statusBar);
                } catch (Exception ignored) {
                }
                return;
        }
    }
}

package tasks;

import android.content.Context;

import app.addon.AddonManager;

/**
 * The install's work that waits for the vendor add-on (AddonManager.pendingRunnable, run once an add-on service
 * connects): the add-on grants the app its permissions.
 */
public final class PendingTask implements Runnable {
    public final Context context;

    public PendingTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AddonManager.getInstance(context).applyPermissions();
    }
}

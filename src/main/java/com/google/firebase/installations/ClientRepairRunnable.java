package com.google.firebase.installations;

import android.content.Context;

import app.kiosk.ui.AppLog;

import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.McClientInitActivity;

/**
 * The repair thread of McClientInitActivity.repairClient (kind 2): the client is initialised again from the
 * configuration it has stored; then a later repair may run.
 */
public final class ClientRepairRunnable implements Runnable {
    public final String function;
    public final int kind;

    public ClientRepairRunnable(String function, int kind) {
        this.function = function;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            AppLog.infoPeltaLia("McClientInitActivity", "repairClient", "[REPAIR] repair for " + function);
            Context context = McClientApplication.getAppContext();
            McClientInitActivity.initializeFromConfig(context, false);
        } finally {
            McClientInitActivity.repairRunning = false;
        }
    }
}

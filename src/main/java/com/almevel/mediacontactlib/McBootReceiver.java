/*
 * For any broadcast it receives, with no action checked, starts McApiActivity with the
 * "startService" extra so that McService is launched. It also opens McExternalSdCardActivity when
 * needsSafPermission returns true. Kiosk mode is activated when the "ForceLaunchOnBoot" preference
 * is true.
 */
package com.almevel.mediacontactlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.helpers.ActivityLauncher;
import app.kiosk.ui.KioskController;

public class McBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
        Intent i = new Intent(context, McApiActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("startService", "McService");
        ActivityLauncher.startActivityIntent(context, i);

        if (McExternalSdCardActivity.needsSafPermission()) {
            Intent iBoot = new Intent(context, McExternalSdCardActivity.class);
            iBoot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivityIntent(context, iBoot);
        }

        /* read the boot flag from shared prefs and activate the Kiosk mode if it is set */
        boolean forceKiosk =  context != null ? context.getSharedPreferences("RentaRoPrefsFile", 0).getBoolean("ForceLaunchOnBoot", false) : false;
        if (forceKiosk) {
            KioskController.activateKiosk(context, true);
        }
    }
}

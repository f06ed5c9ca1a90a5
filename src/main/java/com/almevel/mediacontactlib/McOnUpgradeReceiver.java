package com.almevel.mediacontactlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the package of the last package broadcast (added, replaced, removed), which
 * Steps.UninstallApplication waits for after it asks the user to uninstall a package.
 */
public class McOnUpgradeReceiver extends BroadcastReceiver {
    public static volatile String lastUpdatedPackage;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            lastUpdatedPackage = data.getSchemeSpecificPart();
        }
    }
}

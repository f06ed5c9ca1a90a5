/*
 * Thread that does one start-up job. Mode 0 waits, then launches the profile's configured start-up
 * entry unless the saved fromOrient flag was already set; mode 1 runs a command; other modes
 * activate the kiosk for the service's context. The start-up entry is classified with
 * KioskItem.resolveType and dispatched to KioskLauncher by its type code.
 */
package app.kiosk.ui;

import android.content.Intent;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.mediacontactlib.JDataIN;
import com.almevel.mediacontactlib.McService;
import com.almevel.mediacontactlib.Steps;
import com.almevel.util.PackageUtils;

/**
 * Runs one of three start-up jobs chosen by mode, and target's type must match it: mode 0 takes a
 * RentaRoActivity, mode 1 a command String, and any other mode a McService. A mismatch throws
 * ClassCastException inside run().
 */
public final class KioskStartupThread extends Thread {
    public final int mode;
    public final Object target;

    public KioskStartupThread(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                RentaRoActivity rentaRoActivity = (RentaRoActivity) this.target;
                try {
                    // Waits three seconds before acting; an interrupt during the wait prints the
                    // trace and skips the start-up launch.
                    Thread.sleep(3000L);
                    // The flag is read before setFromOrientPref stores TRUE, so the launch
                    // decision uses the value from before this run.
                    boolean fromOrient = rentaRoActivity.getSharedPreferences("RentaRoPrefsFile", 0).getBoolean("fromOrient", false);
                    RentaRoActivity.setFromOrientPref(rentaRoActivity.getApplicationContext(), Boolean.TRUE);
                    AppLog.debugKiosk("RentaRoActivity.java", "OnStartApplication", " [ONSTART]");
                    if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().onStartApplication != null && KioskController.getCurrentProfile().onStartApplication.length() != 0 && !fromOrient) {
                        // z is false, so a plain package name resolves to 1 and reaches the
                        // launch-intent branch. Files (2), links (3) and process entries (4) go to
                        // their own launchers, and every other code is also treated as a package
                        // name.
                        int resolveType = KioskItem.resolveType(rentaRoActivity.getApplicationContext(), KioskController.getCurrentProfile().onStartApplication, false);
                        if (resolveType == 2) {
                            KioskLauncher.openFile(rentaRoActivity.getApplicationContext(), KioskController.getCurrentProfile().onStartApplication, KioskItem.mimeTypeOf(KioskController.getCurrentProfile().onStartApplication));
                        } else if (resolveType == 3) {
                            KioskLauncher.openUrl(rentaRoActivity.getApplicationContext(), KioskController.getCurrentProfile().onStartApplication);
                        } else if (resolveType == 4) {
                            KioskLauncher.runProcessShortcut(rentaRoActivity.getApplicationContext(), KioskController.getCurrentProfile().onStartApplication);
                        } else {
                            // When there is no launch intent for the entry, only an error is
                            // logged and the thread ends without starting anything.
                            Intent launchIntent = PackageUtils.getLaunchIntent(rentaRoActivity.getPackageManager(), KioskController.getCurrentProfile().onStartApplication, 131072);
                            if (launchIntent != null) {
                                rentaRoActivity.startActivity(launchIntent);
                            } else {
                                AppLog.errorKiosk("RentaRoActivity.java", "OnStartApplication", " Nop intent found for package:" + KioskController.getCurrentProfile().onStartApplication);
                            }
                        }
                    }
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                Steps.launchCommand(new JDataIN(0, 0, (String) this.target, ""));
                return;
            default:
                // Passes false, where the menu's item 1 passes true.
                KioskController.activateKiosk(((McService) this.target).getApplicationContext(), false);
                return;
        }
    }
}

/*
 * Starts the current profile's authentication app under lock task when this app is device owner,
 * and leaves once the hand-off is done. On a first onResume (KioskAuthLauncher.authInProgress
 * false) it pins the task and starts the auth app for a result. A RESULT_OK sets the static flag,
 * so the next onResume unpins and finishes. If the auth app cannot be launched, installation is
 * requested through KioskLauncher and the activity finishes straight away.
 */
package com.almevel.rentaro;

import app.remote.AddonServiceConnector;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Build;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.AuthManagerProvider;
import app.kiosk.ui.KioskAuthLauncher;
import app.kiosk.ui.KioskLauncher;

import kiosk.model.AppEntry;

/**
 * Activité qui lance l'application d'authentification du profil par son intent de lancement
 *
 */
public final class RentaRoAuthLauncherActivity extends Activity {

    /**
     * Le bouton retour est ignoré
     */
	@Override
    public final void onBackPressed() {
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch below. Android calls onActivityResult before onResume,
        // so the flag is already set when onResume runs. Any other result leaves it false, and
        // onResume launches the auth app again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
        	KioskAuthLauncher.holder.getInstance();
        	KioskAuthLauncher.authInProgress = true;
        }
    }
    
    /**
     * Despite its name, this method stops lock task. Then, on Android P and later, and only when
     * the profile both blocks the status bar and allows notifications, it reapplies the lock task
     * features through KioskController. When the app is not device owner it only logs.
     */
    public final void enableLockTaskIfOwner() {
		if (AddonServiceConnector.getInstance(this.getApplicationContext()).isDeviceOwner()  )
		{
			AppLog.debugKiosk("RentaRoAuthActivity", "enableLockTask", "enableLockTask [APPAUTH] stopLockTask");
			stopLockTask();

			if (KioskController.getCurrentProfile()!=null) {
					if( KioskController.getCurrentProfile().isBlockStatusBar() == true && KioskController.getCurrentProfile().isAllowNotifications() == true) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
							AppLog.debugKiosk("RentaRoAuthActivity", "enableLockTask", "enableLockTask [APPAUTH] LOCK_TASK_FEATURE_OVERVIEW u");
							KioskController.enableLockTaskFeatures(getApplicationContext());
						}
					}
			}
		} else
		{
			AppLog.debugKiosk("RentaRoAuthActivity", "enableLockTask", "enableLockTask [APPAUTH] NOT DeviceOwner");
		}
	}

    /**
     */
    @Override
    public final void onResume() {
        super.onResume();
        AuthManagerProvider provider = KioskAuthLauncher.holder;
        provider.getInstance();
        if(!KioskAuthLauncher.authInProgress)
        {
            AppLog.debugKiosk("RentaRoAuthActivity", "onResume", "calling enablelockTask");

            AppLog.debugKiosk("RentaRoAuthActivity", "enableLockTask", "enableLockTask [APPAUTH] ");
            if (AddonServiceConnector.getInstance(this.getApplicationContext()).isDeviceOwner()) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					AppLog.debugKiosk("RentaRoAuthActivity", "enableLockTask", "enableLockTask [APPAUTH] startLockTask LOCK_TASK_FEATURE_GLOBAL_ACTIONS by calling AddonAfwManager setLockTaskFeatures");
					// On P and later, only the global actions feature is enabled while the auth
					// app is pinned.
					AddonServiceConnector.getInstance(this).setLockTaskFeatures(DevicePolicyManager.LOCK_TASK_FEATURE_GLOBAL_ACTIONS);
				}
				try {
					AppLog.debugKiosk("RentaRoAuthActivity", "enableLockTask", "enableLockTask [APPAUTH] startLockTask");
					// An IllegalArgumentException is logged and swallowed, so the auth app is
					// still launched, just without pinning.
					startLockTask();
				} catch (java.lang.IllegalArgumentException e) {
					AppLog.errorKiosk("RentaRoAuthActivity", "enableLockTask", "enableLockTask [APPAUTH] IllegalArgumentException " + e.getMessage());
				}
            }

            String pN = KioskController.getCurrentProfile() != null ? KioskController.getCurrentProfile().authPackage : null;

            // A null launch intent means there is no profile or the auth package has no
            // launchable activity, so the install path below is taken.
            Intent intent = pN != null ? getPackageManager().getLaunchIntentForPackage(pN) : null;
            if (intent != null) {
                // We found the activity now start the activity
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing auth activity forward
                // instead of stacking a new one. Code 1 is checked in onActivityResult.
                startActivityForResult(intent, 1);

            } else {
                // application absente : installation
                provider.getInstance();
                // The flag is set before the install so that the next onResume of this activity
                // takes the finish path instead of trying to launch again.
                KioskAuthLauncher.authInProgress = true;
                if (KioskController.getCurrentProfile() != null) {
                    final AppEntry app = new AppEntry();
                    app.command = KioskController.getCurrentProfile().authPackage;
                    // The AppEntry carries the profile's auth package and version code so that
                    // installIfNewer can compare them with what is installed.
                    app.versionCode = KioskController.getCurrentProfile().authVersionCode;
                    KioskLauncher.installIfNewer(this.getApplicationContext(), KioskController.getCurrentProfile(), app);
                }

                AppLog.debugKiosk("RentaRoAuthActivity", "onResume", "calling disableLockTask");
                enableLockTaskIfOwner();
                finish();

            }
        } else
        {
            AppLog.debugKiosk("RentaRoAuthActivity", "onResume", "calling disableLockTask");
            // Auth is already under way, so lock task is released and this activity closes.
            enableLockTaskIfOwner();
            finish();
        }
    }

}

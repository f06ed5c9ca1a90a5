/*
 * Reacts to screen-off, screen-on and user-present broadcasts by updating the shared
 * lock-in-vehicle manager and kiosk state. Screen off clears the auth-in-progress flag and records
 * the screen as off. Screen on asks for speed monitoring. User present also refreshes geofences
 * and may relaunch kiosk authentication and activate the kiosk.
 */
package com.almevel.mediacontactlib.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.AuthManagerProvider;
import app.kiosk.ui.KioskAuthLauncher;
import app.kiosk.ui.KioskController;

import kotlin.jvm.internal.Intrinsics;

import app.geofence.GeofenceManager;

import app.tabs.AppHelper;

import app.helpers.ActivityLauncher;

import app.service.LockInVehicleManager;

public final class McScreenReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent gives a null action, which matches no branch, so nothing happens.
		boolean screenOff = Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.SCREEN_OFF");

		AppHelper sLock = LockInVehicleManager.sLock;
		AuthManagerProvider kioskTabs = KioskAuthLauncher.holder;
		if(screenOff) {
			kioskTabs.getInstance();
			KioskAuthLauncher.authInProgress = false;
			if(context != null) {
				LockInVehicleManager sLock2 = sLock.getLockInVehicleManager(context);
				sLock2.isScreenOn = false;
				AppLog.debugPeltaLia("McLockInVehicleManager", "setScreenOff", "setScreenOff\nmIsScreenOn = false\nmLockInVehicleActivated = " + sLock2.lockInVehicleActivated + "\nmInVehicle = " + sLock2.inVehicle + "\n");
				// Only when lock-in-vehicle is on and the device is not in a vehicle: a message
				// with what 1, which the log names a stop-speed-monitoring request, is queued for
				// 120000 ms (two minutes), and the close countdown starts if the device is locked.
				if((sLock2.lockInVehicleActivated) && !sLock2.inVehicle) {
					AppLog.debugPeltaLia("McLockInVehicleManager", "setScreenOff", "setScreenOff asking for STOP_SPEED_MONITORING handler = " + sLock2.handler);
					Message msg0 = Message.obtain();
					msg0.what = 1;
					Handler handler0 = sLock2.handler;
					if(handler0 != null) {
						handler0.sendMessageDelayed(msg0, 120000);
					}
					// The null check keeps a second countdown from starting while one is already
					// running.
					if(sLock2.isLocked && sLock2.closeCountdown == null) {
						sLock2.startCloseCountdown();
					}
				}
			}
		} else {
			boolean switchScreen = Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.SCREEN_ON");
			if(switchScreen) {
				kioskTabs.getInstance();
				if(context != null) {
					LockInVehicleManager sLock3 = sLock.getLockInVehicleManager(context);
					sLock3.askForSpeedMonitoring();
				}
			} else {
				boolean switchScreen2 = Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.USER_PRESENT");
				if(switchScreen2 && context != null) {
					GeofenceManager.holder.getGeofenceManager(context).refresh(context);

					LockInVehicleManager sLock4 = sLock.getLockInVehicleManager(context);
					sLock4.askForSpeedMonitoring();

					ActivityLauncher.isUnlockAllowed(context);
					KioskController.isKioskActive();
					ActivityLauncher.isLockRequired(context);

					// The kiosk is activated only when unlock is allowed and no lock is required.
					// Authentication is launched first only if the kiosk was already active.
					if(ActivityLauncher.isUnlockAllowed(context) && !ActivityLauncher.isLockRequired(context)) {
						if (KioskController.isKioskActive()) {
							kioskTabs.getInstance();
							KioskAuthLauncher.launchAuth(context);
						}
						KioskController.activateKiosk(context, false);
					}
				}
			}
		}

	}
}

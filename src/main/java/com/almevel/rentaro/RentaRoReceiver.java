/*
 * Turns each received broadcast action into a local code and, for wifi, bluetooth, connectivity,
 * location providers, ringer mode and service state changes, asks McProfileActivity to reset
 * through sendResetMessage. Wifi and bluetooth react only to their final on and off states.
 * Connectivity changes also re-register push messaging through the kiosk interface. Any exception
 * is caught and printed, so none escapes onReceive.
 */
package com.almevel.rentaro;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;

/**
 * Rafraîchit le profil lors des changements d'état du poste (wifi, bluetooth, réseau, localisation, sonnerie)
 */
public class RentaRoReceiver extends BroadcastReceiver {

	/**
	 * These codes serve only as switch labels within this class, so they must stay distinct.
	 */
	private static final int RINGER_MODE_CHANGED = 1;
	private static final int BLUETOOTH_STATE_CHANGED = 4;
	private static final int CONNECTIVITY_CHANGE = 3;
	private static final int STATE_CHANGED = 0;
	private static final int PROVIDERS_CHANGED = 5;
	private static final int INCOMING_CALL = 2;

	@Override
	public final void onReceive(final Context context, Intent intent) {
		try {
			// A broadcast with no action is ignored.
			if (intent.getAction() != null) {

				final int actionCode;
				String action = intent.getAction();
				// Any unlisted action maps to -1, which matches no case below, so it is ignored.
				switch (action) {
					case "android.net.conn.CONNECTIVITY_CHANGE":
						actionCode = CONNECTIVITY_CHANGE;
						break;
					case "android.bluetooth.adapter.action.STATE_CHANGED":
						actionCode = BLUETOOTH_STATE_CHANGED;
						break;
					case "android.media.RINGER_MODE_CHANGED":
						actionCode = RINGER_MODE_CHANGED;
						break;
					case "android.net.wifi.WIFI_STATE_CHANGED":
						actionCode = STATE_CHANGED;
						break;
					case "android.location.PROVIDERS_CHANGED":
						actionCode = PROVIDERS_CHANGED;
						break;
					case "android.intent.action.SERVICE_STATE":
						actionCode = INCOMING_CALL;
						break;
					default:
						actionCode = -1;
				}



				switch (actionCode) {

				case RINGER_MODE_CHANGED:
					AppLog.debugKiosk("RentaRoReceiver", "onReceive", "[WIDGET]  RINGER_MODE_CHANGED");
					McProfileActivity.sendResetMessage();

					break;

				case BLUETOOTH_STATE_CHANGED:
					// A missing extra gives -1, which matches neither STATE_OFF nor STATE_ON. The
					// turning-on and turning-off transitions are ignored as well.
					final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
					AppLog.debugKiosk("RentaRoReceiver", "onReceive", "[WIDGET]  BLUETOOTH_STATE_CHANGED state=" + state);

					if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
						McProfileActivity.sendResetMessage();

					}
					break;
				case STATE_CHANGED:
					final int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
					AppLog.debugKiosk("RentaRoReceiver", "onReceive", "[WIDGET]  WIFI_STATE_CHANGED state=" + wifistate);
					// The ENABLING and DISABLING transitions do not trigger a reset.
					if ((wifistate == WifiManager.WIFI_STATE_DISABLED) || (wifistate == WifiManager.WIFI_STATE_ENABLED)) {
						McProfileActivity.sendResetMessage();


					}

					break;

				case CONNECTIVITY_CHANGE:
					// enregistrement push renouvelé
                    RentaRoInterface ki = KioskController.getKioskInterface( context.getPackageName() );
                    // Without a kiosk interface, registration is skipped but the reset still
                    // happens.
                    if (ki != null) {
                        ki.fcmRegister(context.getApplicationContext());
                    }

					AppLog.debugKiosk("RentaRoReceiver", "onReceive", "[WIDGET]   android.net.conn.CONNECTIVITY_CHANGE");

                    McProfileActivity.sendResetMessage();
					McProfileActivity.sendResetMessage();
					break;

				case PROVIDERS_CHANGED:
					McProfileActivity.sendResetMessage();

					break;

				case INCOMING_CALL:
					AppLog.debugKiosk("RentaRoReceiver", "onReceive", "[WIDGET]   android.intent.action.SERVICE_STATE");
					McProfileActivity.sendResetMessage();

				}
			}
		}

		catch(Exception ePost){
				// The stack trace is printed and the broadcast is dropped.
				ePost.printStackTrace();
		}
	}

}

/*
 * Keeps the device awake while a pushed command runs and records new registration tokens. A data
 * message runs only when its "message" entry is present and non-empty. Before the command runs,
 * the service takes a partial wake lock and logs the time and network state, and it releases the
 * lock after the command returns. New tokens are logged and stored through DimenUtil.updateToken.
 */
package com.almevel.mediacontactlib.mcfcm;

import android.net.NetworkInfo;
import android.os.PowerManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.kiosk.ui.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.location.WifiNetworkManager;

import util.DimenUtil;

import app.helpers.MediaUtils;

/**
 * Receives Firebase push messages and hands the "message" and "parameters" data entries to
 * MediaUtils.executeCommand.
 */
public class McFcmListenerService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        message.getData().toString();
        Map<String, String> data = message.getData();
        String command = data.get("message");
        String parameters = data.get("parameters");
        // A missing or empty command makes the message a no-op, while parameters may be null and
        // are passed on unchanged.
        if (command != null && !command.isEmpty()) {
            // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running with the
            // screen off until the release below.
            PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(1, "peltaLia:AutoWakeUp");
            wakeLock.acquire();
            // The kk pattern gives hours 1 to 24, so midnight prints as 24.
            AppLog.infoPeltaLia("McFcmListenerService", "onMessageReceived", " at " + new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS", Locale.ENGLISH).format(new Date()));
            WifiNetworkManager wifiNetworkManager = new WifiNetworkManager(getApplicationContext());
            // Two connectivity views are logged: isNetworkConnected, and whether the active
            // network reports itself connected, which is false when there is no active network.
            StringBuilder status = new StringBuilder(" online = ").append(wifiNetworkManager.isNetworkConnected()).append(" - connected = ");
            NetworkInfo activeNetworkInfo = wifiNetworkManager.connectivityManager.getActiveNetworkInfo();
            AppLog.infoPeltaLia("McFcmListenerService", "onMessageReceived", status.append(activeNetworkInfo != null && activeNetworkInfo.isConnected()).toString());
            AppLog.infoPeltaLia("McFcmListenerService", "onMessageReceived", " command = [" + command + "]");
            MediaUtils.executeCommand(getApplicationContext(), command, parameters);
            wakeLock.release();
        }
    }

    @Override
    public final void onNewToken(String str) {
        super.onNewToken(str);
        // A null token is ignored rather than forwarded.
        if (str != null) {
            AppLog.infoPeltaLia("McFcmListenerService", "onNewToken", "New token [GOOGLEID]: ".concat(str));
            DimenUtil.updateToken(getApplicationContext(), str);
        }
    }
}

/*
 * Reacts to connectivity or screen broadcasts, depending on the type given at construction. For
 * connectivity, it compares the active network with the last kind stored in
 * MonitoringManager.networkType and dispatches disconnection and connection events for each
 * change. It then resets the matching NetworkNotificationFlags fields and records the new kind.
 * Screen broadcasts are only forwarded to onScreenChanged. The singleton from getInstance holds
 * all shared state, so each broadcast continues from where the previous one left it.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;

import java.util.Objects;

import app.location.WifiNetworkManager;

/**
 * Broadcast receiver for monitoring related system intents.
 * Type {@code 0} handles connectivity changes, any other type handles
 * SCREEN_ON/OFF and forwards them to {@link MonitoringManager#onScreenChanged(Boolean)}.
 */
public final class MonitoringReceiver extends BroadcastReceiver {
    public final int type;

    public MonitoringReceiver(int type) {
        this.type = type;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    intent.getAction();
                    BaseBundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Objects.toString(extras.get(key));
                        }
                    }
                    MonitoringManager monitor = MonitoringManager.getInstance(context);
                    // While monitoring is disabled or config.data is null, nothing is dispatched
                    // and networkType is not updated.
                    if (monitor.enabled && monitor.config.data != null) {
                        Context monitorContext = monitor.context;
                        // A null active network means there is no connection at all.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) monitorContext.getSystemService("connectivity"))
                                .getActiveNetworkInfo();
                        NetworkNotificationFlags flags = monitor.flags;
                        // networkType: 1 = none, 2 = Wi-Fi, 3 = mobile data
                        if (activeNetworkInfo == null) {
                            int networkType = monitor.networkType;
                            // The disconnection reported depends on the previous kind; from state
                            // 1 nothing is dispatched.
                            if (networkType == 3) {
                                monitor.dispatchEvent(MonitoringEventType.MOBILE_DATA_DISCONNECTION, "");
                            } else if (networkType == 2) {
                                monitor.dispatchEvent(MonitoringEventType.WIFI_DISCONNECTION, "");
                            }
                            // Both connection-sent flags are cleared, whatever the previous kind
                            // was.
                            flags.mobileConnectionSent = false;
                            flags.wifiConnectionSent = false;
                            monitor.networkType = 1;
                        } else if (activeNetworkInfo.getType() == 0 && activeNetworkInfo.isConnected()) {
                            int networkType = monitor.networkType;
                            // Switching from Wi-Fi reports its loss first. A repeat broadcast
                            // while already on mobile data returns early, so the connection event
                            // is sent once per change.
                            if (networkType == 2) {
                                monitor.dispatchEvent(MonitoringEventType.WIFI_DISCONNECTION, "");
                                flags.wifiConnectionSent = false;
                            } else if (networkType == 3) {
                                return;
                            }
                            String apn = new WifiNetworkManager(monitorContext).getApnField("name").trim();
                            // dispatchEvent runs before networkType is set to 3, so the old kind
                            // is still stored during the call.
                            monitor.dispatchEvent(MonitoringEventType.MOBILE_DATA_CONNECTION, apn);
                            flags.mobileDisconnectionSent = false;
                            monitor.networkType = 3;
                        } else if (activeNetworkInfo.getType() == 1 && activeNetworkInfo.isConnected()) {
                            int networkType = monitor.networkType;
                            if (networkType == 3) {
                                monitor.dispatchEvent(MonitoringEventType.MOBILE_DATA_DISCONNECTION, "");
                                flags.mobileConnectionSent = false;
                            } else if (networkType == 2) {
                                return;
                            }
                            String ssid = new WifiNetworkManager(monitorContext).getCurrentSsid().trim();
                            // Strip the surrounding quotes of the SSID
                            String unquotedSsid = ssid.startsWith("\"") && ssid.endsWith("\"")
                                    ? ssid.substring(1, ssid.length() - 1) : ssid;
                            monitor.dispatchEvent(MonitoringEventType.WIFI_CONNECTION, unquotedSsid);
                            flags.wifiDisconnectionSent = false;
                            monitor.networkType = 2;
                        }
                    }
                    return;
                }
                return;
            default:
                // Only SCREEN_OFF and SCREEN_ON reach the manager, as false and true; other
                // actions are ignored.
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    MonitoringManager.getInstance(context).onScreenChanged(false);
                    return;
                } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    MonitoringManager.getInstance(context).onScreenChanged(true);
                    return;
                } else {
                    return;
                }
        }
    }
}

/*
 * Applies a switch toggle to one setting chosen by mode, with target cast to the type that mode
 * expects. Mode 0 sets the system brightness mode. Mode 1 turns Wi-Fi on or off for
 * McWifiActivity. Mode 2 shows or hides proxy fields on McClientInitActivity. Any other mode turns
 * Java logging on or off for McConfigurationActivity. A target of the wrong type throws
 * ClassCastException.
 */
package app.kiosk.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CompoundButton;

import app.helpers.ActivityLauncher;
import app.remote.AddonServiceConnector;

import com.almevel.rentaro.McWifiActivity;
import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McClientInitActivity;
import com.almevel.mediacontactlib.McConfigurationActivity;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public SettingsSwitchListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                ContentResolver contentResolver = (ContentResolver) this.target;
                if (isChecked) {
                    // 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC and 0 is
                    // SCREEN_BRIGHTNESS_MODE_MANUAL. Writing either needs the write-settings
                    // permission.
                    Settings.System.putInt(contentResolver, "screen_brightness_mode", 1);
                    return;
                } else {
                    Settings.System.putInt(contentResolver, "screen_brightness_mode", 0);
                    return;
                }
            }
            case 1: {
                int index = McWifiActivity.DEFAULT_INDEX;
                McWifiActivity wifiActivity = (McWifiActivity) this.target;
                // falls back to WifiManager when the connector does not handle the change
                if (!AddonServiceConnector.getInstance(wifiActivity.getApplicationContext()).setWifiEnabled(isChecked)) {
                    // If mWifiManager is null, an UninitializedPropertyAccessException is thrown,
                    // and the throw null after it never runs.
                    WifiManager wifiManager = wifiActivity.mWifiManager;
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(isChecked);
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mWifiManager");
                        throw null;
                    }
                }
                // refreshState runs after either path, including when the connector handled the
                // change.
                wifiActivity.refreshState();
                return;
            }
            case 2: {
                McClientInitActivity clientInitActivity = (McClientInitActivity) this.target;
                boolean running = McClientInitActivity.repairRunning;
                // The checked state maps straight to whether the proxy fields are visible.
                clientInitActivity.setProxyFieldsVisible(isChecked);
                return;
            }
            default: {
                Context context = (McConfigurationActivity) this.target;
                int flag = McConfigurationActivity.NONE_FLAG;
                // Both the stored profile value and ActivityLauncher's flag are written, so they
                // agree: "1" with TRUE, "0" with FALSE.
                if (isChecked) {
                    InterfaceJNI.setProfileString(context.getApplicationContext(), "JavaLog", "1");
                    ActivityLauncher.setJavaLogEnabled(Boolean.TRUE);
                    return;
                }
                InterfaceJNI.setProfileString(context.getApplicationContext(), "JavaLog", "0");
                ActivityLauncher.setJavaLogEnabled(Boolean.FALSE);
                return;
            }
        }
    }
}

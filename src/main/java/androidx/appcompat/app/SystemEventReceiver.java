package androidx.appcompat.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.kiosk.ui.KioskHandler;

import com.almevel.rentaro.McProfileActivity;
import com.almevel.rentaro.McProfileBluetoothActivity;

/**
 * The app's receivers under one name: kind 1 screen on/off for a KioskHandler (the foreground check
 * runs only while the screen is on), kind 2 the minute tick of a McProfileActivity (last-connection
 * alert), kind 3 the Bluetooth events of a McProfileBluetoothActivity (device found, discovery
 * finished, adapter state, bond state, scan mode).
 */
public final class SystemEventReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public SystemEventReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                KioskHandler handler = (KioskHandler) target;
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    handler.scheduleCheck();
                } else {
                    handler.cancelCheck();
                }
                return;
            case 3:
                onBluetoothEvent((McProfileBluetoothActivity) target, intent);
                return;
            default:
            case 2:
                ((McProfileActivity) target).updateAlert();
                return;
        }
    }

    private static void onBluetoothEvent(McProfileBluetoothActivity activity, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && !activity.m_availableDevices.contains(device)
                    && !activity.m_pairedDevices.contains(device)) {
                activity.m_availableDevices.add(device);
                activity.m_availableDevicesAdapter.notifyDataSetChanged();
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.m_progressBar.setVisibility(View.GONE);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                activity.updateBluetoothState(true, state == BluetoothAdapter.STATE_ON);
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            activity.loadPairedDevices();
            activity.m_availableDevicesAdapter.notifyDataSetChanged();
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
            activity.m_discoverableSwitch.setChecked(mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        }
    }
}

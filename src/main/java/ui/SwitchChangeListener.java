package ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.CompoundButton;

import com.almevel.rentaro.McProfileBluetoothActivity;

/**
 * Switches of the Bluetooth screen: kind 0 turns Bluetooth on or off, kind 1 asks the user to make
 * the device discoverable (request code 1; McProfileBluetoothActivity.onActivityResult turns the
 * switch back off when refused).
 */
public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final McProfileBluetoothActivity activity;
    public final int kind;

    public SwitchChangeListener(McProfileBluetoothActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (kind == 0) {
            if (checked) {
                activity.m_bluetoothAdapter.enable();
            } else {
                activity.m_bluetoothAdapter.disable();
            }
            activity.updateBluetoothState(true, checked);
        } else if (checked && activity.m_bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE), 1);
        }
    }
}

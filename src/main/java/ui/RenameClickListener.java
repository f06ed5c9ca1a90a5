package ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.almevel.rentaro.McProfileBluetoothActivity;

/**
 * OK of the rename dialog of the Bluetooth screen: gives the adapter the typed name.
 */
public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final McProfileBluetoothActivity activity;
    public final EditText input;

    public RenameClickListener(McProfileBluetoothActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString();
        activity.m_bluetoothAdapter.setName(name);
        activity.m_deviceNameView.setText(name);
    }
}

package com.almevel.rentaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevel.peltalia.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The kiosk's Bluetooth screen: paired devices and the rename menu. */
@RunWith(RobolectricTestRunner.class)
public class McProfileBluetoothActivityTest {

    @Test
    public void listsPairedDevicesAndRenamesTheAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        adapter.setName("Kiosk");
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        McProfileBluetoothActivity screen = Robolectric.buildActivity(McProfileBluetoothActivity.class).setup().get();
        RecyclerView paired = screen.findViewById(R.id.mcprofile_bluetooth_paired_devices_list);
        paired.measure(0, 0);
        paired.layout(0, 0, 480, 800);
        TextView row = paired.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mcprofile_bluetooth_devices_list_item_name);
        assertEquals("Printer", row.getText().toString());
        assertEquals("Kiosk", screen.m_deviceNameView.getText().toString());

        shadowOf(screen).clickMenuItem(R.id.mcprofile_bluetooth_rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Lobby kiosk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lobby kiosk", adapter.getName());
        assertEquals("Lobby kiosk", screen.m_deviceNameView.getText().toString());
    }
}

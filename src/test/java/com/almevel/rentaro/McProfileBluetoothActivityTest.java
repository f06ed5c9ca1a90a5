package com.almevel.rentaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevel.peltalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class McProfileBluetoothActivityTest {

    @Test
    public void listsPairedDevicesAndRenamesTheAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(headset).setName("Headset");
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));

        McProfileBluetoothActivity activity = Robolectric.buildActivity(McProfileBluetoothActivity.class).setup().get();
        RecyclerView paired = activity.findViewById(R.id.mcprofile_bluetooth_paired_devices_list);
        paired.measure(0, 0);
        paired.layout(0, 0, 480, 800);
        assertEquals(1, paired.getAdapter().getItemCount());
        TextView name = paired.getChildAt(0).findViewById(R.id.mcprofile_bluetooth_devices_list_item_name);
        assertEquals("Headset", name.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.mcprofile_bluetooth_rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Kiosk tablet");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kiosk tablet", adapter.getName());
    }
}

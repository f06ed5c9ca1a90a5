package androidx.appcompat.app;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import app.kiosk.ui.AppViewHolder;
import app.kiosk.ui.GridAdapter;
import app.kiosk.ui.KioskItem;
import app.kiosk.ui.KioskLauncher;

import com.almevel.rentaro.McProfileBluetoothActivity;

/**
 * The app's click listeners under one name: kind 10 opens the group member shown by an AppViewHolder
 * of the group dialog, kind 11 pairs with the device of the row tapped in the available list of a
 * McProfileBluetoothActivity.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 11) {
            McProfileBluetoothActivity activity = (McProfileBluetoothActivity) target;
            int position = activity.m_availableDevicesList.getChildAdapterPosition(view);
            if (position < 0) {
                return;
            }
            BluetoothDevice device = activity.m_availableDevices.get(position);
            // Discovery slows pairing down, so it is stopped first.
            activity.m_bluetoothAdapter.cancelDiscovery();
            device.createBond();
            activity.m_availableDevicesAdapter.notifyDataSetChanged();
            return;
        }
        AppViewHolder holder = (AppViewHolder) target;
        GridAdapter adapter = holder.owner;
        KioskLauncher.onLauncherItemClick(adapter.activity, (KioskItem) adapter.model.children.get(holder.position));
        adapter.refresh();
    }
}

/*
 * RecyclerView adapter for two network lists, with mode fixed at construction. RecyclerView calls
 * onCreateViewHolder to inflate a row and build the matching holder, then onBindViewHolder to fill
 * it from the item at a position; getItemCount returns the list size in both modes. In mode 0 the
 * click listener is attached once per inflated row, while in other modes a new position-bound
 * listener is attached on every bind. Because holders are recycled, every bind path sets each
 * text, visibility and enabled state explicitly.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Mode 0 binds BluetoothDevice items into BluetoothViewHolder. Any other mode binds WifiItemModel
 * items into WifiItemViewHolder. items is held by reference. listener must be an ItemClickListener or null in
 * mode 0 and is not read in other modes.
 */
public final class NetworkListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final ArrayList items;
    public final int mode;
    public final Object listener;

    public NetworkListAdapter(ArrayList arrayList, Object obj, int mode) {
        this.mode = mode;
        this.items = arrayList;
        this.listener = obj;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                BluetoothViewHolder bluetoothViewHolder = (BluetoothViewHolder) holder;
                // A null entry is allowed here and clears the row below; a non-null entry of
                // another type fails the cast.
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.items.get(position);
                // A null device or a null or empty name clears the name and hides the progress
                // label, so the recycled holder shows nothing from its previous device.
                if (bluetoothDevice != null) {
                    String name = bluetoothDevice.getName();
                    if (name != null && !name.equals("")) {
                        bluetoothViewHolder.nameView.setText(name);
                        // 11 is BluetoothDevice.BOND_BONDING
                        if (bluetoothDevice.getBondState() == 11) {
                            bluetoothViewHolder.inProgressView.setVisibility(0);
                            return;
                        } else {
                            bluetoothViewHolder.inProgressView.setVisibility(8);
                            return;
                        }
                    } else {
                        bluetoothViewHolder.nameView.setText("");
                        bluetoothViewHolder.inProgressView.setVisibility(8);
                        return;
                    }
                } else {
                    bluetoothViewHolder.nameView.setText("");
                    bluetoothViewHolder.inProgressView.setVisibility(8);
                    return;
                }
            default:
                WifiItemViewHolder wifiItemViewHolder = (WifiItemViewHolder) holder;
                WifiItemModel wifiItemModel = (WifiItemModel) this.items.get(position);
                wifiItemViewHolder.ssidView.setText(wifiItemModel.textSsid);
                // The saved marker follows isConfigured alone, independent of the security and
                // enterprise checks below.
                if (wifiItemModel.isConfigured) {
                    wifiItemViewHolder.savedView.setVisibility(0);
                } else {
                    wifiItemViewHolder.savedView.setVisibility(8);
                }
                String capabilities = wifiItemModel.capabilities;
                Locale locale = Locale.getDefault();
                // Security is a case-insensitive substring test, done by lowercasing both sides
                // with the default locale and calling contains with ignoreCase false: any of WEP,
                // WPA2 or WPA marks a network secured, so "[WPA2-PSK-CCMP][ESS]" and "[WPA3-SAE]"
                // both match, while "[ESS]" alone does not.
                String lowerCase = capabilities.toLowerCase(locale);
                Locale locale2 = Locale.getDefault();
                String lowerCase2 = "WEP".toLowerCase(locale2);
                boolean secured = StringsKt.contains(lowerCase, lowerCase2, false);
                if (!secured) {
                    Locale locale3 = Locale.getDefault();
                    String lowerCase3 = capabilities.toLowerCase(locale3);
                    Locale locale4 = Locale.getDefault();
                    String lowerCase4 = "WPA2".toLowerCase(locale4);
                    if (!StringsKt.contains(lowerCase3, lowerCase4, false)) {
                        Locale locale5 = Locale.getDefault();
                        String lowerCase5 = capabilities.toLowerCase(locale5);
                        Locale locale6 = Locale.getDefault();
                        String lowerCase6 = "WPA".toLowerCase(locale6);
                        secured = StringsKt.contains(lowerCase5, lowerCase6, false);
                    } else {
                        secured = true;
                    }
                }
                if (secured) {
                    wifiItemViewHolder.lockView.setVisibility(0);
                } else {
                    wifiItemViewHolder.lockView.setVisibility(4);
                }
                int level = wifiItemModel.level;
                // Levels 1 to 3 pick their matching icons and 4 picks the full icon; any other
                // value, such as 0 or 5, falls back to the level 1 icon.
                int iconRes = level != 1 ? level != 2 ? level != 3 ? level != 4 ? R.drawable.ic_widget_wifi_level_1 : R.drawable.ic_widget_wifi_level_full : R.drawable.ic_widget_wifi_level_3 : R.drawable.ic_widget_wifi_level_2 : R.drawable.ic_widget_wifi_level_1;
                wifiItemViewHolder.iconView.setImageResource(iconRes);
                // Only an enterprise network that is not yet configured is disabled and marked
                // non-configurable; a configured enterprise network, or any non-enterprise one, is
                // fully enabled.
                if (!wifiItemModel.isEnterprise || wifiItemModel.isConfigured) {
                    wifiItemViewHolder.itemView.setEnabled(true);
                    wifiItemViewHolder.ssidView.setEnabled(true);
                    wifiItemViewHolder.nonConfigurableView.setVisibility(8);
                    wifiItemViewHolder.lockView.setEnabled(true);
                    wifiItemViewHolder.iconView.setEnabled(true);
                } else {
                    wifiItemViewHolder.itemView.setEnabled(false);
                    wifiItemViewHolder.ssidView.setEnabled(false);
                    wifiItemViewHolder.nonConfigurableView.setVisibility(0);
                    wifiItemViewHolder.lockView.setEnabled(false);
                    wifiItemViewHolder.iconView.setEnabled(false);
                }
                // A fresh listener captures this bind's position, so it is replaced each time the
                // holder is rebound to another row.
                wifiItemViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mcprofile_bluetooth_devices_list_item, viewGroup, false);
                // One listener instance is shared by every Bluetooth row and is set at inflation,
                // so it is given no position here.
                androidx.appcompat.app.ItemClickListener clickListener = (androidx.appcompat.app.ItemClickListener) this.listener;
                if (clickListener != null) {
                    inflate.setOnClickListener(clickListener);
                }
                BluetoothViewHolder bluetoothViewHolder = new BluetoothViewHolder(inflate);
                // Both views are filled in after construction, and onBindViewHolder relies on both
                // being set.
                bluetoothViewHolder.nameView = (TextView) inflate.findViewById(R.id.mcprofile_bluetooth_devices_list_item_name);
                bluetoothViewHolder.inProgressView = (TextView) inflate.findViewById(R.id.mcprofile_bluetooth_devices_list_item_in_progress);
                return bluetoothViewHolder;
            default:
                View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mc_wifi_item, viewGroup, false);
                return new WifiItemViewHolder(inflate2);
        }
    }
}

/*
 * Row holder for the Bluetooth device list; NetworkListAdapter assigns its two text views after
 * construction, not this constructor.
 */
package app.kiosk.ui;

import android.view.View;
import android.widget.TextView;

public final class BluetoothViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView inProgressView;
    public TextView nameView;

    public BluetoothViewHolder(View view) {
        super(view);
    }
}

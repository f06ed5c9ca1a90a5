/*
 * Shows a Bluetooth settings screen with an on/off switch, the adapter name, a discoverable
 * switch, and two lists: one of bonded devices and one of devices found by discovery. onCreate
 * binds the views. Only when the device has an adapter does it go on to build the list adapters,
 * register m_bluetoothReceiver for discovery, state, bond and scan-mode broadcasts, load the
 * bonded devices and start a scan. updateBluetoothState works out which views are visible from the
 * supported and enabled flags. The options menu offers refresh, which reruns startDiscovery, and
 * rename, which opens a dialog prefilled with the adapter name.
 */
package com.almevel.rentaro;

import com.almevel.peltalia.R;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ItemClickListener;
import androidx.appcompat.app.SystemEventReceiver;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kiosk.ui.ButtonEnableWatcher;
import app.kiosk.ui.DialogClickListener;
import app.kiosk.ui.MenuIds;
import app.kiosk.ui.NetworkListAdapter;
import ui.RenameClickListener;
import ui.SwitchChangeListener;

import java.util.ArrayList;
import java.util.Set;

public class McProfileBluetoothActivity extends FragmentActivity {

    public BluetoothAdapter m_bluetoothAdapter;
    public Intent m_receiverIntent;
    public Switch m_bluetoothSwitch;
    public TextView m_offDescriptionView;
    public TextView m_deviceNameView;
    public TextView m_discoverableTitleView;
    public Switch m_discoverableSwitch;
    public View m_pairedDevicesSeparator;
    public TextView m_pairedDevicesTitleView;
    public RecyclerView m_pairedDevicesList;
    public View m_availableDevicesSeparator;
    public TextView m_availableDevicesTitleView;
    public RecyclerView m_availableDevicesList;
    public ProgressBar m_progressBar;

    public NetworkListAdapter m_pairedDevicesAdapter;
    public NetworkListAdapter m_availableDevicesAdapter;

    /**
     * Backing lists handed to the two NetworkListAdapter instances; after changing either one, the
     * matching adapter has to be notified, as loadPairedDevices and startDiscovery do.
     */
    public final ArrayList<BluetoothDevice> m_pairedDevices = new ArrayList();
    public final ArrayList<BluetoothDevice> m_availableDevices = new ArrayList();

    public static final int DEFAULT_FLAG = 0;



    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.mcprofile_bluetooth);

        m_bluetoothSwitch = (Switch)findViewById(R.id.mcprofile_bluetooth_state);
        m_offDescriptionView = (TextView)findViewById(R.id.mcprofile_bluetooth_off_description);
        m_deviceNameView = (TextView)findViewById(R.id.mcprofile_bluetooth_device_name);
        m_discoverableTitleView = (TextView)findViewById(R.id.mcprofile_bluetooth_discoverable_title);
        m_discoverableSwitch = (Switch)findViewById(R.id.mcprofile_bluetooth_discoverable);
        m_pairedDevicesSeparator = (View)findViewById(R.id.mcprofile_bluetooth_paired_devices_separator);
        m_pairedDevicesTitleView = (TextView)findViewById(R.id.mcprofile_bluetooth_paired_devices_title);
        m_pairedDevicesList = (RecyclerView)findViewById(R.id.mcprofile_bluetooth_paired_devices_list);
        m_availableDevicesSeparator = findViewById(R.id.mcprofile_bluetooth_available_devices_separator);
        m_availableDevicesTitleView = (TextView)findViewById(R.id.mcprofile_bluetooth_available_devices_title);
        m_availableDevicesList = (RecyclerView)findViewById(R.id.mcprofile_bluetooth_available_devices_list);
        m_progressBar = (ProgressBar)findViewById(R.id.mcprofile_bluetooth_progress_bar);

        // Check if device supports Bluetooth
        m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, setup stops here after hiding everything but the not-supported message,
        // so both list adapters stay null and no receiver is registered.
        if (m_bluetoothAdapter == null)
        {
            this.updateBluetoothState(false, false);
            return;
        }

        // Initialize UI
        boolean isBluetoothEnabled = m_bluetoothAdapter.isEnabled();
        m_bluetoothSwitch.setChecked(isBluetoothEnabled);
        // This runs before the list adapters are created, which is why updateBluetoothState
        // null-checks m_availableDevicesAdapter before notifying it.
        this.updateBluetoothState(true, isBluetoothEnabled);
        m_bluetoothSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 0));
        m_discoverableSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 1));
        m_pairedDevicesList.setLayoutManager(new LinearLayoutManager(this));
        m_pairedDevicesAdapter = new NetworkListAdapter(m_pairedDevices, null, DEFAULT_FLAG);
        m_pairedDevicesList.setAdapter(m_pairedDevicesAdapter);
        m_availableDevicesList.setLayoutManager(new LinearLayoutManager(this));
        // Only the available-devices list reacts to clicks, while the paired list gets a null
        // listener. The listener field is initialized together with the instance, so it is already
        // set here even though it is declared at the end of the class.
        m_availableDevicesAdapter = new NetworkListAdapter(m_availableDevices, m_deviceClickListener, DEFAULT_FLAG);
        m_availableDevicesList.setAdapter(m_availableDevicesAdapter);

        // Register receiver for local changes Bluetooth state
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        // The receiver is registered only on this path, which is why onDestroy unregisters it only
        // when the adapter is non-null.
        m_receiverIntent = this.registerReceiver(m_bluetoothReceiver, intentFilter);

        // Load paired devices
        this.loadPairedDevices();

        // Start discovery for available devices
        this.startDiscovery();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if (m_bluetoothAdapter != null)
        {
            this.unregisterReceiver(m_bluetoothReceiver);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a cancelled result for request 1 is handled here; every other result passes
        // straight to the superclass unchanged.
        if (requestCode == 1 && resultCode == RESULT_CANCELED)
        {
            // User denied to make the device discoverable
            m_discoverableSwitch.setChecked(false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false when there is no adapter keeps the menu from being shown, so the refresh
        // and rename handlers, which use the adapter without a null check, cannot be reached.
        if (m_bluetoothAdapter != null)
        {
            MenuInflater menuInflater = getMenuInflater();

            menuInflater.inflate(MenuIds.menu_mcprofile_bluetooth, menu);

            return true;
        }

        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == R.id.mcprofile_bluetooth_refresh)
        {
            /* refresh button clicked */
            this.startDiscovery();

            return true;
        }
        else if (menuItem.getItemId() == R.id.mcprofile_bluetooth_rename)
        {
            /* rename button clicked */

            LayoutInflater inflater = LayoutInflater.from(this);
            View promptsView = inflater.inflate(R.layout.mcprofile_bluetooth_alert_dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle(this.getString(R.string.mcprofile_bluetooth_rename_menu));

            // set the dialog view
            alertDialogBuilder.setView(promptsView);

            // The field is prefilled with the current adapter name, and RenameClickListener
            // receives the field itself so it can read the edited text when OK is pressed.
            final EditText userInput = (EditText) promptsView.findViewById(R.id.input);
            userInput.setText(m_bluetoothAdapter.getName());

            // set dialog buttons
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(this.getString(R.string.rentaro_global_ok),
                            new RenameClickListener(this, userInput))
                    .setNegativeButton(this.getString(R.string.rentaro_global_cancel),
                            new DialogClickListener(0));

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            // The watcher is attached only after show(), so it receives a dialog that has already
            // been built; setCancelable(false) above means the dialog closes only through OK or
            // Cancel.
            userInput.addTextChangedListener(new ButtonEnableWatcher(userInput, alertDialog));

            return true;
        }
        else
        {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu)
    {
        if (m_bluetoothAdapter != null)
        {
            // Disable refresh button if Bluetooth discovery is in progress
            MenuItem refreshButton = menu.findItem(R.id.mcprofile_bluetooth_refresh);
            // Refresh is disabled while a scan is running. findItem is assumed to return the item
            // because the menu is inflated only when an adapter exists.
            refreshButton.setEnabled(!m_bluetoothAdapter.isDiscovering());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Loads in the local list the devices that are already paired
     */
    public final void loadPairedDevices()
    {
        // The local list is replaced only when the bonded set is non-empty. A null or empty set
        // leaves the earlier contents in place, so this method never clears the paired list.
        Set<BluetoothDevice> pairedDevices = m_bluetoothAdapter.getBondedDevices();

        if (pairedDevices != null &&
                pairedDevices.size() > 0 &&
                !pairedDevices.isEmpty())
        {
            m_pairedDevices.clear();
            m_pairedDevices.addAll(pairedDevices);
            m_pairedDevicesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the available devices and, if Bluetooth is enabled, restarts Bluetooth discovery.
     */
    public final void startDiscovery()
    {
        // The available list is emptied even when Bluetooth is off, so old results never survive a
        // refresh. This needs m_availableDevicesAdapter, so it must not run before onCreate
        // creates it.
        m_availableDevices.clear();
        m_availableDevicesAdapter.notifyDataSetChanged();

        if (m_bluetoothAdapter.isEnabled())
        {
            if (m_bluetoothAdapter.isDiscovering())
            {
                // A scan that is already running is cancelled first so the new scan starts over.
                m_bluetoothAdapter.cancelDiscovery();
            }

            m_bluetoothAdapter.isDiscovering();
            m_bluetoothAdapter.startDiscovery();
            // The progress bar is only shown here; nothing in this method hides it again.
            m_progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the UI from the Bluetooth state
     *
     * @param isBluetoothSupported If Bluetooth is supported
     * @param isBluetoothEnabled If Bluetooth is enabled
     */
    public final void updateBluetoothState(boolean isBluetoothSupported, boolean isBluetoothEnabled)
    {
        // Visibility starts as GONE and becomes VISIBLE only when Bluetooth is both supported and
        // enabled. For example, (true, false) keeps the name, discoverable and list sections
        // hidden while showing the off description.
        int visibility = View.GONE;

        if (isBluetoothSupported)
        {
            String bluetoothState;

            if (isBluetoothEnabled)
            {
                // Bluetooth is enabled
                visibility = View.VISIBLE;
                bluetoothState = this.getString(R.string.mcprofile_bluetooth_on);
                m_deviceNameView.setText(m_bluetoothAdapter.getName());
                m_offDescriptionView.setVisibility(View.GONE);
            } else
            {
                // Bluetooth is disabled
                bluetoothState = this.getString(R.string.mcprofile_bluetooth_off);
                m_offDescriptionView.setText(this.getString(R.string.mcprofile_bluetooth_off_description));
                m_offDescriptionView.setVisibility(View.VISIBLE);
                // Turning Bluetooth off drops any devices that discovery had found.
                m_availableDevices.clear();
                if (m_availableDevicesAdapter != null) m_availableDevicesAdapter.notifyDataSetChanged();
            }

            m_bluetoothSwitch.setText(bluetoothState);
            m_deviceNameView.setVisibility(visibility);
            m_discoverableTitleView.setVisibility(visibility);
            m_discoverableSwitch.setVisibility(visibility);
            m_pairedDevicesSeparator.setVisibility(visibility);
            m_pairedDevicesTitleView.setVisibility(visibility);
        } else
        {
            // No Bluetooth support
            m_bluetoothSwitch.setVisibility(View.GONE);
            m_offDescriptionView.setVisibility(View.GONE);
            m_deviceNameView.setVisibility(View.GONE);
            m_discoverableTitleView.setVisibility(View.GONE);
            m_discoverableSwitch.setVisibility(View.GONE);
            m_pairedDevicesSeparator.setVisibility(View.GONE);
            // In the unsupported case the paired-devices title stays visible and carries the
            // not-supported message, while the shared visibility below hides the lists.
            m_pairedDevicesTitleView.setText(R.string.mcprofile_bluetooth_not_supported);
        }

        // These four views follow the derived visibility in every branch.
        m_pairedDevicesList.setVisibility(visibility);
        m_availableDevicesSeparator.setVisibility(visibility);
        m_availableDevicesTitleView.setVisibility(visibility);
        m_availableDevicesList.setVisibility(visibility);
    }

    /**
     * Used to listen to Bluetooth events
     */
    public final SystemEventReceiver m_bluetoothReceiver = new SystemEventReceiver(this, 3);

    /**
     * Listener for clicks on the available Bluetooth devices
     */
    public final ItemClickListener m_deviceClickListener = new ItemClickListener(this, 11);
}

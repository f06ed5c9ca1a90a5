package com.almevel.rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.kiosk.ui.WifiItemModel;
import app.kiosk.ui.WifiPasswordDialog;
import app.remote.AddonServiceConnector;

import com.almevel.peltalia.R;

import deviceowner.DeviceOwnerApp;
import deviceowner.DeviceOwnerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The kiosk's Wi-Fi screen: its scan list, a tap on a saved or a new network, the password dialog. */
@RunWith(RobolectricTestRunner.class)
public class McWifiActivityTest {
    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("Office", "[WPA2-PSK-CCMP][ESS]", -40),
                scanResult("Home", "[WPA2-PSK-CCMP][ESS]", -85),
                scanResult("Office", "[WPA2-PSK-CCMP][ESS]", -90),
                scanResult("Lobby", "[ESS]", -60)));
        // The connector is one per process: each test starts it unbound on this test's application.
        AddonServiceConnector connector = AddonServiceConnector.getInstance(app);
        connector.context = app;
        connector.binder = null;
        // Connection tasks run at once, on the thread that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static ScanResult scanResult(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /** A network saved on the device, which the device owner reports among its saved SSIDs. */
    private int saveHome() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.preSharedKey = "\"homekey\"";
        int id = wifiManager.addNetwork(home);
        deviceOwner();
        return id;
    }

    /** The device-owner app, installed and bound, as on an enrolled device. */
    private DeviceOwnerService deviceOwner() {
        DeviceOwnerService service = DeviceOwnerApp.install(app);
        AddonServiceConnector.getInstance(app).connect();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Opens the screen with Wi-Fi off and turns it on with the screen's switch, which scans. (Opened
     * with Wi-Fi on, refreshState registers its one-shot scan receiver twice, through the switch's
     * listener; Robolectric then delivers the result to a receiver already unregistered, which a
     * device drops.)
     */
    private McWifiActivity openScreen() {
        wifiManager.setWifiEnabled(false);
        McWifiActivity screen = Robolectric.buildActivity(McWifiActivity.class).setup().get();
        screen.findViewById(R.id.mc_wifi_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void tap(McWifiActivity screen, String ssid) {
        int position = 0;
        while (!screen.availableWifis.get(position).textSsid.equals(ssid)) {
            position++;
        }
        RecyclerView list = screen.findViewById(R.id.mc_wifi_config_available_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WifiPasswordDialog passwordDialog(McWifiActivity screen, String password) {
        WifiPasswordDialog dialog = (WifiPasswordDialog) screen.getSupportFragmentManager().findFragmentByTag("passwordFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.mc_wifi_password_edit)).setText(password);
        dialog.getDialog().findViewById(R.id.mc_wifi_button_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void listsScannedNetworksWithSavedOnesFirst() {
        saveHome();
        McWifiActivity screen = openScreen();

        List<String> listed = new ArrayList<>();
        for (WifiItemModel item : screen.availableWifis) {
            listed.add(item.textSsid);
        }
        // The shadow gives every network the same signal level, so only the saved one leads.
        assertEquals("Home", listed.get(0));
        assertTrue(screen.availableWifis.get(0).isConfigured);
        assertEquals(3, listed.size());
        assertTrue(listed.containsAll(Arrays.asList("Office", "Lobby")));
        RecyclerView list = screen.findViewById(R.id.mc_wifi_config_available_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapOnASavedNetworkConnectsToIt() {
        int home = saveHome();
        McWifiActivity screen = openScreen();

        tap(screen, "Home");

        assertEquals(home, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertEquals("\"Home\"", wifiManager.getConnectionInfo().getSSID());
    }

    @Test
    public void aNewNetworkWithItsPasswordIsConfiguredAndConnected() {
        McWifiActivity screen = openScreen();

        tap(screen, "Office");
        WifiPasswordDialog dialog = passwordDialog(screen, "officekey");

        WifiConfiguration office = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", office.SSID);
        assertEquals("\"officekey\"", office.preSharedKey);
        assertTrue(office.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"Office\"", wifiManager.getConnectionInfo().getSSID());
        assertTrue(dialog.passwordLayout.getError() == null || dialog.passwordLayout.getError().length() == 0);
    }

    @Test
    public void aTapOnAnOpenNetworkConnectsToIt() {
        deviceOwner();
        McWifiActivity screen = openScreen();

        tap(screen, "Lobby");
        passwordDialog(screen, "");

        WifiConfiguration lobby = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Lobby\"", lobby.SSID);
        assertTrue(lobby.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals("\"Lobby\"", wifiManager.getConnectionInfo().getSSID());
    }

    @Test
    public void aNewNetworkIsAddedByTheDeviceOwnerAndConnected() {
        DeviceOwnerService deviceOwner = deviceOwner();
        McWifiActivity screen = openScreen();

        tap(screen, "Office");
        passwordDialog(screen, "officekey");

        assertEquals("officekey", deviceOwner.wifiProfiles.get("Office").security.password);
        assertEquals("\"officekey\"", wifiManager.getConfiguredNetworks().get(0).preSharedKey);
        assertEquals("\"Office\"", wifiManager.getConnectionInfo().getSSID());
    }

    @Test
    public void anEmptyPasswordForASecuredNetworkShowsTheError() {
        McWifiActivity screen = openScreen();
        // Android refuses a WPA-PSK network without a key (addNetwork gives -1); the shadow takes
        // any configuration, so it is told to refuse as the platform does.
        shadowOf(wifiManager).setAddNetworkFailure();

        tap(screen, "Office");
        WifiPasswordDialog dialog = passwordDialog(screen, "");

        assertEquals(app.getString(R.string.mc_wifi_item_ssid_connection_error), dialog.passwordLayout.getError().toString());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
    }
}

package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.device.ComplexColorHolder;
import app.device.EapConfig;
import app.device.WifiConfig;
import app.kiosk.ui.ProxySettings;
import app.remote.AddonServiceConnector;
import app.remote.RemoteServiceProxy;
import app.remote.StaticIpSettings;

import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

import deviceowner.DeviceOwnerApp;
import deviceowner.DeviceOwnerService;

import testing.ClientSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Wi-Fi profiles from a provisioning XML, applied by each mechanism. */
@RunWith(RobolectricTestRunner.class)
public class WifiProvisioningTest {

    private static EapConfig peap() {
        EapConfig eap = new EapConfig();
        eap.method = 2;
        eap.phase2Method = "MSCHAPV2";
        eap.identity = "alice";
        eap.password = "s3cret";
        return eap;
    }

    /** The provisioning file of this XML, as the server hands it over. */
    private static String provisioningFile(Application context, String xml) throws Exception {
        File file = new File(context.getFilesDir(), "provisioningwifi.xml");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** The device-owner app, installed and bound, as on an enrolled device. */
    private static DeviceOwnerService deviceOwner(Application context) {
        DeviceOwnerService service = DeviceOwnerApp.install(context);
        ClientSetup.unboundConnector(context).connect();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void wpa2AndPeapProfilesFromAProvisioningFileBecomeWifiConfigurations() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Through WifiManager: no device-owner service left bound by another test.
        AddonServiceConnector.getInstance(context).binder = null;
        AddonServiceConnector.getInstance(context).context = context;
        String file = provisioningFile(context, "<wifi><entry><ssid>Office</ssid><security><authentication>WPA2</authentication>"
                + "<encryption>AES</encryption><password>passphrase</password></security></entry>"
                + "<entry><ssid>Corp</ssid><security><authentication>EAP</authentication><eap><method>PEAP</method>"
                + "<phase2authentication>MSCHAPV2</phase2authentication><identity>alice</identity>"
                + "<password>s3cret</password></eap></security></entry></wifi>");

        assertTrue(WifiNetworkManager.provisionWifiFromFile(context, file).success);

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        assertEquals(2, networks.size());
        WifiConfiguration wpa2 = networks.get(0);
        assertEquals("\"Office\"", wpa2.SSID);
        assertEquals("\"passphrase\"", wpa2.preSharedKey);
        assertTrue(wpa2.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(wpa2.allowedProtocols.get(WifiConfiguration.Protocol.RSN));
        assertTrue(wpa2.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.CCMP));
        WifiConfiguration eap = networks.get(1);
        assertEquals("\"Corp\"", eap.SSID);
        assertTrue(eap.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, eap.enterpriseConfig.getEapMethod());
        assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, eap.enterpriseConfig.getPhase2Method());
        assertEquals("alice", eap.enterpriseConfig.getIdentity());
    }

    @Test
    public void aNameOfHexDigitsIsConfiguredAsAName() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AddonServiceConnector.getInstance(context).binder = null;
        AddonServiceConnector.getInstance(context).context = context;

        assertTrue(WifiNetworkManager.provisionWifiFromFile(context, provisioningFile(context, "<wifi><entry><ssid>Cafe</ssid></entry></wifi>")).success);

        WifiConfiguration cafe = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", cafe.SSID);
    }

    @Test
    public void aV2ProfileReachesTheDeviceOwnerWithItsCertificateData() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DeviceOwnerService service = deviceOwner(context);
        AddonServiceConnector connector = AddonServiceConnector.getInstance(context);

        EapConfig eap = peap();
        eap.caCertificateData = "TUlJQw==";
        eap.domainMatch = "corp.example";
        WifiProfileV2 profile = new WifiProfileV2();
        profile.ssid = "Corp";
        profile.security = new WifiConfig("EAP", "AES", "", eap);
        profile.eapConfig = new ProxySettings(new ComplexColorHolder("proxy.corp", 3128, "*.local"), new StaticIpSettings(), 4, false);
        assertTrue(((RemoteServiceProxy) connector.binder).saveProfileV2(profile).success);

        WifiProfile saved = service.wifiProfiles.get("Corp");
        assertEquals("TUlJQw==", saved.security.credential.caCertificateData);
        assertEquals("corp.example", saved.security.credential.domainMatch);
        assertEquals("MSCHAPV2", saved.security.credential.phase2Method);
        assertEquals("proxy.corp", ((ComplexColorHolder) saved.eapConfig.complexColor).getHostname());
        assertEquals(3128, ((ComplexColorHolder) saved.eapConfig.complexColor).getPort());
    }

    @Test
    public void anOpenEntryFromAProvisioningFileIsSavedByTheDeviceOwner() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DeviceOwnerService service = deviceOwner(context);

        assertTrue(WifiNetworkManager.provisionWifiFromFile(context, provisioningFile(context, "<wifi><entry><ssid>Lobby</ssid></entry></wifi>")).success);

        assertEquals(1, service.wifiProfiles.get("Lobby").security.security);
        WifiConfiguration lobby = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
        assertEquals("\"Lobby\"", lobby.SSID);
        assertTrue(lobby.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }
}

package app.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import addons.GenericAddonApp;
import addons.MotorolaAddonApp;
import addons.SamsungAddonApp;
import com.almevel.mediacontactlib.JDataIN;
import com.almevel.mediacontactlib.McSecurityActivity;
import com.almevel.mediacontactlib.Steps;
import com.almevel.peltalia.R;
import com.almevel.peltalia.RentaRoExternal;
import com.almevel.rentaro.RentaRoInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class AddonManagerTest {
    private Application application;
    private String apk;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // The add-on manager and the device-owner connector are one per process: each test picks
        // the add-on again for its own device, with the device-owner app absent.
        AddonManager.instance = null;
        ClientSetup.unboundConnector(application);
        File file = new File(application.getFilesDir(), "app.apk");
        file.createNewFile();
        apk = file.getPath();
    }

    /** The app starts on this device, picks its add-on and lets the add-on's service connect. */
    private AddonManager start(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        application.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        return AddonManager.instance;
    }

    /** Later test classes pick their add-on afresh. */
    @After
    public void tearDown() {
        AddonManager.instance = null;
    }

    @Test
    public void theFirstInstallAfterTheStartGoesThroughTheGenericAddon() {
        GenericAddonApp addon = GenericAddonApp.install(application);
        assertTrue(start("Acme") instanceof DeviceAddon);

        assertTrue(new RentaRoExternal().installApplication(application, apk));

        assertTrue(addon.installed.contains(apk));
    }

    @Test
    public void aShellCommandRunsThroughTheGenericAddon() {
        GenericAddonApp addon = GenericAddonApp.install(application);
        start("Acme");

        assertTrue(Steps.launchCommand(new JDataIN(0, 0, "pm disable com.example.notes", "")).bStepResult);

        assertTrue(addon.disabled.contains("com.example.notes"));
    }

    @Test
    public void onAZebraDeviceAnInstallStepGoesThroughTheMotorolaAddon() {
        MotorolaAddonApp addon = MotorolaAddonApp.install(application);
        assertTrue(start("Zebra") instanceof AddonServiceBridge);

        // The core's step: operation type 3, operation 11, the package file.
        Steps.executeStep(new JDataIN(3, 11, apk, "-1"));

        assertTrue(addon.installed.contains(apk));
    }

    @Test
    public void aProvMxStepReachesTheMotorolaAddon() throws Exception {
        MotorolaAddonApp addon = MotorolaAddonApp.install(application);
        start("Zebra");
        String xml = "<wap-provisioningdoc><characteristic type=\"Clock\"/></wap-provisioningdoc>";
        File file = new File(application.getFilesDir(), "mx.xml");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        assertTrue(Steps.launchCommand(new JDataIN(0, 0, "prov_mx " + file.getPath(), "")).bStepResult);

        assertEquals(xml, addon.commands.get(0).trim());
    }

    @Test
    public void onAZebraDeviceAWifiStepSetsItsDefaultNetworkThroughTheMotorolaAddon() throws Exception {
        MotorolaAddonApp addon = MotorolaAddonApp.install(application);
        start("Zebra");
        File folder = new File(application.getFilesDir(), "wifi");
        folder.mkdirs();
        Files.copy(getClass().getResourceAsStream("/provisioning/wifi/provisioningwifi.xml"),
                new File(folder, "provisioningwifi.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(folder, "actionswifi.xml").toPath(),
                "<actions><action><SSID>Office</SSID><Command>-a</Command></action></actions>".getBytes(StandardCharsets.UTF_8));

        Steps.applyProfileWifi(new JDataIN(13, 0, "Wi-Fi v1", folder.getPath()));

        assertEquals("Office", addon.defaultSsid);
    }

    @Test
    public void theInfoScreenShowsTheSamsungAddonAsInstalled() {
        SamsungAddonApp.install(application);
        start("samsung");

        RentaRoInfoActivity info = Robolectric.buildActivity(RentaRoInfoActivity.class).setup().get();

        List<Object> titles = new ArrayList<>();
        for (Object row : info.rows) {
            titles.add(((Map<?, ?>) row).get("TI"));
        }
        assertTrue(titles.contains(info.getString(R.string.mckioskinfo_addon_almevel)));
    }

    @Test
    public void onASamsungDeviceTheSamsungBridgeSetsTheAdministrator() {
        SamsungAddonApp addon = SamsungAddonApp.install(application);
        assertTrue(start("samsung") instanceof AddonServiceBridge);

        // Steps IsAdminAndRooted starts the security screen with operation 102.
        Intent intent = new Intent(application, McSecurityActivity.class).putExtra("operation", 102);
        Robolectric.buildActivity(McSecurityActivity.class, intent).setup();

        assertTrue(addon.administrator);
    }

    @Test
    public void withoutAnAddonTheInstallGoesToTheSystemInstaller() {
        assertEquals(AddonManager.class, start("samsung").getClass());

        new RentaRoExternal().installApplication(application, apk);

        assertFalse(new RentaRoExternal().isAddonInstalled(application));
        Intent started = shadowOf(application).getNextStartedActivity();
        while (started != null && !Intent.ACTION_INSTALL_PACKAGE.equals(started.getAction())) {
            started = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.getAction());
    }
}

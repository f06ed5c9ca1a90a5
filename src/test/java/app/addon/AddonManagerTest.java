package app.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import addons.GenericAddonApp;
import addons.SamsungAddonApp;
import com.almevel.mediacontactlib.McSecurityActivity;
import com.almevel.peltalia.RentaRoExternal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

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

    /** The app picks its add-on and lets the add-on's service connect. */
    private AddonManager pick(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        AddonManager manager = AddonManager.getInstance(application);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /** Later test classes pick their add-on afresh. */
    @After
    public void tearDown() {
        AddonManager.instance = null;
    }

    @Test
    public void installingAnAppGoesThroughTheGenericAddon() {
        GenericAddonApp addon = GenericAddonApp.install(application);
        assertTrue(pick("Acme") instanceof DeviceAddon);

        assertTrue(new RentaRoExternal().installApplication(application, apk));

        assertTrue(addon.installed.contains(apk));
    }

    @Test
    public void onASamsungDeviceTheSamsungBridgeSetsTheAdministrator() {
        SamsungAddonApp addon = SamsungAddonApp.install(application);
        assertTrue(pick("samsung") instanceof AddonServiceBridge);

        // Steps IsAdminAndRooted starts the security screen with operation 102.
        Intent intent = new Intent(application, McSecurityActivity.class).putExtra("operation", 102);
        Robolectric.buildActivity(McSecurityActivity.class, intent).setup();

        assertTrue(addon.administrator);
    }

    @Test
    public void withoutAnAddonTheInstallGoesToTheSystemInstaller() {
        assertEquals(AddonManager.class, pick("samsung").getClass());

        new RentaRoExternal().installApplication(application, apk);

        assertFalse(new RentaRoExternal().isAddonInstalled(application));
        Intent started = shadowOf(application).getNextStartedActivity();
        while (started != null && !Intent.ACTION_INSTALL_PACKAGE.equals(started.getAction())) {
            started = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.getAction());
    }
}

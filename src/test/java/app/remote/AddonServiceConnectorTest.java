package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.kiosk.ui.KioskController;
import com.almevel.mediacontactlib.McClientApplication;
import deviceowner.DeviceOwnerApp;
import deviceowner.DeviceOwnerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class AddonServiceConnectorTest {
    private Application application;
    private DeviceOwnerService service;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ClientSetup.unboundConnector(application);
        service = DeviceOwnerApp.install(application);
    }

    /** Later test classes find the device-owner service unbound. */
    @After
    public void tearDown() {
        AddonServiceConnector.getInstance(application).binder = null;
    }

    @Test
    public void theAppConnectsToTheDeviceOwnerServiceAtStart() {
        application.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AddonServiceConnector.getInstance(application).isConnected());
        assertEquals(1, service.connections);
    }

    @Test
    public void aKioskStartPushesItsAllowedPackages() throws Exception {
        AddonServiceConnector.getInstance(application).connect();
        shadowOf(Looper.getMainLooper()).idle();
        File folder = new File(application.getApplicationInfo().dataDir, "config/42");
        folder.mkdirs();
        Files.write(new File(folder, "kiosk.xml").toPath(), ("<Kiosk><WindowAllowed><Class>com.example.notes/com.example.notes.Main"
                + "</Class></WindowAllowed></Kiosk>").getBytes(StandardCharsets.UTF_8));
        application.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("KioskActivated", folder.getPath()).putBoolean("ForceLaunchOnBoot", true).commit();

        KioskController.activateKiosk(application, false);

        assertTrue(Arrays.asList(service.allowedPackages).contains("com.example.notes"));
        assertTrue(Arrays.asList(service.allowedPackages).contains(application.getPackageName()));
    }
}

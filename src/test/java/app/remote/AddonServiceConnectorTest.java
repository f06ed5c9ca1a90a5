package app.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import deviceowner.DeviceOwnerApp;
import deviceowner.DeviceOwnerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddonServiceConnectorTest {
    private Application application;
    private AddonServiceConnector connector;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // The connector is one per process; each test starts it unbound on this test's application.
        connector = AddonServiceConnector.getInstance(application);
        connector.context = application;
        connector.binder = null;
    }

    /** Connects as McClientApplication.onCreate does. */
    private DeviceOwnerService start() {
        DeviceOwnerService service = DeviceOwnerApp.install(application);
        AddonServiceConnector.getInstance(application).connect();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void connectsToTheDeviceOwnerServiceAtStart() {
        DeviceOwnerService service = start();

        assertTrue(connector.isConnected());
        assertEquals(1, service.connections);
    }

    @Test
    public void setsThePasswordThroughTheConnector() throws Exception {
        DeviceOwnerService service = start();

        // McSecurityActivity operation 14 (applyPassword)
        assertTrue(((RemoteServiceProxy) connector.binder).setPassword("2580"));

        assertEquals("2580", service.password);
        assertTrue(((RemoteServiceProxy) connector.binder).isActivePasswordSufficient());
    }

    @Test
    public void kioskAllowedPackagesReachTheService() {
        DeviceOwnerService service = start();

        // KioskModel.syncAllowedPackages
        connector.setAllowedPackages(new String[] {"com.android.chrome", "com.almevel.peltalia"});
        connector.setPackageBlocked("com.android.settings", true);

        assertArrayEquals(new String[] {"com.android.chrome", "com.almevel.peltalia"}, service.allowedPackages);
        assertTrue(service.blockedPackages.contains("com.android.settings"));
    }

    @Test
    public void withoutTheServiceCallsReturnTheirFallbackValues() {
        connector.connect();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(connector.isConnected());
        // -1 sends Steps to the device policy manager; false sends McSecurityActivity there.
        assertEquals(-1, connector.getPasswordAttempts());
        assertFalse(connector.setMaxFailedPasswords(5));
        assertFalse(connector.setWifiEnabled(true));
    }
}

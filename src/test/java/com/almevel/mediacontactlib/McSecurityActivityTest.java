package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.remote.AddonServiceConnector;
import deviceowner.DeviceOwnerApp;
import deviceowner.DeviceOwnerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McSecurityActivityTest {
    private Application application;
    private ShadowDevicePolicyManager devicePolicy;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ClientSetup.unboundConnector(application);
        devicePolicy = shadowOf((DevicePolicyManager) application.getSystemService(Context.DEVICE_POLICY_SERVICE));
        devicePolicy.setActiveAdmin(McSecurityActivity.getAdminComponent(application));
    }

    /** Starts the screen as Steps does for CST_MANAGE_WINCE_ACTIVATE_PASSWORD. */
    private void setPassword(String password) {
        Intent intent = new Intent(application, McSecurityActivity.class).putExtra("operation", 14).putExtra("value", password);
        Robolectric.buildActivity(McSecurityActivity.class, intent).setup();
    }

    /** Later test classes find the device-owner service unbound. */
    @After
    public void tearDown() {
        AddonServiceConnector.getInstance(application).binder = null;
    }

    @Test
    public void operation14SetsThePasswordThroughTheDeviceOwnerService() {
        DeviceOwnerService service = DeviceOwnerApp.install(application);
        AddonServiceConnector.getInstance(application).connect();
        shadowOf(Looper.getMainLooper()).idle();

        setPassword("2580");

        assertEquals("2580", service.password);
        assertNull(devicePolicy.getLastSetPassword());
    }

    @Test
    public void withoutTheServiceThePasswordGoesToTheDevicePolicyManager() {
        setPassword("2580");

        assertEquals("2580", devicePolicy.getLastSetPassword());
    }
}

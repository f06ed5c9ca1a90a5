package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.kiosk.ui.KioskController;
import app.remote.AddonServiceConnector;

import com.almevel.mediacontactlib.McApiActivity;
import com.almevel.mediacontactlib.McApiService;
import com.almevel.mediacontactlib.McMessageBoxActivity;
import com.almevel.mediacontactlib.McService;
import com.almevel.rentaro.RentaRoActivity;

import devicecontrol.ProfileType;
import deviceowner.DeviceOwnerApp;
import deviceowner.DeviceOwnerService;
import kiosk.model.KioskModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testing.ClientSetup;

/** The server's remote commands, as MediaUtils.executeCommand runs them. */
@RunWith(RobolectricTestRunner.class)
public class ExecuteCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<McService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        AddonServiceConnector.getInstance(app).binder = null;
    }

    @Test
    public void mcMessageShowsTheMessageBoxWithItsTitle() {
        service = Robolectric.buildService(McService.class).create();
        shadowOf(app).clearNextStartedActivities();

        assertTrue(MediaUtils.executeCommand(app, "MCMESSAGE The van leaves at six", "MCTITLE=Notice"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = ClientSetup.nextStarted(app, McMessageBoxActivity.class, false);
        assertEquals("Notice", shown.getStringExtra("Title"));
        assertEquals("The van leaves at six", shown.getStringExtra("Message"));
    }

    @Test
    public void mcProcessRunsTheProcessThroughMcApiService() {
        shadowOf(app).clearStartedServices();
        assertTrue(MediaUtils.executeCommand(app, "MCPROCESS \"Daily report\"", null));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(McApiService.class.getName(), started.getComponent().getClassName());
        assertEquals("-LC -P\"Daily report\" -R", started.getStringExtra("CommandLine"));
    }

    @Test
    public void mcStopKioskStopsTheRunningKiosk() {
        DeviceOwnerService deviceOwner = DeviceOwnerApp.install(app);
        AddonServiceConnector connector = AddonServiceConnector.getInstance(app);
        connector.context = app;
        connector.connect();
        shadowOf(Looper.getMainLooper()).idle();
        deviceOwner.kioskPackage = app.getPackageName();
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, RentaRoActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        KioskController.activeProfile = KioskModel.create(app, ProfileType.KIOSK);

        assertTrue(MediaUtils.executeCommand(app, "MCSTOPKIOSK", null));
        assertTrue(app.getSharedPreferences("RentaRoPrefsFile", 0).getBoolean("ManuallyStopped", false));
        Robolectric.buildActivity(McApiActivity.class, ClientSetup.nextStarted(app, McApiActivity.class, false)).create();

        assertNull(deviceOwner.kioskPackage);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anUnknownCommandIsRefusedAndStartsNothing() {
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        assertFalse(MediaUtils.executeCommand(app, "MCFORMATDISK", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}

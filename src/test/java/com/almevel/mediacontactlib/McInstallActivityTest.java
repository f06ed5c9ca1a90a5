package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import app.helpers.ActivityLauncher;

import com.almevel.util.Storage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McInstallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInPlace() {
        // The install task's background part runs in place, as the scheduler would run it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app on a fresh install; the General tab opens McInstallActivity, whose task asks for the
     * permissions; the user grants them and the task runs again. */
    private void installFromTheStart() throws Exception {
        ClientSetup.launch(app);
        McInstallActivity install = Robolectric.buildActivity(McInstallActivity.class,
                ClientSetup.nextStarted(app, McInstallActivity.class, false)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(install).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        install.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    @Test
    public void firstStartInstallsAndOpensEnrolment() throws Exception {
        installFromTheStart();

        String peltalia = ActivityLauncher.getDefaultRootFolder(app) + "/mcc/peltalia/";
        assertTrue(new File(peltalia + "config/mcconfig.ini").exists());
        assertTrue(new File(peltalia + "config/mctraces.ini").exists());
        assertTrue(new File(peltalia + "system/out/urgent/xfer").isDirectory());
        assertEquals(ActivityLauncher.getDefaultRootFolder(app),
                Storage.MyGetPrivateProfileString("Registry", "RootSystemFolder", "", ActivityLauncher.getConfigPath(app)));
        assertTrue(app.getSharedPreferences("PeltaLiaPrefsFile", 0).getBoolean("installed", false));
        assertNotNull(ClientSetup.nextStarted(app, McClientInitActivity.class, false));
    }

    @Test
    public void aPresetConfigIniInDownloadEnrolsWithoutTheForm() throws Exception {
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        Files.writeString(new File(download, "config.ini").toPath(),
                "[SdRegisterUser]\nszUser=user42\nszCompany=acme\n[SdTcpIpPort]\nszTcpipPort=1210\n");
        // The server comes from the mcconfig.ini put beside it.
        Files.writeString(new File(download, "mcconfig.ini").toPath(),
                "[Connection]\nIPAddress=localhost\nPortNumber=1300\nAskRASEntryName=0\nAskParameters=0\nConnectionType=TCP\n");

        installFromTheStart();

        assertNull(ClientSetup.nextStarted(app, McClientInitActivity.class, false));
        // The core has the client's enrolment: its connection type stands in the registry beside the identifiers.
        assertEquals("TCP", Storage.MyGetPrivateProfileString("Registry", "ConnectionType", "", ActivityLauncher.getConfigPath(app)));
        assertEquals("acme", Storage.MyGetPrivateProfileString("Registry", "CompanyIdentifier", "", ActivityLauncher.getConfigPath(app)));
    }
}

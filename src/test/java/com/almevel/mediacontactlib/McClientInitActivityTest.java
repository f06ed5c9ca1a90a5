package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.provisioning.MessagingManager;
import app.remote.AddonServiceConnector;

import deviceowner.DeviceOwnerApp;
import deviceowner.DeviceOwnerService;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.ManagementServer;
import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McClientInitActivityTest {

    private static McClientInitActivity start() {
        return Robolectric.buildActivity(McClientInitActivity.class).setup().get();
    }

    private static void confirm(McClientInitActivity activity) {
        activity.findViewById(R.id.mcclientinit_btn_ok).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedQrTextFillsTheForm() {
        // The Wi-Fi section is saved through the device-owner app, as on an enrolled device.
        Application application = RuntimeEnvironment.getApplication();
        DeviceOwnerService deviceOwner = DeviceOwnerApp.install(application);
        AddonServiceConnector connector = ClientSetup.unboundConnector(application);
        connector.connect();
        shadowOf(Looper.getMainLooper()).idle();
        McClientInitActivity activity = start();
        Intent result = new Intent().putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
                .putExtra("SCAN_RESULT", "[CFG]|4|0|user42|acme|server.local|[WF]|3|0|Office|passphrase|[WS]|2|1|8443");
        activity.onActivityResult(1, Activity.RESULT_OK, result);

        assertEquals("user42", activity.userIdentifierEdit.getText().toString());
        assertEquals("acme", activity.companyIdentifierEdit.getText().toString());
        assertEquals("server.local", activity.serverIpEdit.getText().toString());
        assertEquals("passphrase", deviceOwner.wifiProfiles.get("Office").security.password);
        assertEquals("HTTPS", activity.webServicesSpinner.getSelectedItem());
        assertEquals("8443", activity.webServicesHttpsPortEdit.getText().toString());
    }

    @Test
    public void anEmptyRequiredFieldShowsTheMissingInfoError() {
        McClientInitActivity activity = start();
        activity.userIdentifierEdit.setText("");
        confirm(activity);
        assertEquals(activity.getString(R.string.mcclientinit_error_missing_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enrolmentPassesFilledFieldsToTheCore() {
        // Enrolment follows the first install, which sets up the registry and mcconfig.ini.
        Robolectric.buildActivity(McInstallActivity.class).get().install(RuntimeEnvironment.getApplication(), true);
        McClientInitActivity activity = start();
        activity.userIdentifierEdit.setText("user42");
        activity.companyIdentifierEdit.setText("acme");
        activity.serverIpEdit.setText("localhost");
        activity.serverTcpPortEdit.setText("1300");
        // ConnectTask's background part runs in place, as the scheduler would run it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        confirm(activity);

        assertTrue(InterfaceJNI.GetMCClientFMClientInitialized());
        assertEquals("user42", com.almevel.util.Storage.MyGetPrivateProfileString("Registry", "UserIdentifier", "",
                app.helpers.ActivityLauncher.getConfigPath(activity)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEnrolledIdentityReachesTheServerAndTheHubWaitsBetweenAttemptsAsConfigured() throws Exception {
        Robolectric.buildActivity(McInstallActivity.class).get().install(RuntimeEnvironment.getApplication(), true);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Android runs the McService that the form starts; enrolment notifies it.
        Robolectric.setupService(McService.class);
        McClientInitActivity activity = start();
        // The scanned code names the server and its web services, and 2 seconds between connection attempts.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
                .putExtra("SCAN_RESULT", "[CFG]|14|0|user42|acme|127.0.0.1|||1300|||||||2|[WS]|2|0|" + port));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        confirm(activity);

        // The core asks for the hub while the server is down: the token request fails and is tried again.
        Steps.ensureMessagingConnection(null);
        for (int i = 0; i < 250 && (MessagingManager.instance == null || MessagingManager.instance.countRetries == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        long failed = System.currentTimeMillis();
        ManagementServer server = new ManagementServer(port, null);
        try {
            for (int i = 0; i < 250 && server.received("messaging-hub-parameters").isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            long waited = System.currentTimeMillis() - failed;
            ManagementServer.Received request = server.received("messaging-hub-parameters").get(0);
            assertTrue("retried after " + waited + " ms", waited >= 1500);
            assertEquals("PeltaLia/1.0.0 (CompanyIdentifier: acme; UserIdentifier: user42)",
                    request.headers.get("Almevel-Agent").get(0));
            JSONObject body = new JSONObject(request.bodyText());
            assertEquals("user42", body.getString("UserIdentifier"));
            assertEquals("acme", body.getString("CompanyIdentifier"));
        } finally {
            MessagingManager.cache.stopMessaging();
            server.stop();
        }
    }
}

package app.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.almevel.mediacontactlib.McApiService;
import com.almevel.mediacontactlib.Steps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;
import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class MessagingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ManagementServer server = ClientSetup.startServer(app);

    @After
    public void stop() {
        MessagingManager.cache.stopMessaging();
        server.stop();
    }

    @Test
    public void theHubConnectsAfterTheTokenRequestAndAnMcConnectFromTheHubReachesMcConnect() throws Exception {
        // The core asks for the messaging connection; none is up yet.
        Steps.ensureMessagingConnection(null);
        for (int i = 0; i < 500 && server.connectedClients() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, server.received("messaging-hub-parameters").size());
        assertEquals(1, server.connectedClients());
        shadowOf(app).clearStartedServices();

        server.sendToClients("MCCONNECT", "MCCONNECT");

        Intent connect = null;
        for (int i = 0; i < 250 && connect == null; i++) {
            Thread.sleep(20);
            connect = ClientSetup.nextStarted(app, McApiService.class, true);
        }
        assertNotNull(connect);
        assertEquals("-LC -C", connect.getStringExtra("CommandLine"));
    }
}

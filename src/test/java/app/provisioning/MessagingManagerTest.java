package app.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.helpers.ActivityLauncher;

import com.almevel.mediacontactlib.McApiService;
import com.almevel.mediacontactlib.Steps;
import com.almevel.util.Storage;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class MessagingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ManagementServer server;

    @Before
    public void startServer() throws Exception {
        server = new ManagementServer(0, null);
        // The client's server, as its configuration names it: the stand-in on this machine.
        String registry = ActivityLauncher.getConfigPath(app);
        new File(registry).getParentFile().mkdirs();
        String root = app.getApplicationInfo().dataDir + "/root";
        Storage.MyWritePrivateProfileString("Registry", "RootSystemFolder", root, registry);
        String mcconfig = root + "/mcc/peltalia/config/mcconfig.ini";
        new File(mcconfig).getParentFile().mkdirs();
        Storage.MyWritePrivateProfileString("Connection", "IPAddress", "127.0.0.1", mcconfig);
        Storage.MyWritePrivateProfileString("WebServices", "ConnectionType", "HTTP", mcconfig);
        Storage.MyWritePrivateProfileString("WebServices", "HttpPort", String.valueOf(server.getPort()), mcconfig);
    }

    @After
    public void stop() {
        MessagingManager.cache.stopMessaging();
        server.stop();
    }

    private Intent nextStartedMcApiService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(McApiService.class.getName())) {
                return intent;
            }
        }
        return null;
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
            connect = nextStartedMcApiService();
        }
        assertNotNull(connect);
        assertEquals("-LC -C", connect.getStringExtra("CommandLine"));
    }
}

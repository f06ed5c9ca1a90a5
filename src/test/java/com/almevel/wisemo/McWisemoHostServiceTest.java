package com.almevel.wisemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.helpers.ActivityLauncher;
import app.helpers.MediaUtils;

import com.almevel.util.Storage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;
import wisemo.WisemoHostApp;

@RunWith(RobolectricTestRunner.class)
public class McWisemoHostServiceTest {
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
    public void stopServer() {
        server.stop();
    }

    private Intent nextStartedHostService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(McWisemoHostService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void exportingTheHostLogsAnswersWithAWisemoLogsResultThatUploadsThem() throws Exception {
        WisemoHostApp.install(app);

        // The server's command: the host service is asked for action 6, the export of the logs.
        MediaUtils.executeCommand(app, "MCGETWISEMOLOGS", null);
        Intent export = nextStartedHostService();
        assertEquals(6, export.getIntExtra("action", 0));
        McWisemoHostService service = Robolectric.buildService(McWisemoHostService.class, export).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("WisemoLogsResult".equals(broadcast.getAction())) {
                result = broadcast;
            }
        }
        assertEquals(0, result.getIntExtra("resultCode", -1));
        // One command a bind: the service stops once it is answered.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The result's receiver uploads the exported zip.
        for (int i = 0; i < 250 && server.received("upload-wisemo-logs").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ManagementServer.Received upload = server.received("upload-wisemo-logs").get(0);
        assertEquals("HostSupportLog.zip", upload.headers.get("MCFileName").get(0));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.body))) {
            assertEquals("host.log", zip.getNextEntry().getName());
        }
    }
}

package com.almevel.wisemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.helpers.MediaUtils;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;
import testing.ClientSetup;
import wisemo.WisemoHostApp;

@RunWith(RobolectricTestRunner.class)
public class McWisemoHostServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ManagementServer server = ClientSetup.startServer(app);

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void exportingTheHostLogsAnswersWithAWisemoLogsResultThatUploadsThem() throws Exception {
        WisemoHostApp.install(app);

        // The server's command: the host service is asked for action 6, the export of the logs.
        MediaUtils.executeCommand(app, "MCGETWISEMOLOGS", null);
        Intent export = ClientSetup.nextStarted(app, McWisemoHostService.class, true);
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

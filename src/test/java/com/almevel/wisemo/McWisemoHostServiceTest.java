package com.almevel.wisemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wisemo.WisemoHostApp;

@RunWith(RobolectricTestRunner.class)
public class McWisemoHostServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void exportingTheHostLogsAnswersWithAWisemoLogsResultBroadcast() throws Exception {
        WisemoHostApp.install(app);
        File logs = new File(app.getCacheDir(), "HostSupportLog.zip");

        McWisemoHostService service = Robolectric.buildService(McWisemoHostService.class,
                new Intent(app, McWisemoHostService.class).putExtra("action", 6).putExtra("path", logs.getPath()))
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("WisemoLogsResult".equals(broadcast.getAction())) {
                result = broadcast;
            }
        }
        assertEquals(0, result.getIntExtra("resultCode", -1));
        try (ZipFile zip = new ZipFile(logs)) {
            assertTrue(zip.getEntry("host.log") != null);
        }
        // One command a bind: the service stops once it is answered.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

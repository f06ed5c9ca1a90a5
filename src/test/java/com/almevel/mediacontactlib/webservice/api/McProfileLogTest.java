package com.almevel.mediacontactlib.webservice.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.almevel.afw.ClientService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;
import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McProfileLogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ManagementServer server;
    private File profileLogFile;

    @Before
    public void startServer() throws Exception {
        server = new ManagementServer(0, null);
        profileLogFile = new File(context.getApplicationInfo().dataDir, "peltalia/mcc/peltalia/system/out/normal/profilelog.txt");
        // The install makes the output folders.
        new File(profileLogFile.getParentFile(), "tmp").mkdirs();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets Volley's answer reach the callback on the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ManagementServer.Received awaitProfileLog(ManagementServer target) throws InterruptedException {
        List<ManagementServer.Received> received = ClientSetup.awaitReceived(target, "profile_logs");
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void aProfileLogPostsToTheServerAndTheCallbackGetsSuccess() throws Exception {
        ClientSetup.serverAt(context, server.getPort());

        McProfileLog.addProfileLog(12, 2, 0, "kiosk started", 1);

        ManagementServer.Received received = awaitProfileLog(server);
        JSONObject body = new JSONObject(received.bodyText());
        assertEquals(12, body.getLong("profileId"));
        assertEquals(2, body.getLong("profileAction"));
        assertEquals("kiosk started", body.getString("profileActionComment"));
        assertEquals(1, body.getLong("profileType"));
        assertEquals("1", received.headers.get("MCClient").get(0));
        settle();
        // Only a failed post keeps the log for the next synchronisation.
        assertFalse(profileLogFile.exists());
    }

    @Test
    public void aRefusedProfileLogIsKeptInTheProfileLogFile() throws Exception {
        ManagementServer refusing = new ManagementServer(0, "another passphrase");
        try {
            ClientSetup.serverAt(context, refusing.getPort());

            McProfileLog.addProfileLog(12, 2, 0, "kiosk started", 1);

            for (int i = 0; i < 250 && !profileLogFile.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String kept = new String(Files.readAllBytes(profileLogFile.toPath()), StandardCharsets.UTF_8);
            assertTrue(kept, kept.startsWith("T_MYDProfilesLog,I,"));
            assertTrue(kept, kept.contains("kiosk started"));
        } finally {
            refusing.stop();
        }
    }

    @Test
    public void theDeviceOwnerAppsBindOfClientServiceAddsAProfileLogWithItsStatusDatedNow() throws Exception {
        long before = System.currentTimeMillis();
        ClientSetup.serverAt(context, server.getPort());
        IBinder binder = Robolectric.buildService(ClientService.class).create().get()
                .onBind(new Intent("com.almevel.afw.IClientService"));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.almevel.afw.IClientService");
        data.writeLong(34);
        data.writeLong(11);
        data.writeLong(2);
        data.writeString("work profile ready");
        data.writeLong(4);
        assertTrue(binder.transact(1, data, reply, 0));
        reply.readException();

        JSONObject body = new JSONObject(awaitProfileLog(server).bodyText());
        assertEquals(34, body.getLong("profileId"));
        assertEquals(11, body.getLong("profileAction"));
        assertEquals(2, body.getLong("profileActionStatus"));
        assertEquals("work profile ready", body.getString("profileActionComment"));
        assertEquals(4, body.getLong("profileType"));
        ClientSetup.assertDatedBetween(body, before, System.currentTimeMillis());
    }
}

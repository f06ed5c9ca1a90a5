package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<McService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void startingTheAppStartsMcServiceThroughMcApiActivityWithItsNotification() {
        Intent apiIntent = ClientSetup.nextStarted(app, McApiActivity.class, false);
        assertEquals("McService", apiIntent.getStringExtra("startService"));
        Robolectric.buildActivity(McApiActivity.class, apiIntent).create();

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(McService.class.getName(), serviceIntent.getComponent().getClassName());
        service = Robolectric.buildService(McService.class, serviceIntent).create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("McService", notification.getChannelId());
        assertSame(service.get(), McService.handler.target);
    }

    @Test
    public void aCommandLineSentToMcApiActivityReachesMcApiServiceAndTheCore() throws InterruptedException {
        Robolectric.buildActivity(McApiActivity.class, new Intent(app, McApiActivity.class).putExtra("CommandLine", "-LC -C")).create();

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(McApiService.class.getName(), serviceIntent.getComponent().getClassName());
        assertEquals("-LC -C", serviceIntent.getStringExtra("CommandLine"));
        Robolectric.buildService(McApiService.class, serviceIntent).create().startCommand(0, 1);
        // The core runs the command on McApiService's thread and records it as the current command
        for (int i = 0; i < 50 && !"-LC -C".equals(InterfaceJNI.GetSynopticCommandName()); i++) {
            Thread.sleep(100);
        }
        assertEquals("-LC -C", InterfaceJNI.GetSynopticCommandName());
    }

    @Test
    public void aClydDpcCommandReachesExecuteCommandThroughTheServiceHandler() {
        service = Robolectric.buildService(McService.class).create();
        shadowOf(app).clearNextStartedActivities();

        // The device-owner app's broadcast, to the receiver the manifest declares.
        app.sendBroadcast(new Intent("com.almevel.clyddpc.ACTION_CLYD_DPC")
                .putExtra("data", "MCMESSAGE Hello").putExtra("value", 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = ClientSetup.nextStarted(app, McMessageBoxActivity.class, false);
        assertNotNull(shown);
        assertEquals("Hello", shown.getStringExtra("Message"));
    }
}

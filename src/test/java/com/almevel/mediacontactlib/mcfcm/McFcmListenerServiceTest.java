package com.almevel.mediacontactlib.mcfcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.location.DefaultSettings;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McMessageBoxActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McFcmListenerServiceTest {
    @Test
    public void aPushedMessageCommandShowsTheMessageBox() {
        Application application = RuntimeEnvironment.getApplication();
        RemoteMessage push = new RemoteMessage.Builder("peltalia@fcm.googleapis.com")
                .addData("message", "MCMESSAGE Server maintenance at noon")
                .addData("parameters", "MCTITLE=Notice")
                .build();

        // The message box is shown through McService's handler, so McService runs.
        Robolectric.buildService(com.almevel.mediacontactlib.McService.class).create();
        Robolectric.buildService(McFcmListenerService.class).create().get().onMessageReceived(push);
        shadowOf(Looper.getMainLooper()).idle();

        // The app's own start has queued McApiActivity first.
        Intent shown = shadowOf(application).getNextStartedActivity();
        while (shown != null && !McMessageBoxActivity.class.getName().equals(shown.getComponent().getClassName())) {
            shown = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(McMessageBoxActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Server maintenance at noon", shown.getStringExtra("Message"));
        assertEquals("Notice", shown.getStringExtra("Title"));
    }

    @Test
    public void aPushedLocateRefreshAsksForAFixWhileLocationIsOnOnly() {
        Application application = RuntimeEnvironment.getApplication();
        ClientSetup.mcconfig(application);
        McFcmListenerService listener = Robolectric.buildService(McFcmListenerService.class).create().get();
        RemoteMessage refresh = new RemoteMessage.Builder("peltalia@fcm.googleapis.com").addData("message", "MCLOCATEREFRESH").build();
        // An earlier fix came; asking for a new one clears the flag until it comes.
        DefaultSettings.defaults.requestPending = true;

        // Location off, as the kiosk's location switch writes it.
        InterfaceJNI.setProfileString(application, "LocationState", "OFF");
        listener.onMessageReceived(refresh);
        assertTrue(DefaultSettings.defaults.requestPending);

        InterfaceJNI.setProfileString(application, "LocationState", "AUTO");
        listener.onMessageReceived(refresh);
        assertFalse(DefaultSettings.defaults.requestPending);
    }

    @Test
    public void aPushWithoutCommandIsDroppedAndACommandLeavesNoWakeLockHeld() {
        ClientSetup.mcconfig(RuntimeEnvironment.getApplication());
        McFcmListenerService listener = Robolectric.buildService(McFcmListenerService.class).create().get();
        listener.onMessageReceived(new RemoteMessage.Builder("peltalia@fcm.googleapis.com").addData("parameters", "x").build());
        assertNull(ShadowPowerManager.getLatestWakeLock());

        listener.onMessageReceived(new RemoteMessage.Builder("peltalia@fcm.googleapis.com").addData("message", "MCLOCATEREFRESH").build());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

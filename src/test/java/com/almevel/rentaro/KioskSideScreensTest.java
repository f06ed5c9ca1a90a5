package com.almevel.rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import app.addon.AddonManager;
import app.kiosk.ui.EntryRegistry;
import app.kiosk.ui.KioskAuthLauncher;
import app.kiosk.ui.KioskController;
import app.remote.AddonServiceConnector;
import kiosk.model.KioskModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KioskSideScreensTest {
    private Application app;
    private KioskModel profile;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        profile = new KioskModel();
        KioskController.activeProfile = profile;
        KioskAuthLauncher.authInProgress = false;
    }

    @Test
    public void defineHomeContinueFiresTheHomeChooser() {
        RentaRoDefineHomeActivity screen = Robolectric.buildActivity(RentaRoDefineHomeActivity.class).setup().get();
        screen.continueButton.performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void authLauncherStartsTheProfilesAuthApp() {
        profile.authPackage = "com.example.auth";
        PackageInfo auth = new PackageInfo();
        auth.packageName = "com.example.auth";
        shadowOf(app.getPackageManager()).installPackage(auth);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.auth");
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.example.auth";
        info.name = "com.example.auth.Login";
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(info.packageName, info.name));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(info.packageName, info.name),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        assertTrue(KioskAuthLauncher.launchAuth(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        RentaRoAuthLauncherActivity launcher = Robolectric.buildActivity(RentaRoAuthLauncherActivity.class, started).setup().get();
        assertEquals("com.example.auth", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aPostedNotificationMarksItsApp() {
        McNotificationListenerService service = Robolectric.setupService(McNotificationListenerService.class);
        service.onListenerConnected();
        shadowOf(service).addActiveNotification("com.example.mail", 1, new android.app.Notification());
        service.lastRefresh = new java.util.Date(0);
        service.onNotificationPosted(service.getActiveNotifications()[0]);
        assertTrue(EntryRegistry.entries.contains("com.example.mail"));
    }

    @Test
    public void ringerModeBroadcastReachesTheProfileScreen() {
        Intent ringer = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION);
        assertTrue(shadowOf(app).hasReceiverForIntent(ringer));
        McProfileActivity.uiHandler = new androidx.appcompat.app.ActivityUiHandler(Robolectric.buildActivity(android.app.Activity.class).get());
        new RentaRoReceiver().onReceive(app, ringer);
        // The reset message (what = 0) waits on the paused main looper for the profile screen.
        assertTrue(McProfileActivity.uiHandler.hasMessages(0));
    }

    @Test
    public void usageAccessContinueOpensTheSettings() {
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        RentaRoUsageAccess screen = Robolectric.buildActivity(RentaRoUsageAccess.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The silent grant try ended without access, so the screen shows its Continue button.
        assertEquals(android.view.View.VISIBLE, screen.continueButton.getVisibility());
        shadowOf(app).clearNextStartedActivities();
        screen.continueButton.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void hideStatusBarServiceStartsWhenTheProfileBlocksTheBar() {
        // No device owner nor vendor add-on blocks the bar here, whatever an earlier test bound.
        AddonServiceConnector.getInstance(app).binder = null;
        AddonManager.instance = null;
        profile.blockStatusBar = "1";
        KioskController.setBlockStatusBar(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RentaRoHideStatusBarService.class.getName(), started.getComponent().getClassName());
        RentaRoHideStatusBarService service = Robolectric.buildService(RentaRoHideStatusBarService.class, started)
                .create().startCommand(0, 1).get();
        assertTrue(service.timer != null);
        service.onDestroy();
    }
}

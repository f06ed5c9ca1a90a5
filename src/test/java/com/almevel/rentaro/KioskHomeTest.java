package com.almevel.rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevel.mckioskbrowser.RentaRoBrowserActivity;
import com.almevel.peltalia.R;

import app.kiosk.ui.AppLog;
import devicecontrol.ProfileType;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskItem;
import app.kiosk.ui.KioskPolicy;
import app.kiosk.ui.ProfileFragment;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class KioskHomeTest {
    private Application app;

    private File profileDir(String id) throws Exception {
        File dir = new File(app.getApplicationInfo().dataDir, "config/" + id);
        dir.mkdirs();
        try (InputStream xml = getClass().getResourceAsStream("/kiosk.xml")) {
            Files.copy(xml, new File(dir, "kiosk.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return dir;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = profileDir("7");
        app.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("KioskActivated", dir.getPath()).commit();
        install("com.example.calculator");
        install("com.example.notes");
        KioskPolicy.mode = 1;
        AppLog.lastTime = 0;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private ActivityController<RentaRoActivity> kioskController;

    private RentaRoActivity activateKiosk() {
        shadowOf(app).clearNextStartedActivities();
        KioskController.activateKiosk(app, false);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(RentaRoActivity.class.getName(), home.getComponent().getClassName());
        kioskController = Robolectric.buildActivity(RentaRoActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return kioskController.get();
    }

    private String labelAt(RecyclerView page, int position) {
        return ((TextView) page.getChildAt(position).findViewById(R.id.rentaro_item_app_label)).getText().toString();
    }

    private RecyclerView firstPage(RentaRoActivity kiosk) {
        RecyclerView first = ((ProfileFragment) kiosk.pagerAdapter.fragments.get(0)).gridView;
        first.measure(0, 0);
        first.layout(0, 0, 1000, 1000);
        return first;
    }

    @Test
    public void activatingTheKioskOpensItsPagesAndItems() {
        RentaRoActivity kiosk = activateKiosk();
        assertEquals(2, kiosk.viewPager.getAdapter().getCount());
        RecyclerView first = firstPage(kiosk);
        assertEquals(2, first.getChildCount());
        assertEquals("Calculator", labelAt(first, 0));
        assertEquals("Web", labelAt(first, 1));
    }

    @Test
    public void tappingAnAppLaunchesItAndAUrlOpensTheBrowser() {
        RecyclerView first = firstPage(activateKiosk());
        shadowOf(app).clearNextStartedActivities();
        first.getChildAt(0).performClick();
        assertEquals(new ComponentName("com.example.calculator", "com.example.calculator.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
        first.getChildAt(1).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(RentaRoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/", browser.getStringExtra("MYD_BROWSER_URL"));
    }

    /** Brings pkg/cls to the front while the kiosk is paused; returns what the kiosk then started, or null. */
    private Intent inFront(String pkg, String cls) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // ForegroundAppInfo looks back 65 s on the wall clock, which Robolectric leaves real in app code.
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setClass(cls).setTimeStamp(System.currentTimeMillis() - 1000)
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        shadowOf(app).clearNextStartedActivities();
        kioskController.pause();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aForbiddenAppInFrontIsReplacedByTheKioskWithAToast() {
        activateKiosk();
        Intent back = inFront("com.example.games", "com.example.games.Play");
        assertEquals(RentaRoActivity.class.getName(), back.getComponent().getClassName());
        kioskController.resume();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.example.games"));
    }

    @Test
    public void theWindowRulesKeepAnAllowedActivityAndReplaceAForbiddenOne() {
        activateKiosk();
        // kiosk.xml allows com.example.camera/com.example.camera.Shoot, and forbids
        // com.example.calculator/com.example.calculator.Settings in a package that its items allow.
        assertNull(inFront("com.example.camera", "com.example.camera.Shoot"));
        kioskController.resume();
        Intent back = inFront("com.example.calculator", "com.example.calculator.Settings");
        assertEquals(RentaRoActivity.class.getName(), back.getComponent().getClassName());
        kioskController.resume();
        assertEquals(app.getString(R.string.rentaro_msg_forbidden_activity, "com.example.calculator",
                "com.example.calculator.Settings", "com.example.calculator"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNotificationPostedWithinTheTwentySecondsBadgesItsAppWhenTheyAreUp() throws Exception {
        RentaRoActivity kiosk = activateKiosk();
        McNotificationListenerService listener = Robolectric.setupService(McNotificationListenerService.class);
        listener.onListenerConnected();
        // The service reads the wall clock: the last refresh was 19 s ago, so 1 s is left.
        listener.lastRefresh = new Date(System.currentTimeMillis() - 19_000);
        shadowOf(listener).addActiveNotification("com.example.calculator", 1, new Notification());
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        ImageView badge = firstPage(kiosk).getChildAt(0).findViewById(R.id.rentaro_item_app_status);
        assertNull(badge.getDrawable());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        badge = firstPage(kiosk).getChildAt(0).findViewById(R.id.rentaro_item_app_status);
        assertNotNull(badge.getDrawable());
    }

    @Test
    public void theWorkspaceProfileOpensMcWorkspaceActivity() throws Exception {
        File workspace = profileDir("8");
        KioskController.applyWorkspaceProfile(app, workspace.getPath(), "{\"version\":\"1\",\"name\":\"Sales\",\"priority\":1}");
        ComponentName shortcut = new ComponentName(app, "com.almevel.rentaro.McWorkspaceActivityShortcut");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(shortcut));
        McWorkspaceActivity screen = Robolectric.buildActivity(McWorkspaceActivity.class,
                new Intent(Intent.ACTION_MAIN).setComponent(shortcut)).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(ProfileType.WORKSPACE, KioskController.getCurrentProfile().kioskMode);
        assertEquals(8L, KioskController.getCurrentProfile().kioskId);
        assertEquals(2, screen.viewPager.getAdapter().getCount());
    }

    @Test
    public void removingAWorkspaceKeepsTheRunningKiosk() throws Exception {
        activateKiosk();
        app.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("WorkspaceActivated", profileDir("8").getPath()).commit();
        assertTrue(com.almevel.mediacontactlib.Steps.executeStep(new com.almevel.mediacontactlib.JDataIN(12, 46, "", "")).bStepResult);
        assertEquals(ProfileType.KIOSK, KioskController.getCurrentProfile().kioskMode);
        assertNotNull(KioskController.getCurrentProfile().applications);
    }

    private AlertDialog touchToTheAdminMenu(RentaRoActivity kiosk) {
        for (int touch = 0; touch < 3; touch++) {
            long now = SystemClock.uptimeMillis();
            kiosk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theCloseTouchSequenceOpensTheAdminMenu() {
        AlertDialog menu = touchToTheAdminMenu(activateKiosk());
        assertTrue(menu.isShowing());
        assertEquals(app.getString(R.string.rentaro_menu_quit), menu.getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void theInactivityTimeoutClosesTheOpenDialog() {
        AlertDialog menu = touchToTheAdminMenu(activateKiosk());
        assertTrue(menu.isShowing());
        // kiosk.xml sets a 5 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(menu.isShowing());
    }
}

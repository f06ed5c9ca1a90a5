/*
 * Runs the kiosk browser's home screen. On creation it applies the kiosk profile, resolves the
 * home URL from the current profile, schedules a KioskHandler check and starts the single-app
 * watch. The static fields hold state shared through the class. A touch-down or an unhandled back
 * press increments interactionCount and posts counterResetTask after one second. onResume reloads
 * the home page when a reset is pending, sets lockMode from the profile and reports a start status
 * once while deactivating. onDestroy dismisses the open dialogs, unregisters the controller's
 * receiver and stops the single-app watch.
 */
package com.almevel.mckioskbrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.KioskMenu;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.DialogManager;
import app.kiosk.ui.KioskAlertDialog;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskHandler;
import app.kiosk.ui.KioskPolicy;

import kiosk.model.KioskModel;

import rentaro.browser.HomeRunnable;
import rentaro.browser.HostCallbacks;

import mapping.EapTypeMapper;

import java.util.Date;

public class RentaRoBrowserHomeActivity extends RentaRoBrowserActivity implements HostCallbacks {

    // --- Static state ---
    public static boolean active;
    /**
     * Built in a static initializer with the no-argument constructor, so it uses the looper of the
     * thread that loads the class.
     */
    public static final Handler handler = new Handler();
    public static RentaRoBrowserHomeActivity instance = null;
    public static int interactionCount;
    public static KioskMenu dialogHolder = null;
    /**
     * Overwritten in onResume with the profile's adminMenuTouchCount, which is itself forced to 3
     * when it is 0.
     */
    public static int lockMode = 3;
    public static KioskHandler kioskController = null; // controller for the kiosk
    /**
     * Set true at the end of the home navigation in onResume and cleared in onPause.
     */
    public static boolean resumeReady = false;

    public static final HomeRunnable counterResetTask = new HomeRunnable(0);

    // --- Instance state ---
    public boolean pendingReload = false;

    // -------------------------------------------------------------------------
    // Lock task mode
    // -------------------------------------------------------------------------

    @Override
    public final void startLockTaskMode() {
        // Any exception from startLockTask is swallowed, so a failure to pin does not end onCreate
        // or the caller's flow.
        try {
            AppLog.debugKiosk("RentaRoBrowserHomeActivity", "startLockTaskMode", "startLockTask");
            startLockTask();
        } catch (Exception ignored) {}
    }

    @Override
    public final void onStop2() {
        try {
            AppLog.debugKiosk("RentaRoBrowserHomeActivity", "stopLockTaskMode", "stopLockTask");
            stopLockTask();
        } catch (Exception ignored) {}
    }

    @Override
    public final void onResume2() {
        AppLog.debugKiosk("RentaRoBrowserHomeActivity", "finishActivity", "calling stopLockTaskMode");
        // Lock task is stopped before finish, so the activity does not finish while still pinned.
        onStop2();
        finish();
    }

    // -------------------------------------------------------------------------
    // Callbacks
    // -------------------------------------------------------------------------

    @Override
    public final Boolean getEnabled() {
        return active;
    }

    @Override
    public final boolean handleTouchGesture(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so a gesture counts once however many move and up events
        // follow. The event always reaches super.
        if (event.getAction() == 0) {
            // Earlier posts are not removed, so rapid taps queue several copies of the same task.
            handler.postDelayed(counterResetTask, 1000L);
            interactionCount++;
        }
        return super.handleTouchGesture(event);
    }

    @Override
    public final void refreshNavigation() {
        // pendingReload is set by loadHomeUrl. History and cache are cleared once per new home
        // URL, and the flag is then reset.
        if (pendingReload) {
            clearWebViewHistoryAndCache();
            pendingReload = false;
        }
        updateNavigationButtons();
    }

    // -------------------------------------------------------------------------
    // Activity lifecycle
    // -------------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any base-class setup.
        KioskController.applyProfileMode(getApplicationContext(), ProfileType.KIOSK);
        super.onCreate(savedInstanceState);
        instance = this;
        // Needs getCurrentProfile to return a profile. It also sets pendingReload for the first
        // refreshNavigation.
        loadHomeUrl();
        active = true;
        kioskController = new KioskHandler(this);
        KioskPolicy.mode = 2;
        // onResume cancels this check and onPause schedules it again.
        kioskController.scheduleCheck();
        KioskController.initSingleApplication(getApplicationContext());
        KioskController.singleAppWatchActive = Boolean.TRUE;
    }

    @Override
    public final void onDestroy() {
        interactionCount = 0;
        KioskMenu holder = dialogHolder;
        if (holder != null) {
            // Each dialog is removed from DialogManager before dismiss. The holder field is then
            // nulled only if the dialog was showing.
            Dialog alertDialog = (AlertDialog) holder.menuDialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                DialogManager.getInstance().removeDialog((AlertDialog) holder.menuDialog);
                ((AlertDialog) holder.menuDialog).dismiss();
                holder.menuDialog = null;
            }
            Dialog kioskDialog = (KioskAlertDialog) holder.passwordDialog;
            if (kioskDialog != null && kioskDialog.isShowing()) {
                DialogManager.getInstance().removeDialog((KioskAlertDialog) holder.passwordDialog);
                ((KioskAlertDialog) holder.passwordDialog).dismiss();
                holder.passwordDialog = null;
            }
            instance = null;
        }
        KioskHandler controller = kioskController;
        if (controller != null) {
            // The receiver is nulled after unregistering, because a second unregisterReceiver of
            // the same receiver throws IllegalArgumentException.
            if (controller.receiver != null) {
                ((HostCallbacks) controller.activityRef.get()).getAppContext()
                        .unregisterReceiver(controller.receiver);
                controller.receiver = null;
            }
            kioskController = null;
        }
        KioskController.stopSingleAppWatch();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK.
        if (event.getAction() == 0) {
            // back key
            if (keyCode == 4) {
                // A false or null result means the WebView had no page to go back to. Only then
                // does the press count as an interaction.
                if (!Boolean.TRUE.equals(goBackInWebView())) {
                    handler.postDelayed(counterResetTask, 1000L);
                    interactionCount++;
                }
                // Back is always consumed, so it never reaches the default handling that would
                // close the activity.
                return true;
            }
            // Other key-downs refresh the navigation buttons and then fall through to super.
            updateNavigationButtons();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        interactionCount = 0;
        resumeReady = false;
        active = false;
        KioskHandler controller = kioskController;
        if (controller != null) {
            controller.scheduleCheck();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;

        boolean isNavigationNeeded = false;
        // loadHomeUrl clears resetPending. isNavigationNeeded is true only on this path and is
        // passed to navigateTo.
        if (KioskController.resetPending) {
            loadHomeUrl();
            applyKioskSettings();
            isNavigationNeeded = true;
        }
        navigateTo(homePage, isNavigationNeeded);
        resumeReady = true;

        KioskController.setBlockStatusBar(getApplicationContext());

        try {
            KioskModel profile = KioskController.getCurrentProfile();
            // For example, a count of 0 is written back as 3 on the profile object, giving
            // lockMode 3. A count of 5 stays 5.
            if (profile.adminMenuTouchCount == 0) {
                profile.adminMenuTouchCount = 3;
            }
            lockMode = profile.adminMenuTouchCount;
            kioskController.cancelCheck();
            KioskPolicy.enforcePolicy(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (KioskController.deactivating) {
            Date versionDate = null;
            // versionDate is the current time only when versionChanged is set, and that flag is
            // consumed. Otherwise the report gets null.
            if (KioskController.versionChanged) {
                versionDate = new Date();
                KioskController.versionChanged = false;
            }
            int eapType = EapTypeMapper.mapPhase(KioskController.loadPhase);

            // Result 0 reports a manual start and 1 reports a scheduled start. Result 2 sets
            // loadPhase to 1 without reporting, and any other value does nothing.
            switch (eapType) {
                case 0:
                    KioskController.reportProfileStatus(
                            getApplicationContext(),
                            ProfileType.KIOSK,
                            KioskController.getCurrentProfile().kioskId,
                            ActionType.KIOSK_MANUAL_START,
                            StatusLevel.OK, "",
                            versionDate);
                    break;
                case 1:
                    KioskController.reportProfileStatus(
                            getApplicationContext(),
                            ProfileType.KIOSK,
                            KioskController.getCurrentProfile().kioskId,
                            ActionType.KIOSK_SCHEDULED_START,
                            StatusLevel.OK, "",
                            versionDate);
                    break;
                case 2:
                    KioskController.loadPhase = 1;
                    break;
            }
            // Cleared after handling, so the report runs at most once per deactivation.
            KioskController.deactivating = false;
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    public final void loadHomeUrl() {
        KioskModel profile = KioskController.getCurrentProfile();
        String url = "";
        // The URL is singleApplication only when it is non-empty and useWebBrowser is set.
        // Otherwise homePage is empty.
        if (!profile.singleApplication.isEmpty() && profile.useWebBrowser) {
            url = profile.singleApplication;
        }
        homePage = url;
        if (homePage.startsWith("/")
                && (homePage.endsWith(".html") || homePage.endsWith(".htm"))) {
            homePage = "file://" + homePage;
        }
        DialogManager.getInstance().setTimeout(KioskController.getCurrentProfile().getTimeout());
        KioskController.resetPending = false;
        // Makes the next refreshNavigation clear the WebView history and cache.
        pendingReload = true;
    }
}

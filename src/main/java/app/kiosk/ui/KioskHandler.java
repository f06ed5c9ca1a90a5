/*
 * Handler behind the kiosk's polling and lock-task requests. Message 1042 runs a check that
 * re-posts itself every 200 ms until checkForeground fails, enabled becomes false or the host's
 * getEnabled() returns true; 1043 sets KioskController.singleAppWatchActive and starts that loop,
 * and 1044 to 1046 forward to host callbacks. The host is held weakly and must be non-null when
 * the constructor registers a screen on/off receiver with its app context. The static helpers
 * start or cancel the loops of the handlers held by the two home activities.
 */
package app.kiosk.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.rentaro.McProfileActivity;
import com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity;
import rentaro.browser.HostCallbacks;
import app.helpers.ActivityLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class KioskHandler extends Handler {
    /**
     * The 1042 loop continues only while this is TRUE.
     */
    public Boolean enabled = Boolean.TRUE;
    public androidx.appcompat.app.SystemEventReceiver receiver;
    /**
     * Held weakly so that queued messages do not keep the host alive; 1044 to 1046 check for a
     * cleared reference, and for 1042 the resulting exception is caught.
     */
    public final WeakReference<HostCallbacks> activityRef;

    public KioskHandler(HostCallbacks hostCallbacks) {
        this.activityRef = new WeakReference<>(hostCallbacks);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        if (this.receiver != null) {
            this.activityRef.get().getAppContext().unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        this.receiver = new androidx.appcompat.app.SystemEventReceiver(this, 1);
        this.activityRef.get().getAppContext().registerReceiver(this.receiver, intentFilter);
    }

    public static void requestRefresh(Context context) {
        ArrayList arrayList = McProfileActivity.groupSlots;
        try {
            // Each activity's handler is started only when that activity component is enabled and
            // its static handler exists; an exception in the first step also skips the second.
            if (KioskController.isActivityEnabled(context, context.getPackageManager(), RentaRoActivity.class) && RentaRoActivity.kioskMonitor != null) {
                RentaRoActivity.kioskMonitor.scheduleCheck();
            }
            if (!KioskController.isActivityEnabled(context, context.getPackageManager(), RentaRoBrowserHomeActivity.class) || RentaRoBrowserHomeActivity.kioskController == null) {
                return;
            }
            RentaRoBrowserHomeActivity.kioskController.scheduleCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelRefresh() {
        ArrayList arrayList = McProfileActivity.groupSlots;
        // Separate try blocks mean a failure cancelling one handler still lets the other be
        // cancelled; unlike requestRefresh, no enabled check is made here.
        try {
            if (RentaRoActivity.kioskMonitor != null) {
                RentaRoActivity.kioskMonitor.cancelCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (RentaRoBrowserHomeActivity.kioskController != null) {
                RentaRoBrowserHomeActivity.kioskController.cancelCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleCheck() {
        KioskController.hasSingleApplication();
        ArrayList arrayList = McProfileActivity.groupSlots;
        Message obtain = Message.obtain();
        obtain.what = 1042;
        if (this.activityRef != null) {
            // Posts at once without removing earlier 1042 messages; handleMessage collapses any
            // duplicates on its next pass.
            sendMessage(obtain);
        }
    }

    public final void cancelCheck() {
        ArrayList arrayList = McProfileActivity.groupSlots;
        if (this.activityRef != null) {
            removeMessages(1042);
        }
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int what = message.what;
        WeakReference<HostCallbacks> weakReference = this.activityRef;
        if (what == 1042) {
            // periodic check, repeated every 200 ms while it is needed
            try {
                ActivityLauncher.checkForeground(this.activityRef.get().getAppContext());
                // Example: in the foreground, with enabled TRUE and getEnabled() false, the check
                // is re-posted; failing any one of the three stops it.
                if (!ActivityLauncher.checkForeground(this.activityRef.get().getAppContext()) || !this.enabled.booleanValue() || this.activityRef.get().getEnabled()) {
                    cancelCheck();
                } else {
                    // Clearing queued 1042 messages first keeps a single 200 ms chain, even if
                    // scheduleCheck queued extra ones.
                    removeMessages(1042);
                    sendEmptyMessageDelayed(1042, 200L);
                }
                // Runs on every pass, whether or not the loop continues; an exception before the
                // re-post, such as from a cleared host reference, is swallowed, and no re-post
                // happens.
                ServiceStarter.start(weakReference.get().getAppContext());
            } catch (Exception ignored) {
            }
        } else if (what == 1043) {
            KioskController.singleAppWatchActive = Boolean.TRUE;
            scheduleCheck();
        } else if (what == 1044) {
            if (this.activityRef.get() != null) {
                this.activityRef.get().onResume2();
            }
        } else if (what == 1045) {
            if (this.activityRef.get() != null) {
                try {
                    AppLog.debugKiosk("RentaRoHandler", "handleMessage", "startLockTaskMode");
                    this.activityRef.get().startLockTaskMode();
                } catch (Exception ignored) {
                }
            } else {
                AppLog.debugKiosk("RentaRoHandler", "handleMessage", "WHAT_START_LOCK_TASK NO activity");
            }
        } else if (what == 1046 && this.activityRef.get() != null) {
            try {
                AppLog.debugKiosk("RentaRoHandler", "handleMessage", "stopLockTaskMode");
                this.activityRef.get().onStop2();
            } catch (Exception ignored) {
            }
        }
        super.handleMessage(message);
    }
}

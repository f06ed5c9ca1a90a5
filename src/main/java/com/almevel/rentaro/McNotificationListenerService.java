/*
 * Keeps a shared list of the packages that currently have notifications on the device, leaving out
 * this app's own, and rebuilds it at most once every 20 seconds. Every lifecycle and notification
 * callback goes through refreshActiveNotifications. That method either rebuilds the list now,
 * publishes it to EntryRegistry.entries and calls McProfileActivity.sendCancelMessage, or
 * re-queues itself on the handler for the seconds still left. Nothing runs until
 * onListenerConnected sets listenerConnected, and lastRefresh is the throttle state that every
 * call reads and the rebuild writes.
 */
package com.almevel.rentaro;

import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;



import app.kiosk.ui.EntryRegistry;
import app.kiosk.ui.KioskController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class McNotificationListenerService extends NotificationListenerService {

    /**
     * Only the connect and disconnect callbacks change this flag; while it is false a refresh
     * neither rebuilds nor queues anything.
     */
    public boolean listenerConnected;

    public Date lastRefresh;

    /**
     * The no-argument Handler uses the looper of the thread that builds the service, so delayed
     * refreshes run back on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * A single Runnable instance lets removeCallbacks drop any earlier pending refresh before a
     * new one is posted, so at most one delayed refresh waits in the queue.
     */
    public final Runnable refreshTask = this::refreshActiveNotifications;

    public  McNotificationListenerService() {
        super();
        Date gt = Calendar.getInstance().getTime();

        lastRefresh = gt;

    }

    // Methode pour rafraichir la liste des notifications persistantes sur le poste
    public final void refreshActiveNotifications() {
        if (listenerConnected) {
            KioskController.formatTimestamp(lastRefresh);
            final int REFRESH_TIMEOUT_SECONDS = 20;
            long secondsSinceLastRefresh = TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTime().getTime() - lastRefresh.getTime());
            long nbseconde = secondsSinceLastRefresh;
            // Seconds left before the next rebuild is allowed, clamped at zero so the delay is
            // never negative. For example, a last refresh 7 s ago gives 20 - 7 = 13, and one 25 s
            // ago gives 0.
            nbseconde = Math.max(0, REFRESH_TIMEOUT_SECONDS - secondsSinceLastRefresh);
            Date gt = Calendar.getInstance().getTime();
            KioskController.formatTimestamp(gt);

            // rafraichissement seulement une fois les 20 secondes écoulées depuis le dernier
            if (Math.max(0, REFRESH_TIMEOUT_SECONDS - TimeUnit.MILLISECONDS.toSeconds(Calendar.getInstance().getTime().getTime() - lastRefresh.getTime())) == 0) {
                gt = Calendar.getInstance().getTime();
                // The stamp moves before notifications are read, so even a failed read holds off
                // the next rebuild for a full 20 seconds.
                lastRefresh = gt;
                KioskController.formatTimestamp(lastRefresh);

                ArrayList<String> entries = new ArrayList<String>();
                try {
                    if (getActiveNotifications() != null) {
                        for (StatusBarNotification sbn : getActiveNotifications()) {
                            sbn.getId();
                            sbn.getPackageName();
                            // Only this app's own package is dropped; a package with several
                            // notifications is added once per notification.
                            if (!Objects.equals(sbn.getPackageName(), getPackageName())) {
                                entries.add(sbn.getPackageName());
                            }
                        }
                    }
                } catch (SecurityException se) {
                    se.getMessage();
                    // On any failure the method returns without touching EntryRegistry or sending
                    // the message, and it queues no retry, so the previous list stays in place.
                    return;
                } catch (Exception e) {
                    e.getMessage();
                    return;
                }

                // The whole list reference is replaced rather than changed in place.
                EntryRegistry.entries = entries;

                McProfileActivity.sendCancelMessage();
            } else {
                handler.removeCallbacks(refreshTask);
                // The remaining seconds become the delay, for example 13 s → 13000 ms.
                handler.postDelayed(refreshTask, TimeUnit.SECONDS.toMillis(nbseconde));
            }
        }
    }

    @Override
    public final void onCreate() {

        super.onCreate();

        Calendar c = Calendar.getInstance();
        // Backdating the stamp by the full 20 s makes the first refresh after connection run at
        // once. The call below does nothing yet, because the listener is not connected at this
        // point.
        c.add(Calendar.SECOND, -20);
        lastRefresh = c.getTime();

        McNotificationListenerService.this.refreshActiveNotifications();
    }


    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        listenerConnected = true;
        // This is the first refresh that can actually rebuild the list.
        refreshActiveNotifications();
    }

    @Override
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        // A refresh already posted stays queued, but it does nothing when it runs because the flag
        // is now false.
        listenerConnected = false;
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        refreshActiveNotifications();
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        refreshActiveNotifications();
    }
}

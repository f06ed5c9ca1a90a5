/*
 * Handles a wake-up broadcast by holding a partial wake lock and logging the current time. It then
 * re-reads the "JavaLog" level and enables Java logging only when that level equals 1.
 */
package com.almevel.mediacontactlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.kiosk.ui.AppLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.helpers.ActivityLauncher;

public class McAutoWakeUp extends BroadcastReceiver {
    public static int wakeUpAttempts;

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoWakeUp");
        // Held for a bounded time after the alarm so that the core's work can run.
        wl.acquire(10 * 60 * 1000L);

        long timeInMillis = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a", Locale.ENGLISH);
        final String fulldate = dateFormat.format(cal.getTime());
        AppLog.infoPeltaLia("McAutoWakeUp.java", "onReceive", "WAKE UP at " + fulldate);

        // JavaLog is one of the trace keys, so it is read from mctraces.ini; the default "-1"
        // leaves logging off, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int lLogsLevel = Integer.valueOf(InterfaceJNI.getProfileString(context, "JavaLog", "-1")).intValue();
        ActivityLauncher.setJavaLogEnabled(lLogsLevel == 1);
    }
}

/*
 * A foreground service that reads the "CommandLine" extra on each start. It runs a non-empty
 * command on a new thread through ApiCommandTask, then stops itself. Binding returns the ApiBinder
 * held in its final field.
 */
package com.almevel.mediacontactlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.kiosk.ui.AppLog;

import app.location.ApiBinder;
import app.location.ApiCommandTask;

public class McApiService extends Service
{
    public final ApiBinder binder = new ApiBinder();
    public static Context appContext;
    public static String commandLine = "";


    @Override
    public void onCreate() {
        // Notification of the service
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "McService");
        int icon = McClientApplication.getLibExternal(getApplicationContext()).getServiceStartIconId();
        builder.setSmallIcon(icon);
        builder.setContentTitle("");
        builder.setContentText("");
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setGroup("My group");
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // startForeground runs in onCreate, before any onStartCommand, with notification id 3 on
        // channel "McService"; the icon id comes from the McLibExternal instance found by
        // reflection.
        startForeground(3, builder.build());
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        // The static commandLine is overwritten on every start; a missing extra becomes "" and
        // starts no thread.
        commandLine = intent.getStringExtra("CommandLine");
        AppLog.debugPeltaLia ("McApiService.java", "onStartCommand", "[SYNCHRO_HTTP] Start commandLine= " + commandLine);
        if(commandLine == null) {
            commandLine = "";
        }
        if (commandLine.length() > 0) {
                new Thread(new ApiCommandTask(commandLine)).start();
        }
        // stopSelf is called right after the thread starts; that thread is not tied to the
        // service's lifecycle and keeps running after the service stops.
        stopSelf();
        return START_STICKY;
    }

}

package com.almevel.mediacontactlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.activity.b_2;

import app.compat.q_2;

import app.kiosk.ui.AppLog;

import app.location.ApiBinder;

public class McApiService extends Service
{
    public final ApiBinder binder = new ApiBinder();
    public static Context appContext;
    public static String commandLine = "";


    @Override
    public void onCreate() {
        // Notification of the service
        q_2 builder = new q_2(this, "McService");
        int icon = McClientApplication.getLibExternal(getApplicationContext()).getServiceStartIconId();
        builder.x.icon = icon;
        builder.e = q_2.b("");
        builder.f = q_2.b("");
        builder.v = 1;
        builder.p = "My group";
        builder.j = 0;
        startForeground(3, builder.a());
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
        commandLine = intent.getStringExtra("CommandLine");
        AppLog.debugPeltaLia ("McApiService.java", "onStartCommand", "[SYNCHRO_HTTP] Start commandLine= " + commandLine);
        if(commandLine == null) {
            commandLine = "";
        }
        if (commandLine.length() > 0) {
                new Thread(new b_2(this, 13)).start();
        }
        stopSelf();
        return START_STICKY;
    }

}

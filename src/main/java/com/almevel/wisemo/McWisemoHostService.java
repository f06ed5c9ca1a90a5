/*
 * Runs as a foreground service that binds to a fixed external host-management service on each
 * start command. `onCreate` builds the notification channel and notification, enters the
 * foreground state, sets the host config path and creates the connection handler. Each
 * `onStartCommand` stores the hostname, action, path and add-on flag from the intent, along with
 * the start id, then binds. If binding fails, it stops itself for that start id. `onDestroy`
 * unbinds only when a bind succeeded, tracked by `bound`.
 */
package com.almevel.wisemo;

import com.almevel.peltalia.R;
import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.almevel.util.Storage;

import app.compat.ChannelRegistrar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.host.HostManagement;

import app.remote.ServiceConnectionHandler;


public class McWisemoHostService extends Service
{
    public final static int DEFAULT_INT = 0;
    public Notification notification;
    public ServiceConnectionHandler hostConnection = null;
    public HostManagement hostHelper = null;
    public String hostConfigPath;
    public String hostname = null;
    /**
     * Falls back to `DEFAULT_INT` when the start intent carries no action extra.
     */
    public int action = DEFAULT_INT;
    public String sourcePath;
    public boolean addonCompleted = false;
    /**
     * Kept so a failed bind stops only this start request, not starts that arrived later.
     */
    public int startId = 0;
    public boolean bound = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification pour passer en Foreground
        PendingIntent pi = PendingIntent.getActivity(this, DEFAULT_INT, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Context context = getApplicationContext();

        // Notification channels exist only from Android O on. The channel id must match the one
        // passed to the builder below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel("McWisemoHostService", name.toString(), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(description);
            ChannelRegistrar.register( mChannel );
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if(notificationManager != null)
            {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "McWisemoHostService");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        //Désactivation du clic sur la notification
        notificationBuilder.setContentIntent(pi);
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        notification = notificationBuilder.build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        // Posting is skipped without the notification permission, but `startForeground` below
        // still runs, so the service enters the foreground either way.
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.POST_NOTIFICATIONS ) == PackageManager.PERMISSION_GRANTED)
        {
        	notificationManagerCompat.notify(1, notification);
        }
        startForeground(1, notification);

        // Built once on create from external storage; nothing in this class reads or writes the
        // file.
        hostConfigPath = Storage.getExternalStorageDirectory() + "/WSMHost/host.xml";

        hostConnection = new ServiceConnectionHandler(this, 2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unbinding a connection that was never bound throws, so only successful binds are undone.
        if (bound)
        {
            unbindService(hostConnection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent occurs when the system restarts the service; the previously stored values
        // are then kept.
        if(intent != null)
        {
            hostname = intent.getStringExtra("hostname");
            action = intent.getIntExtra("action", DEFAULT_INT);
            sourcePath = intent.getStringExtra("path");
            addonCompleted = intent.getBooleanExtra("isAddonCompleted", false);
        }
        this.startId = startId;
        Intent serviceIntent = new Intent();
        // Setting both the package and the action makes this an explicit intent, which binding
        // requires on recent Android versions.
        serviceIntent.setPackage("com.wisemo.host.v10");
        serviceIntent.setAction("com.wisemo.intent.action.CONNECT_HOST_MANAGEMENT");

        bound = bindService(serviceIntent, hostConnection, Context.BIND_AUTO_CREATE);
        // `BIND_AUTO_CREATE` starts the remote service if it is not already running. A false
        // result means no service matched or access was refused.
        if(!bound)
        {
            stopSelf(this.startId);
            unbindService(hostConnection);
        }

        // The superclass's default restart mode is returned unchanged.
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Hands each start intent, together with the service itself, to a new BackgroundTask. It returns
 * START_STICKY so the system may restart it after killing it; it refuses binding, and onCreate
 * does nothing.
 */
package com.almevel.mediacontactlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.compat.BackgroundTask;

public class McHttpSynchroService extends Service
{
    public String synchroUrl = null;

    @Override
    public final IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public final void onCreate()
    {
    }

    @Override
    public final int onStartCommand(Intent aIntent, int flags, int startId) {
        // pass the intent to the synchro background task
        new BackgroundTask(this, 1).execute(aIntent, this);

        return START_STICKY;
    }
	
}

/*
 * Runs a new StatusUpdateTask with this service and its start intent on every start command and
 * refuses binding; START_NOT_STICKY does not ask the system to recreate the service after its
 * process is killed.
 */
package com.almevel.mediacontactlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.location.StatusUpdateTask;

public class M4DUpdatePlayerStatusService extends Service {

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StatusUpdateTask().execute(this, intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

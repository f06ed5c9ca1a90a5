/*
 * Does no work of its own: each start signals MCVariableEvaluationEvent and returns
 * START_NOT_STICKY, so the system does not restart it after killing it, and it refuses binding.
 */
package com.almevel.mediacontactlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.almevel.util.McFunctions;

public class McFileProviderService extends Service
{
    @Override
    public final IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
		McFunctions.signalEvent("MCVariableEvaluationEvent");
		
        return Service.START_NOT_STICKY;
    }
}

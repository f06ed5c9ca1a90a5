package com.almevel.mediacontactlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class McCommunicationStateService extends Service 
{
	public static final int STATE_NONE = 0;

    /* Checks the connection state on a worker thread, then stops itself. */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) 
    {
		Runnable runnable = new Runnable() {
			public void run() {
	        	int currentState = InterfaceJNI.GetCurrentStateConnect();
	                        
	            if (currentState == STATE_NONE )
	                      	McService.startForeground();
	            else
	                	McService.stopForeground();
			}
		};
		
        new Thread(runnable).start();
        stopSelf();
        
        return Service.START_NOT_STICKY;
    }
    
    /* Called to get the service binder. */
    @Override
    public final IBinder onBind(Intent i) 
    {
        return null;
    }
    
    
}

package com.almevel.mediacontactlib;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActivityUiHandler;

import app.kiosk.ui.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class McCommunicationsActivity extends Activity implements Runnable 
{
    public Thread timerThread;
    public boolean timing = false;
    public long startTimeMillis = 0;

    public TextView statusView;
    public TextView processView;
    public TextView taskView;
    public TextView commandView;
    public TextView sourceView;
    public TextView destinationView;
    public TextView durationView;
    
    public static ActivityUiHandler uiHandler;

    public ProgressBar callProgressBar;
    public boolean finshWhenDone = false;

    public final void startTimer() 
    {
        if (!timing) 
        {
            timing = true;
            String startTime = InterfaceJNI.GetSynopticBeginDate();
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
            try
            {
                date = dateFormat.parse(startTime);
            }
            catch(ParseException e) 
            {
                e.printStackTrace();
                /* Log error */
				AppLog.errorPeltaLia("McCommunicationsActivity.java","convertDateTime",getText(R.string.mccommunications_error_date_conversion).toString() + 
						"[" + startTime + "]" + 
						e.toString());
            }

            startTimeMillis = date.getTime();
            try {
                timerThread = new Thread(this);
                timerThread.start();
            }
            catch(Exception e) 
            {
                timing = false;
            }
        }
    }

    public final void resetViews() 
    {
        timing = false;

        processView.setText("");
        taskView.setText("");

        commandView.setText("");
        sourceView.setText("");
        destinationView.setText("");
        durationView.setText("");
        callProgressBar.setProgress(0);
    }

    public final void updateDuration() 
    {
        long now = System.currentTimeMillis();

        long duration = (now - startTimeMillis) / 1000;
        long hours = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        durationView.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        setContentView( R.layout.mccommunications );

        statusView = ((TextView) findViewById(R.id.mccommunications_tv_status_name));
        processView = ((TextView) findViewById(R.id.mccommunications_tv_process_name));
        taskView = ((TextView) findViewById(R.id.mccommunications_tv_task_name));
        commandView = ((TextView) findViewById(R.id.mccommunications_tv_command_name));
        sourceView = ((TextView) findViewById(R.id.mccommunications_tv_source_name));
        destinationView = ((TextView) findViewById(R.id.mccommunications_tv_destination_name));
        durationView = ((TextView) findViewById(R.id.mccommunications_tv_duration_name));

        callProgressBar = ((ProgressBar) findViewById(R.id.mccommunications_pb_call)); 
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.mccommunications );

        statusView = ((TextView) findViewById(R.id.mccommunications_tv_status_name));
        processView = ((TextView) findViewById(R.id.mccommunications_tv_process_name));
        taskView = ((TextView) findViewById(R.id.mccommunications_tv_task_name));
        commandView = ((TextView) findViewById(R.id.mccommunications_tv_command_name));
        sourceView = ((TextView) findViewById(R.id.mccommunications_tv_source_name));
        destinationView = ((TextView) findViewById(R.id.mccommunications_tv_destination_name));
        durationView = ((TextView) findViewById(R.id.mccommunications_tv_duration_name));

        callProgressBar = ((ProgressBar) findViewById(R.id.mccommunications_pb_call)); 
    }

    @Override
    public final void onDestroy() 
    {
        super.onDestroy();
    }

    @Override
    public final void onPause() 
    {
        super.onPause();

		if ( timing ) {
	        try{
	            resetViews();
	            // The timer thread ends when the activity goes to the background
	    	    timerThread.join(200); 
		        if(timerThread.isAlive()) 
		        {
		            timerThread.interrupt();
		            timerThread.join();
		        }
	        } 
	        catch(Exception e) 
	        {
	            e.printStackTrace();
	            }
        
		}			
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;

    }

    @Override
    public final void onResume() 
    {
        super.onResume();

        // Create the Handler. Used to update the UI
        uiHandler = new ActivityUiHandler(this);
        
        if( getIntent().getBooleanExtra("START_FROM_SERVICE", false))
        {
     		if( InterfaceJNI.GetSynopticStatus() == 0 )
     		{
				finish();
				return;
     		}
        	finshWhenDone = true;
       		startTimer();
        }
        else
        {
        	InterfaceJNI.GetSynopticStatus(); 
                   	
	        if (InterfaceJNI.GetSynopticStatus() == 1) // STATE_CONNECTING
	        {
	          	statusView.setText(R.string.mccommunications_label_status_connecting);
	          	statusView.setTextColor(0xffff8000);
	          	startTimer();
	        }
	        else if (InterfaceJNI.GetSynopticStatus() == 2) // STATE_CONNECTED
	        {
	            statusView.setText(R.string.mccommunications_label_status_connected);
	            statusView.setTextColor(0xff009900);
	            startTimer();
	        }
	        else if (InterfaceJNI.GetSynopticStatus() == 3) // STATE_DISCONNECTING
	        {
	        	statusView.setText(R.string.mccommunications_label_status_disconnecting);
	        	statusView.setTextColor(0xffff8000);
	        	startTimer();
	        } else
			{
            	statusView.setText(R.string.mccommunications_label_status_disconnected);
            	statusView.setTextColor(0xffff0000);
			}
        }
    }

    /* Posts a refresh message to the UI handler every 100 ms while timing */
    @Override
    public final void run() 
    {
        while(timing) 
        {
            try 
            {
                Thread.sleep(100);

                Handler handler = uiHandler;
                if(handler != null) 
                	handler.sendEmptyMessage(5);
            } 
            catch(InterruptedException e) 
            {
                e.printStackTrace();
            }
        }
        if(finshWhenDone) 
            finish();
    }

}

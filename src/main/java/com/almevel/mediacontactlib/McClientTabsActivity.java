package com.almevel.mediacontactlib;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Debug;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import androidx.appcompat.app.ActivityUiHandler;

import com.almevel.peltalia.McLibExternal;

import java.util.List;

import app.kiosk.ui.KioskPolicy;

import app.location.TabChangeListener;

import app.helpers.ActivityLauncher;

public class McClientTabsActivity extends TabActivity 
{
	public ColorStateList mDefaultTabTextColors = null;
	public static ActivityUiHandler mTabsHandler = null;
	public static boolean mRestartRequested = false;
	
	public final void updateTabColors()
	{
		final TabHost tabhost = (TabHost)getTabHost();
		if (mDefaultTabTextColors == null)
		    mDefaultTabTextColors = ((TextView)tabhost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).getTextColors();

		final int stateSelected = android.R.attr.state_enabled;
		final int colorSelected = 0xff000000; //Color.BLACK;
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) 
		{
		    TextView tv = (TextView)tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	
		    // tab_selected
		    if(i == tabhost.getCurrentTab()) 
		        tv.setTextColor(mDefaultTabTextColors.getColorForState(new int[] { stateSelected }, colorSelected));
		    else 
		        tv.setTextColor(mDefaultTabTextColors);
		        
		    tv.setTextSize(12);
		}
	}
	@Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mRestartRequested = false;

        McLibExternal libExternal = McClientApplication.libExternal;
        
        // McService is not started while a debugger is attached
        if (!McService.running) {
            if (!Debug.isDebuggerConnected())
		        McService.launch(this);
        }

        final Resources res = getResources();
        setContentView( R.layout.mcclienttabs );

        TabHost tabhost = (TabHost)getTabHost();
        
        // Tab for General
        TabSpec generalspec = tabhost.newTabSpec("McGeneral");
        generalspec.setIndicator(getString(R.string.mcclienttabs_label_general), res.getDrawable(R.drawable.ic_tab_general)); 
        Intent generalIntent = new Intent().setClass(this, McGeneralActivity.class);
        generalspec.setContent(generalIntent);
        tabhost.addTab(generalspec);
        
        // Tab for Communications
        TabSpec communicationsspec = tabhost.newTabSpec("McCommunications");
        communicationsspec.setIndicator(getString(R.string.mcclienttabs_label_activity), res.getDrawable(R.drawable.ic_tab_communications));
        Intent communicationsIntent = new Intent().setClass(this, McCommunicationsActivity.class);
        communicationsspec.setContent(communicationsIntent);
        tabhost.addTab(communicationsspec);

        // Tab for Processes
        TabSpec processesspec = tabhost.newTabSpec("McProcesses");
        processesspec.setIndicator(getString(R.string.mcclienttabs_label_processes), res.getDrawable(R.drawable.ic_tab_processes));
        Intent processesIntent = new Intent().setClass(this, McProcessesActivity.class);
        processesspec.setContent(processesIntent);
        tabhost.addTab(processesspec);

        tabhost.setCurrentTab(0);

        // Create the Handler. Used to update the UI of daughter activities started by Tabs
        mTabsHandler = new ActivityUiHandler(this);

        // the handler for Windows change for set of title
		tabhost.setOnTabChangedListener(new TabChangeListener(this));

		updateTabColors();
		ActivityLauncher.setupWindow(this); 
        
    }
	
	@Override
	public final void onDestroy () 
	{
		super.onDestroy ();
		
        ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

        int count=0;
        // Find out how many instances of java we are running
        for (RunningTaskInfo ti : taskInfo)
            if (ti.baseActivity.getClassName().equals("com.almevel.mediacontactlib.McClientTabsActivity")) {
            	count++;
            }

        if (count<=1) 
        	mTabsHandler =null;
        if (mRestartRequested) {         
	        Intent i = new Intent(getApplicationContext(), com.almevel.mediacontactlib.McClientTabsActivity.class);
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(i);
        }
	}
	@Override
	public final void onResume()
	{
		startService(new Intent(getApplicationContext(), McCommunicationStateService.class));

		super.onResume();

	  	try {
			McInstallActivity.startInstallService(getApplicationContext(), "com.almevel.mediacontactlib.ACTION_LAUNCHED");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
    public final void onSaveInstanceState(Bundle savedInstanceState) 
    {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);

    }	
}

package com.almevel.mediacontactlib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Switch;

import com.almevel.util.Storage;

import app.kiosk.ui.SwitchListener;
import app.kiosk.ui.BackgroundTask;
import app.kiosk.ui.SettingsSwitchListener;

import app.location.ConfigSwitchListener;

import app.helpers.ActivityLauncher;

public class McConfigurationActivity extends Activity implements OnClickListener 
{
	public static final int NONE_FLAG = 0;

    public final void bindSwitch(String key, int id, String on_data) 
    {
		Switch switchWidget = (Switch) findViewById(id);
		switchWidget.setChecked(InterfaceJNI.getProfileString(getApplicationContext(),key,"").equals(on_data));
		
    	switchWidget.setOnCheckedChangeListener(new SwitchListener(this, key, on_data, 1));
    }

    @Override
	public void onClick(View v) 
    {
    	v.getId();
    	int id = (int) v.getId();
    	if(id == R.id.mcdiagnosis_btn_delete_traces)
    	{     
            new BackgroundTask(McConfigurationActivity.this,getString(R.string.mcdiagnosis_btn_delete_traces)).execute(v.getId());
    	}
    	else if(id == R.id.mcdiagnosis_btn_extract_configuration )
    	{
            new BackgroundTask(McConfigurationActivity.this,getString(R.string.mcdiagnosis_btn_extract_configuration)).execute(v.getId());
    	}
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        setContentView( R.layout.mcconfiguration );

        setTitle(R.string.mcdiagnosis_label_title);

		findViewById(R.id.mcdiagnosis_btn_extract_configuration).setOnClickListener(this);
		findViewById(R.id.mcdiagnosis_btn_delete_traces).setOnClickListener(this);

		bindSwitch("TaskExecLog", R.id.mcdiagnosis_switch_taskexec, "1");
		bindSwitch("GatewayLog", R.id.mcdiagnosis_switch_gateway, "1");
		bindSwitch("CommSchedulerLog", R.id.mcdiagnosis_switch_commscheduler, "2");
		bindSwitch("SchedulerLog", R.id.mcdiagnosis_switch_scheduler, "1");

	    Switch switchWidget = (Switch) findViewById(R.id.mcdiagnosis_switch_java);
		switchWidget.setChecked(InterfaceJNI.getProfileString(getApplicationContext(),"JavaLog","").equals("1"));
    	switchWidget.setOnCheckedChangeListener(new SettingsSwitchListener(this, 3)); 

		Switch switchWidget1 = (Switch) findViewById(R.id.mcdiagnosis_switch_drvtcp1);
		Switch switchWidget2 = (Switch) findViewById(R.id.mcdiagnosis_switch_drvtcp2);
		
		String mc_dvr_log = InterfaceJNI.getProfileString(getApplicationContext(),"MCdrvlog","");
					
		switch(mc_dvr_log)
		{
		case "2":
			switchWidget1.setChecked(true);
			switchWidget2.setChecked(true);
			break;
		case "1":	
			switchWidget1.setChecked(true);
			switchWidget2.setChecked(false);
			break;
		case "0":	
			default:	
			switchWidget1.setChecked(false);
			switchWidget2.setChecked(false);
			break;
		}
		
		switchWidget1.setOnCheckedChangeListener(new ConfigSwitchListener(this, switchWidget2, 0));
		switchWidget2.setOnCheckedChangeListener(new ConfigSwitchListener(this, switchWidget1, 1));

		String extractPath="";
		// MAJ du champs saisie du Chemin
		String configFilePath = ActivityLauncher.getConfigPath(getApplicationContext());
		extractPath = Storage.MyGetPrivateProfileString ("Registry", "ExtractPath", "",configFilePath);
		if (extractPath.length() == 0)
			extractPath = Storage.getExternalStorageDirectory() + "/MCExtract";

		EditText editText = (EditText) findViewById(R.id.mcdiagnosis_edit_diag_folder); 

		editText.setText(extractPath);
        
    }
    
    @Override
	public final void onResume()
	{
    	super.onResume();

        Switch switchWidget = (Switch) findViewById(R.id.mcdiagnosis_switch_gateway);
    	switchWidget.requestFocus();
	}

    
    
}

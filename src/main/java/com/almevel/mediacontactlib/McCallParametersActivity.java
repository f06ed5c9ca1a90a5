/*
 * Edits the host name, port and RAS connection settings held by the native InterfaceJNI layer.
 * onCreate builds the views and reads the SIGNAL_ACK_EVENT extra. onStart fills the fields from
 * native values, and onStop writes them back unless a back press set mSkipStateSave. onResume
 * rereads the APN name only while mReloadRASName is set, then clears the flag so the reload
 * happens once.
 */
package com.almevel.mediacontactlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.core.media.RasConnectionTouchListener;
import app.core.media.RasEnableCheckedListener;
import app.location.WifiNetworkManager;

public class McCallParametersActivity extends Activity implements View.OnClickListener {
	public EditText mHostNameEdit;
	public EditText mHostPortEdit;
	public TextView mRASConnectionText;
	public CheckBox mRASEnableCheckBox;
	public EditText mRASConnectionEdit;
	public Button mContinueButton;
	
	/**
	 * Set from the intent extra in onCreate. It decides whether Continue is shown, whether back
	 * marks the client not ok, and whether onStop signals the ack.
	 */
	public boolean mSignalAckReceived = false;
	public boolean mSkipStateSave = false;
	
	public boolean mReloadRASName = false;

	/**
	 * Hides or shows the RAS label and edit field together; the checkbox itself stays visible.
	 */
	public final void setRASVisibility(int _visibility)
	{
		mRASConnectionText.setVisibility(_visibility);
		mRASConnectionEdit.setVisibility(_visibility);
	}

	@Override
	public void onBackPressed() {
		// Only with a pending ack does back mark the client not ok and skip the save. Without the
		// skip, onStop would set the ok flag back to true.
		if (mSignalAckReceived)
		{
			InterfaceJNI.SetMCClientFMMCClientOk(false);
			mSkipStateSave = true;
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Continue is the only view given this listener, so a click just closes the activity;
		// onStop then saves and signals.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		setContentView(R.layout.mccallparameters);
		
		mHostNameEdit = (EditText) this.findViewById(R.id.mccallparameters_edit_host_name);
		mHostPortEdit = (EditText) this.findViewById(R.id.mccallparameters_edit_host_port);
		
		mRASConnectionText = (TextView) this.findViewById(R.id.mccallparameters_tv_ras_connection);
		mRASEnableCheckBox = (CheckBox) this.findViewById(R.id.mccallparameters_checkbox_ras_enable);
		mRASConnectionEdit = (EditText) this.findViewById(R.id.mccallparameters_edit_ras_connection);
		mRASConnectionEdit.setText("");
		
		mContinueButton = (Button) this.findViewById(R.id.mccallparameters_btn_continue_call);
		mContinueButton.setVisibility(View.GONE);
		mContinueButton.setOnClickListener(this);
		
		mSignalAckReceived = getIntent().getBooleanExtra("SIGNAL_ACK_EVENT", false);
		
		if (mSignalAckReceived)
		{
			mContinueButton.setVisibility(View.VISIBLE);
		}
		
		// The RAS fields start hidden; onStart shows them only when the native config says RAS is
		// in use.
		setRASVisibility(View.GONE);
		
		mRASEnableCheckBox.setOnCheckedChangeListener(
				new RasEnableCheckedListener(this));
		
		mRASConnectionEdit.setOnTouchListener(
				new RasConnectionTouchListener(this));
    }

	@Override
	public void onResume() {
		super.onResume();

		if (mReloadRASName)
		{
			mReloadRASName = false;
			WifiNetworkManager rasDb = new WifiNetworkManager(getApplicationContext());
			String value = rasDb.getApnField("name");
			// An empty or literal "null" APN name is ignored, so the field keeps its previous
			// text.
			if ( !value.isEmpty() && !value.equalsIgnoreCase("null") )
			{
				mRASConnectionEdit.setText(value);
			}
		}
	}

	@Override
	public void onStart() {
	    super.onStart();

    	if (InterfaceJNI.GetMCClientFMInit())
    	{
    		mHostNameEdit.setText(InterfaceJNI.GetMCClientFMIPAddress());

    		String port = InterfaceJNI.GetMCClientFMPortNumber();
    		if (port.length() == 0)
    		{
    			// An empty native port shows as 1300, and onStop will then save that value.
    			port = "1300";
    		}
        	mHostPortEdit.setText(port);
    	}

    	boolean clientInitialized = InterfaceJNI.GetMCClientFMClientInitialized();
    	boolean mcConfig = InterfaceJNI.GetMCClientFMUseMCConfig();
    	boolean use_ras = InterfaceJNI.GetMCClientFMUseRAS();
    	InterfaceJNI.GetMCClientFMInit();
    	if (InterfaceJNI.GetMCClientFMInit())
    	{
    		// The RAS controls are editable only while the client is neither initialized nor using
    		// MC config.
    		if (!clientInitialized && !mcConfig)
    		{
    			mRASConnectionEdit.setEnabled(true);
    			mRASEnableCheckBox.setEnabled(true);
    		}
    		else
    		{
    			mRASConnectionEdit.setEnabled(false);
    			mRASEnableCheckBox.setEnabled(false);
    		}

    		if (use_ras)
    		{
    			mRASEnableCheckBox.setChecked(true);
    			setRASVisibility(View.VISIBLE);

    			WifiNetworkManager rasDb = new WifiNetworkManager(this);
    			String value = InterfaceJNI.GetMCClientFMRASEntryName();
    			// A non-empty native RAS entry is first made the default access point, so the
    			// getApnField call below reads that entry's name.
    			if (!value.equals(""))
    			{
	    			rasDb.setDefaultAccessPoint(value);
    			}
    			value = rasDb.getApnField("name");
    			if ( !value.isEmpty() && !value.equalsIgnoreCase("null") )
    			{
    				mRASConnectionEdit.setText(value);
    			}
    		}
    	}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (!mSkipStateSave)
		{
			if (InterfaceJNI.GetMCClientFMInit())
	    	{
	    		String hostName = mHostNameEdit.getText().toString();
	    		String hostPort = mHostPortEdit.getText().toString();
	    		
	    		// An empty host name leaves the native address, port and ok flag as they are in
	    		// this block.
	    		if (hostName.length() != 0)
	    		{
	    			InterfaceJNI.SetMCClientFMMCClientOk(true);
	    			InterfaceJNI.SetMCClientFMIPAddress(hostName);
	    			InterfaceJNI.SetMCClientFMPortNumber(hostPort);
	    		}
	    	}
    		
    		if (InterfaceJNI.GetMCClientFMInit())
	    	{
    			// Unlike the block above, this sets ok to true whenever init is true, even with an
    			// empty host name.
    			InterfaceJNI.SetMCClientFMMCClientOk(true);

	    		String value = mRASConnectionEdit.getText().toString();
	    		if ( (value != null) && !value.isEmpty() && !value.equalsIgnoreCase("null") )
	    		{
	    			InterfaceJNI.SetMCClientFMRASEntryName(value);
	    		}

	    		// The connection flags and RAS choice are written only before the client is
	    		// initialized. The checkbox state is saved only when MC config is off.
	    		if (!InterfaceJNI.GetMCClientFMClientInitialized())
		    	{
	    			InterfaceJNI.SetMCClientFMRASStopConnectionAtEnd(true);
	    			InterfaceJNI.SetMCClientFMRASUseCurrentConnection(false);
	    			InterfaceJNI.SetMCClientFMRASStopConnectionOnlyMC(false);

	    			if (!InterfaceJNI.GetMCClientFMUseMCConfig())
	    			{
		    			InterfaceJNI.SetMCClientFMUseRAS(mRASEnableCheckBox.isChecked());
	    			}
		    	}
	    	}
		}

		// Signals the ack on every stop when the extra was set, even after a back press skipped
		// the save.
		if (mSignalAckReceived)
		{
			InterfaceJNI.SignalAckEvent();
		}
	}
}

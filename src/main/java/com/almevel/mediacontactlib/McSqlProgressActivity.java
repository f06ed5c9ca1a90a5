/*
 * Shows progress while a native SQL import runs. onCreate binds the views, opens the native
 * progress session and starts this activity as a polling thread. The thread posts UI updates while
 * the import is in progress and finishes the activity once it stops. onDestroy ends the loop,
 * posts a final update and closes the native session.
 */
package com.almevel.mediacontactlib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.location.SqlProgressUpdater;

public class McSqlProgressActivity extends Activity implements Runnable {
	public TextView 	processNameText;
	public TextView 	taskNameText;
	public TextView 	lineNameText;

	public ProgressBar importProgressBar;

	/**
	 * Shared between the UI thread and the poller, hence volatile; onDestroy clearing it is what
	 * ends the loop in run.
	 */
	public volatile boolean running = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcsqlprogress);

		processNameText 	= (TextView)findViewById(R.id.mcsqlprogress_tv_process_name);
		taskNameText 		= (TextView)findViewById(R.id.mcsqlprogress_tv_task_name);
		lineNameText 		= (TextView)findViewById(R.id.mcsqlprogress_tv_line_name);

		importProgressBar 	= (ProgressBar)findViewById(R.id.mcsqlprogress_pb_import);

		InterfaceJNI.OpenMcSqlProgressFM();

		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		running = false;
		runOnUiThread(new SqlProgressUpdater(this, 1));
		InterfaceJNI.CloseMcSqlProgressFM();
	}

	// Polls the native import state every 200 ms and closes the activity once no import is running
	@Override
	public final void run() {
		while (running) {
			try {
				if ( InterfaceJNI.GetMcSqlProgressFMImportInProgress() ) {
					runOnUiThread(new SqlProgressUpdater(this, 0));
				} else {
					finish();
				}
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

package com.almevel.rentaro;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.kiosk.ui.ActionClickListener;
import app.kiosk.ui.DataAccessTask;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * While the DataAccessTask coroutine runs, this screen shows a progress bar; showContent then
 * hides it and reveals the label and the continue button. The button hands off to
 * ActionClickListener with kind 2. The coroutine scope belongs to the activity and is cancelled in
 * onDestroy, so the task does not outlive the screen.
 */
public final class RentaRoUsageAccess extends Activity {
	/** Read by ActionClickListener kind 2 and DataAccessTask only to load this class. */
	public static int DEFAULT_STATE;
	
	/**
	 * The scope runs on the main dispatcher, so work launched in it runs on the UI thread unless
	 * it switches dispatcher.
	 */
	public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());

	public Button continueButton;
	public ProgressBar progressBar;
	public TextView label;
	
	
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentaro_usage_access);
        continueButton = (Button )findViewById(R.id.rentaro_usage_access_btn_continu);
        label = (TextView )findViewById(R.id.rentaro_usage_access_label);
        progressBar = (ProgressBar)findViewById(R.id.rentaro_usage_access_progress);
        continueButton.setOnClickListener(new ActionClickListener(this,2) );
        
        // CoroutineStart.DEFAULT schedules the task right away. The task gets both the application
        // context and this activity.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DataAccessTask(getApplicationContext(), this, null));
    		
	}

    @Override
    protected void onDestroy()
    {
        // A null cause cancels the scope with a default CancellationException; this happens before
        // super.onDestroy.
        CoroutineScopeKt.cancel(scope, (CancellationException) null);
        super.onDestroy();
    }

    /**
     * This touches views, so it must run on the main thread and only after onCreate has set the
     * three fields.
     */
    public static final void showContent(RentaRoUsageAccess listenerActivity) {
    	
    		listenerActivity.progressBar.setVisibility(View.GONE);
    		
    		listenerActivity.continueButton.setVisibility(View.VISIBLE);
    		listenerActivity.label.setVisibility(View.VISIBLE);
    	
    }
}

/*
 * Main screen of the client, where seven buttons route through onClick to connecting, toggling the
 * service, resetting the client, launching kiosk mode, showing information or diagnosis, and
 * pausing or resuming the security profile. Sensitive actions go through runAfterPasswordCheck,
 * which reads mc_password and security_profile_current_status; the same preferences drive the lock
 * icon and the pause button. The activity binds to McService between onStart and onStop. It
 * publishes a static ActivityUiHandler only between onResume and onPause, so notifyServices
 * reaches it only while it is in the foreground. Open reset and security dialogs are recorded in
 * onSaveInstanceState and shown again in onCreate.
 */
package com.almevel.mediacontactlib;

import app.messaging.ActionDispatcher;

import app.remote.ServiceConnectionHandler;
import app.remote.AddonServiceConnector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActivityUiHandler;

import com.almevel.rentaro.RentaRoInfoActivity;

import devicecontrol.ProfileType;

import app.kiosk.ui.DialogClickListener;
import app.kiosk.ui.KioskController;

import app.location.TimeoutDefaults;
import app.location.GeneralDialogListener;
import app.location.GeneralActionCallback;
import app.location.FocusHideKeyboardListener;
import app.location.PasswordDialogShowListener;
import app.location.ActionCallback;

import app.helpers.ActivityLauncher;

public class McGeneralActivity extends Activity implements View.OnClickListener
{
	/**
	 * Set in onResume and cleared in onPause; notifyServices posts to it only while it is
	 * non-null.
	 */
	public static ActivityUiHandler activityHandler = null;

	public McService service;
    /**
     * updateServiceButtons reads service only while this is true; onStop resets it.
     */
    public boolean bound = false;
    /**
     * Holds the result of bindService from onStart.
     */
    private boolean bindRequested = false;

	public Button serviceButton;
	public Button connectButton;
	public Button kioskButton;
	public Button pauseProfileButton;
	public Button informationButton;
	public Button diagnosisButton;
	public Button mcClientInitButton;
	public ImageView maintenanceLockImage;

    /**
     * The same instance is passed to bindService and unbindService, which the pairing requires.
     */
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(this, 1);

    /**
     * Kept so onSaveInstanceState can record whether it is showing and onDestroy can dismiss it.
     */
    public AlertDialog resetDialog = null;
	public AlertDialog securityDialog = null;

	/**
	 * Posts message 11 to McService.handler and message 20 to activityHandler, skipping any target
	 * that is null; both targets are static, so this needs no activity instance.
	 */
	public static void notifyServices()
	{
		if (McService.handler != null)
		{ 
			Message msg; 
			msg = Message.obtain();
			msg.what = 11;
			msg.setTarget(McService.handler);
			msg.sendToTarget(); 
		}
		
		if (activityHandler != null)
		{ 
			Message msg; 
			msg = Message.obtain();
			msg.what = 20;
			msg.setTarget(activityHandler);
			msg.sendToTarget(); 
		}		
	}

    /**
     * Runs fun at once when the stored password is empty or the security profile status is 5.
     * Otherwise it shows a password dialog whose show listener receives the expected password and
     * fun.
     */
    public final void runAfterPasswordCheck(final ActionCallback fun )
    {
        // Security password verification
        final String mcPasswordCheck = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getString("mc_password", "");
        if ( (mcPasswordCheck != null && mcPasswordCheck.isEmpty()) || McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getLong("security_profile_current_status", 0L) == 5L ) {
            fun.performAction();
        } else {
            // Get the layout inflater
            LayoutInflater inflater = LayoutInflater.from(McGeneralActivity.this);
            View dialogView = inflater.inflate(R.layout.mcaskpassword, null);

            // Building the  Dialog
            AlertDialog dialogPassword = new AlertDialog.Builder(McGeneralActivity.this)
                    .setView(dialogView)
                    .setTitle(R.string.mc_ask_pwd_label_ask)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                            .create();

            final EditText editPassword = (EditText) dialogView.findViewById(R.id.mc_ask_pwd_edit);
            final TextView errorMessage = (TextView) dialogView.findViewById(R.id.mc_ask_pwd_error);
            editPassword.setOnFocusChangeListener(new FocusHideKeyboardListener(this));

            // The password is not checked here; the dialog, both views, the expected password and
            // the callback are handed to the show listener.
            dialogPassword.setOnShowListener(new PasswordDialogShowListener(dialogPassword, editPassword, errorMessage, mcPasswordCheck, fun));

            dialogPassword.show();

            // resize dialog with the content size
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The attributes are changed after show so the dialog wraps its content instead of
            // keeping the default width.
            Window window = dialogPassword.getWindow();
            if ( window != null ) {
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }

	/**
	 * Asks whether to reset the client: Yes goes to GeneralDialogListener with code 1 and No to
	 * DialogClickListener with code 4. setCancelable(false) stops back presses from dismissing it.
	 */
	public final void showResetDialog()
	{
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(McGeneralActivity.this);

        alertDialogBuilder.setTitle(R.string.mcclientinit_label_dialog_title).
                setMessage(R.string.mcclientinit_label_dialog_text).
                setCancelable(false).
                setPositiveButton(R.string.global_btn_yes,
                        new GeneralDialogListener(this, 1)).
                setNegativeButton(R.string.global_btn_no,
                        new DialogClickListener(4));

        // Create alert dialog
        resetDialog = alertDialogBuilder.create();

        // Show it
        resetDialog.show();

	}

    /** Displays the dialog that asks to pause the security profile */
    public final void showSecurityDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(McGeneralActivity.this);

        // Same pattern as showResetDialog, with code 0 for Yes and code 3 for No; the dialog is
        // kept in securityDialog so it can be shown again after recreation.
        alertDialogBuilder.setTitle(R.string.mcgeneral_btn_pause_security_profile).
                setMessage(R.string.mcsecurityprofile_label_dialog_text).
                setCancelable(false).
                setPositiveButton(R.string.global_btn_yes,
                        new GeneralDialogListener(this, 0)).
                setNegativeButton(R.string.global_btn_no,
                        new DialogClickListener(3));

        // Create alert dialog
        securityDialog = alertDialogBuilder.create();

        // Show it
        securityDialog.show();

    }

	/**
	 * Does nothing until bound is true. While the service auto-starts or has a start pending, both
	 * buttons are disabled. Otherwise the service button follows canStopScheduler, and the connect
	 * button is enabled only when connected, with no communication in progress and canCallServer
	 * true.
	 */
	public final void updateServiceButtons()
	{
        if (bound) {
            if (service.autoStart || service.pendingStart) {
                serviceButton.setEnabled(false);
                connectButton.setEnabled(false);
            } else {
                serviceButton.setEnabled(service.canStopScheduler);
                if (McService.connected) {
                    if (InterfaceJNI.GetMCClientFMCommInProgress())
                        connectButton.setEnabled(false);
                    else
                        connectButton.setEnabled(service.canCallServer);
                } else {
                    connectButton.setEnabled(false);
                }
            }
        }
	};

    public final void updateMaintenanceLock()
    {
        final String mcPasswordCheck = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getString("mc_password", "");
        // The lock is hidden when no password is stored or the profile status is 5.
        if (mcPasswordCheck == null || mcPasswordCheck.isEmpty() || McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getLong("security_profile_current_status", 0L) == 5L)
            maintenanceLockImage.setVisibility(View.GONE);
        else
            maintenanceLockImage.setVisibility(View.VISIBLE);
    }

    public final void updatePauseProfileButton()
    {
        // timeoutValue is the default for a missing security_profile_current_id, so a stored id
        // equal to it is treated as no profile.
        Long noProfileId = TimeoutDefaults.timeoutValue;
        long currentId = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getLong("security_profile_current_id", noProfileId.longValue());
        if (noProfileId != null && currentId == noProfileId) {
            // There are no security profiles defined
            pauseProfileButton.setVisibility(View.GONE);
        } else {
            // Security password verification
            final String mcPasswordCheck = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getString("mc_password", "");
            // Without a password the pause button is hidden even when a profile exists.
            if (mcPasswordCheck == null || mcPasswordCheck.isEmpty()) {
                pauseProfileButton.setVisibility(View.GONE);
            } else {
                pauseProfileButton.setVisibility(View.VISIBLE);

                pauseProfileButton.setEnabled(true);
                // Status 5 shows the start label; any other status shows the pause label.
                pauseProfileButton.setText(McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getLong("security_profile_current_status", 0L) == 5L ? R.string.mcgeneral_btn_start_security_profile : R.string.mcgeneral_btn_pause_security_profile);
            }
        }
    }

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id; ids not listed here are ignored.
		if (v.getId() == R.id.mcgeneral_btn_service)
		{
            // Security password verification
            runAfterPasswordCheck(new GeneralActionCallback(this, 0));

            // The label reflects McService.connected at click time, which may be before the
            // callback runs when a password dialog is shown; onResume sets it again.
            serviceButton.setText(McService.connected ? R.string.mcgeneral_toggle_service_on : R.string.mcgeneral_toggle_service_off);
            
		}
		else if (v.getId() == R.id.mcgeneral_btn_connect)
        {
            // Boolean.TRUE.equals treats a null result as not ok, which opens McClientInitActivity
            // with AutoConnect instead of connecting directly.
            if (Boolean.TRUE.equals(McClientInitActivity.isClientInfosOk(getApplicationContext())))
                Steps.mcConnect(null);
            else {
                Intent intent = new Intent().setClass(McGeneralActivity.this, McClientInitActivity.class);
                intent.putExtra("AutoConnect", true);
                startActivity(intent);
            }
        }
		else if (v.getId() == R.id.mcgeneral_btn_mcclientinit)
        {
			showResetDialog();
		}
		else if (v.getId() == R.id.mcgeneral_btn_kiosk)
		{
			// Set the intent checked state
			KioskController.intentChecked = true;
			// Reset the "manually stopped" state
			SharedPreferences.Editor editor = McClientApplication.getAppContext().getSharedPreferences("RentaRoPrefsFile", MODE_PRIVATE).edit();
			// Clears ManuallyStopped in RentaRoPrefsFile with a synchronous commit before kiosk
			// activation.
			editor.putBoolean("ManuallyStopped", false);
			editor.commit();
			// The KioskController fields are all set before activateKiosk is called.
			ProfileType profileType = ProfileType.KIOSK;
			KioskController.launchAllowed = true;
			KioskController.currentMode = profileType;
			KioskController.activateKiosk(McClientApplication.getAppContext(), true);
		}
        else if (v.getId() == R.id.mcgeneral_btn_information) {
            Intent intent = new Intent(this, RentaRoInfoActivity.class);
            intent.putExtra("EditSdcardPermission", true);
            startActivity(intent);
        }
        else if (v.getId() == R.id.mcgeneral_btn_diagnosis) {
            runAfterPasswordCheck(new GeneralActionCallback(this, 1));
        }
        else if (v.getId() == R.id.mcgeneral_btn_pause_profile) {
            // With status 5 the button shows the start label: resuming needs the password, while
            // pausing asks for confirmation through showSecurityDialog.
            if (McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getLong("security_profile_current_status", 0L) == 5L) {
                // Security profile activation - password verification
                runAfterPasswordCheck(new ActionDispatcher(6));
            } else {
                // Security profile pausing - use dialog
                showSecurityDialog();
            }
        }

	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{	    
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mcgeneral);

        connectButton = (Button)findViewById(R.id.mcgeneral_btn_connect);
		kioskButton = (Button)findViewById(R.id.mcgeneral_btn_kiosk);
		pauseProfileButton = (Button)findViewById(R.id.mcgeneral_btn_pause_profile);
        maintenanceLockImage = (ImageView)findViewById(R.id.mcgeneral_image_maintenance_lock);
        serviceButton = (Button)findViewById(R.id.mcgeneral_btn_service);
        informationButton = (Button)findViewById(R.id.mcgeneral_btn_information);
        diagnosisButton = (Button)findViewById(R.id.mcgeneral_btn_diagnosis);
        mcClientInitButton = (Button)findViewById(R.id.mcgeneral_btn_mcclientinit);
		// Every button found above uses this activity as its click listener.
		connectButton.setOnClickListener(this);
        kioskButton.setOnClickListener(this);
		pauseProfileButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        informationButton.setOnClickListener(this);
        diagnosisButton.setOnClickListener(this);
        mcClientInitButton.setOnClickListener(this);
        ImageView testImageView = (ImageView)findViewById(R.id.imageViewDebug);
        // Connects the add-on service connector each time the activity is created.
        AddonServiceConnector.getInstance(getApplicationContext()).connect();

		// display installation screen if required
        Boolean installed = getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", MODE_PRIVATE).getBoolean("installed", false);
		// When the installed flag is false or missing, McInstallActivity is started on top of this
		// screen.
		if (installed == Boolean.FALSE) {
			Intent intent = new Intent(this, McInstallActivity.class);
			startActivity(intent);
		}

        // getInt returns 0 for a missing key, so only dialogs recorded as showing are created
        // again.
        if (savedInstanceState != null) {

            if (savedInstanceState.getInt("resetdialog") == 1) {
                showResetDialog();
            }
            if (savedInstanceState.getInt("securitydialog") == 1) {
                showSecurityDialog();
            }

        }
	}

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only dialogs that are showing are recorded; onCreate recreates them from these flags.
        if (null != resetDialog && resetDialog.isShowing()) {
            outState.putInt("resetdialog", 1);
        }
        if (null != securityDialog && securityDialog.isShowing()) {
            outState.putInt("securitydialog", 1);
        }

    }

    @Override
	public final void onStart() {
		super.onStart();

		// Bind to LocalService
		Intent intent = new Intent(this, McService.class);
		// Flags 0 leave out BIND_AUTO_CREATE, so the connection is made only while McService is
		// running. The application context used here is also used for unbinding in onStop.
		bindRequested = getApplicationContext().bindService(intent, serviceConnection, 0);

	}

	@Override
    public final void onDestroy() {
       super.onDestroy();

        // Dismissing here keeps the dialogs from outliving the destroyed activity; they come back
        // only through the saved state.
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        
        if (securityDialog != null && securityDialog.isShowing()) {
        	securityDialog.dismiss();
		}
    }
	@Override
	public final void onStop() {
		super.onStop();
		
		// Unbind from the service
        if (bindRequested) {
			// Unbinds through the same application context used in onStart; bindRequested
			// prevents unbinding a connection that was never registered.
			getApplicationContext().unbindService(serviceConnection);
            bindRequested = false;
            // Clearing bound makes updateServiceButtons stop reading service.
            bound = false;
		}
	}

	@Override
	public final void onPause() {	
		super.onPause();
		// Clearing the static handler stops notifyServices from posting message 20 while the
		// activity is not in the foreground.
		activityHandler = null;
	};
	
	@Override
	public final void onResume() {
		// Each time the screen returns, it refreshes the buttons, lock icon and service label from
		// the service and preferences, then installs a new ActivityUiHandler as activityHandler.
		super.onResume();

		// Is it possible to trigger the connection and/or scheduler
		updateServiceButtons();

        // The kiosk button is shown only when kiosk mode is activated.
        if (ActivityLauncher.isKioskActivated( McGeneralActivity.this ) ) {
            kioskButton.setVisibility(View.VISIBLE);
            kioskButton.setEnabled(true);
        } else {
            kioskButton.setVisibility(View.GONE);
        }

        updatePauseProfileButton();
        updateMaintenanceLock();

        // Update the service button to display on/off
        serviceButton.setText(McService.connected ? R.string.mcgeneral_toggle_service_on : R.string.mcgeneral_toggle_service_off);

        // Handler for callbacks
		activityHandler = new ActivityUiHandler(this);
	};

}

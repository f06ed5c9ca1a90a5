/*
 * Queries and enforces device security through two paths: first the bound remote add-on service
 * reached via AddonServiceConnector and RemoteServiceProxy, then, when that call fails or returns
 * false, the platform DevicePolicyManager using the component from getAdminComponent. Static
 * helpers report whether the device counts as protected, whether the password meets policy,
 * whether the device looks rooted and whether the SIM serial changed since the last check. The
 * activity shows no UI of its own: onCreate requests admin rights when not protected, runs the one
 * operation named by the integer extra "operation", then calls finish().
 */
package com.almevel.mediacontactlib;

import app.remote.AddonServiceConnector;
import app.remote.RemoteServiceProxy;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.almevel.util.DeviceAdminHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.location.RootCheckCommands;

import app.kiosk.ui.KioskController;

import app.addon.AddonManager;
import app.kiosk.ui.AppLog;
import androidx.core.content.ContextCompat;

/**
 * Activity used to query or set security policy parameters
 */
public class McSecurityActivity extends Activity {

	public static final int NONE = 0;

	/**************** Security *****************/

	/**
	 * Returns the {@link ComponentName} of this administrator.
	 */
	public static ComponentName getAdminComponent(Context context) {		

		ComponentName adminComponent;
		// The receiver class supplied by the external library takes precedence;
		// McDeviceAdminReceiver is used only when that returns null.
		Class lClass = McClientApplication.getLibExternal(context).getDeviceAdminReceiver();
		if(lClass != null) {
			adminComponent = new ComponentName(context, lClass);			
		} else {
			adminComponent = new ComponentName(context, McDeviceAdminReceiver.class);

		}
		return adminComponent;

	}	

	/**
	 * Asks the remote service to lock first; any failure counts as not locked, and a missing
	 * binder (NullPointerException) also triggers a reconnect, which does not retry this call. The
	 * device admin lockNow is then the fallback.
	 */
	public static void lockIfNotAuthorized(Context context) {
		boolean isProtected = false;
		final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(context);
		try {
			isProtected = ((RemoteServiceProxy) addonServiceConnector.binder).lockNow();
		} catch (RemoteException e) {
			e.printStackTrace();
			isProtected = false;
		} catch (NullPointerException e) {
			// the remote service is not bound
			addonServiceConnector.reconnect((Context) addonServiceConnector.context);
			isProtected = false;
		} catch (Exception e) {
			e.printStackTrace();
			isProtected = false;
		}
		if (!isProtected) {
			try {
				ComponentName adminComponent = getAdminComponent(context);
				DevicePolicyManager dpm =(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
				SharedPreferences settings =  context.getSharedPreferences("PeltaLiaPrefsFile", 0);

				// lockNow is only called while the admin component is active; otherwise, or on any
				// exception, nothing happens.
				if (dpm.isAdminActive(adminComponent))
					dpm.lockNow();
			} catch (Exception e) {
			}

		}
	}	

	/**
	 * A connected add-on service alone counts as protection; only without a connection does the
	 * result depend on isAdminActive2.
	 */
	public static Boolean isProtected(final Context context) {
		Boolean isProtected = false;
		final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(context);
		isProtected = addonServiceConnector.isConnected();		
	
		if(!isProtected) {			
			isProtected = isAdminActive2(context);
		}
		 
		return isProtected;
	}

	/**
	 * When the service is connected its answer is final, and a failed call yields false; the
	 * device admin is consulted only when not connected, and then needs both an active admin and a
	 * sufficient password.
	 */
	public static Boolean isPasswordSufficient(final Context context) {
		Boolean result = false;		
		final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(context);
		if (addonServiceConnector.isConnected()) {
			boolean sufficient = false;
			try {
				sufficient = ((RemoteServiceProxy) addonServiceConnector.binder).isActivePasswordSufficient();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				addonServiceConnector.reconnect((Context) addonServiceConnector.context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = sufficient;
		} else {
			try {
				ComponentName adminComponent = getAdminComponent(context);
				DevicePolicyManager dpm =(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
				SharedPreferences settings =  context.getSharedPreferences("PeltaLiaPrefsFile", 0);
				if (dpm.isAdminActive(adminComponent) && dpm.isActivePasswordSufficient() ) {
					result = true;
				}			

			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Indique si le device est « rooté »
	 */
	public static boolean isRooted() {
		// get from build info
		String buildTags = android.os.Build.TAGS;
		// Three checks, each able to return true early: build tags containing test-keys, the
		// presence of Superuser.apk, then output from the command held by RootCheckCommands.
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}

		// check if /system/app/Superuser.apk is present
		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists()) {
				return true;
			}
		} catch (Exception e1) {
			// ignore
		}

		RootCheckCommands rootCheckCommands = RootCheckCommands.INSTANCE;
		String[] command = rootCheckCommands.command;

		List<String> response = new ArrayList<String>();

		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			try {
				while((line = in.readLine()) != null) {
					response.add(line);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
				// Runs even after a read error, so the child process is destroyed whatever the
				// read loop did.
				process.destroy();
			}
		} catch (Exception e) {
			response = null;
		}
		// Only output matters, not exit status: a single output line means rooted, while a failed
		// exec sets response to null and gives false.
		if(response != null && !response.isEmpty()) {
			return true;

		} else {
			return false;
		}
	}

	public static Boolean isAdminActive2(final Context context) {
		boolean admin = false;
		try {
			// In lock-task mode the admin check is skipped and false is returned, so isProtected
			// also reports false there when no service is connected.
			if(!KioskController.isLockTaskMode(context)) {
				ComponentName adminComponent = getAdminComponent(context);
				DevicePolicyManager dpm =(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);				
				admin = dpm.isAdminActive(adminComponent);
			}				
		} catch (Exception e) {
			admin= false;
			e.printStackTrace();
		}

		return admin;
	}
	/**
	 * Compares the current SIM serial with the one stored by the previous call, then stores the
	 * current one, so a change is reported once: stored A and current B returns true and saves B,
	 * and the next call with B returns false. With nothing stored yet ("unknown"), a missing
	 * permission, an exception or a null serial, the result is false; a null serial leaves the
	 * stored value untouched.
	 */
	public static Boolean hasSimCardChanged() {
		Boolean hasChanged = false;

		if(ContextCompat.checkSelfPermission(McClientApplication.getAppContext(),Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

			AppLog.errorPeltaLia("McSecurityActivity.java", "isSimCardChange", Manifest.permission.READ_PHONE_STATE + " NOT GRANTED");

		} else {

			try {
				TelephonyManager telephonyManager = (TelephonyManager)McClientApplication.getAppContext().getSystemService(TELEPHONY_SERVICE);
				String simCardNumber = telephonyManager.getSimSerialNumber();

				SharedPreferences settings = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", 0);
				String prefSimCardNumber = settings.getString("sim_card_number", "unknown");

				if(! prefSimCardNumber.equals("unknown")) {
					if(simCardNumber != null) {
						if(!prefSimCardNumber.equals(simCardNumber)) {
							hasChanged = true;
						} 

					}
				}
				if(simCardNumber != null) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("sim_card_number", simCardNumber).apply();
				}


			} catch( Exception e) {
				AppLog.errorPeltaLia("McSecurityActivity.java", "isSimCardChange", "Exception : " + e.getMessage());
			}
		}
		return hasChanged;
	}

	/**
	 * Request to authorize the app as an admin
	 */
	public final void requestAdminActivation() {
		try {
			// Skipped in lock-task mode; otherwise opens the system add-device-admin screen with
			// an explanation, and REORDER_TO_FRONT brings an existing instance of that screen
			// forward instead of stacking another.
			if(!KioskController.isLockTaskMode(getApplicationContext())) {
				ComponentName adminComponent = getAdminComponent(this.getApplicationContext());
				Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,  adminComponent);
				adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, this.getString(R.string.mc_device_admin_add_explanation));
				adminIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(adminIntent);
			}
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the device password, through the remote service or else through the device admin
	 * @param setPassword the new password, empty to deactivate the password
	 */
	public final void applyPassword(final String setPassword) {

		boolean remotePassword = false;
		final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(getApplicationContext());
		try {
			remotePassword = ((RemoteServiceProxy) addonServiceConnector.binder).setPassword(setPassword);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			addonServiceConnector.reconnect((Context) addonServiceConnector.context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The device admin path runs whenever the remote call did not return true, including when
		// the binder was missing or threw.
		if(!remotePassword) {
			try {
				DeviceAdminHelper deviceAdminHelper = new DeviceAdminHelper(getApplicationContext(), getAdminComponent(getApplicationContext()));
				deviceAdminHelper.setDevicePassword(setPassword);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debugPeltaLia(this.getClass().getSimpleName(), "onCreate", "start");

		// Runs before the operation switch, so the admin request screen is started even when the
		// extras are missing.
		if(!isProtected(this.getApplicationContext())) {
			AppLog.debugPeltaLia(this.getClass().getSimpleName(), "onCreate", "enabling DPM");
			requestAdminActivation();
		}

		final Bundle b = getIntent().getExtras();
		// Without extras or the operation key only a warning is logged; finish() at the end still
		// runs.
		if(b == null || !b.containsKey("operation")) {
			AppLog.warningPeltaLia("McSecurityActivity.java", "onCreate", "NO Extra");
		} else {

			// Each case checks its own required extras and does nothing when they are absent.
			switch(getIntent().getIntExtra("operation", 0)) {

			case 14 : {

				if(b.containsKey("value")) {
					// The value extra is the password handed to applyPassword.
					String setPassword  = getIntent().getStringExtra("value");
					AppLog.infoPeltaLia("McSecurityActivity.java", "onCreate", "CST_MANAGE_WINCE_ACTIVATE_PASSWORD");
					applyPassword(setPassword);
				}
			}
			break;
			case 15 : {
				AppLog.infoPeltaLia("McSecurityActivity.java", "onCreate", "CST_MANAGE_WINCE_DEACTIVATE_PASSWORD");
				// Uses the same remote-then-admin path as case 14, with an empty password.
				applyPassword("");
			}
			break;
			case 100 : {
				// Both extras must be present; the remote setPasswordPolicy is tried first and the
				// device admin helper is the fallback.
				if(b.containsKey("type") && b.containsKey("length")) {
					int type = getIntent().getIntExtra("type", 0);
					int length  = getIntent().getIntExtra("length", 0);

					AppLog.infoPeltaLia("McSecurityActivity.java", "onCreate", "CST_MANAGE_ANDROID_SET_POLICIES type =" + type + " length =" + length);
					boolean remotePassword = false;
					final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(getApplicationContext());
					try {
						remotePassword = ((RemoteServiceProxy) addonServiceConnector.binder).setPasswordPolicy(type, length);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						addonServiceConnector.reconnect((Context) addonServiceConnector.context);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if(!remotePassword) {
						try {
							DeviceAdminHelper deviceAdminHelper = new DeviceAdminHelper(getApplicationContext(), getAdminComponent(getApplicationContext()));
							// Maps type -1 to 3 onto platform password qualities; any other type
							// leaves the stored quality unchanged.
							switch(type) {
							case -1 : deviceAdminHelper.storePasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED); break;
							case 0 : deviceAdminHelper.storePasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING); break;
							case 1 : deviceAdminHelper.storePasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC); break;
							case 2 : deviceAdminHelper.storePasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC); break;
							case 3 : deviceAdminHelper.storePasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC); break;
							}

							// A length of -1 is stored as 0, e.g. type 1 with length -1 stores
							// NUMERIC quality and length 0 before applyPasswordPolicy reads them
							// back.
							if(length != -1) {
								deviceAdminHelper.prefs.edit().putInt("password_length", length).apply();
							} else {
								deviceAdminHelper.prefs.edit().putInt("password_length", 0).apply();
							}						
							deviceAdminHelper.applyPasswordPolicy();

						} catch (Exception e) {
						}
					}
				}

			}
			break;
			case 101 : {

				if(b.containsKey("value")) {
					int maxFailedPassword =  getIntent().getIntExtra("value", 0);
					AppLog.infoPeltaLia("McSecurityActivity.java", "onCreate", "CST_MANAGE_ANDROID_SET_PASSWORD_ATTEMPTS setMaxFailedPw =" + maxFailedPassword);
					boolean remotePassword = false;
					final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(getApplicationContext());
					// This call goes through the connector itself rather than the binder cast, so
					// no exceptions are caught around it here.
					remotePassword = addonServiceConnector.setMaxFailedPasswords(maxFailedPassword);

					if(!remotePassword) {
						try {
							Context context = getApplicationContext();
							ComponentName adminComponent = getAdminComponent(context);
							DevicePolicyManager dpm =(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
							SharedPreferences settings =  context.getSharedPreferences("PeltaLiaPrefsFile", 0);

							// The new limit is saved first, then quality, length and limit are all
							// reread and applied together, so earlier quality and length settings
							// are reapplied alongside the new wipe limit; each defaults to 0 when
							// never stored.
							SharedPreferences.Editor pwv_editor = settings.edit();
							pwv_editor.putInt("max_failed_pw", maxFailedPassword).apply();

							SharedPreferences pwv_settings =  context.getSharedPreferences("PeltaLiaPrefsFile", 0);
							int password_quality = pwv_settings.getInt("password_quality", 0);
							int password_length = pwv_settings.getInt("password_length", 0);
							int max_failed_pw =  pwv_settings.getInt("max_failed_pw", 0);

							// Nothing is applied to the policy manager unless the admin is active,
							// though the limit stays saved in preferences.
							if (dpm.isAdminActive(adminComponent)) {
								dpm.setPasswordQuality(adminComponent,password_quality);
								dpm.setPasswordMinimumLength(adminComponent,password_length);  
								dpm.setMaximumFailedPasswordsForWipe(adminComponent, max_failed_pw);
							} 
						} catch (Exception e) {
						}
					}
				}

			}
			break;
			case 102 : {

				AppLog.infoPeltaLia("McSecurityActivity.java", "onCreate", "CST_MANAGE_ANDROID_SET_ADMIN");
				requestAdminActivation();

				// Standard manufacturers additionally go through AddonManager.setAdministrator
				// after the admin request.
				if(AddonManager.isStandardManufacturer()) {
					AddonManager addonManager = AddonManager.getInstance(this.getApplicationContext());
					addonManager.setAdministrator();
				}
			}
			break;
			case 103 : {
				if(b.containsKey("complexity")) {
					// Complexity goes only to the remote service; there is no device admin
					// fallback, and a missing binder only triggers a reconnect.
					int complexity = getIntent().getIntExtra("complexity", -1);
					AppLog.infoPeltaLia("McSecurityActivity.java", "onCreate", "CST_MANAGE_ANDROID_SET_PWD_COMPLEXITY complexity =" + complexity);
					final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(getApplicationContext());
					try {
						((RemoteServiceProxy) addonServiceConnector.binder).setPasswordComplexity(complexity);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						addonServiceConnector.reconnect((Context) addonServiceConnector.context);
					}

				}

			}
			break;
			default : {
				// Unknown operation codes are logged as errors and otherwise ignored.
				AppLog.errorPeltaLia("McSecurityActivity.java", "onCreate", "operation inconnue =" + getIntent().getIntExtra("operation", 0));
			}
			break;
			}

		}
		AppLog.debugPeltaLia(this.getClass().getSimpleName(), "onCreate", "calling finish()");
		// Reached on every branch, so the activity closes right after handling its single
		// operation.
		finish();
	}

	/**
	 * onStop and onDestroy only log, tracing the short lifecycle that ends with finish() in
	 * onCreate.
	 */
	@Override
	public final void onStop() {
		super.onStop();

		AppLog.debugPeltaLia(this.getClass().getSimpleName(), "onStop", "onStop");
	}
	@Override
	public final void onDestroy() {

		super.onDestroy();
		AppLog.debugPeltaLia(this.getClass().getSimpleName(), "onDestroy", "onDestroy");
	}

}

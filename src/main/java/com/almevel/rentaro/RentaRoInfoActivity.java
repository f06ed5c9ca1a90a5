/*
 * Builds and shows a status screen of rows describing the app's client state, kiosk and profile
 * data, granted permissions, network connections and the Android version. onCreate reads two
 * optional extras. Each onResume creates a fresh static ServiceMessageHandler, rebuilds the whole
 * row list and, when a dismiss timeout was passed, attaches to DialogManager; onPause undoes both,
 * and every touch-down resets that manager's timer. buildInfoList collects rows as three-key
 * HashMaps from createRow and addRow and then hands them to a new InfoListAdapter.
 * onActivityResult saves a URI returned for REQUEST_SDCARD into default shared preferences.
 */
package com.almevel.rentaro;

import com.almevel.peltalia.R;
import app.remote.AddonServiceConnector;

import android.Manifest;
import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.appcompat.widget.InfoListAdapter;
import androidx.core.content.ContextCompat;

import com.almevel.util.Storage;

import app.kiosk.ui.AccountIterable;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.DialogManager;
import app.kiosk.ui.DialerPackages;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

import app.location.ServiceMessageHandler;

/**
 * Screen activity that also registers as an account-update listener; all displayed state is
 * rebuilt by buildInfoList rather than kept between resumes.
 */
public class RentaRoInfoActivity extends Activity implements OnAccountsUpdateListener {
	/**
	 * Request code that onActivityResult matches before saving the returned URI; it must stay
	 * distinct from any other request code this activity handles.
	 */
	static final int REQUEST_SDCARD = 2;
	private ListView listView;
	/**
	 * Raw list of row maps made by createRow; buildInfoList replaces it with a new list on every
	 * call, so rows never accumulate across resumes.
	 */
	public ArrayList rows;

	/**
	 * -1 is the "no timeout" sentinel; any other value turns on DialogManager attach in onResume,
	 * detach in onPause and timer resets on touch. The number itself is not otherwise read here.
	 */
	private int dismissTimeout = -1;
	private boolean editSdcardPermission = false;

	/**
	 * Static handler that exists only between onResume and onPause: created anew on each resume
	 * and set to null on each pause.
	 */
	public static ServiceMessageHandler session;

	@Override
	public boolean onNavigateUp() {
		// Up navigation just closes this screen; returning true reports the event as handled.
		finish();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mckioskinfo);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// Both keys fall back to their defaults when absent, so a launch without extras leaves
			// the timeout disabled.
			dismissTimeout = extras.getInt("DismissTimeout", -1);
			editSdcardPermission = extras.getBoolean("EditSdcardPermission", false);
		}
		// Show the Up button in the action bar.
		if(getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same guard as the attach in onResume, so detach is called only when a matching attach
		// happened.
		if(dismissTimeout != -1) {
			DialogManager.getInstance().detach(this);
		}
		// Cleared on pause so the static field does not keep a handler tied to a paused activity.
		session = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so a permission or network change made while the
		// screen was away shows up on return.
		session = new ServiceMessageHandler(this);
		buildInfoList();

		if(dismissTimeout != -1) {
			DialogManager.getInstance().attach(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// Only a successful result for the SD-card request is stored; other codes and cancelled
		// results are ignored.
		if (requestCode == REQUEST_SDCARD && resultCode == Activity.RESULT_OK) {
			Uri uri = resultData.getData();
			if(uri != null) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// commit writes synchronously, so the "URI" key is saved before this callback
				// returns.
				prefs.edit().putString("URI", uri.toString()).commit();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is passed to the views first; then only ACTION_DOWN resets the timer, so one
		// gesture counts once rather than on every move. The method returns false whatever the
		// super call returned.
		super.dispatchTouchEvent(ev);
		if ((dismissTimeout != -1) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
			DialogManager.getInstance().resetTimer();
		}
		return false;
	}



	@Override
	public void onAccountsUpdated(Account[] accounts) {
		TextUtils.join(", ", new AccountIterable(this, accounts));
	}

	/**
	 * Fills rows from scratch in display order. A row with a title and empty subtitle and value is
	 * a section header; data rows leave the title empty. Every section from PeltaLia through
	 * geofencing needs a non-null kiosk interface and a non-empty client info list. Permissions,
	 * connections and device always appear.
	 */
	public void buildInfoList() {
		String strSpeed, strAltitude, strAzimuth;
		// Existing child views are dropped before the new adapter is set at the end of this
		// method.
		listView = (ListView)findViewById(R.id.mckioskinfo_listview);
		listView.removeAllViewsInLayout();

		// Fresh list each call; the adapter built at the end is created after all rows are added.
		rows = new ArrayList();
		String versionName = "";
		try {
			// If the package lookup fails, versionName stays "" and the version row shows only the
			// appended parts.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}

		// The interface is looked up by this app's package name; when it is null, the method goes
		// straight to the permission section.
		RentaRoInterface rentaroInterface = KioskController.getKioskInterface(getApplicationContext().getPackageName());

		// -------------- PeltaLia --------------
		if(rentaroInterface != null) {
			// Concatenation has no separator between version and manufacturer: version "1.2" and
			// manufacturer "X" give "1.2X - Build: …".
			String peltaLiaName = versionName;
			peltaLiaName += rentaroInterface.getSignedManufacturer(getApplicationContext());
			peltaLiaName += " - Build: 6.16.0.2-fba43924";

			ArrayList<String> mcClientInfos = rentaroInterface.getMcClientInfos(getApplicationContext());
			// Indices read below reach 14 unconditionally and 18 when the EMM section runs, so the
			// list must hold at least 15 entries, or 19 with that section; a shorter non-empty
			// list throws IndexOutOfBoundsException.
			if((mcClientInfos != null) && (!mcClientInfos.isEmpty())) {
				rows.add(createRow(getString(R.string.pref_header_peltalia), "", ""));
				rows.add(createRow("", getString(R.string.pref_peltalia_version), peltaLiaName));
				// are we device administrator (EMM)
				if(Boolean.TRUE.equals(rentaroInterface.isAdministrator(getApplicationContext()))) {
					rows.add(createRow(
						"",
						getResources().getString(R.string.pref_peltalia_administrator),
						getResources().getString(R.string.pref_peltalia_administrator_on)));
				}
				else {
					rows.add(createRow(
						"",
						getResources().getString(R.string.pref_peltalia_administrator),
						getResources().getString(R.string.pref_peltalia_administrator_off)));
				}
				// User name
				rows.add(createRow("", getString(R.string.pref_peltalia_user_name), mcClientInfos.get(0)));
				// User ident
				rows.add(createRow("", getString(R.string.pref_peltalia_user_ident), mcClientInfos.get(1)));

				// Only the first address is shown, and the row is left out entirely when the list
				// is null or empty.
				ArrayList mcClientIPAddresses = rentaroInterface.getMCClientIPAddresses();
				if (mcClientIPAddresses != null && mcClientIPAddresses.size() > 0) {
					// Server address
					rows.add(createRow("", getString(R.string.pref_peltalia_server_address), (String) mcClientIPAddresses.get(0)));
				}
				// Organization name
				rows.add(createRow("", getString(R.string.pref_peltalia_company_name), mcClientInfos.get(2)));
				// Organization Ident
				rows.add(createRow("", getString(R.string.pref_peltalia_company_ident), mcClientInfos.get(3)));
				// Service state
				rows.add(createRow(
					"",
					getString(R.string.pref_peltalia_service_state),
					(mcClientInfos.get(4).equals("1") ?
						getResources().getString(R.string.pref_peltalia_service_state_on) :
						getResources().getString(R.string.pref_peltalia_service_state_off))));
				// Connection state
				rows.add(createRow(
					"",
					getString(R.string.pref_peltalia_connection_state),
					(mcClientInfos.get(5).equals("1") ?
						getResources().getString(R.string.pref_peltalia_connection_state_on) :
						getResources().getString(R.string.pref_peltalia_connection_state_off))));
				// Last connection
				String lastConnection = mcClientInfos.get(14);
				String connectionType = mcClientInfos.get(9);
				// Example: type "HTTP" and last connection "10:05 (?0,?0)" become "10:05"; replace
				// removes every occurrence of that suffix.
				if (connectionType.contains("HTTP") && lastConnection.contains(" (?0,?0)")) {
					// don't show location when mode HTTP with bad geolocation ??, ??
					lastConnection = lastConnection.replace(" (?0,?0)", "");
				}
				rows.add(createRow("", getString(R.string.pref_peltalia_last_connection), lastConnection));
				// Connection type
				rows.add(createRow("", getString(R.string.pref_peltalia_connection_type), connectionType));

				// Google cloud messaging
				if (mcClientInfos.get(10) != null && mcClientInfos.get(10).length() > 10) {
					String strGcmId = mcClientInfos.get(10).substring(0, 5) + "..." +
							mcClientInfos.get(10).substring(mcClientInfos.get(10).length() - 5, mcClientInfos.get(10).length());
					rows.add(createRow("", getString(R.string.pref_peltalia_google_id), strGcmId));
				}
				else {
					rows.add(createRow("", getString(R.string.pref_peltalia_google_id), "-"));
				}

				// --------------- KIOSK ---------------------
				rows.add(createRow(getString(R.string.mckioskinfo_kiosk), "", ""));
				// Kiosk name and version
				if(KioskController.getCurrentProfile() == null
				   || KioskController.getCurrentProfile().kioskId == -1L) {
					rows.add(createRow("", getString(R.string.mckioskinfo_kiosk_name), "-"));
					rows.add(createRow("", getString(R.string.mckioskinfo_kiosk_version), "-"));
				}
				else {
					ArrayList<String> mcMydProfileInfos = rentaroInterface.GetMydProfileInfos(KioskController.getCurrentProfile().kioskId);
					// Requires exactly three entries with non-empty first and second values; the
					// third entry is not used.
					if((mcMydProfileInfos != null) &&
					   (mcMydProfileInfos.size() == 3) &&
					   (mcMydProfileInfos.get(0) != null) && !mcMydProfileInfos.get(0).isEmpty() &&
					   (mcMydProfileInfos.get(1) != null) && !mcMydProfileInfos.get(1).isEmpty()) {
						// Profile name
						rows.add(createRow("", getString(R.string.mckioskinfo_kiosk_name), mcMydProfileInfos.get(0)));
						// Version
						rows.add(createRow("", getString(R.string.mckioskinfo_kiosk_version), mcMydProfileInfos.get(1)));
					}
				}

				//------------- MC EMM -----------------
				if(rentaroInterface.isClydDpcInstalled(getApplicationContext())){
					rows.add(createRow(getString(R.string.mckioskinfo_mc_emm), "", ""));
					// Device ID
					if (mcClientInfos.get(17) != null && mcClientInfos.get(17).length() > 4) {
						String strDeviceId = mcClientInfos.get(17);
						rows.add(createRow("", getString(R.string.mckioskinfo_mc_emm_device_id), strDeviceId));
					}
					else {
						rows.add(createRow("", getString(R.string.mckioskinfo_mc_emm_device_id), "-"));
					}

					// Address email account
					if (mcClientInfos.get(18) != null && mcClientInfos.get(18).length() > 4) {
						String strEmailAddress = mcClientInfos.get(18);
						rows.add(createRow("", getString(R.string.mckioskinfo_mc_afw_email_account), strEmailAddress));
					}
					else {
						rows.add(createRow("", getString(R.string.mckioskinfo_mc_afw_email_account), "-"));
					}

					// Admin deviceOwner
					String DpcName = AddonServiceConnector.getInstance(getApplicationContext()).getDeviceOwnerName();

					if(AddonServiceConnector.getInstance(getApplicationContext()).isDeviceOwner()) {
						rows.add(createRow("",
										   getResources().getString(R.string.mckioskinfo_addon_deviceowner),
										   DpcName + " " + getString(R.string.mckioskinfo_addon_deviceowner_on)));
					}
					else {
						rows.add(createRow("",
										   getResources().getString(R.string.mckioskinfo_addon_deviceowner),
										   DpcName + " " + getString(R.string.mckioskinfo_addon_deviceowner_off)));
					}
				}


				//------------- EMM PROFILE -----------------
				ArrayList<String> mcEmmProfileInfos = rentaroInterface.GetEmmProfileInfos(getApplicationContext());
				// Requires exactly three entries; the name comes from index 2 and the version from
				// index 1, while index 0 is not used.
				if (( mcEmmProfileInfos != null)
					&& (mcEmmProfileInfos.size() == 3)
					&& (mcEmmProfileInfos.get(1) != null)
					&& (mcEmmProfileInfos.get(2) != null)) {
					rows.add(createRow(getString(R.string.mckioskinfo_mc_emm_profile), "", ""));
					// Profile name
					rows.add(createRow("", getString(R.string.mckioskinfo_mc_emm_profile_name), mcEmmProfileInfos.get(2)));
					// Version
					rows.add(createRow("", getString(R.string.mckioskinfo_mc_emm_profile_version), mcEmmProfileInfos.get(1)));
				}

				//------------- KIOSK N EXTENDED --------------
				boolean bTitleAlmeVel = false;

				//---- Addon AlmeVel ----
				if(rentaroInterface.isAddonInstalled(getApplicationContext())) {
					rows.add(createRow(getString(R.string.mckioskinfo_addon_almevel), "", ""));
					bTitleAlmeVel = true;
					String pkgName = rentaroInterface.getAddonName(getApplicationContext());
					// A null addon name falls back to "Addon" so the row never starts with "null".
					if(pkgName == null)
						pkgName = "Addon";
					// Admin addon
					if(rentaroInterface.isAddonAdministrator(getApplicationContext())) {
						rows.add(createRow(
							"",
							getResources().getString(R.string.mckioskinfo_administration),
							pkgName + " " + getResources().getString(R.string.mckioskinfo_administrator_on)));
					}
					else {
						rows.add(createRow(
							"",
							getResources().getString(R.string.mckioskinfo_administration),
							pkgName + " " + getResources().getString(R.string.mckioskinfo_administrator_off)));
					}
				}

				//---- Addon Samsung ELM ----
				if(rentaroInterface.isAddonSamsungELMInstalled(getApplicationContext())) {
					// Adds the shared header only if the previous addon block did not.
					if(bTitleAlmeVel == false) {
						rows.add(createRow(getString(R.string.mckioskinfo_addon_almevel), "", ""));
						bTitleAlmeVel = true;
					}
					if(rentaroInterface.isLicenseSamsungActivated(getApplicationContext())) {
						rows.add(createRow(
							"",
							getResources().getString(R.string.mckioskinfo_samsung_licence),
							getString(R.string.mckioskinfo_samsung_licence_on)));
					}
					else {
						rows.add(createRow(
							"",
							getResources().getString(R.string.mckioskinfo_samsung_licence),
							getString(R.string.mckioskinfo_samsung_licence_off)));
					}
				}

				// Runs only when the DPC checked above is not installed, so this device-owner row
				// and the one in the EMM section never both appear.
				if(Boolean.TRUE.equals(AddonServiceConnector.isInstalled(getApplicationContext())) == true
				   && !rentaroInterface.isClydDpcInstalled(getApplicationContext())) {
					if(bTitleAlmeVel == false) {
						rows.add(createRow(getString(R.string.mckioskinfo_addon_almevel), "", ""));
					}
					// Admin deviceOwner
					String deviceOwnerName = AddonServiceConnector.getInstance(getApplicationContext()).getDeviceOwnerName();
					if(AddonServiceConnector.getInstance(getApplicationContext()).isDeviceOwner()) {
						rows.add(createRow(
							"",
							getResources().getString(R.string.mckioskinfo_addon_deviceowner),
							deviceOwnerName + " " + getString(R.string.mckioskinfo_addon_deviceowner_on)));
					}
					else
						rows.add(createRow(
							"",
							getResources().getString(R.string.mckioskinfo_addon_deviceowner),
							deviceOwnerName + " " + getString(R.string.mckioskinfo_addon_deviceowner_off)));
				}

				//------------- LOCATION -----------------
				ArrayList<String> rentaroLocation = rentaroInterface.getMcClientLocationInfos();
				// Indices up to 9 are read, so a non-empty list needs at least 10 entries. Index 1
				// equal to "1" means deactivated, the reverse of the service-state check above.
				if((rentaroLocation != null) && (!rentaroLocation.isEmpty())) {
					rows.add(createRow(getString(R.string.mckioskinfo_location), "", ""));
					if(rentaroLocation.get(1).equals("1")) {
						rows.add(createRow(
							"",
							getString(R.string.mckioskinfo_location_state),
							getString(R.string.mckioskinfo_location_deactivated)));
					}
					else {
						rows.add(createRow(
							"",
							getString(R.string.mckioskinfo_location_state),
							getString(R.string.mckioskinfo_location_activated)));
					}
                    // Profile name
                    if (!rentaroLocation.get(8).isEmpty()) {
                        rows.add(createRow("", getString(R.string.mckioskinfo_location_profile_name), rentaroLocation.get(8)));
                    }
                    else {
                        rows.add(createRow("", getString(R.string.mckioskinfo_location_profile_name), "-"));
                    }
                    // Last update
                    if (!rentaroLocation.get(9).isEmpty()) {
                        rows.add(createRow("", getString(R.string.mckioskinfo_location_last_update), rentaroLocation.get(9)));
                    }
                    else {
                        rows.add(createRow("", getString(R.string.mckioskinfo_location_last_update), "-"));
                    }

					try {
						// Speed is multiplied by 3.6, converting metres per second to km/h: "10"
						// gives "36.0 km/h". Altitude is rounded to whole numbers ("123.6" gives
						// "124"). Locale.ENGLISH keeps "." as the decimal separator.
						strSpeed = String.format(Locale.ENGLISH, "%.1f km/h", Double.parseDouble(rentaroLocation.get(6)) * 3.6);
						strAltitude = String.format(Locale.ENGLISH, "%.0f", Double.parseDouble(rentaroLocation.get(5)));
						strAzimuth = String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(rentaroLocation.get(7)));
					} catch (Exception e) {
						e.printStackTrace();
						strSpeed = "";
						strAltitude = rentaroLocation.get(5);
						strAzimuth = rentaroLocation.get(7);
					}

					// Six label and value lines joined by "\n", with no newline after the last,
					// shown as the value of one row.
					String strLocInfos = "";
					strLocInfos += getString(R.string.mckioskinfo_location_date) + "  " + rentaroLocation.get(2) + "\n";
					strLocInfos += getString(R.string.mckioskinfo_location_latitude) + "  " + rentaroLocation.get(3) + " °\n";
					strLocInfos += getString(R.string.mckioskinfo_location_longitude) + "  " + rentaroLocation.get(4) + " °\n";
					strLocInfos += getString(R.string.mckioskinfo_location_altitude) + "  " + strAltitude + " m\n";
					strLocInfos += getString(R.string.mckioskinfo_location_speed) + "  " + strSpeed + "\n";
					strLocInfos += getString(R.string.mckioskinfo_location_course) + "  " + strAzimuth + " °";
					rows.add(createRow("", getString(R.string.mckioskinfo_location_last_location),  strLocInfos));
				}

				// -------------- SECURITY --------------
				SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile",
																							 Context.MODE_PRIVATE);
				String secProfileCurrentName = sharedPrefs.getString("security_profile_current_name", "");
				long secProfileCurrentVersion = sharedPrefs.getLong("security_profile_current_version", -1L);
				String secProfileCurrentLastUpdateDate =
					sharedPrefs.getString("security_profile_current_last_update_date", "");
				long secProfileCurrentStatus = sharedPrefs.getLong("security_profile_current_status", -1L);
				rows.add(createRow(getString(R.string.mckioskinfo_security), "", ""));
				// The name is shown only when the version is also set (differs from
				// DialerPackages.unsetId); otherwise addRow turns "" into "-".
				if((secProfileCurrentName != null) && !secProfileCurrentName.isEmpty() &&
				   (secProfileCurrentVersion != DialerPackages.unsetId.longValue())) {
					addRow(R.string.mckioskinfo_security_profile_name, secProfileCurrentName);
				} else {
					addRow(R.string.mckioskinfo_security_profile_name, "");
				}
				if (secProfileCurrentVersion != DialerPackages.unsetId.longValue()) {
					String strSecProfileCurrentVersion = String.valueOf(secProfileCurrentVersion);
					addRow(R.string.mckioskinfo_security_profile_version, strSecProfileCurrentVersion);
				} else {
					addRow(R.string.mckioskinfo_security_profile_version, "");
				}
				if((secProfileCurrentLastUpdateDate != null) && !secProfileCurrentLastUpdateDate.isEmpty() &&
				   (secProfileCurrentVersion != DialerPackages.unsetId.longValue())) {
					addRow(R.string.mckioskinfo_security_last_update, secProfileCurrentLastUpdateDate);
				} else {
					addRow(R.string.mckioskinfo_security_last_update, "");
				}
				if (secProfileCurrentVersion != DialerPackages.unsetId.longValue()) {
					// Status 5 shows "paused"; any other value, including the -1 default, shows
					// "applied", but only when the version is set.
					if ((int) secProfileCurrentStatus == 5) {
						String secProfileStatus = getApplicationContext().getResources().getString(R.string.mckioskinfo_security_status_paused);
						addRow(R.string.mckioskinfo_security_status, secProfileStatus);
					} else {
						String secProfileStatus = getApplicationContext().getResources().getString(R.string.mckioskinfo_security_status_applied);
						addRow(R.string.mckioskinfo_security_status, secProfileStatus);
					}
				} else {
					addRow(R.string.mckioskinfo_security_status, "");
				}

				//------------- MONITORING PROFILE -----------------
				ArrayList<String> mcMonitoringProfileInfos = rentaroInterface.getMonitoringProfileInfos(getApplicationContext());
				// Reads indices 0 and 1, so a non-empty list needs at least two entries.
				if (mcMonitoringProfileInfos != null && !mcMonitoringProfileInfos.isEmpty()) {
					String monitoringProfileName = mcMonitoringProfileInfos.get(0);
					String monitoringProfileLastUpdate = mcMonitoringProfileInfos.get(1);

					rows.add(createRow(getString(R.string.mckioskinfo_monitoring), "", ""));

					monitoringProfileName = mcMonitoringProfileInfos.get(0);
					addRow(R.string.mckioskinfo_monitoring_profile_name, monitoringProfileName);

					monitoringProfileLastUpdate = mcMonitoringProfileInfos.get(1);
					addRow(R.string.mckioskinfo_monitoring_last_update, monitoringProfileLastUpdate);
				}

				//------------- GEOFENCING PROFILE -----------------
				ArrayList<String> mcGeofencingProfileInfos = rentaroInterface.getGeofencingProfileInfos(getApplicationContext());
				// Reads indices 0 to 2, so a non-empty list needs at least three entries.
				if (mcGeofencingProfileInfos != null && !mcGeofencingProfileInfos.isEmpty()) {
					String geofencingProfileName = mcGeofencingProfileInfos.get(0);
					String geofencingProfileLastUpdate = mcGeofencingProfileInfos.get(1);
					String geofencingProfileLastStatus = mcGeofencingProfileInfos.get(2);

					rows.add(createRow(getString(R.string.mckioskinfo_geofencing), "", ""));

					geofencingProfileName = mcGeofencingProfileInfos.get(0);
					addRow(R.string.mckioskinfo_geofencing_profile_name, geofencingProfileName);

					geofencingProfileLastUpdate = mcGeofencingProfileInfos.get(1);
					addRow(R.string.mckioskinfo_geofencing_last_update, geofencingProfileLastUpdate);

					geofencingProfileLastStatus = mcGeofencingProfileInfos.get(2);
					addRow(R.string.mckioskinfo_geofencing_last_status, geofencingProfileLastStatus);
				}

			}
		}

		// -------------- PERMISSIONS --------------
		rows.add(createRow(getString(R.string.mckioskinfo_permissions), "", ""));
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
			== PackageManager.PERMISSION_GRANTED) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_camera),
				getString(R.string.mckioskinfo_permissions_granted)));
		}
		else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_camera),
				getString(R.string.mckioskinfo_permissions_denied)));
		}

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
			== PackageManager.PERMISSION_GRANTED) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_micro),
				getString(R.string.mckioskinfo_permissions_granted)));
		}
		else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_micro),
				getString(R.string.mckioskinfo_permissions_denied)));
		}

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            rows.add(createRow("", getString(R.string.mckioskinfo_permissions_contacts),
                    getString(R.string.mckioskinfo_permissions_granted)));
        }
        else {
            rows.add(createRow("", getString(R.string.mckioskinfo_permissions_contacts),
                    getString(R.string.mckioskinfo_permissions_denied)));
        }

		// check "allow all the time" on android 10 and more
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
			(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
			 ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_location),
							   getString(R.string.mckioskinfo_permissions_granted)));
		}
		else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) &&
				 (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_location),
							   getString(R.string.mckioskinfo_permissions_granted)));
		}
		else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_location),
							   getString(R.string.mckioskinfo_permissions_denied)));
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_phone),
							   getString(R.string.mckioskinfo_permissions_granted)));
		} else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_phone),
							   getString(R.string.mckioskinfo_permissions_denied)));
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_sms),
							   getString(R.string.mckioskinfo_permissions_granted)));
		} else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_sms),
							   getString(R.string.mckioskinfo_permissions_denied)));
		}

		if(Settings.System.canWrite(RentaRoInfoActivity.this)) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_settings),
				getString(R.string.mckioskinfo_permissions_granted)));
		}
		else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_settings),
				getString(R.string.mckioskinfo_permissions_denied)));
		}
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A null PowerManager is shown as "denied".
		if((pm != null) && pm.isIgnoringBatteryOptimizations(this.getPackageName())){
			rows.add(
				createRow(
					"",
					getString(R.string.mckioskinfo_permissions_optimization),
					getString(R.string.mckioskinfo_permissions_granted)));
		}
		else {
			rows.add(
				createRow(
					"",
					getString(R.string.mckioskinfo_permissions_optimization),
					getString(R.string.mckioskinfo_permissions_denied)));
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_storage),
							   getString(R.string.mckioskinfo_permissions_granted)));
		} else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_storage),
							   getString(R.string.mckioskinfo_permissions_denied)));
		}
		if(Settings.canDrawOverlays(RentaRoInfoActivity.this)) {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_overlay),
				getString(R.string.mckioskinfo_permissions_granted)));
		}
		else {
			rows.add(createRow("", getString(R.string.mckioskinfo_permissions_overlay),
				getString(R.string.mckioskinfo_permissions_denied)));
		}

		// Boolean.TRUE.equals makes a null result display as "off".
		if(Boolean.TRUE.equals(RentaRoActivity.isUsageStatsGranted(getApplicationContext()))) {
			rows.add(createRow(
				"",
				getResources().getString(R.string.mckioskinfo_peltalia_stats),
				getResources().getString(R.string.mckioskinfo_peltalia_stats_on)));
		}
		else {
			rows.add(createRow(
				"",
				getResources().getString(R.string.mckioskinfo_peltalia_stats),
				getResources().getString(R.string.mckioskinfo_peltalia_stats_off)));
		}

		// A null interface shows notification access as "off".
		if(rentaroInterface != null && rentaroInterface.isNotificationAccess(getApplicationContext())) {
			rows.add(createRow(
				"",
				getResources().getString(R.string.mckioskinfo_peltalia_notifications),
				getResources().getString(R.string.mckioskinfo_peltalia_notifications_on)));
		}
		else {
			rows.add(createRow(
				"",
				getResources().getString(R.string.mckioskinfo_peltalia_notifications),
				getResources().getString(R.string.mckioskinfo_peltalia_notifications_off)));
		}

		// The SD-card row appears only when an external SD-card directory is found; an empty
		// permission URI string shows the "none" label instead.
		if(Storage.getExternalSdCardStorageDirectory(getApplicationContext()).isEmpty() == false) {
			String strUri = Storage.getExternalStorageUriPermissons(getApplicationContext());
			if(strUri.isEmpty())
				strUri = getString(R.string.mckioskinfo_permissions_external_sdcard_none);
			rows.add(createRow(
				"",
				getString(R.string.mckioskinfo_permissions_external_sdcard),//Name
				strUri));
		}

		// -------------- CONNECTIONS --------------
		rows.add(createRow(getString(R.string.mckioskinfo_connections), "", ""));
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is a single active network, so at most one of the Wi-Fi and mobile rows below
		// shows ON; a null active network shows both OFF.
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		if ((activeNetwork != null) &&
			(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) &&
			(activeNetwork.isConnectedOrConnecting())) {
			WifiManager wiFiManager =
				(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wiFiManager.getConnectionInfo();

			// Value example: SSID "MyNet" at 54 Mbps gives the SSID label, "MyNet", two spaces,
			// then "(54 Mbps)".
			rows.add(createRow("", getString(R.string.mckioskinfo_wifi) + " " +
				getString(R.string.mckioskinfo_ON), getString(R.string.mckioskinfo_ssid) + " " + wInfo.getSSID() + "  " +
				"(" + wInfo.getLinkSpeed() + " Mbps)"));
		}
		else {
			rows.add(createRow("", getString(R.string.mckioskinfo_wifi) + " " +
				getString(R.string.mckioskinfo_OFF), "-"));
		}

		if ((activeNetwork != null) &&
			(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) &&
			(activeNetwork.isConnectedOrConnecting())) {
			TelephonyManager telephonyManager =
				(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			rows.add(createRow("", getString(R.string.mckioskinfo_3g) + " " +
				getString(R.string.mckioskinfo_ON), getString(R.string.mckioskinfo_operator) + " " +
				telephonyManager.getSimOperatorName()));
		}
		else {
			rows.add(createRow("", getString(R.string.mckioskinfo_3g) + " " +
				getResources().getString(R.string.mckioskinfo_OFF), "-"));
		}

		// Each non-loopback address of every interface is prepended, so the final text lists
		// addresses in reverse enumeration order: first "a" (IPv4) then "b" (IPv6) gives "b
		// (IPv6)\na  (IPv4)".
		String ntAddresses = "";
		try {
			int nbAddress = 0;
			Enumeration<NetworkInterface> enumNtkInf = NetworkInterface.getNetworkInterfaces();
			while(enumNtkInf.hasMoreElements()) {
				NetworkInterface networkInterface = enumNtkInf.nextElement();
				Enumeration<InetAddress> nAddresses = networkInterface.getInetAddresses();
				while(nAddresses.hasMoreElements()) {
					InetAddress nAddress = nAddresses.nextElement();
					if(!nAddress.isLoopbackAddress()) {
						// The initial value is always overwritten by the branch below.
						String str = "  (IPv4)";
						if(nAddress instanceof Inet4Address)
							str = "  (IPv4)";
						else
							str = "  (IPv6)";
						if(ntAddresses.length() == 0)
							ntAddresses = nAddress.getHostAddress() + str;
						else
							ntAddresses =
								nAddress.getHostAddress() + str + "\n" + ntAddresses;
						nbAddress++;
					}
				}
			}
			// If there are less than 2 addresses, the IPv4 or IPv6 extension is not displayed.
			if(nbAddress < 2) {
				ntAddresses = ntAddresses.replace("  (IPv4)", "");
				ntAddresses = ntAddresses.replace("  (IPv6)", "");
			}
		}
		catch(Exception e) {
			e.toString();
		}

		// Shows "-" when no non-loopback address was found.
		rows.add(createRow("", getString(R.string.mckioskinfo_ip),
			(ntAddresses.length() > 0) ? ntAddresses : "-"));

		// -------------- DEVICE --------------
		rows.add(createRow(getString(R.string.mckioskinfo_aboutdevice), "", ""));
		rows.add(createRow("", getString(R.string.mckioskinfo_android_version),
			Build.VERSION.RELEASE));

		// The adapter is created only after every row has been added.
		listView.setAdapter(new InfoListAdapter(this, 1));
	}

	/**
	 * Each row is a new map under the keys "TI", "ST" and "VA"; anything reading the rows must use
	 * these same keys.
	 */
	private static HashMap createRow(String Title, String subTitle, String VAdata) {
		HashMap rows = new HashMap();
		rows.put("TI", Title);
		rows.put("ST", subTitle);
		rows.put("VA", VAdata);
		return rows;
	}

	/**
	 * Builds a data row (empty title) whose empty value shows as "-"; value must not be null,
	 * since isEmpty is called on it.
	 */
	private void addRow(int stringRes, String value) {
		String strValue = value;
		if(strValue.isEmpty() == true)
			strValue = "-";
		rows.add(createRow("", getString(stringRes), strValue));
	}
}

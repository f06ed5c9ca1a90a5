/*
 * Contract for the kiosk interface that KioskController.getKioskInterface returns for a package
 * name. In this code it is used to check overlay support, re-register push messaging, and check
 * licence activation. The remaining members cover addon and administrator state, kiosk mode and
 * lock task features, network and data settings, profile status logging, app installation, and
 * browser preference.
 */
package com.almevel.rentaro;

import android.content.Context;
import android.content.Intent;

import com.almevel.common.Result;

import devicecontrol.ActionType;
import devicecontrol.StatusLevel;
import devicecontrol.ProfileType;

import java.util.ArrayList;
import java.util.Date;

public interface RentaRoInterface {

	boolean isExecuteCommandTask(String taskName);
	String GetProcessApiParameters(String ApiId);
	ArrayList GetMydProfileInfos(long ApiId);


	boolean isAddonInstalled(Context cntxt);
	String getAddonName(Context cntxt);
	
	boolean isAddonAdministrator(Context cntxt);
	boolean setAddonAdministrator(Context pContext);
	Boolean isAdministrator(Context cntxt);
	
	boolean allowStatusBarExpansion(Context cntxt, Boolean b);
	/**
	 * The status-bar service adds and removes its overlay view only while this returns true.
	 */
	boolean isStatusbarViewAvailable(Context cntxt);
	
	boolean allowEdgeScreen(Context cntxt, boolean bAllowed);
	
	boolean enableKioskMode(String PackageNameX,Context pContext);

	void startActivity(Context appContext, Intent classIntent);
	boolean startService(Context pContext, Intent classServiceIntent);
	boolean disableKioskMode(Context cntxt);

	int MyWritePrivateProfileString(Context cntxt, String s, String deviceID);

	String actualizeString(String ip);

	String cryptPassword(String key);

	ArrayList GetEmmProfileInfos(Context cntxt);
	ArrayList<String> getMcClientInfos(Context cntxt);
	ArrayList<String> getMCClientIPAddresses();
	ArrayList getGeofencingProfileInfos(Context cntxt);
	ArrayList getMonitoringProfileInfos(Context cntxt);

	boolean installApplication(Context cntxt, String strFilePath);
	
	/**
	 * RentaRoSamsungReceiver notifies RentaRoInfoActivity.session only when this returns true.
	 */
	boolean isLicenseSamsungActivated(Context ctxt);
	boolean activateLicenseSamsung(Context ctxt);

	void executeCommand(String c);
	
	boolean activateSsid(String ssid, boolean visible, String password );
	
	void connect(Context context) ;

	boolean connectionInProgress();

	ArrayList getMcClientLocationInfos();
	int SignalLocationParametersChanged();

	void updateProfileStatus(ProfileType type, long profileId, ActionType actionType, StatusLevel statusLevel, String statusDescription, Date executionTime, boolean bToStatusLog);

	void addProfileLog(long employeetId, ActionType actionType, StatusLevel statusLevel,
							  String explanation, ProfileType profileType);

	void closeMcContactClient();

	/**
	 * RentaRoReceiver calls this on every connectivity change and ignores the returned String.
	 */
	String fcmRegister(Context ctxt);

	boolean isLockedInVehicle(Context ctxt);

	void addDefaultAllowedActivities(ArrayList<String> list);
	
	boolean setLockTaskFeatures(Context cntxt, int flags);
	void displayMessageBox(Context cntxt, String sMessage, String sTitle);

	Result setPreferredBrowser(Context cntxt, String PackageName);

	Result restorePreferredBrowser(Context cntxt);
	

	boolean isNotificationAccess(Context cntxt);
	boolean isClydDpcInstalled(Context cntxt);
	boolean isAddonSamsungELMInstalled(Context cntxt);
	String getSignedManufacturer(Context cntxt);

	boolean setDataEnabled(Context cntxt, boolean newState);
	boolean setDataAccessPermission(Context cntxt, String pkg, String accessName);


	Class getClientInfoActivity();
	Class getClientSecurityActivity();
	
}

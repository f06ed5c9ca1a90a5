/*
 * Implements RentaRoInterface by forwarding calls to native InterfaceJNI routines, AddonManager,
 * the add-on service connector and its remote binder, shared preferences or an ini file. Native
 * results arrive as string arrays and are reshaped into fixed-position ArrayLists, padded with
 * empty strings when the array has an unexpected length, so callers can read entries by index.
 * Device-control calls such as kiosk mode and status bar expansion chain several routes and stop
 * at the first that reports success. A NullPointerException from an unbound binder starts a
 * reconnect instead of propagating. The class holds no state beyond its log tag.
 */
package com.almevel.peltalia;

import app.addon.AddonManager;
import app.helpers.ActivityLauncher;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskStartupThread;
import app.location.WifiNetworkManager;
import app.remote.AddonServiceBinder;
import app.remote.AddonServiceConnector;
import app.remote.RemoteServiceProxy;
import app.service.LockInVehicleManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import client.AddonInfoProvider;
import client.McClientConfig;

import com.almevel.common.Result;
import com.almevel.rentaro.RentaRoInfoActivity;
import com.almevel.rentaro.RentaRoInterface;
import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.JDataIN;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.McClientInitActivity;
import com.almevel.mediacontactlib.McClientTabsActivity;
import com.almevel.mediacontactlib.McMessageBoxActivity;
import com.almevel.mediacontactlib.McPermissionsActivity;
import com.almevel.mediacontactlib.McSecurityActivity;
import com.almevel.mediacontactlib.McService;
import com.almevel.mediacontactlib.Steps;
import com.almevel.mediacontactlib.webservice.api.McProfileLog;
import com.almevel.util.CryptDecrypt;
import com.almevel.util.McFunctions;
import com.almevel.util.Storage;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import util.DimenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class RentaRoExternal implements RentaRoInterface {
    /**
     * Log tag passed to AppLog in setLockTaskFeatures.
     */
    private static final String TAG = "RentaRoExternal(MC)";

    /**
     * Returns null when no emm_profile_current_id is stored (the -1 default). Otherwise it returns
     * three strings: id, version and name. For example, id 42 with no stored version and name
     * "Fleet" gives ["42", "-1", "Fleet"].
     */
    @Override
    public ArrayList GetEmmProfileInfos(Context context) {
        ArrayList arrayList = null;
        if (context.getSharedPreferences("PeltaLiaPrefsFile", 0).getLong("emm_profile_current_id", -1L) != -1) {
            arrayList = new ArrayList();
            SharedPreferences preferences = context.getSharedPreferences("PeltaLiaPrefsFile", 0);
            arrayList.add(String.valueOf(preferences.getLong("emm_profile_current_id", -1L)));
            SharedPreferences preferences2 = context.getSharedPreferences("PeltaLiaPrefsFile", 0);
            arrayList.add(String.valueOf(preferences2.getLong("emm_profile_current_version", -1L)));
            SharedPreferences preferences3 = context.getSharedPreferences("PeltaLiaPrefsFile", 0);
            arrayList.add(preferences3.getString("emm_profile_current_name", ""));
        }
        return arrayList;
    }

    /**
     * Takes the first three native values when at least three come back, so extra entries are
     * dropped. A shorter array yields three empty strings, so the list always has three entries.
     */
    @Override
    public ArrayList GetMydProfileInfos(long profileId) {
        ArrayList arrayList = new ArrayList();
        String[] profileInfos = InterfaceJNI.GetMydProfileInfos(profileId);
        if (profileInfos.length >= 3) {
            arrayList.add(profileInfos[0]);
            arrayList.add(profileInfos[1]);
            arrayList.add(profileInfos[2]);
        } else {
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
        }
        return arrayList;
    }

    @Override
    public String GetProcessApiParameters(String parameters) {
        return InterfaceJNI.GetProcessApiParameters(parameters);
    }

    @Override
    public int MyWritePrivateProfileString(Context context, String key, String value) {
        return InterfaceJNI.setProfileString(context, key, value);
    }

    /**
     * Raises the named event through McFunctions and passes its int result back unchanged.
     */
    @Override
    public int SignalLocationParametersChanged() {
        return McFunctions.signalEvent("MCCLOCATIONPARAMETERSCHANGED");
    }

    @Override
    public boolean activateLicenseSamsung(Context context) {
        return AddonManager.getInstance(context).activateLicense();
    }

    /**
     * Uses the application context, so no caller context is needed. The argument order differs
     * from connectWifi, which takes ssid, password, then enable.
     */
    @Override
    public boolean activateSsid(String ssid, boolean enable, String password) {
        return new WifiNetworkManager(McClientApplication.getAppContext()).connectWifi(ssid, password, enable);
    }

    @Override
    public String actualizeString(String text) {
        return InterfaceJNI.ActualizeString(text);
    }

    /**
     * Appends to the caller's list without checking for duplicates, so calling it twice adds each
     * entry twice. Entries take the package/class form, and the last three give only a package
     * followed by *.
     */
    @Override
    public void addDefaultAllowedActivities(ArrayList activities) {
        activities.add("com.almevel.peltalia/com.almevel.mediacontactlib.McCommunicationsActivity");
        activities.add("com.almevel.peltalia/com.almevel.mediacontactlib.McSqlProgressActivity");
        activities.add("com.almevel.peltalia/com.almevel.mediacontactlib.McMessageBoxActivity");
        activities.add("com.almevel.peltalia/com.almevel.mediacontactlib.McApiActivity");
        activities.add("com.almevel.peltalia/com.almevel.mediacontactlib.lockinvehicle.McLockInVehicleActivity");
        activities.add("com.almevel.peltalia/com.almevel.mediacontactlib.McSecurityActivity");
        activities.add("com.android.packageinstaller/*");
        activities.add("com.google.android.packageinstaller/*");
        activities.add("com.google.android.permissioncontroller/*");
    }

    /**
     * Converts each enum to its value field before handing it to McProfileLog, so the log receives
     * plain values rather than the enum types.
     */
    @Override
    public void addProfileLog(long profileId, ActionType actionType, StatusLevel statusLevel, String message, ProfileType profileType) {
        McProfileLog.addProfileLog(profileId, actionType.value, statusLevel.value, message, profileType.value);
    }

    @Override
    public boolean allowEdgeScreen(Context context, boolean allowed) {
        return AddonManager.getInstance(context).setEdgeScreenAllowed(allowed);
    }

    /**
     * Tries three routes in order and returns true on the first success. First AddonManager when
     * it reports status bar access, then the remote add-on service binder, then AddonManager again
     * without the access check. If that last attempt fails, the result is whatever
     * isStatusBarExpansionAllowed reports for the requested value.
     */
    @Override
    public boolean allowStatusBarExpansion(Context context, Boolean allowed) {
        if (AddonManager.getInstance(context).hasStatusBarAccess() && AddonManager.getInstance(context).allowStatusBarExpansion(allowed)) {
            return true;
        }
        AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(context);
        boolean allowedValue = allowed;
        boolean statusBarAllowedInAfw = false;
        try {
            // Casting a null binder does not throw, but calling a method on it does, and that
            // lands in the NullPointerException branch below. A binder of another type fails the
            // cast and is caught by the generic branch.
            statusBarAllowedInAfw = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnector.binder).setStatusBarExpansionAllowed(allowedValue);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // the addon service is not bound: bind it again
            addonServiceConnector.reconnect((Context) addonServiceConnector.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a confirmed true from the service stops the fallbacks; a failed or throwing call
        // leaves statusBarAllowedInAfw false.
        if (statusBarAllowedInAfw) {
            return true;
        }
        if (!AddonManager.getInstance(context).allowStatusBarExpansion(allowed)) {
            return AddonManager.getInstance(context).isStatusBarExpansionAllowed(allowed);
        }
        return true;
    }

    /**
     * Posts message 12 to McClientTabsActivity's handler instead of closing anything here, so the
     * work runs on that handler's thread. Any exception is printed and ignored, so the call never
     * throws.
     */
    @Override
    public void closeMcContactClient() {
        try {
            Message message = Message.obtain();
            message.what = 12;
            message.setTarget(McClientTabsActivity.mTabsHandler);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Boolean.TRUE.equals treats a null result from isClientInfosOk as false, so a connection
     * starts only when client infos are confirmed.
     */
    @Override
    public void connect(Context context) {
        if (Boolean.TRUE.equals(McClientInitActivity.isClientInfosOk(context))) {
            Steps.mcConnect(null);
        }
    }

    /**
     * Any non-zero synoptic status counts as a connection in progress; only 0 returns false.
     */
    @Override
    public boolean connectionInProgress() {
        return InterfaceJNI.GetSynopticStatus() != 0;
    }

    @Override
    public String cryptPassword(String password) {
        return CryptDecrypt.CryptDecryptPassword("-P1", password);
    }

    /**
     * Asks the add-on service connector first and falls back to AddonManager only when that
     * returns false.
     */
    @Override
    public boolean disableKioskMode(Context context) {
        boolean disableKioskMode = AddonServiceConnector.getInstance(context).disableKioskMode();
        return !disableKioskMode ? AddonManager.getInstance(context).disableKioskMode() : disableKioskMode;
    }

    /**
     * Packs the title and message into extras with Delay set to -1, then launches the box through
     * this class's startActivity.
     */
    @Override
    public void displayMessageBox(Context context, String title, String message) {
        Intent intent = new Intent(context, McMessageBoxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Message", message);
        bundle.putInt("Delay", -1);
        intent.putExtras(bundle);
        // NEW_TASK allows starting from a non-activity context such as a service. Together with
        // MULTIPLE_TASK, each call opens its own task instead of reusing an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(context, intent);
    }

    /**
     * Tries the remote binder, then AddonManager, then a shell command that sets RentaRoActivity
     * as home. It returns true when any step succeeds. It also returns true whenever packageName
     * is the device's current default home package, whatever the steps returned.
     */
    @Override
    public boolean enableKioskMode(String packageName, Context context) {
        AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(context);
        boolean enabledInAfw;
        try {
            // Every failure path sets enabledInAfw to false so the AddonManager fallback runs. The
            // NullPointerException path also starts a reconnect for later calls.
            enabledInAfw = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnector.binder).enableKioskMode(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            enabledInAfw = false;
        } catch (NullPointerException e) {
            // the addon service is not bound: bind it again
            addonServiceConnector.reconnect((Context) addonServiceConnector.context);
            enabledInAfw = false;
        } catch (Exception e) {
            e.printStackTrace();
            enabledInAfw = false;
        }
        boolean kioskEnabled = !enabledInAfw ? AddonManager.getInstance(context).enableKioskModeForPackage(packageName) : enabledInAfw;
        if (!kioskEnabled) {
            if (context != null) {
                try {
                    // The flag is set as soon as runCommand returns without throwing.
                    AddonManager.getInstance(context).runCommand("cmd package set-home-activity com.almevel.peltalia/com.almevel.rentaro.RentaRoActivity", "", 1);
                    kioskEnabled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Objects.equals copes with a null packageName. A package equal to the current default
        // home counts as kiosk-enabled regardless of kioskEnabled.
        if (!Objects.equals(packageName, KioskController.getDefaultHomePackage(context.getPackageManager()))) {
            return kioskEnabled;
        }
        return true;
    }

    /**
     * Starts a new KioskStartupThread and returns at once, so the caller gets no result or
     * completion signal.
     */
    @Override
    public void executeCommand(String command) {
        new KioskStartupThread(command, 1).start();
    }

    @Override
    public String fcmRegister(Context context) {
        return DimenUtil.registerFcm(context);
    }

    /**
     * Appends the add-on package version in parentheses when it is found and non-empty. For
     * example, name "Addon" with version "2.1" gives "Addon (2.1)". Without an add-on package or
     * version, the plain name is returned.
     */
    @Override
    public String getAddonName(Context context) {
        String name = AddonManager.getInstance(context).getName();
        try {
            String addonPackage = AddonManager.findAddonPackage(context);
            if (addonPackage != null) {
                String str = context.getPackageManager().getPackageInfo(addonPackage, 0).versionName;
                if (!(str == null || str.isEmpty())) {
                    name = name + " (" + str + ")";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the plain name from getName is returned.
            e.printStackTrace();
            name = AddonManager.getInstance(context).getName();
        }
        return name;
    }

    @Override
    public Class getClientInfoActivity() {
        return RentaRoInfoActivity.class;
    }

    @Override
    public Class getClientSecurityActivity() {
        return McSecurityActivity.class;
    }

    /**
     * Builds three entries: the two native values followed by a localized status label. When the
     * native array does not have exactly two entries, it returns three empty strings.
     */
    @Override
    public ArrayList getGeofencingProfileInfos(Context context) {
        String statusLabel;
        ArrayList arrayList = new ArrayList();
        String[] profileInfos = InterfaceJNI.GetGeofencingProfileInfos();
        if (profileInfos.length == 2) {
            arrayList.add(profileInfos[0]);
            arrayList.add(profileInfos[1]);
            SharedPreferences sharedPreferences = context.getSharedPreferences("ALMEVEL_AGENT", 0);
            sharedPreferences.edit();
            // NOPREFSAVED marks a missing last_action. It is turned into an empty string, which
            // matches no case below and yields the none label.
            String lastAction = sharedPreferences.getString("last_action", "NOPREFSAVED");
            if (lastAction.matches("NOPREFSAVED")) {
                lastAction = "";
            }
            // Entering the area, with or without activation, maps to the same in-area label. An
            // exit during activation maps to the never-in-area label, unlike a plain exit.
            if ("GEOFENCE_ENTER".equals(lastAction)) {
                statusLabel = context.getString(R.string.mcgeofencing_label_status_in_area);
            } else if ("GEOFENCE_ENTER_ACTIVATION".equals(lastAction)) {
                statusLabel = context.getString(R.string.mcgeofencing_label_status_in_area);
            } else if ("GEOFENCE_EXIT".equals(lastAction)) {
                statusLabel = context.getString(R.string.mcgeofencing_label_status_out_area);
            } else if ("GEOFENCE_EXIT_ACTIVATION".equals(lastAction)) {
                statusLabel = context.getString(R.string.mcgeofencing_label_status_never_in_area);
            } else if ("GEOFENCE_ERROR_ACTIVATION".equals(lastAction)) {
                statusLabel = context.getString(R.string.mcgeofencing_label_status_error_activation);
            } else {
                statusLabel = context.getString(R.string.mcgeofencing_label_status_none);
            }
            SharedPreferences sharedPreferences2 = context.getSharedPreferences("ALMEVEL_AGENT", 0);
            sharedPreferences2.edit();
            sharedPreferences2.getString("last_action", "NOPREFSAVED").matches("NOPREFSAVED");
            arrayList.add(statusLabel);
        } else {
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
        }
        return arrayList;
    }

    /**
     * Exactly six native values are copied in order. Any other count, larger or smaller, gives six
     * empty strings, so the result always has six entries.
     */
    @Override
    public ArrayList<String> getMCClientIPAddresses() {
        ArrayList arrayList = new ArrayList();
        String[] ipAddresses = InterfaceJNI.GetMCClientIPAddresses();
        if (ipAddresses.length == 6) {
            arrayList.add(ipAddresses[0]);
            arrayList.add(ipAddresses[1]);
            arrayList.add(ipAddresses[2]);
            arrayList.add(ipAddresses[3]);
            arrayList.add(ipAddresses[4]);
            arrayList.add(ipAddresses[5]);
        } else {
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
        }
        return arrayList;
    }

    /**
     * The first four entries swap each native pair, so [a, b, c, d] becomes b, a, d, c. Then come
     * status flags, dates, ini settings, the registerFcm value, add-on info and the account email.
     * That gives 19 entries, or 20 when the native array has at least ten values.
     */
    @Override
    public ArrayList<String> getMcClientInfos(Context context) {
        ArrayList arrayList = new ArrayList();
        String[] clientInfos = InterfaceJNI.GetMcClientInfos();
        if (clientInfos.length >= 4) {
            arrayList.add(clientInfos[1]);
            arrayList.add(clientInfos[0]);
            arrayList.add(clientInfos[3]);
            arrayList.add(clientInfos[2]);
        } else {
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
        }
        // Flags are written as "1" or "0" strings, so every entry in the list stays a String.
        arrayList.add(McService.connected ? "1" : "0");
        arrayList.add(!InterfaceJNI.GetMCClientFMCommInProgress() ? "0" : "1");
        arrayList.add(InterfaceJNI.GetLastConnectionDate());
        // Values 7 and 8 are read only when at least nine came back; otherwise empty strings keep
        // the positions of later entries fixed.
        arrayList.add(clientInfos.length >= 9 ? clientInfos[7] : "");
        arrayList.add(clientInfos.length >= 9 ? clientInfos[8] : "");
        // For example, RootSystemFolder "/sdcard" gives
        // "/sdcard/mcc/peltalia/config/mcconfig.ini".
        String str = InterfaceJNI.getProfileString(context, "RootSystemFolder", "") + "/mcc/peltalia/config/mcconfig.ini";
        // Each ini lookup passes a default, so a missing file or key still fills its slot. The
        // default is empty for most keys, and "HTTP" and "0" for the WebServices connection type
        // and port.
        arrayList.add(Storage.MyGetPrivateProfileString("Connection", "ConnectionType", "", str));
        arrayList.add(DimenUtil.registerFcm(context));
        arrayList.add(Storage.MyGetPrivateProfileString("Connection", "PortNumber", "", str));
        arrayList.add(Storage.MyGetPrivateProfileString("Connection", "ProxyUserName", "", str));
        arrayList.add(Storage.MyGetPrivateProfileString("Connection", "ProxyPassword", "", str));
        arrayList.add(InterfaceJNI.GetLastCallDateAndReport());
        arrayList.add(Storage.MyGetPrivateProfileString("WebServices", "ConnectionType", "HTTP", str));
        arrayList.add(Storage.MyGetPrivateProfileString("WebServices", "HttpPort", "0", str));
        arrayList.add(AddonInfoProvider.getInfo(context));
        arrayList.add(McClientConfig.getAccountEmail());
        // This entry is appended only when a tenth native value exists, so callers must check the
        // list size before reading position 19.
        if (clientInfos.length >= 10) {
            arrayList.add(clientInfos[9]);
        }
        return arrayList;
    }

    /**
     * Always returns ten entries: two native values, six fields split from the third value on
     * semicolons, then the fourth and fifth values. With fewer than five native values, the list
     * is "0", "1" and eight empty strings.
     */
    @Override
    public ArrayList getMcClientLocationInfos() {
        ArrayList arrayList = new ArrayList();
        String[] locationInfos = InterfaceJNI.GetMcClientLocationInfos();
        if (locationInfos.length >= 5) {
            arrayList.add(locationInfos[0]);
            arrayList.add(locationInfos[1]);
            // String.split drops trailing empty parts, so "a;b;c;d;e;" yields five parts and takes
            // the branch that blanks all six fields, while "a;b;c;d;e;f" yields six. Parts beyond
            // the sixth are ignored.
            String[] split = locationInfos[2].split(";");
            if (split.length >= 6) {
                arrayList.add(split[0]);
                arrayList.add(split[1]);
                arrayList.add(split[2]);
                arrayList.add(split[3]);
                arrayList.add(split[4]);
                arrayList.add(split[5]);
                arrayList.add(locationInfos[3]);
                arrayList.add(locationInfos[4]);
            } else {
                arrayList.add("");
                arrayList.add("");
                arrayList.add("");
                arrayList.add("");
                arrayList.add("");
                arrayList.add("");
                arrayList.add(locationInfos[3]);
                arrayList.add(locationInfos[4]);
            }
        } else {
            arrayList.add("0");
            arrayList.add("1");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
            arrayList.add("");
        }
        return arrayList;
    }

    /**
     * Copies the two native values only when exactly two come back; otherwise two empty strings
     * keep the list length at two.
     */
    @Override
    public ArrayList getMonitoringProfileInfos(Context context) {
        ArrayList arrayList = new ArrayList();
        String[] profileInfos = InterfaceJNI.GetMonitoringProfileInfos();
        if (profileInfos.length == 2) {
            arrayList.add(profileInfos[0]);
            arrayList.add(profileInfos[1]);
        } else {
            arrayList.add("");
            arrayList.add("");
        }
        return arrayList;
    }

    /**
     * Same shape as getMonitoringProfileInfos, reading the security profile values instead; the
     * context is not used.
     */
    public ArrayList getSecurityProfileInfos(Context context) {
        ArrayList arrayList = new ArrayList();
        String[] profileInfos = InterfaceJNI.GetSecurityProfileInfos();
        if (profileInfos.length == 2) {
            arrayList.add(profileInfos[0]);
            arrayList.add(profileInfos[1]);
        } else {
            arrayList.add("");
            arrayList.add("");
        }
        return arrayList;
    }

    @Override
    public String getSignedManufacturer(Context context) {
        return AddonManager.getInstance(context).getSignedManufacturer();
    }

    /**
     * Wraps the path in a JDataIN and returns only the step's bStepResult flag.
     */
    @Override
    public boolean installApplication(Context context, String path) {
        return Steps.InstallApplication(new JDataIN(0, 0, path, "-1"), context).bStepResult;
    }

    @Override
    public boolean isAddonAdministrator(Context context) {
        return AddonManager.getInstance(context).isAdministrator();
    }

    @Override
    public boolean isAddonInstalled(Context context) {
        return AddonManager.getInstance(context).isAvailable();
    }

    @Override
    public boolean isAddonSamsungELMInstalled(Context context) {
        return AddonManager.hasSamsungElmAddon(context);
    }

    @Override
    public Boolean isAdministrator(Context context) {
        return McSecurityActivity.isAdminActive2(context);
    }

    @Override
    public boolean isClydDpcInstalled(Context context) {
        return AddonServiceConnector.isInstalled(context);
    }

    /**
     * Matches by prefix only. "install" also accepts any command beginning with those letters,
     * such as "installed". "uninstall" needs its own check because it does not start with
     * "install".
     */
    @Override
    public boolean isExecuteCommandTask(String command) {
        return command.startsWith("uninstall") || command.startsWith("install") || command.startsWith("prov_wifi") || command.startsWith("prov_contact") || command.startsWith("prov_cert") || command.startsWith("prov_mx");
    }

    @Override
    public boolean isLicenseSamsungActivated(Context context) {
        return AddonManager.getInstance(context).isLicenseActivated();
    }

    @Override
    public boolean isLockedInVehicle(Context context) {
        return LockInVehicleManager.sLock.getLockInVehicleManager(context).isLocked;
    }

    @Override
    public boolean isNotificationAccess(Context context) {
        return McPermissionsActivity.hasNotificationAccess(context);
    }

    /**
     * Defaults to false when statusbarview_available has never been written to PeltaLiaPrefsFile.
     */
    @Override
    public boolean isStatusbarViewAvailable(Context context) {
        return context.getSharedPreferences("PeltaLiaPrefsFile", 0).getBoolean("statusbarview_available", false);
    }

    /**
     * A failed binder call still returns the default Result created above rather than throwing.
     * After a NullPointerException the connector reconnects, so a later call may succeed.
     */
    @Override
    public Result restorePreferredBrowser(Context context) {
        AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(context);
        Result result = new Result();
        try {
            result = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnector.binder).restorePreferredBrowser();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // the addon service is not bound: bind it again
            addonServiceConnector.reconnect((Context) addonServiceConnector.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean setAddonAdministrator(Context context) {
        return AddonManager.getInstance(context).setAdministrator();
    }

    public boolean setAddonAdministratorAndWaitForResult(Context context) {
        return AddonManager.getInstance(context).setAdministratorAndWaitForResult();
    }

    @Override
    public boolean setDataAccessPermission(Context context, String packageName, String access) {
        return AddonManager.getInstance(context).setDataAccessPermission(packageName, access);
    }

    /**
     * True enables mobile data through enable3G with an empty argument, and false calls disable3G.
     * Each branch builds its own WifiNetworkManager.
     */
    @Override
    public boolean setDataEnabled(Context context, boolean enabled) {
        return enabled ? new WifiNetworkManager(context).enable3G("") : new WifiNetworkManager(context).disable3G();
    }

    @Override
    public boolean setLockTaskFeatures(Context context, int features) {
        AppLog.debugPeltaLia(TAG, "setLockTaskFeatures", "calling setLockTaskFeatures from AddonAfwManager");
        return AddonServiceConnector.getInstance(context).setLockTaskFeatures(features);
    }

    /**
     * Handles failure the same way as restorePreferredBrowser: errors are printed and the default
     * Result is returned.
     */
    @Override
    public Result setPreferredBrowser(Context context, String packageName) {
        AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(context);
        Result result = new Result();
        try {
            result = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnector.binder).setPreferredBrowser(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // the addon service is not bound: bind it again
            addonServiceConnector.reconnect((Context) addonServiceConnector.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean setVisiblePackageNames(Context context, String[] packageNames) {
        return AddonServiceConnector.getInstance(context).setVisiblePackages(packageNames);
    }

    /**
     * displayMessageBox also launches through this method, so every launch from this class goes
     * via ActivityLauncher.
     */
    @Override
    public void startActivity(Context context, Intent intent) {
        ActivityLauncher.startActivityIntent(context, intent);
    }

    @Override
    public boolean startService(Context context, Intent intent) {
        return ActivityLauncher.startServiceIntent(context, intent);
    }

    /**
     * Runs the same set-home-activity command as the last fallback of enableKioskMode. True means
     * runCommand returned without throwing, and a null context gives false without trying.
     */
    public boolean trySilentlyHome(Context context) {
        boolean homeSet = false;
        if (context != null) {
            try {
                AddonManager.getInstance(context).runCommand("cmd package set-home-activity com.almevel.peltalia/com.almevel.rentaro.RentaRoActivity", "", 1);
                homeSet = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return homeSet;
    }

    /**
     * Forwards all arguments unchanged to AppGlobals.reportProfileStatus; unlike addProfileLog,
     * the enums are passed as they are.
     */
    @Override
    public void updateProfileStatus(ProfileType profileType, long profileId, ActionType actionType, StatusLevel statusLevel, String message, Date date, boolean completed) {
        android.support.v4.media.session.AppGlobals.reportProfileStatus(profileType, profileId, actionType, statusLevel, message, date, completed);
    }
}

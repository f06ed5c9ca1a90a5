package app.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

/**
 * The device-owner app's remote interface, com.almevel.afw.IRemoteService. Each method is sent as
 * the transaction with the code below; the arguments are written in declaration order (booleans as
 * int 1 or 0, a Result reply as int 1 then its fields, or int 0 for none).
 */
public interface AddonServiceBinder extends IInterface {
    String DESCRIPTOR = "com.almevel.afw.IRemoteService";

    int TRANSACTION_notifyConnected = 1;
    int TRANSACTION_getStatus = 2;
    int TRANSACTION_lockNow = 3;
    int TRANSACTION_isActivePasswordSufficient = 4;
    int TRANSACTION_setPassword = 5;
    int TRANSACTION_setPasswordPolicy = 6;
    int TRANSACTION_setPasswordComplexity = 7;
    int TRANSACTION_setMaxFailedPasswords = 8;
    int TRANSACTION_getPasswordAttempts = 9;
    int TRANSACTION_setKeyguard = 10;
    int TRANSACTION_getLongForString = 11;
    int TRANSACTION_checkString = 12;
    int TRANSACTION_isEnabledFor = 13;
    int TRANSACTION_setPair = 14;
    int TRANSACTION_isAvailable = 15;
    int TRANSACTION_enableItem = 16;
    int TRANSACTION_checkName = 17;
    int TRANSACTION_unlockItem = 18;
    int TRANSACTION_deleteItem = 19;
    int TRANSACTION_isActive = 20;
    int TRANSACTION_isRunning = 21;
    int TRANSACTION_setEnabled = 22;
    int TRANSACTION_setActive = 23;
    int TRANSACTION_setDebug = 24;
    int TRANSACTION_cancelJob = 25;
    int TRANSACTION_removeJob = 26;
    int TRANSACTION_setTriple = 27;
    int TRANSACTION_checkThreeStrings = 28;
    int TRANSACTION_getDeviceDataUsage = 29;
    int TRANSACTION_getAppDataUsage = 30;
    int TRANSACTION_setApplicationRestrictions = 31;
    int TRANSACTION_clearApplicationData = 32;
    int TRANSACTION_allowDebug = 33;
    int TRANSACTION_removeWifi = 34;
    int TRANSACTION_activateWifi = 35;
    int TRANSACTION_saveProfile = 36;
    int TRANSACTION_saveProfileV2 = 37;
    int TRANSACTION_setStatusBarExpansionAllowed = 38;
    int TRANSACTION_enableKioskMode = 39;
    int TRANSACTION_disableKioskMode = 40;
    int TRANSACTION_restorePreferredBrowser = 41;
    int TRANSACTION_setPreferredBrowser = 42;
    int TRANSACTION_setLockTaskFeatures = 43;
    int TRANSACTION_setVisiblePackages = 44;
    int TRANSACTION_setAllowedPackages = 45;
    int TRANSACTION_registerKiosk = 46;
    int TRANSACTION_addRecord = 47;
    int TRANSACTION_scheduleItem = 48;
    int TRANSACTION_updateRecord = 49;
    int TRANSACTION_setTimestamp = 50;
    int TRANSACTION_setWifiEnabled = 51;
    int TRANSACTION_setPackageBlocked = 52;
    int TRANSACTION_grantRuntimePermissions = 53;
    int TRANSACTION_storeToken = 54;
    int TRANSACTION_getState = 55;
    int TRANSACTION_getMode = 56;
    int TRANSACTION_hasWorkProfile = 57;
    int TRANSACTION_isProvisioned = 58;
    int TRANSACTION_setRestrictions = 59;
    int TRANSACTION_setUninstallBlocked = 60;
    int TRANSACTION_clearUserRestriction = 61;
    int TRANSACTION_getProvisionState = 62;
    int TRANSACTION_loadSavedSsids = 63;
    int TRANSACTION_getDeviceOwnerName = 64;
    int TRANSACTION_isDeviceOwner = 65;

    void notifyConnected() throws RemoteException;

    /** The e-mail of the managed (work) account. */
    String getStatus() throws RemoteException;

    boolean lockNow() throws RemoteException;

    boolean isActivePasswordSufficient() throws RemoteException;

    /** An empty password removes it. */
    boolean setPassword(String password) throws RemoteException;

    boolean setPasswordPolicy(int type, int length) throws RemoteException;

    void setPasswordComplexity(int complexity) throws RemoteException;

    boolean setMaxFailedPasswords(int count) throws RemoteException;

    int getPasswordAttempts() throws RemoteException;

    Result setKeyguard(boolean disabled) throws RemoteException;

    /** Installs an APK into the work profile, waiting up to timeout; returns the result code. */
    long getLongForString(int timeout, String apkPath) throws RemoteException;

    /** Installs an APK silently. */
    boolean checkString(String apkPath) throws RemoteException;

    /** Uninstalls a package. */
    boolean isEnabledFor(String packageName) throws RemoteException;

    /** Copies an installed app into the work profile. */
    boolean setPair(String packageName, String appStoreId) throws RemoteException;

    /** Disables (hides) an app. */
    boolean isAvailable(String packageName) throws RemoteException;

    /** Enables (unhides) an app. */
    boolean enableItem(String packageName) throws RemoteException;

    /** True when the app is disabled. */
    boolean checkName(String packageName) throws RemoteException;

    /** Grants an app its runtime permissions. */
    boolean unlockItem(String packageName) throws RemoteException;

    /** Revokes an app's runtime permissions. */
    boolean deleteItem(String packageName) throws RemoteException;

    /** True when a reboot is available. */
    boolean isActive() throws RemoteException;

    /** Reboots the device. */
    boolean isRunning() throws RemoteException;

    /** Blocks debugging features. */
    boolean setEnabled(boolean block) throws RemoteException;

    /** Blocks safe mode. */
    boolean setActive(boolean block) throws RemoteException;

    /** Blocks installs from unknown sources. */
    boolean setDebug(boolean block) throws RemoteException;

    /** Sets the permission policy to prompt. */
    boolean cancelJob(long policy) throws RemoteException;

    /** Sets the permission policy to auto-grant or auto-deny. */
    boolean removeJob(long policy) throws RemoteException;

    /** Sets the system update policy with its download and install windows. */
    void setTriple(int policy, int downloadWindow, int installWindow) throws RemoteException;

    /** Installs a certificate file under an alias. */
    boolean checkThreeStrings(String path, String alias, String password) throws RemoteException;

    Result getDeviceDataUsage(long startTime, long endTime) throws RemoteException;

    Result getAppDataUsage(String packageName, long startTime, long endTime) throws RemoteException;

    void setApplicationRestrictions(String packageName, String restrictions) throws RemoteException;

    boolean clearApplicationData(String packageName) throws RemoteException;

    void allowDebug(long duration) throws RemoteException;

    boolean removeWifi(String ssid) throws RemoteException;

    Result activateWifi(String ssid) throws RemoteException;

    /** The profile goes as int 1 then its parcel. */
    Result saveProfile(WifiProfile profile) throws RemoteException;

    /** The profile goes as int 1 then its parcel, with the V2 fields at its end. */
    Result saveProfileV2(WifiProfileV2 profile) throws RemoteException;

    boolean setStatusBarExpansionAllowed(boolean allowed) throws RemoteException;

    boolean enableKioskMode(String packageName) throws RemoteException;

    boolean disableKioskMode() throws RemoteException;

    Result restorePreferredBrowser() throws RemoteException;

    Result setPreferredBrowser(String packageName) throws RemoteException;

    boolean setLockTaskFeatures(int features) throws RemoteException;

    boolean setVisiblePackages(String[] packageNames) throws RemoteException;

    void setAllowedPackages(String[] packageNames) throws RemoteException;

    void registerKiosk(String key) throws RemoteException;

    void addRecord(String url, long clientId, String status, String proxyHost, int proxyPort, String login,
            String password) throws RemoteException;

    void scheduleItem(String url, String status, long clientId) throws RemoteException;

    void updateRecord(String url, long clientId, String proxyHost, int proxyPort, String login, String password)
            throws RemoteException;

    void setTimestamp(long clientId, String url) throws RemoteException;

    boolean setWifiEnabled(boolean enabled) throws RemoteException;

    boolean setPackageBlocked(String packageName, boolean blocked) throws RemoteException;

    boolean grantRuntimePermissions(String packageName) throws RemoteException;

    void storeToken(String token) throws RemoteException;

    /** True when the device-owner app is ready to manage the device. */
    boolean getState() throws RemoteException;

    /** 1 when the device is to run in kiosk mode. */
    int getMode() throws RemoteException;

    boolean hasWorkProfile() throws RemoteException;

    boolean isProvisioned() throws RemoteException;

    /** Key=value pairs of user restrictions to set. */
    boolean setRestrictions(String restrictions) throws RemoteException;

    boolean setUninstallBlocked(String packageName, boolean blocked) throws RemoteException;

    boolean clearUserRestriction(String key) throws RemoteException;

    /** 1 installed in the work profile, 2 deleted from it, 0 otherwise. */
    int getProvisionState(String packageName) throws RemoteException;

    /** The saved Wi-Fi SSIDs as a JSON array in the message. */
    Result loadSavedSsids() throws RemoteException;

    String getDeviceOwnerName() throws RemoteException;

    boolean isDeviceOwner() throws RemoteException;
}

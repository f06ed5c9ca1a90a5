package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.remote2.BinderCalls;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

/**
 * Client proxy of the device-owner app's com.almevel.afw.IRemoteService: each call is sent as one
 * transaction on the remote binder, in the layout that AddonServiceBinder describes.
 */
public final class RemoteServiceProxy implements AddonServiceBinder {
    /**
     * Target of every transaction. It is never null-checked, so a null value makes transact throw
     * NullPointerException.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void notifyConnected() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_notifyConnected));
    }

    @Override
    public final String getStatus() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getStatus));
    }

    @Override
    public final boolean lockNow() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_lockNow));
    }

    @Override
    public final boolean isActivePasswordSufficient() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_isActivePasswordSufficient));
    }

    @Override
    public final boolean setPassword(String password) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setPassword, password));
    }

    @Override
    public final boolean setPasswordPolicy(int type, int length) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setPasswordPolicy, type, length));
    }

    @Override
    public final void setPasswordComplexity(int complexity) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setPasswordComplexity, complexity));
    }

    @Override
    public final boolean setMaxFailedPasswords(int count) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setMaxFailedPasswords, count));
    }

    @Override
    public final int getPasswordAttempts() throws RemoteException {
        return BinderCalls.readInt(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getPasswordAttempts));
    }

    @Override
    public final Result setKeyguard(boolean disabled) throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setKeyguard, disabled));
    }

    @Override
    public final long getLongForString(int timeout, String apkPath) throws RemoteException {
        return BinderCalls.readLong(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getLongForString, timeout, apkPath));
    }

    @Override
    public final boolean checkString(String apkPath) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_checkString, apkPath));
    }

    @Override
    public final boolean isEnabledFor(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_isEnabledFor, packageName));
    }

    @Override
    public final boolean setPair(String packageName, String appStoreId) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setPair, packageName, appStoreId));
    }

    @Override
    public final boolean isAvailable(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_isAvailable, packageName));
    }

    @Override
    public final boolean enableItem(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_enableItem, packageName));
    }

    @Override
    public final boolean checkName(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_checkName, packageName));
    }

    @Override
    public final boolean unlockItem(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_unlockItem, packageName));
    }

    @Override
    public final boolean deleteItem(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_deleteItem, packageName));
    }

    @Override
    public final boolean isActive() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_isActive));
    }

    @Override
    public final boolean isRunning() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_isRunning));
    }

    @Override
    public final boolean setEnabled(boolean block) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setEnabled, block));
    }

    @Override
    public final boolean setActive(boolean block) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setActive, block));
    }

    @Override
    public final boolean setDebug(boolean block) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setDebug, block));
    }

    @Override
    public final boolean cancelJob(long policy) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_cancelJob, policy));
    }

    @Override
    public final boolean removeJob(long policy) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_removeJob, policy));
    }

    @Override
    public final void setTriple(int policy, int downloadWindow, int installWindow) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setTriple, policy, downloadWindow, installWindow));
    }

    @Override
    public final boolean checkThreeStrings(String path, String alias, String password) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_checkThreeStrings, path, alias, password));
    }

    @Override
    public final Result getDeviceDataUsage(long startTime, long endTime) throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getDeviceDataUsage, startTime, endTime));
    }

    @Override
    public final Result getAppDataUsage(String packageName, long startTime, long endTime) throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getAppDataUsage, packageName, startTime, endTime));
    }

    @Override
    public final void setApplicationRestrictions(String packageName, String restrictions) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setApplicationRestrictions, packageName, restrictions));
    }

    @Override
    public final boolean clearApplicationData(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_clearApplicationData, packageName));
    }

    @Override
    public final void allowDebug(long duration) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_allowDebug, duration));
    }

    @Override
    public final boolean removeWifi(String ssid) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_removeWifi, ssid));
    }

    @Override
    public final Result activateWifi(String ssid) throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_activateWifi, ssid));
    }

    /** A profile is sent as int 1, then its fields. */
    private Result sendProfile(int code, Parcelable profile) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(1);
        profile.writeToParcel(data, 0);
        return BinderCalls.readResult(BinderCalls.call(remote, code, data));
    }

    @Override
    public final Result saveProfile(WifiProfile profile) throws RemoteException {
        return sendProfile(TRANSACTION_saveProfile, profile);
    }

    @Override
    public final Result saveProfileV2(WifiProfileV2 profile) throws RemoteException {
        return sendProfile(TRANSACTION_saveProfileV2, profile);
    }

    @Override
    public final boolean setStatusBarExpansionAllowed(boolean allowed) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setStatusBarExpansionAllowed, allowed));
    }

    @Override
    public final boolean enableKioskMode(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_enableKioskMode, packageName));
    }

    @Override
    public final boolean disableKioskMode() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_disableKioskMode));
    }

    @Override
    public final Result restorePreferredBrowser() throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_restorePreferredBrowser));
    }

    @Override
    public final Result setPreferredBrowser(String packageName) throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setPreferredBrowser, packageName));
    }

    @Override
    public final boolean setLockTaskFeatures(int features) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setLockTaskFeatures, features));
    }

    @Override
    public final boolean setVisiblePackages(String[] packageNames) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeStringArray(packageNames);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_setVisiblePackages, data));
    }

    @Override
    public final void setAllowedPackages(String[] packageNames) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeStringArray(packageNames);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_setAllowedPackages, data));
    }

    @Override
    public final void registerKiosk(String key) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_registerKiosk, key));
    }

    @Override
    public final void addRecord(String url, long clientId, String status, String proxyHost, int proxyPort, String login, String password) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_addRecord, url, clientId, status, proxyHost, proxyPort, login, password));
    }

    @Override
    public final void scheduleItem(String url, String status, long clientId) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_scheduleItem, url, status, clientId));
    }

    @Override
    public final void updateRecord(String url, long clientId, String proxyHost, int proxyPort, String login, String password) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_updateRecord, url, clientId, proxyHost, proxyPort, login, password));
    }

    @Override
    public final void setTimestamp(long clientId, String url) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setTimestamp, clientId, url));
    }

    @Override
    public final boolean setWifiEnabled(boolean enabled) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setWifiEnabled, enabled));
    }

    @Override
    public final boolean setPackageBlocked(String packageName, boolean blocked) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setPackageBlocked, packageName, blocked));
    }

    @Override
    public final boolean grantRuntimePermissions(String packageName) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_grantRuntimePermissions, packageName));
    }

    @Override
    public final void storeToken(String token) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_storeToken, token));
    }

    @Override
    public final boolean getState() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getState));
    }

    @Override
    public final int getMode() throws RemoteException {
        return BinderCalls.readInt(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getMode));
    }

    @Override
    public final boolean hasWorkProfile() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_hasWorkProfile));
    }

    @Override
    public final boolean isProvisioned() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_isProvisioned));
    }

    @Override
    public final boolean setRestrictions(String restrictions) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setRestrictions, restrictions));
    }

    @Override
    public final boolean setUninstallBlocked(String packageName, boolean blocked) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setUninstallBlocked, packageName, blocked));
    }

    @Override
    public final boolean clearUserRestriction(String key) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_clearUserRestriction, key));
    }

    @Override
    public final int getProvisionState(String packageName) throws RemoteException {
        return BinderCalls.readInt(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getProvisionState, packageName));
    }

    @Override
    public final Result loadSavedSsids() throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_loadSavedSsids));
    }

    @Override
    public final String getDeviceOwnerName() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getDeviceOwnerName));
    }

    @Override
    public final boolean isDeviceOwner() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_isDeviceOwner));
    }
}

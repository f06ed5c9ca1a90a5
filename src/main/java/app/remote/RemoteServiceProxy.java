package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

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

    /** A request parcel that already carries the interface token the remote side checks. */
    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Sends the request synchronously and returns the reply, positioned after its exception header;
     * an exception written by the remote side is rethrown here. The request is always recycled, the
     * reply by the reader.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Any nonzero int counts as true. */
    private static boolean readBoolean(Parcel reply) {
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    private static int readInt(Parcel reply) {
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private static long readLong(Parcel reply) {
        try {
            return reply.readLong();
        } finally {
            reply.recycle();
        }
    }

    private static String readString(Parcel reply) {
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    /** A Result follows a non-zero int; an int 0 means no result, returned as null. */
    private static Result readResult(Parcel reply) {
        try {
            return reply.readInt() != 0 ? Result.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public final void notifyConnected() throws RemoteException {
        call(TRANSACTION_notifyConnected, request()).recycle();
    }

    @Override
    public final String getStatus() throws RemoteException {
        return readString(call(TRANSACTION_getStatus, request()));
    }

    @Override
    public final boolean lockNow() throws RemoteException {
        return readBoolean(call(TRANSACTION_lockNow, request()));
    }

    @Override
    public final boolean isActivePasswordSufficient() throws RemoteException {
        return readBoolean(call(TRANSACTION_isActivePasswordSufficient, request()));
    }

    @Override
    public final boolean setPassword(String password) throws RemoteException {
        Parcel data = request();
        data.writeString(password);
        return readBoolean(call(TRANSACTION_setPassword, data));
    }

    @Override
    public final boolean setPasswordPolicy(int type, int length) throws RemoteException {
        Parcel data = request();
        data.writeInt(type);
        data.writeInt(length);
        return readBoolean(call(TRANSACTION_setPasswordPolicy, data));
    }

    @Override
    public final void setPasswordComplexity(int complexity) throws RemoteException {
        Parcel data = request();
        data.writeInt(complexity);
        call(TRANSACTION_setPasswordComplexity, data).recycle();
    }

    @Override
    public final boolean setMaxFailedPasswords(int count) throws RemoteException {
        Parcel data = request();
        data.writeInt(count);
        return readBoolean(call(TRANSACTION_setMaxFailedPasswords, data));
    }

    @Override
    public final int getPasswordAttempts() throws RemoteException {
        return readInt(call(TRANSACTION_getPasswordAttempts, request()));
    }

    @Override
    public final Result setKeyguard(boolean disabled) throws RemoteException {
        Parcel data = request();
        data.writeInt(disabled ? 1 : 0);
        return readResult(call(TRANSACTION_setKeyguard, data));
    }

    @Override
    public final long getLongForString(int timeout, String apkPath) throws RemoteException {
        Parcel data = request();
        data.writeInt(timeout);
        data.writeString(apkPath);
        return readLong(call(TRANSACTION_getLongForString, data));
    }

    @Override
    public final boolean checkString(String apkPath) throws RemoteException {
        Parcel data = request();
        data.writeString(apkPath);
        return readBoolean(call(TRANSACTION_checkString, data));
    }

    @Override
    public final boolean isEnabledFor(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_isEnabledFor, data));
    }

    @Override
    public final boolean setPair(String packageName, String appStoreId) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        data.writeString(appStoreId);
        return readBoolean(call(TRANSACTION_setPair, data));
    }

    @Override
    public final boolean isAvailable(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_isAvailable, data));
    }

    @Override
    public final boolean enableItem(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_enableItem, data));
    }

    @Override
    public final boolean checkName(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_checkName, data));
    }

    @Override
    public final boolean unlockItem(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_unlockItem, data));
    }

    @Override
    public final boolean deleteItem(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_deleteItem, data));
    }

    @Override
    public final boolean isActive() throws RemoteException {
        return readBoolean(call(TRANSACTION_isActive, request()));
    }

    @Override
    public final boolean isRunning() throws RemoteException {
        return readBoolean(call(TRANSACTION_isRunning, request()));
    }

    @Override
    public final boolean setEnabled(boolean block) throws RemoteException {
        Parcel data = request();
        data.writeInt(block ? 1 : 0);
        return readBoolean(call(TRANSACTION_setEnabled, data));
    }

    @Override
    public final boolean setActive(boolean block) throws RemoteException {
        Parcel data = request();
        data.writeInt(block ? 1 : 0);
        return readBoolean(call(TRANSACTION_setActive, data));
    }

    @Override
    public final boolean setDebug(boolean block) throws RemoteException {
        Parcel data = request();
        data.writeInt(block ? 1 : 0);
        return readBoolean(call(TRANSACTION_setDebug, data));
    }

    @Override
    public final boolean cancelJob(long policy) throws RemoteException {
        Parcel data = request();
        data.writeLong(policy);
        return readBoolean(call(TRANSACTION_cancelJob, data));
    }

    @Override
    public final boolean removeJob(long policy) throws RemoteException {
        Parcel data = request();
        data.writeLong(policy);
        return readBoolean(call(TRANSACTION_removeJob, data));
    }

    @Override
    public final void setTriple(int policy, int downloadWindow, int installWindow) throws RemoteException {
        Parcel data = request();
        data.writeInt(policy);
        data.writeInt(downloadWindow);
        data.writeInt(installWindow);
        call(TRANSACTION_setTriple, data).recycle();
    }

    @Override
    public final boolean checkThreeStrings(String path, String alias, String password) throws RemoteException {
        Parcel data = request();
        data.writeString(path);
        data.writeString(alias);
        data.writeString(password);
        return readBoolean(call(TRANSACTION_checkThreeStrings, data));
    }

    @Override
    public final Result getDeviceDataUsage(long startTime, long endTime) throws RemoteException {
        Parcel data = request();
        data.writeLong(startTime);
        data.writeLong(endTime);
        return readResult(call(TRANSACTION_getDeviceDataUsage, data));
    }

    @Override
    public final Result getAppDataUsage(String packageName, long startTime, long endTime) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        data.writeLong(startTime);
        data.writeLong(endTime);
        return readResult(call(TRANSACTION_getAppDataUsage, data));
    }

    @Override
    public final void setApplicationRestrictions(String packageName, String restrictions) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        data.writeString(restrictions);
        call(TRANSACTION_setApplicationRestrictions, data).recycle();
    }

    @Override
    public final boolean clearApplicationData(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_clearApplicationData, data));
    }

    @Override
    public final void allowDebug(long duration) throws RemoteException {
        Parcel data = request();
        data.writeLong(duration);
        call(TRANSACTION_allowDebug, data).recycle();
    }

    @Override
    public final boolean removeWifi(String ssid) throws RemoteException {
        Parcel data = request();
        data.writeString(ssid);
        return readBoolean(call(TRANSACTION_removeWifi, data));
    }

    @Override
    public final Result activateWifi(String ssid) throws RemoteException {
        Parcel data = request();
        data.writeString(ssid);
        return readResult(call(TRANSACTION_activateWifi, data));
    }

    @Override
    public final Result saveProfile(WifiProfile profile) throws RemoteException {
        Parcel data = request();
        data.writeInt(1);
        profile.writeToParcel(data, 0);
        return readResult(call(TRANSACTION_saveProfile, data));
    }

    @Override
    public final Result saveProfileV2(WifiProfileV2 profile) throws RemoteException {
        Parcel data = request();
        data.writeInt(1);
        profile.writeToParcel(data, 0);
        return readResult(call(TRANSACTION_saveProfileV2, data));
    }

    @Override
    public final boolean setStatusBarExpansionAllowed(boolean allowed) throws RemoteException {
        Parcel data = request();
        data.writeInt(allowed ? 1 : 0);
        return readBoolean(call(TRANSACTION_setStatusBarExpansionAllowed, data));
    }

    @Override
    public final boolean enableKioskMode(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_enableKioskMode, data));
    }

    @Override
    public final boolean disableKioskMode() throws RemoteException {
        return readBoolean(call(TRANSACTION_disableKioskMode, request()));
    }

    @Override
    public final Result restorePreferredBrowser() throws RemoteException {
        return readResult(call(TRANSACTION_restorePreferredBrowser, request()));
    }

    @Override
    public final Result setPreferredBrowser(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readResult(call(TRANSACTION_setPreferredBrowser, data));
    }

    @Override
    public final boolean setLockTaskFeatures(int features) throws RemoteException {
        Parcel data = request();
        data.writeInt(features);
        return readBoolean(call(TRANSACTION_setLockTaskFeatures, data));
    }

    @Override
    public final boolean setVisiblePackages(String[] packageNames) throws RemoteException {
        Parcel data = request();
        data.writeStringArray(packageNames);
        return readBoolean(call(TRANSACTION_setVisiblePackages, data));
    }

    @Override
    public final void setAllowedPackages(String[] packageNames) throws RemoteException {
        Parcel data = request();
        data.writeStringArray(packageNames);
        call(TRANSACTION_setAllowedPackages, data).recycle();
    }

    @Override
    public final void registerKiosk(String key) throws RemoteException {
        Parcel data = request();
        data.writeString(key);
        call(TRANSACTION_registerKiosk, data).recycle();
    }

    @Override
    public final void addRecord(String url, long clientId, String status, String proxyHost, int proxyPort, String login, String password) throws RemoteException {
        Parcel data = request();
        data.writeString(url);
        data.writeLong(clientId);
        data.writeString(status);
        data.writeString(proxyHost);
        data.writeInt(proxyPort);
        data.writeString(login);
        data.writeString(password);
        call(TRANSACTION_addRecord, data).recycle();
    }

    @Override
    public final void scheduleItem(String url, String status, long clientId) throws RemoteException {
        Parcel data = request();
        data.writeString(url);
        data.writeString(status);
        data.writeLong(clientId);
        call(TRANSACTION_scheduleItem, data).recycle();
    }

    @Override
    public final void updateRecord(String url, long clientId, String proxyHost, int proxyPort, String login, String password) throws RemoteException {
        Parcel data = request();
        data.writeString(url);
        data.writeLong(clientId);
        data.writeString(proxyHost);
        data.writeInt(proxyPort);
        data.writeString(login);
        data.writeString(password);
        call(TRANSACTION_updateRecord, data).recycle();
    }

    @Override
    public final void setTimestamp(long clientId, String url) throws RemoteException {
        Parcel data = request();
        data.writeLong(clientId);
        data.writeString(url);
        call(TRANSACTION_setTimestamp, data).recycle();
    }

    @Override
    public final boolean setWifiEnabled(boolean enabled) throws RemoteException {
        Parcel data = request();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(TRANSACTION_setWifiEnabled, data));
    }

    @Override
    public final boolean setPackageBlocked(String packageName, boolean blocked) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        data.writeInt(blocked ? 1 : 0);
        return readBoolean(call(TRANSACTION_setPackageBlocked, data));
    }

    @Override
    public final boolean grantRuntimePermissions(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readBoolean(call(TRANSACTION_grantRuntimePermissions, data));
    }

    @Override
    public final void storeToken(String token) throws RemoteException {
        Parcel data = request();
        data.writeString(token);
        call(TRANSACTION_storeToken, data).recycle();
    }

    @Override
    public final boolean getState() throws RemoteException {
        return readBoolean(call(TRANSACTION_getState, request()));
    }

    @Override
    public final int getMode() throws RemoteException {
        return readInt(call(TRANSACTION_getMode, request()));
    }

    @Override
    public final boolean hasWorkProfile() throws RemoteException {
        return readBoolean(call(TRANSACTION_hasWorkProfile, request()));
    }

    @Override
    public final boolean isProvisioned() throws RemoteException {
        return readBoolean(call(TRANSACTION_isProvisioned, request()));
    }

    @Override
    public final boolean setRestrictions(String restrictions) throws RemoteException {
        Parcel data = request();
        data.writeString(restrictions);
        return readBoolean(call(TRANSACTION_setRestrictions, data));
    }

    @Override
    public final boolean setUninstallBlocked(String packageName, boolean blocked) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        data.writeInt(blocked ? 1 : 0);
        return readBoolean(call(TRANSACTION_setUninstallBlocked, data));
    }

    @Override
    public final boolean clearUserRestriction(String key) throws RemoteException {
        Parcel data = request();
        data.writeString(key);
        return readBoolean(call(TRANSACTION_clearUserRestriction, data));
    }

    @Override
    public final int getProvisionState(String packageName) throws RemoteException {
        Parcel data = request();
        data.writeString(packageName);
        return readInt(call(TRANSACTION_getProvisionState, data));
    }

    @Override
    public final Result loadSavedSsids() throws RemoteException {
        return readResult(call(TRANSACTION_loadSavedSsids, request()));
    }

    @Override
    public final String getDeviceOwnerName() throws RemoteException {
        return readString(call(TRANSACTION_getDeviceOwnerName, request()));
    }

    @Override
    public final boolean isDeviceOwner() throws RemoteException {
        return readBoolean(call(TRANSACTION_isDeviceOwner, request()));
    }
}

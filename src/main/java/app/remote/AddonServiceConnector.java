package app.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.almevel.common.Result;

/**
 * Client of the device-owner app's remote service (com.almevel.afw.IRemoteService), one per
 * process. Each call goes to the bound service; while it is unbound the call returns its
 * fallback value, a new bind starts, and the caller uses its own fallback path.
 */
public final class AddonServiceConnector {
    /** Package of the device-owner app. */
    public static final String PACKAGE_NAME = "com.almevel.clyddpc";

    private static AddonServiceConnector instance;

    public Context context;

    /** The bound service, or null while unbound. */
    public AddonServiceBinder binder;

    /** Stores the service once bound and tells it that this client is connected. */
    private final ServiceConnection connection = new ServiceConnectionHandler(this, 0);

    private AddonServiceConnector(Context context) {
        this.context = context;
    }

    public static synchronized AddonServiceConnector getInstance(Context context) {
        if (instance == null) {
            instance = new AddonServiceConnector(context.getApplicationContext());
        }
        return instance;
    }

    /** True when the device-owner app is installed. */
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Binds the device-owner app's service, as the app does at start. */
    public final void connect() {
        reconnect(context);
    }

    /**
     * Binds the service again, after a call found it unbound. Nothing is bound when the
     * device-owner app is not installed.
     */
    public final void reconnect(Context context) {
        if (isInstalled(context)) {
            Intent intent = new Intent(AddonServiceBinder.DESCRIPTOR).setPackage(PACKAGE_NAME);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public final boolean isConnected() {
        return binder != null;
    }

    /** Pushes the packages that the kiosk allows in lock-task mode. */
    public final void setAllowedPackages(String[] packageNames) {
        try {
            binder.setAllowedPackages(packageNames);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
    }

    /** Turns Wi-Fi on or off; false when the caller must do it itself. */
    public final boolean setWifiEnabled(boolean enabled) {
        try {
            return binder.setWifiEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean setPackageBlocked(String packageName, boolean blocked) {
        try {
            return binder.setPackageBlocked(packageName, blocked);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean grantRuntimePermissions(String packageName) {
        try {
            return binder.grantRuntimePermissions(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final void storeToken(String token) {
        try {
            binder.storeToken(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
    }

    /** True when the device-owner app is ready to manage the device. */
    public final boolean getState() {
        try {
            return binder.getState();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    /** 1 when the device is to start in kiosk mode. */
    public final int getMode() {
        try {
            return binder.getMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return 0;
    }

    public final boolean hasWorkProfile() {
        try {
            return binder.hasWorkProfile();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean isProvisioned() {
        try {
            return binder.isProvisioned();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean setRestrictions(String restrictions) {
        try {
            return binder.setRestrictions(restrictions);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean setUninstallBlocked(String packageName, boolean blocked) {
        try {
            return binder.setUninstallBlocked(packageName, blocked);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean clearUserRestriction(String key) {
        try {
            return binder.clearUserRestriction(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    /** 1 installed in the work profile, 2 deleted from it, 0 otherwise or when unbound. */
    public final int getProvisionState(String packageName) {
        try {
            return binder.getProvisionState(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return 0;
    }

    public final Result setKeyguard(boolean disabled) {
        try {
            return binder.setKeyguard(disabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return new Result();
    }

    /** The failed attempts allowed before a wipe; -1 when unbound, so the caller asks the device policy manager. */
    public final int getPasswordAttempts() {
        try {
            return binder.getPasswordAttempts();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return -1;
    }

    /** The saved SSIDs as a JSON array in the message. */
    public final Result loadSavedSsids() {
        try {
            return binder.loadSavedSsids();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return new Result();
    }

    public final String getDeviceOwnerName() {
        try {
            return binder.getDeviceOwnerName();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return "";
    }

    public final boolean isDeviceOwner() {
        try {
            return binder.isDeviceOwner();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean disableKioskMode() {
        try {
            return binder.disableKioskMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean setLockTaskFeatures(int features) {
        try {
            return binder.setLockTaskFeatures(features);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean setVisiblePackages(String[] packageNames) {
        try {
            return binder.setVisiblePackages(packageNames);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final boolean setMaxFailedPasswords(int count) {
        try {
            return binder.setMaxFailedPasswords(count);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
        return false;
    }

    public final void registerKiosk(String key) {
        try {
            binder.registerKiosk(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            reconnect(context);
        }
    }
}

package deviceowner;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;

import app.remote.AddonServiceBinder;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device-owner app (com.almevel.clyddpc) and its remote service
 * com.almevel.afw.IRemoteService, which the real app runs in its own process. It decodes the
 * transactions of app.remote.AddonServiceBinder and answers from its own state: what is set reads
 * back, a blocked or disabled package stays so. Of the device it manages Wi-Fi, whose configured
 * networks it adds, lists, removes and connects to through WifiManager, and the reboot.
 */
public class DeviceOwnerService extends Service {
    public int connections;
    public String accountEmail = "";
    public String password = "";
    public int passwordQuality;
    public int passwordLength;
    public int passwordComplexity;
    public int maxFailedPasswords;
    public boolean locked;
    public boolean keyguardDisabled;
    public boolean debugBlocked;
    public boolean safeModeBlocked;
    public boolean unknownSourcesBlocked;
    public long permissionPolicy;
    public int[] systemUpdatePolicy = new int[3];
    public long debugAllowedFor;
    public boolean wifiEnabled = true;
    /** The Wi-Fi profiles saved through saveProfile/saveProfileV2, by SSID. */
    public final Map<String, WifiProfile> wifiProfiles = new HashMap<>();
    public boolean statusBarExpansionAllowed = true;
    public String kioskPackage;
    public String preferredBrowser;
    public int lockTaskFeatures;
    public String[] visiblePackages = new String[0];
    public String[] allowedPackages = new String[0];
    public String kioskKey;
    public final Map<String, String> records = new HashMap<>();
    public final Set<String> blockedPackages = new HashSet<>();
    public final Set<String> disabledPackages = new HashSet<>();
    public final Set<String> uninstallBlocked = new HashSet<>();
    public final Set<String> grantedPackages = new HashSet<>();
    public final Set<String> installedPackages = new HashSet<>();
    public final Set<String> workProfilePackages = new HashSet<>();
    public final Set<String> deletedFromWorkProfile = new HashSet<>();
    public final Map<String, String> restrictions = new HashMap<>();
    public final Map<String, String> applicationRestrictions = new HashMap<>();
    public String token;
    public boolean ready = true;
    public int mode;
    public boolean workProfile;
    public boolean provisioned = true;
    public boolean deviceOwner = true;
    public String deviceOwnerName = "Device owner stand-in";

    // No attachInterface: the client always sees a foreign binder and talks through its proxy, as
    // it does with the real app.
    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return false;
            }
            data.enforceInterface(AddonServiceBinder.DESCRIPTOR);
            Object result = answer(code, data);
            reply.writeNoException();
            if (result instanceof Boolean) {
                reply.writeInt((Boolean) result ? 1 : 0);
            } else if (result instanceof Integer) {
                reply.writeInt((Integer) result);
            } else if (result instanceof Long) {
                reply.writeLong((Long) result);
            } else if (result instanceof String) {
                reply.writeString((String) result);
            } else if (result instanceof Result) {
                reply.writeInt(1);
                ((Result) result).writeToParcel(reply, 0);
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static boolean readBoolean(Parcel data) {
        return data.readInt() != 0;
    }

    private static boolean update(Set<String> set, String value, boolean add) {
        if (add) {
            set.add(value);
        } else {
            set.remove(value);
        }
        return true;
    }

    /**
     * Adds a Wi-Fi profile to the device's configured networks; one without an SSID, or a WEP or WPA
     * one without a key, is refused, as Android refuses it.
     */
    private Result saveProfile(WifiProfile profile) {
        if (profile == null || profile.ssid == null || profile.ssid.isEmpty()) {
            return new Result("no ssid", false);
        }
        int security = profile.security.security;
        String key = profile.security.password;
        if (security >= 2 && security <= 4 && (key == null || key.isEmpty())) {
            return new Result("no key for " + profile.ssid, false);
        }
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + profile.ssid + "\"";
        network.hiddenSSID = profile.hiddenSsid;
        network.priority = profile.priority;
        if (security == 2) {
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            network.wepKeys[0] = "\"" + key + "\"";
        } else if (security == 3 || security == 4) {
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            network.preSharedKey = "\"" + key + "\"";
        } else if (security == 5) {
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            network.enterpriseConfig.setIdentity(profile.security.credential.identity);
            network.enterpriseConfig.setPassword(profile.security.credential.password);
        } else {
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int id = wifiManager().addNetwork(network);
        if (id == -1) {
            return new Result("not added " + profile.ssid, false);
        }
        // Android adds a network disabled. Enabled, it is joined by a device on no network, which
        // Robolectric's WifiManager does on reconnect.
        wifiManager().enableNetwork(id, false);
        if (wifiManager().getConnectionInfo().getNetworkId() == -1) {
            wifiManager().reconnect();
        }
        wifiProfiles.put(profile.ssid, profile);
        return new Result("", true);
    }

    private WifiManager wifiManager() {
        return (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    /** The networks configured on the device, which a device owner may see and activate. */
    private List<WifiConfiguration> deviceNetworks() {
        List<WifiConfiguration> networks = wifiManager().getConfiguredNetworks();
        return networks != null ? networks : new ArrayList<>();
    }

    /** Connects the device to its configured network of this SSID, if it has one. */
    private boolean activateOnDevice(String ssid) {
        for (WifiConfiguration network : deviceNetworks()) {
            if (network.SSID.equals("\"" + ssid + "\"")) {
                wifiManager().disconnect();
                return wifiManager().enableNetwork(network.networkId, true) && wifiManager().reconnect();
            }
        }
        return false;
    }

    /** Removes the device's configured networks of this SSID; true when there was one. */
    private boolean removeFromDevice(String ssid) {
        wifiProfiles.remove(ssid);
        boolean removed = false;
        for (WifiConfiguration network : deviceNetworks()) {
            if (network.SSID.equals("\"" + ssid + "\"")) {
                removed |= wifiManager().removeNetwork(network.networkId);
            }
        }
        return removed;
    }

    /** Carries out one call; the reply holds what it returns (null for none). */
    private Object answer(int code, Parcel data) {
        switch (code) {
            case AddonServiceBinder.TRANSACTION_notifyConnected: connections++; return null;
            case AddonServiceBinder.TRANSACTION_getStatus: return accountEmail;
            case AddonServiceBinder.TRANSACTION_lockNow: locked = true; return true;
            case AddonServiceBinder.TRANSACTION_isActivePasswordSufficient:
                return !password.isEmpty() && password.length() >= passwordLength;
            case AddonServiceBinder.TRANSACTION_setPassword:
                password = data.readString();
                locked = false;
                return true;
            case AddonServiceBinder.TRANSACTION_setPasswordPolicy:
                passwordQuality = data.readInt();
                passwordLength = data.readInt();
                return true;
            case AddonServiceBinder.TRANSACTION_setPasswordComplexity: passwordComplexity = data.readInt(); return null;
            case AddonServiceBinder.TRANSACTION_setMaxFailedPasswords: maxFailedPasswords = data.readInt(); return true;
            case AddonServiceBinder.TRANSACTION_getPasswordAttempts: return maxFailedPasswords;
            case AddonServiceBinder.TRANSACTION_setKeyguard:
                keyguardDisabled = readBoolean(data);
                return new Result("", true);
            case AddonServiceBinder.TRANSACTION_getLongForString: {
                data.readInt();
                String apk = data.readString();
                deletedFromWorkProfile.remove(apk);
                workProfilePackages.add(apk);
                return 0L;
            }
            case AddonServiceBinder.TRANSACTION_checkString: return update(installedPackages, data.readString(), true);
            case AddonServiceBinder.TRANSACTION_isEnabledFor: {
                String name = data.readString();
                if (uninstallBlocked.contains(name)) {
                    return false;
                }
                if (workProfilePackages.remove(name)) {
                    deletedFromWorkProfile.add(name);
                }
                return installedPackages.remove(name);
            }
            case AddonServiceBinder.TRANSACTION_setPair: {
                String name = data.readString();
                data.readString();
                return update(workProfilePackages, name, true);
            }
            case AddonServiceBinder.TRANSACTION_isAvailable: return update(disabledPackages, data.readString(), true);
            case AddonServiceBinder.TRANSACTION_enableItem: return update(disabledPackages, data.readString(), false);
            case AddonServiceBinder.TRANSACTION_checkName: return disabledPackages.contains(data.readString());
            case AddonServiceBinder.TRANSACTION_unlockItem: return update(grantedPackages, data.readString(), true);
            case AddonServiceBinder.TRANSACTION_deleteItem: return update(grantedPackages, data.readString(), false);
            // Whether a reboot is available, then a reboot: a device owner's, through the device.
            case AddonServiceBinder.TRANSACTION_isActive: return deviceOwner;
            case AddonServiceBinder.TRANSACTION_isRunning:
                if (deviceOwner) {
                    ((PowerManager) getSystemService(POWER_SERVICE)).reboot(null);
                }
                return deviceOwner;
            case AddonServiceBinder.TRANSACTION_setEnabled: debugBlocked = readBoolean(data); return true;
            case AddonServiceBinder.TRANSACTION_setActive: safeModeBlocked = readBoolean(data); return true;
            case AddonServiceBinder.TRANSACTION_setDebug: unknownSourcesBlocked = readBoolean(data); return true;
            case AddonServiceBinder.TRANSACTION_cancelJob:
            case AddonServiceBinder.TRANSACTION_removeJob: permissionPolicy = data.readLong(); return true;
            case AddonServiceBinder.TRANSACTION_setTriple:
                systemUpdatePolicy = new int[] {data.readInt(), data.readInt(), data.readInt()};
                return null;
            case AddonServiceBinder.TRANSACTION_checkThreeStrings: {
                String path = data.readString();
                String alias = data.readString();
                data.readString();
                return new java.io.File(path).isFile() && !alias.isEmpty();
            }
            case AddonServiceBinder.TRANSACTION_getDeviceDataUsage:
                data.readLong();
                data.readLong();
                return new Result("0", true);
            case AddonServiceBinder.TRANSACTION_getAppDataUsage:
                data.readString();
                data.readLong();
                data.readLong();
                return new Result("0", true);
            case AddonServiceBinder.TRANSACTION_setApplicationRestrictions:
                applicationRestrictions.put(data.readString(), data.readString());
                return null;
            case AddonServiceBinder.TRANSACTION_clearApplicationData: {
                String name = data.readString();
                applicationRestrictions.remove(name);
                return true;
            }
            case AddonServiceBinder.TRANSACTION_allowDebug:
                debugAllowedFor = data.readLong();
                debugBlocked = false;
                return null;
            case AddonServiceBinder.TRANSACTION_removeWifi: return removeFromDevice(data.readString());
            case AddonServiceBinder.TRANSACTION_activateWifi: {
                String ssid = data.readString();
                return activateOnDevice(ssid) ? new Result("", true) : new Result("unknown network " + ssid, false);
            }
            case AddonServiceBinder.TRANSACTION_saveProfile:
                return saveProfile(data.readInt() != 0 ? WifiProfile.CREATOR.createFromParcel(data) : null);
            case AddonServiceBinder.TRANSACTION_saveProfileV2:
                return saveProfile(data.readInt() != 0 ? WifiProfileV2.CREATOR.createFromParcel(data) : null);
            case AddonServiceBinder.TRANSACTION_setStatusBarExpansionAllowed:
                statusBarExpansionAllowed = readBoolean(data);
                return true;
            case AddonServiceBinder.TRANSACTION_enableKioskMode: kioskPackage = data.readString(); return true;
            case AddonServiceBinder.TRANSACTION_disableKioskMode: {
                boolean wasOn = kioskPackage != null;
                kioskPackage = null;
                return wasOn;
            }
            case AddonServiceBinder.TRANSACTION_restorePreferredBrowser:
                preferredBrowser = null;
                return new Result("", true);
            case AddonServiceBinder.TRANSACTION_setPreferredBrowser:
                preferredBrowser = data.readString();
                return new Result("", true);
            case AddonServiceBinder.TRANSACTION_setLockTaskFeatures: lockTaskFeatures = data.readInt(); return true;
            case AddonServiceBinder.TRANSACTION_setVisiblePackages: visiblePackages = data.createStringArray(); return true;
            case AddonServiceBinder.TRANSACTION_setAllowedPackages: allowedPackages = data.createStringArray(); return null;
            case AddonServiceBinder.TRANSACTION_registerKiosk: kioskKey = data.readString(); return null;
            case AddonServiceBinder.TRANSACTION_addRecord: {
                String url = data.readString();
                long clientId = data.readLong();
                records.put(url + "#" + clientId, data.readString());
                return null;
            }
            case AddonServiceBinder.TRANSACTION_scheduleItem: {
                String url = data.readString();
                String status = data.readString();
                records.put(url + "#" + data.readLong(), status);
                return null;
            }
            case AddonServiceBinder.TRANSACTION_updateRecord:
            case AddonServiceBinder.TRANSACTION_setTimestamp: return null;
            case AddonServiceBinder.TRANSACTION_setWifiEnabled:
                wifiEnabled = readBoolean(data);
                ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).setWifiEnabled(wifiEnabled);
                return true;
            case AddonServiceBinder.TRANSACTION_setPackageBlocked: {
                String name = data.readString();
                return update(blockedPackages, name, readBoolean(data));
            }
            case AddonServiceBinder.TRANSACTION_grantRuntimePermissions: return update(grantedPackages, data.readString(), true);
            case AddonServiceBinder.TRANSACTION_storeToken: token = data.readString(); return null;
            case AddonServiceBinder.TRANSACTION_getState: return ready;
            case AddonServiceBinder.TRANSACTION_getMode: return mode;
            case AddonServiceBinder.TRANSACTION_hasWorkProfile: return workProfile;
            case AddonServiceBinder.TRANSACTION_isProvisioned: return provisioned;
            case AddonServiceBinder.TRANSACTION_setRestrictions:
                // A JSON object of restriction keys and values, such as "{ key: true }".
                try {
                    JSONObject object = new JSONObject(data.readString());
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        restrictions.put(key, object.getString(key));
                    }
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            case AddonServiceBinder.TRANSACTION_setUninstallBlocked: {
                String name = data.readString();
                return update(uninstallBlocked, name, readBoolean(data));
            }
            case AddonServiceBinder.TRANSACTION_clearUserRestriction: return restrictions.remove(data.readString()) != null;
            case AddonServiceBinder.TRANSACTION_getProvisionState: {
                String name = data.readString();
                return workProfilePackages.contains(name) ? 1 : deletedFromWorkProfile.contains(name) ? 2 : 0;
            }
            case AddonServiceBinder.TRANSACTION_loadSavedSsids: {
                Set<String> saved = new HashSet<>();
                for (WifiConfiguration network : deviceNetworks()) {
                    saved.add(network.SSID.replace("\"", ""));
                }
                String[] ssids = saved.toArray(new String[0]);
                Arrays.sort(ssids);
                return new Result(new JSONArray(Arrays.asList(ssids)).toString(), true);
            }
            case AddonServiceBinder.TRANSACTION_getDeviceOwnerName: return deviceOwnerName;
            case AddonServiceBinder.TRANSACTION_isDeviceOwner: return deviceOwner;
            default: return null;
        }
    }
}

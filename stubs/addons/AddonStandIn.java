package addons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Robolectric;
import org.xml.sax.InputSource;

/**
 * Common part of the stand-ins for the vendor add-on apps (com.almevel.addon.*), which the real
 * device runs in their own processes over the vendor's device-owner API and a root shell. A
 * stand-in decodes the transactions of its app.remote2 interface (the codes are that file's) and
 * answers from what it is sent and its own state through answer(); it manages no device and runs
 * no shell: a shell command that it knows (pm, dpm, appops, settings, dumpsys deviceidle) changes
 * its state, any other is only recorded.
 */
public abstract class AddonStandIn extends Service {
    public boolean administrator;
    public boolean debugLogging;
    public boolean debugging;
    public boolean adbEnabled;
    public boolean unknownSourcesAllowed;
    public boolean autoTime;
    public boolean nfcEnabled = true;
    public boolean usbEnabled = true;
    public boolean locationEnabled = true;
    public boolean statusBarExpansionAllowed = true;
    public int reboots;
    public int resets;
    public String timeZone;
    public String defaultLauncher;
    public String defaultApp;
    public String defaultSsid;
    public final Set<String> installed = new HashSet<>();
    public final Set<String> disabled = new HashSet<>();
    public final Set<String> hidden = new HashSet<>();
    public final Set<String> locked = new HashSet<>();
    public final Set<String> allowed = new HashSet<>();
    public final Set<String> whitelisted = new HashSet<>();
    public final Set<String> permissions = new HashSet<>();
    public final Set<String> certificates = new HashSet<>();
    public final Set<String> wifiProfiles = new HashSet<>();
    public final Map<String, String> settings = new HashMap<>();
    public final List<String> commands = new ArrayList<>();

    private final Class<?> remoteInterface;
    private final String descriptor;

    /**
     * What each method of the remote interface does, as "letter=action ..."; the action is the
     * AddonManager method that calls it.
     */
    private final Map<String, String> actions = new HashMap<>();

    protected AddonStandIn(Class<?> remoteInterface, String actionTable) {
        this.remoteInterface = remoteInterface;
        try {
            this.descriptor = (String) remoteInterface.getField("DESCRIPTOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        for (String entry : actionTable.split("\\s+")) {
            if (!entry.isEmpty()) {
                actions.put(entry.split("=")[0], entry.split("=")[1]);
            }
        }
    }

    /** The answer to one call of the remote interface's method of that name. */
    protected Object answer(String method, Object[] args) {
        String action = actions.get(method);
        String first = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        boolean on = args.length > 0 && args[0] instanceof Boolean && (Boolean) args[0];
        switch (action) {
            case "getName": return getClass().getSimpleName();
            case "getSignedManufacturer": return android.os.Build.MANUFACTURER;
            case "getDeviceId": return settings.get("device_id");
            case "isAdministrator": return administrator;
            case "setAdministrator": administrator = true; return true;
            case "isSecure": return settings.containsKey("pin");
            case "isRooted": return false;
            case "isRebootAvailable": return true;
            case "reboot": reboots++; return true;
            case "reset": resets++; return null;
            case "unbind": return null;
            case "runCommand": return shell(first);
            case "setDebugLogging": debugLogging = on; return null;
            case "setDebugging": debugging = on; return true;
            case "setAdbEnabled": adbEnabled = on; return true;
            case "setUnknownSourcesAllowed": unknownSourcesAllowed = on; return true;
            case "setAutoTimeEnabled": autoTime = on; return true;
            case "setAutoTimeZone": timeZone = first; return true;
            case "setTime": settings.put("time", first); timeZone = (String) args[1]; return true;
            case "setNfcEnabled": nfcEnabled = on; return true;
            case "setUsbEnabled": usbEnabled = on; return true;
            case "setLocationEnabled": locationEnabled = on; return true;
            case "allowStatusBarExpansion": statusBarExpansionAllowed = on; return true;
            case "setDefaultLauncher": defaultLauncher = first; return null;
            case "setDefaultApp": defaultApp = first; return null;
            case "installApplication":
                // Installs the package file it is sent, when there is one, and keeps its path.
                if (first == null || !new File(first).isFile()) {
                    return false;
                }
                installed.add(first);
                return true;
            case "uninstallApplication": return installed.remove(first);
            case "isPackageInstalled": return installed.contains(first);
            case "isPackageHidden": return hidden.contains(first);
            case "isPackageEnabled": return !disabled.contains(first);
            case "disablePackage": return disabled.add(first);
            case "enablePackage": return disabled.remove(first);
            case "isAppLocked": return locked.contains(first);
            case "removeAppLock": return locked.remove(first);
            case "isAppAllowed": return allowed.contains(first);
            case "setAllowedPackage": return allowed.add(first);
            case "addPackageToWhitelist": return whitelisted.add(first);
            case "ignoreBatteryOptimizations": return whitelisted.add(getPackageName());
            case "grantPermission": return permissions.add(first);
            case "setDataAccessPermission": return permissions.add(first + " " + args[1]);
            case "setOverlayPermission": permissions.add(first + " SYSTEM_ALERT_WINDOW"); return null;
            case "setWisemoApiAccess": permissions.add("com.wisemo.host.v10 api"); return null;
            case "installCertificate": return certificates.add(first);
            case "uninstallCertificate": return certificates.remove(first);
            case "applyWifiProfile": {
                // A profile that names its network is applied, and the network kept by its SSID.
                WifiProfile profile = (WifiProfile) args[0];
                if (profile == null || profile.ssid == null || profile.ssid.isEmpty()) {
                    return new Result("no SSID", false);
                }
                wifiProfiles.add(profile.ssid);
                return new Result("", true);
            }
            case "setDefaultSsid": {
                boolean known = wifiProfiles.contains(first);
                if (known) {
                    defaultSsid = first;
                }
                return new Result(known ? "" : "unknown SSID " + first, known);
            }
            case "removeWifiNetwork":
            case "removeWifiProfile": return wifiProfiles.remove(first);
            case "provisionMx":
                // An MX provisioning document is XML: one that does not parse is refused with the
                // parser's message, as the add-on answers with its error.
                commands.add(first);
                try {
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(first)));
                    return "";
                } catch (Exception e) {
                    return String.valueOf(e.getMessage());
                }
            case "setSettingInt": settings.put(first, (String) args[1]); return true;
            case "setProperty": settings.put(first, (String) args[1]); return null;
            case "getProperty":
            case "getStringProperty":
            case "getStringValue":
            case "getSettingValue": return settings.get(first);
            case "getLimit": return settings.containsKey("limit") ? Integer.parseInt(settings.get("limit")) : 0;
            case "getMxmfVersion": return settings.get("mxmf_version");
            case "getServerUrl": return settings.get("server_url");
            case "checkConnection":
            case "checkRemoteState": return true;
            case "isPackageSupported": return first != null;
            case "checkAppState": return !disabled.contains(first);
            case "setFlag":
            case "setBooleanFlag":
            case "setEnabledAndApply": return flag("flag", on);
            case "checkBoolState": return flag("flag", null);
            case "setEnabledMode": return flag("enabled_mode", on);
            case "isEnabledState": return flag("enabled_mode", null);
            case "setFeature": return flag("feature", on);
            case "isFeatureOn": return flag("feature", null);
            case "setPolicyForApp": return flag("policy:" + first, true);
            case "isEnabledForPackage": return flag("policy:" + first, null);
            default:
                // An add-on action that only the vendor's API gives meaning to: its argument is
                // kept under its name, and it succeeds when there was one to keep.
                settings.put(action, first);
                return first != null;
        }
    }

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            Method method = methodFor(code);
            if (method == null) {
                return false;
            }
            data.enforceInterface(descriptor);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = read(data, types[i]);
            }
            Object result = answer(method.getName(), args);
            reply.writeNoException();
            write(reply, method.getReturnType(), result);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Method methodFor(int code) {
        for (Field field : remoteInterface.getFields()) {
            try {
                if (field.getName().startsWith("TRANSACTION_") && field.getInt(null) == code) {
                    String name = field.getName().substring("TRANSACTION_".length());
                    for (Method method : remoteInterface.getMethods()) {
                        if (method.getName().equals(name)) {
                            return method;
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static Object read(Parcel data, Class<?> type) {
        if (type == String.class) {
            return data.readString();
        } else if (type == boolean.class) {
            return data.readInt() != 0;
        } else if (type == int.class) {
            return data.readInt();
        } else if (type == long.class) {
            return data.readLong();
        } else if (type == Parcelable.class) {
            // A Wi-Fi profile, as WifiProfile writes it.
            return data.readInt() != 0 ? WifiProfile.CREATOR.createFromParcel(data) : null;
        }
        throw new IllegalArgumentException("argument type " + type);
    }

    @SuppressWarnings("unchecked")
    private static void write(Parcel reply, Class<?> type, Object value) {
        if (type == boolean.class) {
            reply.writeInt(Boolean.TRUE.equals(value) ? 1 : 0);
        } else if (type == int.class) {
            reply.writeInt((Integer) value);
        } else if (type == String.class) {
            reply.writeString((String) value);
        } else if (type == List.class) {
            reply.writeStringList((List<String>) value);
        } else if (type == Result.class) {
            reply.writeInt(1);
            ((Result) value).writeToParcel(reply, 0);
        }
    }

    /** Sets the switch of that name when value is given, else reads it (off until set). */
    private boolean flag(String name, Boolean value) {
        if (value != null) {
            settings.put(name, value.toString());
            return true;
        }
        return Boolean.parseBoolean(settings.get(name));
    }

    /**
     * Runs a shell command as far as the stand-in knows it, and answers as the add-on's shell does:
     * "1" (ran) or "0", then the exit code.
     */
    protected List<String> shell(String command) {
        commands.add(command);
        String[] words = command.trim().split("\\s+");
        String last = words[words.length - 1];
        if (command.startsWith("pm disable ")) {
            disabled.add(last);
        } else if (command.startsWith("pm enable ")) {
            disabled.remove(last);
        } else if (command.startsWith("pm clear ")) {
            settings.remove("data:" + last);
        } else if (command.startsWith("pm grant ") && words.length > 3) {
            permissions.add(words[2] + " " + words[3]);
        } else if (command.startsWith("appops set ") && words.length > 4) {
            permissions.add(words[2] + " " + words[3]);
        } else if (command.startsWith("dpm set-active-admin ")) {
            administrator = true;
        } else if (command.startsWith("settings put ") && words.length > 4) {
            settings.put(words[3], words[4]);
        } else if (command.startsWith("dumpsys deviceidle whitelist +")) {
            whitelisted.add(last.substring(1));
        } else if (command.startsWith("cmd package set-home-activity ")) {
            defaultLauncher = last.split("/")[0];
        }
        return new ArrayList<>(Arrays.asList("1", "0"));
    }

    /**
     * Puts the add-on app on the Robolectric device: its package is installed, and a bind by the
     * given intent is answered by this service, which is returned.
     */
    public static <T extends AddonStandIn> T install(Application application, Class<T> type, String packageName,
            Intent bindIntent) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        // Version 3 of the add-ons has every call that the stand-ins answer (the generic add-on
        // takes shell commands from 3 on).
        packageInfo.versionCode = 3;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
        T service = Robolectric.setupService(type);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(packageName, type.getName()), service.onBind(bindIntent));
        return service;
    }
}

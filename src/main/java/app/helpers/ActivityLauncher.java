package app.helpers;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McApiActivity;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.webservice.api.WebServiceCallback;
import com.almevel.util.AppFileUtils;
import com.almevel.util.Storage;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Collections;

import events.GeofenceEvent;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskPolicy;
import app.monitor.MonitoringEventType;
import app.remote.AddonServiceConnector;
import app.web.http.WebServiceParams;
import app.web.http.WebServiceTask;
import kiosk.model.AppEntry;
import util.DimenUtil;

/**
 * The app's utility class (its log tag is "Util.java"): the paths of the registry and
 * configuration files, activity and service launching, kiosk and workspace state, device
 * identity and usage figures.
 *
 * Folder layout: the app data folder holds config/ (the asset copies and the registry INI
 * file), tmp/ (logs and traces) and, by default, the root system folder peltalia/, which holds
 * mcc/peltalia/{config,data,system,...}.
 */
public abstract class ActivityLauncher {
    private static final String TAG = "Util.java";
    private static final String KIOSK_PREFS = "RentaRoPrefsFile";

    /////////////////////////////// Paths ////////////////////////////////

    /**
     * The app data folder, or null without a context.
     */
    public static String getDataFolder(Context context) {
        return context != null ? context.getApplicationInfo().dataDir : null;
    }

    /**
     * The registry INI file (section "Registry" and the player's sections):
     * dataDir/config/registry.ini.
     */
    public static String getConfigPath(Context context) {
        return getDataFolder(context) + "/config/registry.ini";
    }

    /**
     * A file of the app's config folder, where the install assets are copied: dataDir/config/name.
     */
    public static String getConfigFilePath(String name) {
        return getDataFolder(McClientApplication.getAppContext()) + "/config/" + name;
    }

    /**
     * The default root system folder: dataDir/peltalia.
     */
    public static String getDefaultRootFolder(Context context) {
        return getDataFolder(context) + "/peltalia";
    }

    /**
     * The root system folder written to the registry at install, else the default one.
     */
    public static String getRootSystemFolder(Context context) {
        return Storage.MyGetPrivateProfileString("Registry", "RootSystemFolder", getDefaultRootFolder(context), getConfigPath(context));
    }

    /**
     * A file dropped on the device for the install: looked up in Download, then at the root of the
     * external storage. Null when it is in neither.
     */
    public static String getFilePath(String name) {
        String[] folders = {Storage.getExternalStoragePublicDirectoryDownload(), Storage.getExternalStorageDirectory()};
        for (String folder : folders) {
            if (folder != null && new File(folder, name).isFile()) {
                return new File(folder, name).getAbsolutePath();
            }
        }
        return null;
    }

    /////////////////////////////// Files ////////////////////////////////

    /**
     * Deletes a folder and its content, except the file at keepPath (and the folders holding it).
     */
    public static void deleteFolder(File folder, String keepPath) {
        if (folder == null || !folder.exists() || folder.getAbsolutePath().equals(keepPath)) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child, keepPath);
            }
        }
        folder.delete();
    }

    /**
     * Copies a folder's content into another, creating it; sub-folders are copied too.
     */
    public static void copyFolder(File source, File destination) {
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        destination.mkdirs();
        for (File child : children) {
            if (child.isDirectory()) {
                copyFolder(child, new File(destination, child.getName()));
            } else {
                AppFileUtils.copyFile(child, new File(destination, child.getName()));
            }
        }
    }

    /**
     * The last count lines of a file, each ending with a new line ("" when it can't be read).
     */
    public static String readLastLines(File file, int count) {
        ArrayDeque<String> lines = new ArrayDeque<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.addLast(line);
                if (lines.size() > count) {
                    lines.removeFirst();
                }
            }
        } catch (Exception e) {
            AppLog.errorPeltaLia(TAG, "readLastLines", "Exception " + e.getMessage());
        }
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }

    /////////////////////////////// Activities and services ////////////////////////////////

    /**
     * Starts an activity, as a new task when the context is no activity. False when it could not.
     */
    public static boolean startActivityIntent(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLog.errorPeltaLia(TAG, "startActivityIntent", "Exception " + e.getMessage());
            return false;
        }
    }

    /**
     * Starts a service, as a foreground service when a background start is refused. False when it
     * could not.
     */
    public static boolean startServiceIntent(Context context, Intent intent) {
        try {
            try {
                return context.startService(intent) != null;
            } catch (IllegalStateException e) {
                return Build.VERSION.SDK_INT >= 26 && context.startForegroundService(intent) != null;
            }
        } catch (Exception e) {
            AppLog.errorPeltaLia(TAG, "startServiceIntent", "Exception " + e.getMessage());
            return false;
        }
    }

    public static boolean stopServiceIntent(Context context, Intent intent) {
        try {
            return context.stopService(intent);
        } catch (Exception e) {
            AppLog.errorPeltaLia(TAG, "stopServiceIntent", "Exception " + e.getMessage());
            return false;
        }
    }

    /**
     * Builds a service intent from "package/class parameters" (the component in the flattened
     * form of ComponentName, where ".Name" stands in the package); the rest of the line goes in
     * the "parameters" extra. Null when the component can't be read. Example: "com.a/.Sync -d5 x"
     * gives com.a/com.a.Sync with parameters "-d5 x".
     */
    public static Intent createServiceIntent(Context context, String serviceNameParameters) {
        String line = serviceNameParameters.trim();
        int space = line.indexOf(' ');
        ComponentName component = ComponentName.unflattenFromString((space == -1 ? line : line.substring(0, space)).replace("\"", ""));
        if (component == null) {
            AppLog.errorPeltaLia(TAG, "createServiceIntent", "no component in [" + serviceNameParameters + "]");
            return null;
        }
        Intent intent = new Intent().setComponent(component);
        if (space != -1) {
            intent.putExtra("parameters", line.substring(space + 1).trim());
        }
        return intent;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the app may start an activity while in the background.
     */
    public static boolean canStartActivity(Context context) {
        return Build.VERSION.SDK_INT < 29 || Settings.canDrawOverlays(context);
    }

    /**
     * Keeps the soft keyboard hidden when a screen opens and lets the layout resize for it.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /////////////////////////////// Shortcuts ////////////////////////////////

    /**
     * Removes a process shortcut added by Steps.addProcessLinkToDesktop. Launchers no longer take
     * these broadcasts from Android 8, where no shortcut was added: false there.
     */
    public static boolean deleteShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT >= 26 || context == null || name == null || name.length() == 0) {
            return false;
        }
        Intent mainIntent = new Intent(context, McApiActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        context.sendBroadcast(shortcutIntent);
        AppLog.debugPeltaLia(TAG, "[SHORTCUT] deleteShortcut", "name=" + name);
        return true;
    }

    /**
     * Drops the app's dynamic shortcuts, so that the launcher shows only the current ones.
     */
    public static void refreshShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= 25) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                shortcutManager.removeAllDynamicShortcuts();
            }
        }
    }

    /////////////////////////////// Identity ////////////////////////////////

    public static String getComputerName(Context context, String defaultValue) {
        String name = Build.VERSION.SDK_INT >= 25 ? Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME) : null;
        if (name == null || name.isEmpty()) {
            name = Build.MODEL;
        }
        return name == null || name.isEmpty() ? defaultValue : name;
    }

    /**
     * The user name registered at install.
     */
    public static String getLoginName(Context context, String defaultValue) {
        return Storage.MyGetPrivateProfileString("Registry", "UserName", defaultValue, getConfigPath(context));
    }

    /**
     * Replaces the variables of a configured value by the core (ActualizeString).
     */
    public static String resolveValue(Context context, String value) {
        return InterfaceJNI.ActualizeString(value);
    }

    /**
     * The SHA-256 of a value, in lower-case hexadecimal.
     */
    public static String hashValue(String value) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"))) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Applies the Java log switch of the configuration before the client starts.
     */
    public static void prepareClient(Context context) {
        setJavaLogEnabled("1".equals(InterfaceJNI.getProfileString(context, "JavaLog", "0")));
    }

    /**
     * The Java log switch: turns AppLog's file logging on or off.
     */
    public static void setJavaLogEnabled(Boolean enabled) {
        AppLog.setup(McClientApplication.getAppContext(), enabled);
    }

    /**
     * True when the device-owner service is ready to take requests.
     */
    public static boolean isReady(Context context) {
        return AddonServiceConnector.getInstance(context).getState();
    }

    /////////////////////////////// Kiosk and workspace ////////////////////////////////

    /**
     * The folder of the kiosk profile in use ("-1" when none), e.g. ".../kiosk/12".
     */
    public static String getKioskDirectory(Context context) {
        return context.getSharedPreferences(KIOSK_PREFS, Context.MODE_PRIVATE).getString("KioskActivated", "-1");
    }

    public static boolean isKioskActivated(Context context) {
        return context != null && !"-1".equals(getKioskDirectory(context));
    }

    /**
     * The id of the kiosk profile in use: the last segment of its folder, or -1.
     */
    public static int getKioskProfileId(Context context) {
        return profileIdOf(getKioskDirectory(context));
    }

    public static boolean isWorkspaceEnabled(Context context) {
        return context != null && !"-1".equals(context.getSharedPreferences(KIOSK_PREFS, Context.MODE_PRIVATE).getString("WorkspaceActivated", "-1"));
    }

    public static int getWorkspaceProfileId(Context context) {
        return profileIdOf(context.getSharedPreferences(KIOSK_PREFS, Context.MODE_PRIVATE).getString("WorkspaceActivated", "-1"));
    }

    private static int profileIdOf(String folder) {
        try {
            return Integer.parseInt(new File(folder).getName());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * True after the kiosk was stopped by hand (admin menu or console), until it is started again.
     */
    public static boolean isKioskConfigured(Context context) {
        return context.getSharedPreferences(KIOSK_PREFS, Context.MODE_PRIVATE).getBoolean("ManuallyStopped", false);
    }

    /**
     * Records whether the kiosk was quit by hand; a quit kiosk is not started again on its own.
     */
    public static void setExitAllowed(Context context, boolean allowed) {
        context.getSharedPreferences(KIOSK_PREFS, Context.MODE_PRIVATE).edit().putBoolean("ManuallyStopped", allowed).commit();
    }

    public static void setKioskPending(Context context, boolean pending) {
        KioskController.launchAllowed = pending;
    }

    /**
     * True when the app can run a kiosk: its kiosk interface is present.
     */
    public static boolean isKioskCapable(Context context) {
        return KioskController.getKioskInterface(context.getPackageName()) != null;
    }

    /**
     * True when the kiosk profile entry's package is installed on the device.
     */
    public static boolean isEntryLaunchable(Context context, AppEntry entry) {
        try {
            context.getPackageManager().getPackageInfo(entry.command, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the kiosk policy on the foreground application; true while the kiosk is to be kept.
     */
    public static boolean checkForeground(Context context) {
        KioskPolicy.enforcePolicy(context);
        return KioskController.isKioskActive();
    }

    /**
     * Ends the kiosk session: the policy stops, the status bar and the default home are released,
     * then the home screen is shown.
     */
    public static void finishLaunch(Context context) {
        KioskPolicy.mode = 1;
        KioskController.stopSingleAppWatch();
        KioskController.allowStatusBar(context);
        KioskController.resetDefaultHome(context, context.getPackageName(), context.getPackageManager());
        KioskController.goToHome(context);
    }

    /**
     * True when the kiosk may come back once the device is unlocked: not stopped by hand.
     */
    public static boolean isUnlockAllowed(Context context) {
        return !isKioskConfigured(context);
    }

    /**
     * True while the device is locked in a vehicle.
     */
    public static boolean isLockRequired(Context context) {
        return KioskController.getKioskInterface(context.getPackageName()).isLockedInVehicle(context);
    }

    public static void applyLauncherSetting(Context context, String value) {
        context.getSharedPreferences(KIOSK_PREFS, Context.MODE_PRIVATE).edit().putString("LauncherSetting", value).commit();
    }

    public static void clearLauncherSetting(Context context) {
        context.getSharedPreferences(KIOSK_PREFS, Context.MODE_PRIVATE).edit().remove("LauncherSetting").commit();
    }

    /////////////////////////////// Alerts ////////////////////////////////

    /**
     * Sends a geofencing alert of a profile to the server.
     */
    public static void reportGeofenceAction(long profileId, GeofenceEvent event, String message) {
        WebServiceParams params = DimenUtil.newRequest();
        params.urls = DimenUtil.buildUrl("geofencing-alerts", true);
        try {
            JSONObject body = new JSONObject();
            body.put("profileId", profileId);
            body.put("alertType", event.name());
            body.put("message", message);
            params.bodyString = body.toString();
        } catch (Exception e) {
            AppLog.errorPeltaLia(TAG, "reportGeofenceAction", "Exception " + e.getMessage());
        }
        AppLog.infoPeltaLia(TAG, "reportGeofenceAction", event + " profile=" + profileId + " " + message);
        new WebServiceTask(params, new WebServiceCallback(params, 0)).execute();
    }

    /////////////////////////////// Device ////////////////////////////////

    /**
     * The battery charge in percent, or -1.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /**
     * The IPv4 address of the device on a network: that of its Wi-Fi interface ("wlan...") for a
     * Wi-Fi network, else of its first other interface. "" when there is none.
     */
    public static String getIpAddress(NetworkInfo info) {
        boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().startsWith("wlan") != wifi) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.errorPeltaLia(TAG, "getIpAddress", "Exception " + e.getMessage());
        }
        return "";
    }

    public static String getLineNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number != null ? number : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context, String defaultValue) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi != null ? imsi : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getIccid(Context context, String defaultValue) {
        try {
            String iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return iccid != null ? iccid : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Line number of the output of "top -n 1", counting non-empty lines from 1: 1 is the CPU line
     * of the older top ("User 5%, System 2%, IOW 0%, IRQ 0%"), 4 that of toybox top
     * ("800%cpu 5%user 0%nice ..."). Null when there is no such line.
     */
    public static String getCpuStatLine(int lineNumber) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"top", "-n", "1"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                int count = 0;
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (!line.trim().isEmpty() && ++count == lineNumber) {
                        return line.trim();
                    }
                }
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            AppLog.errorPeltaLia(TAG, "getCpuStatLine", "Exception " + e.getMessage());
        }
        return null;
    }

    /////////////////////////////// Usage ////////////////////////////////

    /**
     * Milliseconds the application spent in the foreground between start and end.
     */
    public static long getAppUsageBetween(long start, long end, Context context, String packageName) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = manager.queryEvents(start, end);
        UsageEvents.Event event = new UsageEvents.Event();
        long usage = 0;
        long resumedAt = -1;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (!packageName.equals(event.getPackageName())) {
                continue;
            }
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                resumedAt = event.getTimeStamp();
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && resumedAt != -1) {
                usage += event.getTimeStamp() - resumedAt;
                resumedAt = -1;
            }
        }
        if (resumedAt != -1) {
            usage += end - resumedAt;
        }
        return usage;
    }

    /**
     * True when the application was brought to the foreground before the given time (within the
     * week before it) and was still there at that time.
     */
    public static boolean wasResumedBefore(Context context, String packageName, long time) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = manager.queryEvents(time - 7 * 24 * 60 * 60 * 1000L, time);
        UsageEvents.Event event = new UsageEvents.Event();
        boolean resumed = false;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (packageName.equals(event.getPackageName())) {
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    resumed = true;
                } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    resumed = false;
                }
            }
        }
        return resumed;
    }

    /**
     * The day (local midnight) whose figure was last logged for an application and event type, or
     * 0: the "last_day_*" preferences that MonitoringManager writes.
     */
    public static long getLastStored(Context context, String packageName, MonitoringEventType eventType) {
        SharedPreferences prefs = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
        if (eventType == MonitoringEventType.APPLICATION_USAGE_TIME) {
            return prefs.getLong("last_day_app_usage_" + packageName, 0L);
        } else if (eventType == MonitoringEventType.APPLICATION_DATA_USAGE) {
            return prefs.getLong("last_day_app_data_usage_" + packageName, 0L);
        } else if (eventType == MonitoringEventType.GLOBAL_DATA_USAGE) {
            return prefs.getLong("last_day_global_data_usage", 0L);
        }
        return 0L;
    }
}

/*
 * Runs a one-time installation when the activity starts. It creates the app's private config, tmp
 * and database folders and extracts bundled assets into them. It then builds a folder tree under a
 * root folder read from config.ini and copies configuration files into it. It writes identity and
 * connection values into a registry ini file, then either opens an init activity or starts the
 * client directly. A boolean "installed" shared preference gates the whole sequence: it is set
 * only at the very end, so later calls only log that installation already happened. onCreate reads
 * the SHOW_CONFIG_WINDOW extra, shows a spinner and starts a BackgroundTask; a result for
 * permission request 31 starts a new one.
 */
package com.almevel.mediacontactlib;

import app.addon.AddonManager;
import app.compat.BackgroundTask;
import androidx.core.content.ContextCompat;
import app.helpers.ActivityLauncher;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;
import app.location.BuildPackageConfig;
import app.location.EnrollmentIni;
import app.location.LocationType;
import app.location.WifiNetworkManager;
import app.peltalia.util.PeltaLiaUtils;
import app.remote.AddonServiceConnector;
import startup.StartupHelper;
import tasks.PendingTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.almevel.util.AppFileUtils;
import com.almevel.util.Storage;
import com.almevel.wisemo.McWisemoHostService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class McInstallActivity extends Activity {
    public static final int NONE = 0;
    /**
     * Set from the SHOW_CONFIG_WINDOW intent extra in onCreate, true when the extra is absent;
     * install() takes its own parameter of the same name, which hides this field inside that
     * method.
     */
    public Boolean showConfigWindow = true;

    /**
     * Copies one asset to the file path dst in 1 KB chunks through try-with-resources, so both
     * streams are closed even when a write fails. Any failure, such as a missing asset or an
     * unwritable destination, is logged and swallowed, so callers go on with the next file; the
     * destination is opened before the asset, so a failed copy can leave an empty or partial file
     * behind.
     */
    public static void extractAsset(Context context, String sourceAssets,
            String dst) {
        try (FileOutputStream out = new FileOutputStream(dst);
             InputStream in = context.getApplicationContext().getAssets()
                    .open(sourceAssets)) {
            byte[] buffer = new byte[1024];
            int read;
            // read() returns -1 at end of stream, which ends the loop; each chunk writes only the
            // bytes actually read, so a 2500-byte asset is written as 1024 + 1024 + 452.
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);

            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            AppLog.errorPeltaLia(tag, "extractAsset", e.getMessage());
        }
    }

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String tag = "McInstallActivity.java";

    /**
     * Write the entries in the inifile if they exist
     * 
     * @param currentValue
     *            value of the entry defined in the config.ini file
     * @param defaultValue
     *            default value of the entry defined in the config.ini file
     * @param entryName
     *            name of the entry to write in the inifile
     * @param entryLockName
     *            name of the lock for the entry to write in the inifile
     * @param entryNameMandatory
     *            name of the mandatory flag for the entry to write in the inifile
     * @param iniFile
     *            inifile directory and name
     */
    static public void writeRegistryEntry(String currentValue, String defaultValue,
            String entryName,
            String entryLockName,
            String entryNameMandatory,
            String iniFile) {
        // Writes one user field and its flag from a configured value and a fallback; the marker
        // string means "key absent from config.ini" and is matched case-insensitively. Both values
        // must be non-null, since isEmpty or equalsIgnoreCase is called on them. A real value wins
        // and is locked: current "Lyon" writes UserCity=Lyon and UserCityLock=1, whatever the
        // default is.
        if (!currentValue.isEmpty() && !currentValue.equalsIgnoreCase("<NO_REGISTRY_ENTRY_VALUE>")) {
            Storage.MyWritePrivateProfileString("Registry", entryName, currentValue, iniFile);
            Storage.MyWritePrivateProfileString("Registry", entryLockName, "1", iniFile);
        } else
        if (currentValue.isEmpty() && !defaultValue.equalsIgnoreCase("<NO_REGISTRY_ENTRY_VALUE>") && !defaultValue.isEmpty()) {
            Storage.MyWritePrivateProfileString("Registry", entryName, defaultValue, iniFile);
            Storage.MyWritePrivateProfileString("Registry", entryNameMandatory, "1", iniFile);
        } else
        if (currentValue.isEmpty() && (defaultValue.isEmpty() || defaultValue.equalsIgnoreCase("<NO_REGISTRY_ENTRY_VALUE>"))) {
            Storage.MyWritePrivateProfileString("Registry", entryName, "", iniFile);
            Storage.MyWritePrivateProfileString("Registry", entryNameMandatory, "1", iniFile);
        } else
        if (currentValue.equalsIgnoreCase("<NO_REGISTRY_ENTRY_VALUE>") && !defaultValue.equalsIgnoreCase("<NO_REGISTRY_ENTRY_VALUE>")) {
            Storage.MyWritePrivateProfileString("Registry", entryName, defaultValue, iniFile);
        } else
        if (currentValue.equalsIgnoreCase("<NO_REGISTRY_ENTRY_VALUE>") && defaultValue.equalsIgnoreCase("<NO_REGISTRY_ENTRY_VALUE>")) {
            // do nothing
        }
    }

    /**
     * Send an action to the install service of the build package
     * 
     * @param context
     *            context of the caller
     * @param action
     *            the action to send to the service
     */
    public static void startInstallService(Context context, String action) {
        // Targets the install service of another package by explicit class name. From API 26 (O)
        // apps in the background may not start plain services, so startForegroundService is used
        // there, which obliges the service to call startForeground soon after. Every exception is
        // printed and swallowed, so a failed notification never stops installation.
        try {
            Intent InstallIntent = new Intent();
            InstallIntent
                    .setClassName(
                            "com.almevel.mcbuildpackage",
                            "com.almevel.mcbuildpackage.PeltaLiaInstallService");
            InstallIntent.setAction(action);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, InstallIntent);
            } else {
                context.startService(InstallIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set a flag to signal that the scheduler restart upon boot.
     * 
     * @param context
     *            context of the caller
     * @param flag
     *            : TRUE: the scheduler will restart upon phone boot otherwise
     *            not.
     */
    public static void setForceStartSchedulerAtBoot(Context context, Boolean flag) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the flag is on disk before
        // this method returns.
        SharedPreferences settings = context.getSharedPreferences(
                "PeltaLiaPrefsFile", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("forceStartSchedulerAtBoot", flag);
        editor.commit();
    }

    /**
     * Writes the manifest meta-data version into the registry file, then copies every asset under
     * "install" ending in ".init" into the private database folder. install() calls it after
     * writing its first registry values, so the database folder already exists by then.
     */
    public static void installInitFiles(Context context) {
        PackageManager manager = context.getPackageManager();
        String version_name = "";
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle appData = appInfo.metaData;
            // metaData is null when the manifest declares no meta-data; the version is then
            // written as an empty string.
            version_name = appData != null ?
                appData.getString("com.almevel.mediacontactlib.version") : "";
            Storage.MyWritePrivateProfileString("Registry", "Version", version_name,
                    ActivityLauncher.getConfigPath(context));
        } catch (PackageManager.NameNotFoundException exception) {
            AppLog.errorPeltaLia(tag, "install", "when getting version name ");
            exception.printStackTrace();
        }

        // Get target dir
        File appPackageDir = new File(
                context.getApplicationContext().getApplicationInfo().dataDir
                        .toString());
        // This method does not create the folder; if it is missing, each extractAsset call fails
        // and only logs.
        File DstDir = new File(appPackageDir.getAbsolutePath().toString()
                + "/database/");

        // Get source files (extension .init)
        String[] installFiles = null;
        AssetManager assetManager = context.getApplicationContext().getAssets();
        try {
            // list() returns bare file names relative to "install", which is why the folder prefix
            // is added back before opening each asset. Any exception leaves installFiles null and
            // no file is copied.
            installFiles = assetManager.list("install");
        } catch (IOException e) {
            AppLog.errorPeltaLia(tag, "install", "IOException assetManager.list:" + e.getMessage());
        } catch (Exception e) {
            AppLog.errorPeltaLia(tag, "install", "Exception " + e.getMessage());
        }

        if (installFiles != null) {
            for (String filename : installFiles) {
                if (filename.endsWith(".init")) {
                    extractAsset(context, "install" + "/" + filename,
                            DstDir.getAbsolutePath() + "/" + filename);
                }
            }
        }
    }

    public final void install(Context context, boolean showConfigWindow) {
        // Creation des dossiers
        String root_system_folder;
        String RootStandardFolder;
        String mcconfig_ini_file;
        String item;
        String test_id;
        String test_company_ident;
        String test_deployment_password;
        Boolean show_init_activity;

        String mctraces_ini_file;
        String mcmessagingjson_file;
        String databaseDir;

        // Get target dir
        File appPackageDir = new File(
                getApplicationContext().getApplicationInfo().dataDir.toString());
        // The config, tmp and database folders are created under the app's private data directory
        // before anything is extracted into them.
        File DstDir = new File(appPackageDir.toString() + "/config/");
        if (!DstDir.exists())
            DstDir.mkdirs();

        File TmpDir = new File(appPackageDir.toString() + "/tmp/");
        if (!TmpDir.exists())
            TmpDir.mkdirs();

        // database directory
        DstDir = new File(appPackageDir.getAbsolutePath().toString()
                + "/database/");
        if (!DstDir.exists())
            DstDir.mkdirs();

        // config directory
        DstDir = new File(appPackageDir.toString() + "/config/");
        databaseDir = new File(appPackageDir.getAbsolutePath().toString() + "/database/").getAbsolutePath();

        String[] installFiles = null;
        AssetManager assetManager = getApplicationContext().getAssets();
        try {
            // Only IOException is caught here; installFiles then stays null.
            installFiles = assetManager.list("install");
        } catch (IOException e) {
            AppLog.errorPeltaLia(tag, "install", "IOException assetManager.list:" + e.getMessage());
        }

        // test : is the application already installed?
        SharedPreferences settings = getApplicationContext()
                .getSharedPreferences("PeltaLiaPrefsFile", 0);
        // False until the last step of a full install stores true, so an install that stops midway
        // is started again from the beginning on the next call.
        Boolean alreadyInstalled = settings.getBoolean("installed", false);

        if (!alreadyInstalled) {
            // Appliction not already installed

            // Notify host build package that the installation had been launched
            try {
                // Tells the host package that installation has started; the matching
                // ACTION_INSTALLED is sent at the end of this branch.
                startInstallService(context, "com.almevel.mediacontactlib.ACTION_LAUNCHED");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.infoPeltaLia(tag, "install", "install Application ...");
            int installFiles_size = installFiles.length;

            // Compares the number of bundled assets with the number of files already in the
            // private config folder and copies only when they differ; e.g. 6 assets against an
            // empty folder on first run copies all 6, while a folder already holding 6 files skips
            // the copy.
            int config_size = DstDir.listFiles().length;

            if (installFiles_size != config_size) // First installation or
                                                  // partial installation
            {
                // Copy install in config
                for (int i = 0; i < installFiles_size; i++) {
                    item = installFiles[i];

                    // ".init" assets go to the database folder and every other asset goes to the
                    // config folder.
                    if (item.endsWith(".init")) {
                        extractAsset(context, "install" + "/"
                                + installFiles[i], databaseDir
                                + "/" + item);
                    } else {
                        // copy to the destination folder
                        extractAsset(context, "install" + "/"
                                + installFiles[i],
                                DstDir.getAbsolutePath() + "/" + item);
                    }
                }
            }


            // getFilePath is treated as returning null when config.ini is not found, in which case
            // the root folder falls back to the default below.
            mcconfig_ini_file = ActivityLauncher.getFilePath("config.ini");
            
            if (null != mcconfig_ini_file)
                root_system_folder = Storage.MyGetPrivateProfileString("SdAskSystemPath", "szPath", "", mcconfig_ini_file).replace('\\', '/');
            else
                root_system_folder = "";

            // A path not starting with '/' is lowercased and everything from its first '/' is
            // appended to the data folder: "D:\Mcc\Root" becomes "d:/mcc/root", and "/mcc/root" is
            // appended. A path with no '/', including the empty string, becomes "" and takes the
            // default.
            if (!root_system_folder.startsWith("/")) {
                // path does not start with '/' : the path is relative or invalid
                String lc_root_system_folder = root_system_folder.toLowerCase(Locale.ENGLISH);
                int slash_index = lc_root_system_folder.indexOf('/');
                
                if (slash_index != -1)
                    root_system_folder = ActivityLauncher.getDataFolder(getApplicationContext())
                        + lc_root_system_folder.substring(slash_index);
                else
                    // error : root_system_folder is set to empty
                    root_system_folder = "";
            }
            if (root_system_folder.length() == 0) {
                // set default installation folders
                root_system_folder = ActivityLauncher.getDefaultRootFolder(getApplicationContext());               
             }
            // Builds the working tree under the root: backup, config, data (in/out), database,
            // error, system with in/urgent and out queues (error, normal, urgent, each with tmp
            // and xfer) and ssl. mkdirs creates missing parents as well, and existing folders are
            // left untouched.
            File SystemDir = new File(root_system_folder);
            if (!SystemDir.exists())
                SystemDir.mkdirs();
            SystemDir = new File(root_system_folder + "/mcc/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();
            SystemDir = new File(root_system_folder + "/mcc/peltalia/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            // create sub dirs.
            SystemDir = new File(root_system_folder + "/mcc/peltalia/backup/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();
            
            SystemDir = new File(root_system_folder + "/mcc/peltalia/config/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();
            
            SystemDir = new File(root_system_folder + "/mcc/peltalia/data/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/data/in/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/data/out/");                
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/database/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/error/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/in/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/in/urgent/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/error/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/error/tmp/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/error/xfer/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/normal/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/normal/tmp/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/normal/xfer/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/urgent/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/urgent/tmp");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/system/out/urgent/xfer/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            SystemDir = new File(root_system_folder + "/mcc/peltalia/ssl/");
            if (!SystemDir.exists())
                SystemDir.mkdirs();

            // The standard folder follows the same resolution rule, read from szPathStandard
            // instead of szPath.
            if (null != mcconfig_ini_file) {
                RootStandardFolder = Storage.MyGetPrivateProfileString(
                        "SdAskSystemPath", "szPathStandard",
                        "", mcconfig_ini_file).replace('\\',
                        '/');

                if (!RootStandardFolder.startsWith("/")) {
                    // path does not start with '/' : the path is relative or invalid
                    String lc_RootStandardFolder = RootStandardFolder.toLowerCase(Locale.ENGLISH);
                    int slash_index = lc_RootStandardFolder.indexOf('/');

                    if (slash_index != -1)
                        RootStandardFolder = ActivityLauncher.getDataFolder(getApplicationContext()) + lc_RootStandardFolder.substring(slash_index);
                    else
                        // error : RootStandardFolder is set to empty
                        RootStandardFolder = "";
                }
            } else
                RootStandardFolder = "";

            // Without a usable standard path the data folder of the tree is used, e.g. root
            // "/sdcard/app" gives "/sdcard/app/mcc/peltalia/data".
            if (RootStandardFolder.length() == 0)                 
                RootStandardFolder = root_system_folder + "/mcc/peltalia/data";

            // copy mcconfig.ini, mctraces.ini and mcmessaging.json in the
            // config directory
            String dest_mcconfig_ini = new File(root_system_folder + "/mcc/peltalia/config/").getAbsolutePath();
            
            // Copies the three files extracted into the private config folder into the config
            // folder of the new tree, where the later reads expect them.
            AppFileUtils.copyFile(new File(DstDir.getAbsolutePath()
                        + "/mcconfig.ini"), new File(dest_mcconfig_ini + "/mcconfig.ini"));

            mctraces_ini_file = DstDir.getAbsolutePath() + "/mctraces.ini";
            String dest_mctraces_ini = root_system_folder
                    + "/mcc/peltalia/config/mctraces.ini";
            AppFileUtils.copyFile(new File(mctraces_ini_file),
                        new File(dest_mctraces_ini));

            mcmessagingjson_file = DstDir.getAbsolutePath() + "/mcmessaging.json";
            String dest_mcmessaging_json = root_system_folder
                    + "/mcc/peltalia/config/mcmessaging.json";
            AppFileUtils.copyFile(new File(mcmessagingjson_file),
                    new File(dest_mcmessaging_json));

            // Create log directory
            String traces_path = Storage.MyGetPrivateProfileString("Registry",
                    "TracePath", "", dest_mctraces_ini);
            File TrPath = new File(traces_path);
            if (!TrPath.exists()) 
                TrPath.mkdirs();

            // Registry entry : default value
            String company_ident = "";
            String deployment_password = "";
            String tcp_ip_port = "";
            String user_ident = "";
            String user_level = "P0";
            String user_postcode = "";
            String user_city = "<NO_REGISTRY_ENTRY_VALUE>";
            String user_city_default = "";
            String user_country = "<NO_REGISTRY_ENTRY_VALUE>";
            String user_country_default = "";
            String user_service = "<NO_REGISTRY_ENTRY_VALUE>";
            String user_service_default = "";
            String user_state = "";
            String user_name = "<NO_REGISTRY_ENTRY_VALUE>";
            String user_name_default = "";
            String user_function = "";
            String user_location = "";

            if (mcconfig_ini_file != null) {
                // Missing keys come back as the fallback passed here: "" for identity and
                // connection keys, the marker for the four locked fields. The user identifier,
                // user name and its default pass through ActivityLauncher.resolveValue before use.
                user_ident = Storage.MyGetPrivateProfileString("SdRegisterUser",
                        "szUser", "", mcconfig_ini_file);
                user_ident = ActivityLauncher.resolveValue(getApplicationContext(),
                        user_ident);

                user_name = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserName",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);
                user_name = ActivityLauncher.resolveValue(getApplicationContext(), user_name);

                user_name_default = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserName_default",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);
                user_name_default = ActivityLauncher.resolveValue(getApplicationContext(), user_name_default);

                user_country = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserCountry",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);
                user_country_default = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserCountry_default",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);

                user_city = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserCity",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);
                user_city_default = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserCity_default",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);

                user_service = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserService",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);
                user_service_default = Storage.MyGetPrivateProfileString("SdRegisterUser", "szUserService_default",
                        "<NO_REGISTRY_ENTRY_VALUE>", mcconfig_ini_file);

                tcp_ip_port = Storage.MyGetPrivateProfileString("SdTcpIpPort",
                        "szTcpipPort", "", mcconfig_ini_file);
                company_ident = Storage.MyGetPrivateProfileString("SdRegisterUser",
                        "szCompany", "", mcconfig_ini_file);
                deployment_password = Storage.MyGetPrivateProfileString(
                        "SdRegisterUser", "szDeploymentPassword", "",
                        mcconfig_ini_file);
            }

            // When enrollment values were loaded, they take precedence: country, city and service
            // keep the config.ini value if enrollment has none, while postcode, state, function
            // and location become "" if missing.
            if (!EnrollmentIni.entries.isEmpty()) {
                // enrollment values present
                user_postcode = EnrollmentIni.getValueOrDefault(LocationType.POSTCODE, "");
                user_country = EnrollmentIni.getValueOrDefault(LocationType.COUNTRY, user_country);
                user_city = EnrollmentIni.getValueOrDefault(LocationType.CITY, user_city);
                user_state = EnrollmentIni.getValueOrDefault(LocationType.STATE, "");
                user_function = EnrollmentIni.getValueOrDefault(LocationType.FUNCTION, "");
                user_location = EnrollmentIni.getValueOrDefault(LocationType.LOCALISATION, "");
                user_service = EnrollmentIni.getValueOrDefault(LocationType.SERVICE, user_service);
            }

            // Copy mcconfig.ini into config directory
            String config_ini = ActivityLauncher.getFilePath("mcconfig.ini");
            String ConfigDestFile = root_system_folder
                    + "/mcc/peltalia/config/mcconfig.ini";

            if (null != config_ini)
                AppFileUtils.copyFile(new File(config_ini), new File(ConfigDestFile));

            // Defaults when a key is missing: AskRASEntryName and AskParameters "0", connection
            // type "TCP", web type "HTTP", HTTP port "80", everything else empty.
            String connection_server_ip_address = Storage.MyGetPrivateProfileString(
                    "Connection", "IPAddress", "", ConfigDestFile);
            String connection_server_port_number = Storage.MyGetPrivateProfileString(
                    "Connection", "PortNumber", "", ConfigDestFile);
            String connection_server_ask_ras = Storage.MyGetPrivateProfileString(
                    "Connection", "AskRASEntryName", "0", ConfigDestFile);
            String connection_server_ask_parameters = Storage.MyGetPrivateProfileString(
                    "Connection", "AskParameters", "0", ConfigDestFile);
            String connection_server_connection_type = Storage.MyGetPrivateProfileString(
                    "Connection", "ConnectionType", "TCP", ConfigDestFile);
            String connection_server_proxy_username = Storage.MyGetPrivateProfileString(
                    "Connection", "ProxyUserName", "", ConfigDestFile);
            String connection_server_proxy_password = Storage.MyGetPrivateProfileString(
                    "Connection", "ProxyPassword", "", ConfigDestFile);
            String connection_server_proxy_url = Storage.MyGetPrivateProfileString(
                    "Connection", "ProxyUrl", "", ConfigDestFile);
            String connection_server_proxy_port = Storage.MyGetPrivateProfileString(
                    "Connection", "ProxyPort", "", ConfigDestFile);
            String webservices_connection_web_type = Storage.MyGetPrivateProfileString(
                    "WebServices", "ConnectionType", "HTTP", ConfigDestFile);
            String webservices_connection_type = Storage.MyGetPrivateProfileString(
                    "WebServices", "HttpPort", "80", ConfigDestFile);

            // check value
            test_company_ident = company_ident;
            test_deployment_password = deployment_password;
            test_id = user_ident;

            // Write some values in the ini file
            String RegistryFile = ActivityLauncher.getConfigPath(context);

            Storage.MyWritePrivateProfileString("Registry", "Compress", "1",
                    RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "Synchro_Diff", "1",
                    RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "Synchro_Sumlength", "2",
                    RegistryFile);

            // Write the version and copy the .init files
            installInitFiles(context);

            // Write registry file with some informations
            String path_install = ActivityLauncher.getDataFolder(context);
            Storage.MyWritePrivateProfileString("Registry", "PATH_INSTALL",
                    path_install, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "RootSystemFolder",
                    root_system_folder, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "LEVEL", user_level,
                    RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "RootStandardFolder",
                    RootStandardFolder, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "CompanyIdentifier",
                    company_ident, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "DeploymentPassword",
                    deployment_password, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "UserIdentifier", user_ident,
                    RegistryFile);

            // The four user fields that carry lock or mandatory flags; each is resolved by the
            // rules in writeRegistryEntry.
            writeRegistryEntry(user_name, user_name_default, "UserName", "UserNameLock", "UserNameMandatory", RegistryFile);
            writeRegistryEntry(user_country, user_country_default , "UserCountry", "UserCountryLock", "UserCountryMandatory", RegistryFile);
            writeRegistryEntry(user_city, user_city_default, "UserCity", "UserCityLock", "UserCityMandatory", RegistryFile);
            writeRegistryEntry(user_service, user_service_default, "UserService", "UserServiceLock", "UserServiceMandatory", RegistryFile);

            // write other values.
            Storage.MyWritePrivateProfileString("Registry", "UserPostCode", user_postcode, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "UserState",user_state , RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "UserFunction", user_function, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "UserLocalisation", user_location, RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "TcpPort", tcp_ip_port,
                RegistryFile);
            Storage.MyWritePrivateProfileString("Registry", "AssociationId", "0",
                    RegistryFile);

            String filePath = ActivityLauncher.getFilePath("certificate.xml");
            String aliasName = PeltaLiaUtils.installCertificates(filePath);
            if (null != aliasName && !aliasName.isEmpty()) {
                // The notification is posted through runOnUiThread, so it runs on the main thread
                // whichever thread install() runs on.
                this.runOnUiThread(() -> PeltaLiaUtils.notifyCertificateInstalled(aliasName));
            }

            filePath = ActivityLauncher.getFilePath("wifi_android.xml");
            // Wi-Fi networks are provisioned only when the wifi_android.xml file is found.
            if (filePath != null) {
                WifiNetworkManager.provisionWifiFromFile(getApplicationContext(), filePath);
            }

            // Launch PeltaLia
            if (McClientApplication.getLibExternal(getApplicationContext())
                    .getClientInitActivity() != null) {
                // When the external library provides its own init activity, it is opened with
                // StartService and Install set to true, and the mandatory-value check and direct
                // client start below are skipped.
                Intent launchClientInitActivity = new Intent();
                launchClientInitActivity.setClass(this,
                        McClientApplication.getLibExternal(getApplicationContext())
                                .getClientInitActivity());
                launchClientInitActivity.putExtra("StartService", true);
                launchClientInitActivity.putExtra("Install", true);
                startActivity(launchClientInitActivity);
            } else {
                // check first all parameters mandatory

                test_id.hashCode();
                test_company_ident.hashCode();
                tcp_ip_port.length();
                connection_server_ip_address.hashCode();
                connection_server_port_number.hashCode();
                connection_server_ask_ras.equals("0");
                connection_server_ask_parameters.equals("0");
                EnrollmentIni.hasMultipleValues();
                
                if ((test_id.length() == 0)
                        || (test_company_ident.length() == 0)
                        || ((tcp_ip_port.length() == 0) && "TCP".equals(connection_server_connection_type))
                        || (connection_server_ip_address.length() == 0)
                        || (connection_server_port_number.length() == 0)
                        || (!connection_server_ask_ras.equals("0") != false)
                        || (!connection_server_ask_parameters.equals("0") != false)
                        || (EnrollmentIni.hasMultipleValues() == true)) {
                    // Some part data are empty

                    // get the showConfigWindow parameter
                    if (showConfigWindow == true) {
                        // show the configuration activity if requested
                        show_init_activity = true;
                    } else {
                        show_init_activity = false;
                    }

                    // Reached when a mandatory value is missing: user or company identifier, TCP
                    // port while the type is TCP, server address or port, AskRASEntryName or
                    // AskParameters other than "0", or several enrollment values. This flag
                    // mirrors the method parameter, not the field.
                    if (show_init_activity == true) {
                        // Launch client init activity
                        Intent launchClientInitActivity;
                        AppLog.infoPeltaLia(tag, "install", " information manquante lancement de mclclientinitActivity ");
                        launchClientInitActivity = new Intent().setClass(this,
                                McClientInitActivity.class);
                        // With reboot.flg present, the init activity is told not to start the
                        // service and the scheduler is flagged to start at the next boot;
                        // otherwise it starts the service itself.
                        if (ActivityLauncher.getFilePath("reboot.flg") != null) {
                            launchClientInitActivity
                                    .putExtra("StartService", false);
                            setForceStartSchedulerAtBoot(
                                    getApplicationContext(), true);
                        } else {
                            launchClientInitActivity
                                    .putExtra("StartService", true);
                        }
                        startActivity(launchClientInitActivity);
                    } else {
                        // Nothing is launched, yet the steps below still run and the app is still
                        // marked installed.
                        AppLog.warningPeltaLia(tag, "install", " information manquante mais pas lancement de mclclientinitActivity ");
                    }
                } else {
                    // Mandatory U.I information are available
                    Context c = getApplicationContext();
                    // Host name is company and user joined by a dash, e.g. "C12" and "u7" give
                    // "C12-u7"; action 1 is passed unchanged to the service.
                    String wisemo_hostname = company_ident + "-" + user_ident;
                    Intent wisemoIntent = new Intent(c, McWisemoHostService.class);
                    wisemoIntent.putExtra("hostname", wisemo_hostname);
                    wisemoIntent.putExtra("action", 1);
                    c.startService(wisemoIntent);
                    ActivityLauncher.prepareClient(getApplicationContext());

                    try {
                        // The token hashes the trimmed company and user identifiers concatenated,
                        // so " C12 " and "u7" hash "C12u7"; a failure here is printed and does not
                        // stop the install.
                        String token = ActivityLauncher
                                .hashValue(company_ident.trim()
                                        + user_ident.trim());
                        AddonServiceConnector.getInstance(McClientApplication.getAppContext())
                                .storeToken(token);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Receives trimmed copies of every identity and connection value gathered
                    // above; the last argument is always false at this call.
                    InterfaceJNI.McClientInitMain(user_ident.trim(),
                            company_ident.trim(), tcp_ip_port.trim(),
                            connection_server_ip_address.trim(),
                            connection_server_port_number.trim(),
                            connection_server_connection_type.trim(),
                            connection_server_proxy_username.trim(),
                            connection_server_proxy_password.trim(),
                            connection_server_proxy_url.trim(),
                            connection_server_proxy_port.trim(),
                            webservices_connection_web_type.trim(),
                            webservices_connection_type.trim(), false);
                    android.support.v4.media.session.AppGlobals.readSettings(getApplicationContext());
                    // Notify the service
                    try {
                        Message msg = Message.obtain();
                        if (msg != null) {

                            // Code 9 is sent to the service handler. If that handler is null,
                            // sendToTarget throws a NullPointerException, which the catch below
                            // prints and swallows.
                            msg.what = 9;

                            msg.setTarget(McService.handler);
                            msg.sendToTarget();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Check the reboot flag to determine wether the scheduler
                    // will restart automatically
                    boolean rebootFlagExists = true;
                    // A reboot.flg file makes the scheduler start at boot; without it the service
                    // is told not to restart at boot.
                    String rebooFlagFile = ActivityLauncher
                            .getFilePath("reboot.flg");
                    if (rebooFlagFile == null)
                        rebootFlagExists = false;
                    if (rebootFlagExists) {
                        setForceStartSchedulerAtBoot(context, true);
                    } else {
                        McService.setRestartAtBoot(false);
                    }
                }
            }

            // check whether the service ready to communicate? if not launch
            // security activity
            if (false == AddonServiceConnector.getInstance(context).getState()) {
                // Opened when the add-on service connector reports false for its state, whichever
                // branch ran above.
                Intent launchSecurityActivty = new Intent(this,
                        McSecurityActivity.class);
                startActivity(launchSecurityActivty);
            }

            // Start kiosk mode when the service reports the kiosk mode
            if (BuildPackageConfig.askDataAccess) {
                // Kiosk mode is turned on only when data access is requested by the build
                // configuration and the connector reports mode 1.
                int mode = AddonServiceConnector.getInstance(getApplicationContext()).getMode();
                if (1 == mode) {
                    KioskController.activateKiosk(context.getApplicationContext(), false);
                }

            }

            // Launch the external SD card activity if needed
            if (McExternalSdCardActivity.needsSafPermission()) {

                // Opened only when needsSafPermission reports that storage access through the
                // Storage Access Framework still has to be granted.
                Intent launchQrActivity = new Intent(McInstallActivity.this,
                        McExternalSdCardActivity.class);
                startActivity(launchQrActivity);

            }

            AddonManager.getInstance(getApplicationContext());
            // The AddonManager instance is obtained first, then a new pending task replaces the
            // static pendingRunnable.
            AddonManager.pendingRunnable = new PendingTask(getApplicationContext());

            StartupHelper.initialize(getApplicationContext());

            {
                // Launch applicaction(s) define in the config.ini
                if (null != mcconfig_ini_file) {
                    Context myContext = getApplicationContext();

                    // Runs commands CMD0 to CMD99 from the AFTER_INSTALL section in order and
                    // stops at the first empty one, so with CMD0, CMD1 and CMD3 set, CMD3 is never
                    // run.
                    for (int idx = 0; idx < 100; ++idx) {
                        String command_line = Storage.MyGetPrivateProfileString(
                                "AFTER_INSTALL", "CMD" + idx, "",
                                mcconfig_ini_file);

                        if (command_line.length() == 0)
                            break;

                        // launch application
                        JDataIN data_in = new JDataIN(0, 0, command_line, "");
                        // Each command line is wrapped in a JDataIN with zero numeric fields and
                        // an empty last argument, then launched with the application context.
                        Steps.launchApplication(data_in, myContext);
                    }
                }
            }
            // Message 12 is sent only when a tabs activity has set its static handler.
            if (null != McClientTabsActivity.mTabsHandler) {
                Message msg = Message.obtain();
                msg.what = 12;
                msg.setTarget(McClientTabsActivity.mTabsHandler);
                msg.sendToTarget();
            }

            AddonManager.getInstance(getApplicationContext()).refresh();

            // Store in properties that the application is installed
            // Update shared preferences
            settings = getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("installed", true);
            editor.commit();

            // The INSTALL_SHORTCUT broadcast is the launcher shortcut mechanism used before API
            // 26; newer versions skip this step.
            if ((Build.VERSION.SDK_INT < 26)
                    && (null != McClientApplication.getLibExternal(getApplicationContext()))) {
                // SDK < 26
                Class activity = McClientApplication.getLibExternal(getApplicationContext()).getMainActivity();
                int iconId = McClientApplication.getLibExternal(getApplicationContext()).getIcLauncherId();
                if (activity != null) {

                    // Create a launcher shortcut
                    Intent shortcutIntent = new Intent(getApplicationContext(),
                            activity);
                    shortcutIntent.setAction(Intent.ACTION_MAIN);

                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                            shortcutIntent);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(
                                    getApplicationContext(),
                                    iconId));

                    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    getApplicationContext().sendBroadcast(intent);
                }
            }

            // check whether kiosk xml file exists in the download directory, is yes
            // launch explicitly kiosk mode.
            final String ROOT_DIR = Storage.getExternalStoragePublicDirectoryDownload();
            final File kioskXmlFile = new File(ROOT_DIR + "/kiosk.xml");

            if (kioskXmlFile.exists()) {
                KioskController.applyKioskProfile(getApplicationContext(), ROOT_DIR, "0");
                KioskController.activateKiosk(getApplicationContext(), true);
            }

            // Notify Install service that the installation is finished
            try {
                // Sent last, after the installed flag is stored, so the host package hears of
                // completion only after every step of this branch has run.
                startInstallService(context, "com.almevel.mediacontactlib.ACTION_INSTALLED");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.infoPeltaLia(tag, "install", " Application installed");
        } else {
            // Nothing else runs on later calls; the folders, registry file and launches from the
            // first install stay as they are.
            AppLog.infoPeltaLia(tag, "install", " Application already installed");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mcinstall);

        // The spinner animates the background drawable, which must be an AnimationDrawable for
        // this cast to succeed.
        ImageView image = (ImageView) findViewById(R.id.mcinstall_image_view);
        image.setBackgroundResource(R.drawable.spin_animation);
        AnimationDrawable animation = (AnimationDrawable) image.getBackground();
        animation.start();

        // Defaults to true, so the config window is shown unless the caller passes false.
        showConfigWindow = getIntent().getBooleanExtra("SHOW_CONFIG_WINDOW", true);

        // Work is handed to a BackgroundTask in mode 2 with true; onRequestPermissionsResult
        // starts another one with false.
        new BackgroundTask(this, 2).execute(true);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Request code 31 starts a new BackgroundTask in mode 2 with false; any other code goes to
        // the default handling.
        switch (requestCode) {
            case 31: {
                new BackgroundTask(this, 2).execute(false);
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

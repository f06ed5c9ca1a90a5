/*
 * Sets up the application process. It records the application context, connects add-on services
 * and detects an app update by comparing the config's version with the package meta-data version.
 * It then initializes Firebase Crashlytics, installs init files and installs a crash handler whose
 * directory is first cleared of week-old stack traces. Next it starts McService through
 * McApiActivity when that service is not running, and registers a content observer and a
 * package-change receiver. Finally it passes the external files directory and a language code to
 * the native libraries. getLibExternal lazily creates a per-package McLibExternal by reflection
 * and caches it in a static field.
 */
package com.almevel.mediacontactlib;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevel.rentaro.RentaRoActivity;
import com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity;
import com.almevel.peltalia.McLibExternal;
import com.almevel.util.Storage;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskHandler;

import app.location.AppUpdateTask;
import app.location.CrashLogHandler;

import app.addon.AddonManager;
import app.remote.AddonServiceConnector;

import app.helpers.ActivityLauncher;

import client.AddonInfoProvider;

import util.DimenUtil;

import java.io.File;
import java.util.Locale;

public class McClientApplication extends Application {

    /* Add the native shared lib */
    static {
        System.loadLibrary("peltalia-shared-files");
    }

    /**
     * Set at the start of onCreate; until then getAppContext logs a warning and returns null.
     */
    public static Context appContext = null;
    public static McLibExternal libExternal;

    public static Context getAppContext() {
        if (appContext == null) {
            AppLog.warningPeltaLia ("McClientApplicatione.java", "getMContext", "context is null");
        }
        return appContext;
    }

    /**
     * Loads the class named "<package name>.McLibExternal", which must subclass McLibExternal and
     * have an accessible no-argument constructor; a created instance is cached, while any failure
     * returns null and the lookup is retried on the next call.
     */
    public static McLibExternal getLibExternal(Context context) {
        if (libExternal==null) {
            try
            {
                Class<? extends McLibExternal> libExternalClass= Class.forName(context.getPackageName()+".McLibExternal").asSubclass(McLibExternal.class);
                libExternal = libExternalClass.newInstance();
            } catch (Exception e) {
                // no add-on lib external available
                libExternal = null;
            }
        }
        return libExternal;
    }

    /**
     * Method called on open the application
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // get context
        McClientApplication.appContext = getApplicationContext();

        int statusAttempts = RentaRoBrowserHomeActivity.interactionCount;
        KioskHandler handler = RentaRoActivity.kioskMonitor;

        // start addon service
        AddonServiceConnector connector = AddonServiceConnector.getInstance(getAppContext());
        connector.connect();
        // and the vendor add-on's manager, so that its bind is done before the first call
        AddonManager.getInstance(getAppContext());

        try {
            //Firebase analytics
            Context context = getApplicationContext();
            final String Version_Microdoc = Storage.MyGetPrivateProfileString("Registry","Version", "", ActivityLauncher.getConfigPath(context));

            // version declared in the package meta-data
            String Package_Microdoc = "";
            Context packageContext = getApplicationContext();
            try {
                BaseBundle metaData = packageContext.getPackageManager().getApplicationInfo(packageContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    Package_Microdoc = metaData.getString("com.almevel.mediacontactlib.version");
                }
            } catch (PackageManager.NameNotFoundException e1) {
                AppLog.errorPeltaLia("McInstallActivity.java", "getVersionFromPackage", "when getting version name ");
                e1.printStackTrace();
            }

            // An update is detected only when the config holds a non-empty version that differs
            // from the package version: config "5.1" with package "5.2" runs handleAppUpdate and
            // posts AppUpdateTask 1000 ms later, while an empty config version triggers nothing.
            if (!Package_Microdoc.equals(Version_Microdoc) && !Version_Microdoc.isEmpty())   {
                AppLog.infoPeltaLia("McClientApplication.java", "onCreate", "[STATS] [GOOGLEID] Application update");
                //new version
                DimenUtil.handleAppUpdate(getApplicationContext());
                final  Handler handlerForStart = new Handler();
                handlerForStart.postDelayed(new AppUpdateTask(),1000);
            }
            // Firebase is initialized inside the same try, so an exception from the version check
            // above skips it.
            FirebaseApp.initializeApp(this);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        McInstallActivity.installInitFiles(getApplicationContext());
        android.support.v4.media.session.AppGlobals.readSettings(getApplicationContext());
        Context context = getApplicationContext();
        CrashLogHandler crashLogHandler = new CrashLogHandler();
        try {

            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            String sDir = applicationInfo.dataDir;
            sDir += "/tmp";
            // logDirectory and defaultHandler are assigned before the cleanup loop, so the handler
            // installed below is configured even when cleanup throws and the empty catch swallows
            // the exception.
            crashLogHandler.logDirectory = sDir.toString();
            crashLogHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 604800000 ms is 7 days; a file named "a.STACKTRACE" matches because the extension
            // comparison ignores case, and it is deleted once its last modification is older than
            // that.
            long Time_of_cleanup = System.currentTimeMillis() - (604800000L);
            File tmp_dir = new File (sDir);
            if (tmp_dir.exists()) {
                File[] children = tmp_dir.listFiles();
                for (File child : children) {
                    String sFullBugReportName = child.getName();
                    int iExtPosition = sFullBugReportName.lastIndexOf(".");
                    if (iExtPosition != -1) {
                        String sExt = sFullBugReportName.substring(iExtPosition , sFullBugReportName.length());
                        if(sExt.equalsIgnoreCase(".stacktrace")){
                                if (child.lastModified() < Time_of_cleanup) {
                                    child.delete();
                            }
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {

        }
        Thread.setDefaultUncaughtExceptionHandler (crashLogHandler);
        try {

                // Remote debugging of WebView content is turned on only for debuggable builds.
                if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the same McApiActivity "startService" route as the boot receiver instead of
        // starting the service directly.
        if(!McService.running) {
            try
            {
                Intent McService = new Intent(McClientApplication.appContext, McApiActivity.class);
                McService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                McService.putExtra("startService", "McService");
                ActivityLauncher.startActivityIntent(McClientApplication.appContext, McService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try
        {
            ContentResolver contentResolver = getContentResolver();
            String GSF_ID_URI = "content://com.google.android.gsf.gservices";
            Uri CONTENT_URI = Uri.parse(GSF_ID_URI);
            Handler addon_info_handler = new Handler();
            AddonInfoProvider addonInfoProvider =  new AddonInfoProvider(addon_info_handler);

            // init runs before the observer is registered; any exception in this block, including
            // a refused registration, is ignored.
            AddonInfoProvider.init (getAppContext());

            contentResolver.registerContentObserver(CONTENT_URI, false, addonInfoProvider);

        }
        catch (Exception e)
        {
        }
        McService.createNotificationChannel(getApplicationContext());
        // Other apps' package broadcasts reach this app only through a receiver registered at run time.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(new McOnUpgradeReceiver(), packageFilter);

        // Initialize external files directories.
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, and then the
            // native side is not updated; otherwise the path is passed with a trailing "/".
            if (getAppContext().getExternalFilesDir(null) != null && getAppContext().getExternalFilesDir(null).getAbsolutePath() != null) {
                String strExternalSdCardPath = getAppContext().getExternalFilesDir(null).getAbsolutePath();
                strExternalSdCardPath += "/";
                InterfaceJNI.updateExternalFilesDir(strExternalSdCardPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set the language in the native libs
        String strLocale = Locale.getDefault().getLanguage();
        String strLanguage = "FR";
        if (!strLocale.equalsIgnoreCase("fr")) {
            strLanguage = "EN";
        }
        InterfaceJNI.SetLanguage(strLanguage);
        InterfaceJNI.setProfileString(getApplicationContext(), "Language", strLanguage);
    }
}

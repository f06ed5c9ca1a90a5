/*
 * Routes every log call to AppFileUtils.logToFile, which is reached through the static import
 * together with loggingEnabled, logDir and getTempDir. Each helper fixes the library name and the
 * level string and forwards the caller's category, tag and message unchanged. All entry points
 * therefore write through one shared sink, whose on/off switch and directory are set by setup.
 */
package app.kiosk.ui;

import android.content.Context;

import static com.almevel.util.AppFileUtils.*;

/**
 * Static log helpers. Each passes a library name (PeltaLia, addonmanager or RentaRo) and a
 * level string to logToFile; the addon and kiosk groups offer only some levels.
 */
public abstract class AppLog {
    public static long lastTime;

    /**
     * Library names passed as the first argument of logToFile: the PeltaLia helpers use this one,
     * and the addon and kiosk groups use the two below.
     */
    public static final String MEDIA_CONTACT_LIB = "PeltaLia";
    public static final String MEDIA_CONTACT_MANAGER_LIB = "addonmanager";
    public static final String MEDIA_CONTACT_RENTARO_LIB = "RentaRo";

    /////////////////////////////// PeltaLia Logs ////////////////////////////////

    public static void errorPeltaLia(String logCategory, final String tag, final String message) {
        // Every helper uses the same argument order: library, category, tag, level, message. Only
        // the level literal differs between siblings, so a new level is a copy of one helper with
        // a new string.
        logToFile( MEDIA_CONTACT_LIB, logCategory, tag, "ERROR", message );
    }

    public static void warningPeltaLia(String logCategory, final String tag, final String message) {
        logToFile( MEDIA_CONTACT_LIB, logCategory, tag, "WARNING", message );
    }

    public static void infoPeltaLia(String logCategory, final String tag, final String message) {
        logToFile( MEDIA_CONTACT_LIB, logCategory, tag, "INFO", message );
    }

    public static void debugPeltaLia(String logCategory, final String tag, final String message) {
        logToFile( MEDIA_CONTACT_LIB, logCategory, tag, "DEBUG", message );
    }

    public static void verbosePeltaLia(String logCategory, final String tag, final String message) {
        logToFile( MEDIA_CONTACT_LIB, logCategory, tag, "VERBOSE", message );
    }

    /////////////////////////////// addonManager Logs ////////////////////////////////

    public static void errorAddonManager(String shortTag, final String tag, final String message) {
        // shortTag fills the same slot that logCategory fills in the PeltaLia helpers. This group
        // has no warning, debug or verbose entry.
        logToFile( MEDIA_CONTACT_MANAGER_LIB, shortTag, tag, "ERROR", message );
    }

    public static void infoAddonManager(String shortTag, final String tag, final String message) {
        logToFile( MEDIA_CONTACT_MANAGER_LIB, shortTag, tag, "INFO", message );
    }

    ////////////////////////////// RentaRo Logs /////////////////////////////////
    public static void errorKiosk(String shortTag, final String tag, final String message) {
        // Kiosk helpers log under the RentaRo name and offer ERROR, INFO and DEBUG only.
        logToFile( MEDIA_CONTACT_RENTARO_LIB, shortTag, tag, "ERROR", message );
    }

    public static void infoKiosk(String shortTag, final String tag, final String message) {
        logToFile( MEDIA_CONTACT_RENTARO_LIB, shortTag, tag, "INFO", message );
    }

    public static void debugKiosk(String shortTag, final String tag, final String message) {
        logToFile( MEDIA_CONTACT_RENTARO_LIB, shortTag, tag, "DEBUG", message );
    }

    /**
     * Sets AppFileUtils' enable flag and log path; messages logged before this call use whatever
     * path was set earlier.
     */
    public static void setup(Context context, Boolean enabled) {
        // loggingEnabled and logDir are AppFileUtils statics, so this call changes logging for
        // every caller in the process, not just for this class.
        loggingEnabled = enabled;
        logDir = getTempDir(context);
    }
}

package android.support.v4.media.session;

import android.content.Context;

import app.device.WifiCommand;
import app.helpers.ActivityLauncher;
import app.kiosk.ui.AppLog;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.util.Storage;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * App statics kept under this name by the optimiser: the identity that the web services and the
 * messaging hub send, and the hub's retry settings.
 */
public final class AppGlobals {
    /** The user identifier. */
    public static String userIdentifier;
    /** The company identifier. */
    public static String companyIdentifier;
    /** The association id. */
    public static String associationId;
    /** The app version. */
    public static String appVersion;
    /** Hub retries before giving up; 0 retries without limit. */
    public static int hubRetries;
    /** Seconds before a hub retry. */
    public static int hubRetryDelay;
    /** Upper bound of the random seconds added to that delay. */
    public static int hubRetryJitter;

    /**
     * Sets the identity from the registry and the hub's retries from mcconfig.ini's connection
     * attempts: at the start, and again when enrolment writes them.
     */
    public static void readSettings(Context context) {
        userIdentifier = InterfaceJNI.getProfileString(context, "UserIdentifier", "");
        companyIdentifier = InterfaceJNI.getProfileString(context, "CompanyIdentifier", "");
        associationId = InterfaceJNI.getProfileString(context, "AssociationId", "");
        appVersion = InterfaceJNI.getProfileString(context, "Version", "");
        String config = ActivityLauncher.getRootSystemFolder(context) + "/mcc/peltalia/config/mcconfig.ini";
        hubRetries = connectionSetting(config, "AutoConnectAttemptNumber");
        hubRetryDelay = connectionSetting(config, "AutoConnectAttemptPeriod");
    }

    private static int connectionSetting(String config, String key) {
        try {
            return Integer.parseInt(Storage.MyGetPrivateProfileString("Connection", key, "0", config).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** security_profile_current_status while the security profile is paused. */
    private static final long SECURITY_PAUSED = 5L;

    /**
     * Reports a profile action: a status line of the log, and an entry of the server's
     * profile_logs that McProfileLog sends, dated when it is made.
     */
    public static void reportProfileStatus(ProfileType profileType, long profileId, ActionType actionType, StatusLevel statusLevel,
                         String message, Date date, boolean completed) {
        AppLog.infoPeltaLia("ProfileStatus", profileType + " " + profileId,
                actionType + " " + statusLevel + " " + message + " " + (date == null ? new Date() : date) + " " + completed);
        com.almevel.mediacontactlib.webservice.api.McProfileLog.addProfileLog(profileId, actionType.value, statusLevel.value, message, profileType.value);
    }

    /** Pauses the security profile: manually from the device, or from the console (MCPAUSESECURITYPROFILE). */
    public static void pauseSecurityProfile(Context context, boolean manual) {
        setSecurityStatus(context, SECURITY_PAUSED, manual ? ActionType.SECURITY_MANUAL_PAUSED : ActionType.SECURITY_CONSOLE_PAUSED);
    }

    /** Applies the paused security profile again (MCAPPLYSECURITYPROFILE, or manually). */
    public static void reactivateSecurityProfile(Context context, boolean manual) {
        setSecurityStatus(context, 0L, manual ? ActionType.SECURITY_MANUAL_REACTIVATED : ActionType.SECURITY_CONSOLE_REACTIVATED);
    }

    private static void setSecurityStatus(Context context, long status, ActionType actionType) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
        prefs.edit().putLong("security_profile_current_status", status).commit();
        reportProfileStatus(ProfileType.SECURITY, prefs.getLong("security_profile_current_id", -1L), actionType, StatusLevel.OK, "", new Date(), true);
    }

    /**
     * Reads actionswifi.xml from its root tag: each child element holds an SSID and a Command
     * ("-a" activates, "-d" deletes) as text elements.
     */
    public static ArrayList<WifiCommand> readWifiActions(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<WifiCommand> actions = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != 2) continue;
            String ssid = "";
            String command = "";
            int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                String text = parser.nextText();
                if (name.equalsIgnoreCase("SSID")) ssid = text;
                else if (name.equalsIgnoreCase("Command")) command = text;
            }
            actions.add(new WifiCommand(ssid, command));
        }
        return actions;
    }
}

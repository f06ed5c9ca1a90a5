package android.support.v4.media;

import java.io.File;

import app.kiosk.ui.AppLog;

/**
 * Small helpers outlined from the app's code.
 */
public final class AppHelpers {

    private AppHelpers() {
    }

    /** Name of a WifiProfile.WifiAuthentication code (1 to 5). */
    public static String authenticationName(int authentication) {
        switch (authentication) {
            case 1: return "NONE";
            case 2: return "WEP";
            case 3: return "WPA";
            case 4: return "WPA2";
            case 5: return "EAP";
            default: return "null";
        }
    }

    /** Name of a WifiProfile.WifiEapMethod code (1 to 9). */
    public static String eapMethodName(int method) {
        switch (method) {
            case 1: return "NONE";
            case 2: return "PEAP";
            case 3: return "TLS";
            case 4: return "TTLS";
            case 5: return "PWD";
            case 6: return "SIM";
            case 7: return "AKA";
            case 8: return "FAST";
            case 9: return "LEAP";
            default: return "null";
        }
    }

    /** Appends the string with the resource id, then the separator. */
    public static void appendResource(android.content.Context context, int id, StringBuilder builder, String separator) {
        builder.append(context.getString(id));
        builder.append(separator);
    }

    /** Whether a file or folder exists at the path. */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /** Logs an exception as an error: the message built so far, then the exception's message. */
    public static void logError(Throwable e, StringBuilder message, String tag, String function) {
        message.append(e.getMessage());
        AppLog.errorPeltaLia(tag, function, message.toString());
    }

    /** BackgroundImgPosition of a kiosk profile (1 to 4); 3, the default, when the text is no number. */
    public static int backgroundImgPosition(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 3;
        }
    }
}

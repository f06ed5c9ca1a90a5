package util;

import android.content.Context;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.util.Storage;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.kiosk.ui.AppLog;
import app.web.http.WebServiceParams;

/**
 * Web-service helpers: request parameters, the server URL list from the client configuration,
 * the Firebase token (kept in the "DimenUtil" preferences), and dates for the logs.
 */
public abstract class DimenUtil {
    private static final String API_PATH = "PeltaLiaWebServices/api/client/v1/";

    public static WebServiceParams newRequest() {
        return new WebServiceParams();
    }

    /**
     * The URLs of an endpoint on each server address of the client (GetMCClientIPAddresses, six
     * slots, empty ones skipped), with the scheme and port of [WebServices] ConnectionType and
     * HttpPort in mcconfig.ini (port 0 means the scheme's default; a type other than HTTP or HTTPS
     * is HTTP on port 80). With alsoOtherScheme a server reached in HTTP is also tried in HTTPS on
     * its default port. Example: HTTP, port 8080, address 10.0.0.2, "geolocate", true gives
     * http://10.0.0.2:8080/PeltaLiaWebServices/api/client/v1/geolocate then
     * https://10.0.0.2/PeltaLiaWebServices/api/client/v1/geolocate.
     */
    public static ArrayList buildUrl(String endpoint, boolean alsoOtherScheme) {
        ArrayList<String> urls = new ArrayList<>();
        String[] addresses = InterfaceJNI.GetMCClientIPAddresses();
        if (addresses == null || addresses.length != 6) {
            AppLog.errorPeltaLia("DimenUtil", "buildUrl", "no server address for " + endpoint);
            return urls;
        }
        String config = InterfaceJNI.getProfileString(McClientApplication.getAppContext(), "RootSystemFolder", "") + "/mcc/peltalia/config/mcconfig.ini";
        String mode = Storage.MyGetPrivateProfileString("WebServices", "ConnectionType", "HTTP", config);
        int port = 0;
        try {
            port = Integer.parseInt(Storage.MyGetPrivateProfileString("WebServices", "HttpPort", "0", config));
        } catch (NumberFormatException e) {
        }
        String path = API_PATH + endpoint;
        for (String address : addresses) {
            if (address == null || address.isEmpty()) {
                continue;
            }
            if (mode.equalsIgnoreCase("HTTPS")) {
                urls.add("https://" + address + ":" + (port == 0 ? 443 : port) + "/" + path);
            } else {
                urls.add("http://" + address + ":" + (port == 0 || !mode.equalsIgnoreCase("HTTP") ? 80 : port) + "/" + path);
                if (alsoOtherScheme) {
                    urls.add("https://" + address + "/" + path);
                }
            }
        }
        return urls;
    }

    /**
     * The Firebase token; when none is known yet, it is asked for and "" is returned meanwhile.
     */
    public static String registerFcm(Context context) {
        String token = context.getSharedPreferences(DimenUtil.class.getSimpleName(), Context.MODE_PRIVATE).getString("token", "");
        if (token.isEmpty()) {
            try {
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(newToken -> updateToken(context, newToken));
            } catch (Exception e) {
                AppLog.errorPeltaLia("DimenUtil", "registerFcm", "Exception " + e.getMessage());
            }
        }
        return token;
    }

    public static void updateToken(Context context, String token) {
        context.getSharedPreferences(DimenUtil.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /**
     * After an update of the app, the token and the daily registration are done again.
     */
    public static void handleAppUpdate(Context context) {
        context.getSharedPreferences(DimenUtil.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .remove("token").putBoolean("registration_sent", false).commit();
        registerFcm(context);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * Seconds as "h:mm:ss", e.g. 3725 gives "1:02:05".
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

package app.kiosk.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.util.Storage;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;

import app.device.ComplexColorHolder;
import app.helpers.ActivityLauncher;
import app.remote.StaticIpSettings;

/**
 * Holder whose meaning depends on kind. Kind 4 is the advanced settings of a Wi-Fi profile: the
 * proxy (a kind 0 ComplexColorHolder: host, port, bypass list) and the static IP settings.
 * Kind 6: string lists kept as JSON arrays in the "ALMEVEL_AGENT" preferences (download ids and hosts,
 * geofence ids, pending messages, blocked packages).
 * Kind 16: a place on the SD card that McExternalSdCardActivity resolves through the storage access
 * framework: the androidx DocumentFile folder (docInfo) and the path left below it (fileName).
 * With a server URL: the HTTP proxy that the client's requests to it go through: the [Connection]
 * ProxyUrl, ProxyPort, ProxyUserName and ProxyPassword of mcconfig.ini. An empty ProxyUrl means
 * no proxy.
 */
public final class ProxySettings {
    public final int kind;
    public Object complexColor;
    public Object addonService;
    public SharedPreferences preferences;
    public Object docInfo;
    public Object fileName;
    public Object proxy;
    private String username;
    private String password;
    private String proxyUrl;

    public ProxySettings(Object complexColor, Object addonService, int kind, boolean unused) {
        this.kind = kind;
        this.complexColor = complexColor;
        this.addonService = addonService;
    }

    public ProxySettings(int kind) {
        this.kind = kind;
    }

    public ProxySettings(int kind, Context context) {
        this.kind = kind;
        this.preferences = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
    }

    /** The server proxy, null when there is none. */
    public Proxy getProxy() {
        return (Proxy) proxy;
    }

    /** Kind 4: the static IP part. */
    public StaticIpSettings getStaticIp() {
        return (StaticIpSettings) addonService;
    }

    /**
     * The list stored under key, empty when there is none or it does not parse.
     */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putList(String key, ArrayList<String> list) {
        preferences.edit().putString(key, new JSONArray(list).toString()).commit();
    }

    public ProxySettings(String url) {
        this.kind = 0;
        Context context = McClientApplication.getAppContext();
        String iniPath = ActivityLauncher.getRootSystemFolder(context) + "/mcc/peltalia/config/mcconfig.ini";
        String host = Storage.MyGetPrivateProfileString("Connection", "ProxyUrl", "", iniPath);
        String port = Storage.MyGetPrivateProfileString("Connection", "ProxyPort", "", iniPath);
        this.username = Storage.MyGetPrivateProfileString("Connection", "ProxyUserName", "", iniPath);
        this.password = Storage.MyGetPrivateProfileString("Connection", "ProxyPassword", "", iniPath);
        if (host.isEmpty()) {
            this.proxy = null;
            this.proxyUrl = "";
        } else {
            // A missing or bad port takes the usual proxy port 8080.
            int portNumber;
            try {
                portNumber = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                portNumber = 8080;
            }
            this.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, portNumber));
            this.proxyUrl = host + ":" + portNumber;
        }
    }

    /** "host:port" of the proxy, or "" when there is none. */
    public String getUrl() {
        return proxyUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}

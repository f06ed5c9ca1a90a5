package app.kiosk.ui;

import android.content.Context;

import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.util.Storage;

import java.net.InetSocketAddress;
import java.net.Proxy;

import app.helpers.ActivityLauncher;

/**
 * The HTTP proxy that the client's requests to a server URL go through: the [Connection]
 * ProxyUrl, ProxyPort, ProxyUserName and ProxyPassword of mcconfig.ini. An empty ProxyUrl means
 * no proxy.
 */
public final class ProxySettings {
    public final Proxy proxy;
    private final String username;
    private final String password;
    private final String proxyUrl;

    public ProxySettings(String url) {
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

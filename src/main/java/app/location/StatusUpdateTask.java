/*
 * Background task that reports a status update to the web services and then stops the calling
 * service. It takes the status and an optional statusDate from the Intent extras, the player id
 * from the native client infos, and the connection type and port from mcconfig.ini. For each
 * non-empty server address it queues candidate update_status URLs in one WebServiceParams, then
 * builds a JSON body and hands both to a WebServiceTask. Nothing is sent when the player id is 0
 * or cannot be read.
 */
package app.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.helpers.ActivityLauncher;
import app.web.http.WebServiceParams;
import app.web.http.WebServiceTask;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.webservice.api.WebServiceCallback;
import com.almevel.util.CryptDecrypt;
import com.almevel.util.Storage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import report.StatusReport;

public final class StatusUpdateTask extends AsyncTask {

    @Override
    public final Object doInBackground(Object[] objArr) {
        // objArr[0] must be the Service and objArr[1] the Intent; arguments of other types fail
        // with ClassCastException.
        Service srvc = (Service) objArr[0];
        Intent aintent = (Intent) objArr[1];

        WebServiceCallback listener;
        String status = aintent.getStringExtra("status");
        final String statusDate = aintent.getStringExtra("statusDate");
        // true when no status date was passed
        boolean flag = false;
        if (statusDate == null) {
            flag = true;
        } else if (statusDate.isEmpty()) {
            flag = true;
        }

        Context appContext = McClientApplication.getAppContext();
        WebServiceParams params = new WebServiceParams();

        int playerId = 0;
        int httpPort = 0;
        String CONNECTION_TYPE_HTTP = "HTTP";
        String CONNECTION_TYPE_HTTPS = "HTTPS";
        String CONNECTION_TYPE = "";

        String ROOT = "RootSystemFolder";
        String EMPTY = "";
        String CONFIG = "/mcc/peltalia/config/mcconfig.ini";
        String WEB_SERVICES = "WebServices";
        String CONNECT_TYPE_KEY = "ConnectionType";
        String HTTP_PORT_KEY = "HttpPort";

        String ZERO = "0";

        String REGISTRY = "Registry";
        String PROXY_USER_NAME_KEY = "ProxyUserName";
        String PROXY_PASSWORD_KEY = "ProxyPassword";
        String PASS = "-P2";
        String webServiceUrl;
        String[] infos = InterfaceJNI.GetMcClientInfos();
        // Fewer than eight infos leave playerId at 0, which later skips the report.
        if (infos != null && infos.length >= 8) {
            try {
                // Index 7 holds the player id; a non-numeric value is printed and leaves playerId
                // at 0.
                playerId = Integer.parseInt(infos[7]);
            } catch (NumberFormatException e) {
                 e.printStackTrace();
            }
            String configPath = InterfaceJNI.getProfileString(appContext, ROOT, EMPTY) + CONFIG;
            CONNECTION_TYPE = Storage.MyGetPrivateProfileString(WEB_SERVICES, CONNECT_TYPE_KEY, EMPTY,
                    configPath);
            try {
                // A missing or non-numeric HttpPort gives 0, which later means the scheme's
                // default port.
                httpPort = Integer.parseInt(Storage.MyGetPrivateProfileString(WEB_SERVICES, HTTP_PORT_KEY,
                        ZERO, configPath));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String registryPath = ActivityLauncher.getConfigPath(appContext);
            String proxyUserName = Storage.MyGetPrivateProfileString(REGISTRY, PROXY_USER_NAME_KEY, EMPTY,
                    registryPath);
            String proxyPassword = CryptDecrypt.CryptDecryptPassword(PASS, Storage.MyGetPrivateProfileString(REGISTRY,
                    PROXY_PASSWORD_KEY, EMPTY, registryPath));
        }
        if (playerId != 0) {
            String[] mcClientIp = InterfaceJNI.GetMCClientIPAddresses();
            // Addresses are used only when exactly six come back; otherwise no URLs are added
            // here, yet the request is still built and executed.
            if (mcClientIp != null && mcClientIp.length == 6) {

                int ipIndex = 0, length = mcClientIp.length;
                while (ipIndex < length) {
                    String eachIp = mcClientIp[ipIndex];
                    // Empty address slots are skipped.
                    if (!eachIp.isEmpty()) {
                        webServiceUrl = "PeltaLiaWebServices/api/m4dplayer/v1/update_status";
                        List<String> urlsToTry = new ArrayList<>();
                        if (CONNECTION_TYPE.equalsIgnoreCase(CONNECTION_TYPE_HTTP)) {
                            int port = (httpPort == 0) ? 80 : httpPort;
                            urlsToTry.add(String.format("http://%s:%d/%s", eachIp, port, webServiceUrl));
                            urlsToTry.add("https://" + eachIp + "/" + webServiceUrl);
                        } else if (CONNECTION_TYPE.equalsIgnoreCase(CONNECTION_TYPE_HTTPS)) {
                            int port2 = (httpPort == 0) ? 443 : httpPort;
                            urlsToTry.add(String.format("https://%s:%d/%s", eachIp, port2, webServiceUrl));
                        } else {
                            urlsToTry.add(String.format("https://%s/%s", eachIp, webServiceUrl));
                            urlsToTry.add(String.format("http://%s/%s", eachIp, webServiceUrl));
                        }
                        // URLs from all addresses go into the same list, ordered by address first
                        // and then by scheme.
                        params.urls.addAll(urlsToTry);
                    }
                    ipIndex++;
                }
            }
            // A null or empty statusDate is sent as absent rather than as an empty string.
            StatusReport request = flag ? new StatusReport(status, null, (long) playerId) :
                                       new StatusReport(status, statusDate, (long) playerId);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("playerId", request.playerId);
                jsonObject.put("status", request.status);
                String str = request.statusDate;
                // statusDate is added only when present; a JSON error is printed, and the body is
                // sent as far as it was built.
                if (str != null) {
                    jsonObject.put("statusDate", str);
                }
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
            params.bodyString = jsonObject.toString();
            // The callback receives the same params object as the task.
            listener = new WebServiceCallback(params, 0);
            (new WebServiceTask(params, listener)).execute(new Void[0]);
        }
        // The service is stopped whether or not a report was sent.
        srvc.stopSelf();
        return true;
    }
}

package androidx.recyclerview.widget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.web.http.WebServiceParams;
import app.web.http.WebServiceTask;
import util.DimenUtil;

/**
 * The daily users report of Steps.dailyUsersInfos: the accounts signed in on the device since the given start time,
 * posted to the server's "daily-users-infos" web service.
 */
public final class DailyUsersReport {
    private final Context context;
    private final long startTime;

    public DailyUsersReport(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    /** Sends the report; false when it could not be built. */
    public boolean send() {
        try {
            JSONArray users = new JSONArray();
            for (Account account : AccountManager.get(context).getAccounts()) {
                users.put(account.name);
            }
            WebServiceParams params = DimenUtil.newRequest();
            params.urls = DimenUtil.buildUrl("daily-users-infos", true);
            params.bodyString = new JSONObject().put("startTime", startTime).put("users", users).toString();
            new WebServiceTask(params, new com.almevel.mediacontactlib.webservice.api.WebServiceCallback(params, 4)).execute();
            return true;
        } catch (JSONException | SecurityException e) {
            return false;
        }
    }
}

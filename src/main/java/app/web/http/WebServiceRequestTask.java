package app.web.http;

import android.content.Context;
import android.os.AsyncTask;

import com.almevel.mediacontactlib.McClientApplication;

import app.kiosk.ui.AppLog;

import app.messaging2.TaggedHolder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Each execute builds its own request queue and dispatcher threads to send a single request.
 */
public final class WebServiceRequestTask extends AsyncTask<Void, Void, Void> {
    public final WebServiceTask owner;
    public final TaggedHolder serviceFactory;
    public final String tag;

    public WebServiceRequestTask(WebServiceTask owner, TaggedHolder serviceFactory) {
        this.owner = owner;
        this.tag = "WebServiceRequest";
        this.serviceFactory = serviceFactory;
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void... voids) {
        Context context = McClientApplication.getAppContext();
        // The same queue as Volley's default: a disk cache in the app's cache folder, and this
        // app's HTTP stack.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HttpRequestSender());
        String str = this.tag + "::doInBackground";
        WebServiceTask webServiceTask = this.owner;
        WebServiceParams webServiceParams = webServiceTask.params;
        AppLog.debugPeltaLia("WebService", str, "Url : " + ((String) webServiceParams.urls.get(webServiceTask.currentUrlIndex)));
        WebServiceTask currentTask = this.owner;
        WebServiceParams currentParams = currentTask.params;
        // The URL comes from the owner's current index, so a retry task picks up the index
        // advanced by deliverError.
        WebServiceRequest request = new WebServiceRequest(this, currentParams.method, (String) currentParams.urls.get(currentTask.currentUrlIndex));
        requestQueue.add(request);
        return null;
    }
}

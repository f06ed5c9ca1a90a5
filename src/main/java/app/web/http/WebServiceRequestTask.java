/*
 * Sends one request attempt off the main thread. It builds a private Volley RequestQueue with a
 * disk cache and a BasicNetwork over HttpRequestSender. It then queues a WebServiceRequest for the
 * owner's current URL and stops the queue once that request finishes. Results arrive through
 * WebServiceRequest, which may create another task with the same holder to try the next URL.
 */
package app.web.http;

import android.content.Context;
import android.os.AsyncTask;

import com.almevel.mediacontactlib.McClientApplication;

import app.kiosk.ui.AppLog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

import kotlin.jvm.internal.Ref;

public final class WebServiceRequestTask extends AsyncTask<Void, Void, Void> {
    public final WebServiceTask owner;
    /**
     * The holder is passed on unchanged to each retry, so every attempt updates the same
     * WebServiceTask.
     */
    public final Ref.ObjectRef<WebServiceTask> serviceFactory;
    public final String tag;

    public WebServiceRequestTask(WebServiceTask owner, Ref.ObjectRef<WebServiceTask> serviceFactory) {
        this.owner = owner;
        this.tag = "WebServiceRequest";
        this.serviceFactory = serviceFactory;
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void... voids) {
        Context context = McClientApplication.getAppContext();
        HttpRequestSender sender = new HttpRequestSender();
        BasicNetwork network = new BasicNetwork(sender);
        Context applicationContext = context.getApplicationContext();
        // The disk cache folder is only looked up when the cache starts.
        DiskBasedCache cache = new DiskBasedCache(() -> new File(applicationContext.getCacheDir(), "volley"));
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        String str = this.tag + "::doInBackground";
        WebServiceTask webServiceTask = this.owner;
        WebServiceParams webServiceParams = webServiceTask.params;
        // Precondition: currentUrlIndex is within the URL list. WebServiceTask checks that the
        // list is not empty, and deliverError checks the bound before starting a retry.
        AppLog.debugPeltaLia("WebService", str, "Url : " + ((String) webServiceParams.urls.get(webServiceTask.currentUrlIndex)));
        WebServiceTask currentTask = this.owner;
        WebServiceParams currentParams = currentTask.params;
        // The URL comes from the owner's current index, so a retry task picks up the index
        // advanced by deliverError.
        WebServiceRequest request = new WebServiceRequest(this, currentParams.method, (String) currentParams.urls.get(currentTask.currentUrlIndex));
        // Each attempt gets its own queue. The listener is registered before the request is added,
        // so it cannot miss the finish, and it stops the queue's threads after success or failure.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
        // This returns at once; Volley delivers the response later, not through onPostExecute.
        return null;
    }
}

package app.web.http;

import android.content.Context;
import android.os.AsyncTask;

import com.almevel.mediacontactlib.McClientApplication;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.ProxySettings;

import app.messaging2.TaggedHolder;

import m1.c_2;
import m1.f_2;
import m1.j_2;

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
        HttpRequestSender sender = new HttpRequestSender();
        ProxySettings network = new ProxySettings(sender);
        Context applicationContext = context.getApplicationContext();
        ProxySettings cacheSettings = new ProxySettings(26, applicationContext);
        j_2 requestQueue = new j_2(new n1.d_2(cacheSettings), network);
        // Stop any running dispatchers, then start fresh ones
        c_2 cacheDispatcher = requestQueue.i;
        if (cacheDispatcher != null) {
            cacheDispatcher.b();
        }
        for (f_2 dispatcher : requestQueue.h) {
            if (dispatcher != null) {
                dispatcher.h = true;
                dispatcher.interrupt();
            }
        }
        (requestQueue.i = new c_2(requestQueue.c, requestQueue.d, requestQueue.e, requestQueue.g)).start();
        for (int i = 0; i < requestQueue.h.length; i++) {
            f_2 dispatcher = new f_2(requestQueue.d, requestQueue.f, requestQueue.e, requestQueue.g);
            requestQueue.h[i] = dispatcher;
            dispatcher.start();
        }
        String str = this.tag + "::doInBackground";
        WebServiceTask webServiceTask = this.owner;
        WebServiceParams webServiceParams = webServiceTask.params;
        AppLog.debugPeltaLia("WebService", str, "Url : " + ((String) webServiceParams.urls.get(webServiceTask.currentUrlIndex)));
        WebServiceTask currentTask = this.owner;
        WebServiceParams currentParams = currentTask.params;
        // The URL comes from the owner's current index, so a retry task picks up the index
        // advanced by deliverError. The success and error listeners are built identically around
        // this task.
        WebServiceRequest request = new WebServiceRequest(this, currentParams.method, (String) currentParams.urls.get(currentTask.currentUrlIndex),
                new com.google.firebase.crashlytics.internal.common.d_2(this, 12),
                new com.google.firebase.crashlytics.internal.common.d_2(this, 12));
        // Register the request with the queue
        request.queue = requestQueue;
        synchronized (requestQueue.b) {
            requestQueue.b.add(request);
        }
        // The sequence is set before the request enters either queue because compareTo reads it.
        request.sequence = requestQueue.a.incrementAndGet();
        request.addMarker("add-to-queue");
        requestQueue.a();
        // shouldCache is always true from the constructor, so this always takes the c queue.
        if (!request.shouldCache) {
            requestQueue.d.add(request);
        } else {
            requestQueue.c.add(request);
        }
        return null;
    }
}

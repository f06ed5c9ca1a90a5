/*
 * Entry point for a web call. It validates the params, wraps itself in a Ref.ObjectRef holder and
 * starts the first WebServiceRequestTask at URL index 0. currentUrlIndex is the state shared with
 * WebServiceRequest.deliverError, which advances it on each failed attempt.
 */
package app.web.http;

import android.os.AsyncTask;

import com.almevel.mediacontactlib.McClientApplication;

import app.kiosk.ui.AppLog;

import app.web.callback.WebServiceCallback;

import java.util.Arrays;

import kotlin.jvm.internal.Ref;

public final class WebServiceTask extends AsyncTask<Void, Void, Void> {
    public final WebServiceCallback callback;
    public int currentUrlIndex = 0;
    public final WebServiceParams params;

    public WebServiceTask(WebServiceParams params, WebServiceCallback callback) {
        this.callback = callback;
        this.params = params;
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void... voids) {
        Ref.ObjectRef<WebServiceTask> taggedHolder = new Ref.ObjectRef<>();
        taggedHolder.element = this;
        WebServiceParams webServiceParams = this.params;
        // A call needs an app context, at least one URL, and either a string or a byte body.
        // Without these, it only logs the values and makes no callback.
        if (McClientApplication.getAppContext() == null || webServiceParams.urls.isEmpty() || (webServiceParams.bodyString == null && webServiceParams.bodyBytes == null)) {
            AppLog.errorPeltaLia("WebService", "doInBackground", "Missing parameter : context=[" + McClientApplication.getAppContext() + "] mUrlList=[" + this.params.urls + "] mRequestBodyString=[" + this.params.bodyString + "] mRequestBodyBytes=[" + Arrays.toString(this.params.bodyBytes) + "]");
        } else {
            new WebServiceRequestTask(this, taggedHolder).execute(new Void[0]);
        }
        return null;
    }
}

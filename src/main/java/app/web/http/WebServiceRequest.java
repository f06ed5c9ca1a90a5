/*
 * Adapts one attempt of a WebServiceTask to Volley. getBody picks the body from the shared params,
 * parseNetworkResponse turns the raw bytes into a string, and a success goes straight to the
 * task's callback. On failure, deliverError advances the task's currentUrlIndex. It then either
 * starts a fresh WebServiceRequestTask on the next URL or reports the error, once no URL remains
 * or the server answered 401 or 403.
 */
package app.web.http;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.kiosk.ui.AppLog;

import app.web.callback.WebServiceCallback;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebServiceRequest extends Request<String> {
    public final WebServiceRequestTask requestTask;

    public WebServiceRequest(WebServiceRequestTask requestTask, int requestType, String url) {
        super(requestType, url, null);
        this.requestTask = requestTask;
        // 2500 ms a try, one retry on a timeout.
        setRetryPolicy(new DefaultRetryPolicy());
    }

    @Override
    public final byte[] getBody() {
        WebServiceRequestTask requestTask = this.requestTask;
        // The content type only matters here, where octet-stream selects the byte body. That byte
        // array is returned as is, even when it is null.
        if (requestTask.owner.params.contentType.equals("application/octet-stream")) {
            AppLog.debugPeltaLia("WebService", requestTask.tag + "::getBody", "RequestBodyBytes");
            return requestTask.owner.params.bodyBytes;
        }
        try {
            AppLog.debugPeltaLia("WebService", requestTask.tag + "::getBody", "RequestBodyString : " + requestTask.owner.params.bodyString);
            String body = requestTask.owner.params.bodyString;
            // A null string body yields null, which Volley sends as no body.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("Volley",
                    String.format(Locale.US, "Unsupported Encoding while trying to get the bytes of %s using %s", requestTask.owner.params.bodyString, "utf-8"));
            AppLog.errorPeltaLia("WebService", requestTask.tag + "::getBody",
                    "Unsupported Encoding while trying to get the bytes from mRequestBodyString");
            // This falls back to an empty body so the request is still sent.
            return new byte[0];
        }
    }

    @Override
    public final Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        WebServiceRequestTask webServiceRequestTask = this.requestTask;
        AppLog.debugPeltaLia("WebService", webServiceRequestTask.tag + "::parseNetworkResponse", "ParseNetworkResponse statusCode : " + networkResponse.statusCode);
        // The bytes are decoded with the platform default charset, not with a charset taken from
        // the response headers.
        String responseText = new String(networkResponse.data);
        AppLog.debugPeltaLia("WebService", webServiceRequestTask.tag + "::parseNetworkResponse", "ParseNetworkResponse  responseData length: " + responseText.length());
        return Response.success(responseText, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    public final void deliverResponse(String result) {
        WebServiceCallback callback = this.requestTask.owner.callback;
        if (callback != null) {
            // The callback is optional; with none set, the result is dropped.
            callback.onWebServiceSuccess(result);
        }
    }

    @Override
    public final void deliverError(VolleyError volleyError) {
        WebServiceRequestTask webServiceRequestTask = this.requestTask;
        // Without a network response, such as a timeout or a connection failure, the message stays
        // as plain text. That text fails the JSON parse below, so it is never treated as an
        // authorization failure and the next URL is tried.
        String str = "ERROR: " + volleyError;
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            String source = webServiceRequestTask.tag + "::onErrorResponse ";
            int statusCode = networkResponse.statusCode;
            AppLog.warningPeltaLia("WebService", source, "Status: " + statusCode + ", error: " + volleyError);
            try {
                // This builds a JSON object with statusCode and message so the status can be read
                // back below. If building it fails, the plain "ERROR:" text is kept.
                str = new JSONObject().put("statusCode", statusCode).put("message", volleyError).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The holder's element is the WebServiceTask whose index and callback are used. In both
        // places that create a WebServiceRequestTask, it is the same task that owns the params.
        Ref.ObjectRef<WebServiceTask> taggedHolder = webServiceRequestTask.serviceFactory;
        WebServiceTask task = taggedHolder.element;
        String result = str;
        AppLog.debugPeltaLia("WebService", "onRequestError", "WebService onRequestError currentUrlId=[" + ((String) task.params.urls.get(task.currentUrlIndex)) + "] result[" + result + "]");
        // Authorization failures are not retried on the next URL
        boolean authFailed = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("statusCode") == 401 || jsonObject.getInt("statusCode") == 403) {
                authFailed = true;
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
        // The index advances even on 401 or 403. With three URLs, a 500 on index 0 moves to index
        // 1 and retries. A failure on index 2 sets the index to 3, which equals the list size, so
        // the error is reported.
        int nextIndex = task.currentUrlIndex + 1;
        task.currentUrlIndex = nextIndex;
        if (authFailed || nextIndex >= task.params.urls.size()) {
            WebServiceCallback callback = task.callback;
            if (callback != null) {
                callback.onWebServiceError(result);
                return;
            }
            return;
        }
        // The retry starts a new task on the next URL that shares the same holder.
        new WebServiceRequestTask(task, taggedHolder).execute(new Void[0]);
    }
}

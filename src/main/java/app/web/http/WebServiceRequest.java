package app.web.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.e0_2;
import androidx.viewpager2.widget.l_2;

import app.kiosk.ui.AppLog;

import app.peltalia.util.PeltaLiaUtils;

import app.messaging2.TaggedHolder;

import app.web.callback.WebServiceCallback;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import m1.b_2;
import m1.g_2;
import m1.i_2;
import m1.j_2;
import m1.k_2;
import m1.n;
import m1.o_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request covers one URL attempt. An error either advances the owning WebServiceTask to its
 * next URL or reports to its callback.
 */
public final class WebServiceRequest implements Comparable {
    public final e0_2 retryPolicy;
    public j_2 queue;
    public final com.google.firebase.crashlytics.internal.common.d_2 errorListener;
    public Integer sequence;
    public l_2 responseListener;
    public final boolean shouldCache;
    public boolean canceled;
    public b_2 cacheEntry;
    public final Object lock;
    public final n eventLog;
    /**
     * This hashes only the host. It is 0 when the url is empty or has no host.
     */
    public final int urlHash;
    public final String url;
    public final int requestType;
    public final Object deliveryLock;
    public final com.google.firebase.crashlytics.internal.common.d_2 successListener;
    public final WebServiceRequestTask requestTask;

    public WebServiceRequest(WebServiceRequestTask requestTask, int requestType, String url,
            com.google.firebase.crashlytics.internal.common.d_2 successListener,
            com.google.firebase.crashlytics.internal.common.d_2 errorListener) {
        this.requestTask = requestTask;
        // The event log exists only when n.c is set at construction.
        this.eventLog = n.c ? new n() : null;
        this.lock = new Object();
        this.shouldCache = true;
        int hostHash = 0;
        this.canceled = false;
        this.cacheEntry = null;
        this.requestType = requestType;
        this.url = url;
        this.errorListener = errorListener;
        e0_2 policy = new e0_2(3);
        policy.b = 2500;
        this.retryPolicy = policy;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    hostHash = host.hashCode();
                }
            }
        }
        this.urlHash = hostHash;
        this.deliveryLock = new Object();
        this.successListener = successListener;
    }

    public final void addMarker(String event) {
        if (n.c) {
            this.eventLog.a(Thread.currentThread().getId(), event);
        }
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        WebServiceRequest other = (WebServiceRequest) obj;
        // Orders by ascending sequence. The sequence must already be assigned, as
        // WebServiceRequestTask does before queueing, or intValue throws.
        return this.sequence.intValue() - other.sequence.intValue();
    }

    /**
     * An octet-stream content type sends bodyBytes unchanged. Anything else sends bodyString as
     * UTF-8, where a null string gives a null body and an encoding failure gives an empty array.
     */
    public final byte[] getBody() {
        WebServiceRequestTask requestTask = this.requestTask;
        if (requestTask.owner.params.contentType.equals("application/octet-stream")) {
            AppLog.debugPeltaLia("WebService", requestTask.tag + "::getBody", "RequestBodyBytes");
            return requestTask.owner.params.bodyBytes;
        }
        try {
            AppLog.debugPeltaLia("WebService", requestTask.tag + "::getBody", "RequestBodyString : " + requestTask.owner.params.bodyString);
            String body = requestTask.owner.params.bodyString;
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("Volley",
                    o_2.a("Unsupported Encoding while trying to get the bytes of %s using %s", requestTask.owner.params.bodyString, "utf-8"));
            AppLog.errorPeltaLia("WebService", requestTask.tag + "::getBody",
                    "Unsupported Encoding while trying to get the bytes from mRequestBodyString");
            return new byte[0];
        }
    }

    /**
     * Types 0 and -1 use the bare url as the key. Any other type is prefixed, so type 1 gives "1-"
     * + url.
     */
    public final String getCacheKey() {
        String str = this.url;
        int i = this.requestType;
        if (i == 0 || i == -1) {
            return str;
        }
        return Integer.toString(i) + "-" + str;
    }

    public final boolean isCanceled() {
        boolean result;
        synchronized (this.lock) {
            result = this.canceled;
        }
        return result;
    }

    @Override
    public final String toString() {
        String str = "0x" + Integer.toHexString(this.urlHash);
        syncBarrier();
        return "[ ] " + this.url + " " + str + " NORMAL " + this.sequence;
    }

    /**
     * Acquires and releases the lock without doing anything, so it returns only once no other
     * thread holds it.
     */
    public final void syncBarrier() {
        synchronized (this.lock) {
        }
    }

    public final void finishDelivery() {
        l_2 listener;
        // The listener is read under the lock but called after releasing it, so the callback never
        // runs while holding the lock.
        synchronized (this.lock) {
            listener = this.responseListener;
        }
        if (listener != null) {
            listener.i(this);
        }
    }

    public final void notifyResponse(k_2 response) {
        l_2 listener;
        synchronized (this.lock) {
            listener = this.responseListener;
        }
        if (listener != null) {
            listener.j(this, response);
        }
    }

    public final k_2 parseNetworkResponse(g_2 networkResponse) {
        WebServiceRequestTask webServiceRequestTask = this.requestTask;
        AppLog.debugPeltaLia("WebService", webServiceRequestTask.tag + "::parseNetworkResponse", "ParseNetworkResponse statusCode : " + networkResponse.a);
        byte[] data = networkResponse.b;
        // This decodes with the platform default charset, not the response's declared one.
        String responseText = new String(data);
        AppLog.debugPeltaLia("WebService", webServiceRequestTask.tag + "::parseNetworkResponse", "ParseNetworkResponse  responseData: " + responseText);
        long currentTimeMillis = System.currentTimeMillis();
        Map headers = networkResponse.c;
        b_2 entry = null;
        // Without headers, no cache entry is built.
        if (headers != null) {
            String dateHeader = (String) headers.get("Date");
            // A missing Date counts as 0, which disables the Expires-based freshness below.
            long serverDate = dateHeader != null ? PeltaLiaUtils.parseHttpDate(dateHeader) : 0L;
            String cacheControl = (String) headers.get("Cache-Control");
            long maxAge = 0;
            long staleWhileRevalidate = 0;
            boolean mustRevalidate = false;
            boolean hasCacheControl;
            if (cacheControl != null) {
                String[] tokens = cacheControl.split(",", 0);
                for (int i = 0; i < tokens.length; i++) {
                    String token = tokens[i].trim();
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        // Uncacheable responses get no cache entry
                        return new k_2(responseText, entry);
                    }
                    if (token.startsWith("max-age=")) {
                        try {
                            // The offset 8 skips "max-age=". An unparsable value keeps the
                            // previous value, which is 0 if none came before.
                            maxAge = Long.parseLong(token.substring(8));
                        } catch (Exception ignored) {
                        }
                    } else if (token.startsWith("stale-while-revalidate=")) {
                        try {
                            // The offset 23 is the length of "stale-while-revalidate=".
                            staleWhileRevalidate = Long.parseLong(token.substring(23));
                        } catch (Exception ignored) {
                        }
                    } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                        mustRevalidate = true;
                    }
                }
                hasCacheControl = true;
            } else {
                hasCacheControl = false;
            }
            String expiresHeader = (String) headers.get("Expires");
            long expires = expiresHeader != null ? PeltaLiaUtils.parseHttpDate(expiresHeader) : 0L;
            String lastModifiedHeader = (String) headers.get("Last-Modified");
            long lastModified = lastModifiedHeader != null ? PeltaLiaUtils.parseHttpDate(lastModifiedHeader) : 0L;
            String etag = (String) headers.get("ETag");
            long softExpire;
            long finalExpire;
            // For example, max-age=60 and stale-while-revalidate=30 give soft = now + 60000 and
            // final = now + 90000. With must-revalidate, both are now + 60000.
            if (hasCacheControl) {
                softExpire = currentTimeMillis + (1000 * maxAge);
                if (mustRevalidate) {
                    finalExpire = softExpire;
                } else {
                    finalExpire = staleWhileRevalidate * 1000 + softExpire;
                }
            } else if (serverDate <= 0 || expires < serverDate) {
                softExpire = 0;
                finalExpire = 0;
            } else {
                softExpire = currentTimeMillis + (expires - serverDate);
                finalExpire = softExpire;
            }
            entry = new b_2();
            entry.a = data;
            entry.b = etag;
            entry.f = softExpire;
            entry.e = finalExpire;
            entry.c = serverDate;
            entry.d = lastModified;
            entry.g = headers;
            entry.h = networkResponse.d;
        }
        return new k_2(responseText, entry);
    }

    public final void onProgress(int i) {
        j_2 requestQueue = this.queue;
        if (requestQueue != null) {
            requestQueue.a();
        }
    }

    public final void setResponseListener(l_2 listener) {
        synchronized (this.lock) {
            this.responseListener = listener;
        }
    }

    public final void deliverError(m1.l_2 volleyError) {
        com.google.firebase.crashlytics.internal.common.d_2 listener;
        synchronized (this.lock) {
            listener = this.errorListener;
        }
        if (listener != null) {
            WebServiceRequestTask webServiceRequestTask = (WebServiceRequestTask) listener.e;
            String str = "ERROR: " + volleyError;
            g_2 networkResponse = volleyError.d;
            if (networkResponse != null) {
                String source = webServiceRequestTask.tag + "::onErrorResponse ";
                int statusCode = networkResponse.a;
                AppLog.warningPeltaLia("WebService", source, "Status: " + statusCode + ", error: " + volleyError);
                try {
                    // Only with a network response does the result become JSON carrying
                    // statusCode. The plain "ERROR: ..." string fails the parse below and counts
                    // as a non-auth error.
                    str = new JSONObject().put("statusCode", statusCode).put("message", volleyError).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            TaggedHolder taggedHolder = webServiceRequestTask.serviceFactory;
            WebServiceTask task = (WebServiceTask) taggedHolder.value;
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
            // The index advances even when no retry follows. The callback hears only when no
            // further URL will be tried, and a null callback drops the error.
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
            // The retry starts a new task on the next URL that shares the same TaggedHolder.
            new WebServiceRequestTask(task, taggedHolder).execute(new Void[0]);
        }
    }

    public final void finish(String marker) {
        j_2 requestQueue = this.queue;
        if (requestQueue != null) {
            synchronized (requestQueue.b) {
                requestQueue.b.remove(this);
            }
            synchronized (requestQueue.j) {
                // Fails as soon as any finished-listener is registered
                Iterator iterator = requestQueue.j.iterator();
                if (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        throw null;
                    }
                    throw new ClassCastException();
                }
            }
            requestQueue.a();
        }
        if (n.c) {
            long id = Thread.currentThread().getId();
            // The log is finished on the main thread. From any other thread it is posted there
            // instead.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new i_2(this, marker, id));
                return;
            }
            this.eventLog.a(id, marker);
            this.eventLog.b(toString());
        }
    }
}

/*
 * Holds one object in value, and the int kind records which of several unrelated roles that object
 * plays: each constructor sets both, and most methods cast value to the one type they expect.
 * Because of this, calling a method on a holder of another kind fails with a ClassCastException.
 * The two menu-hover callbacks share a handler through message tokens: the enter callback posts a
 * delayed runnable keyed by the menu, and the exit callback cancels it. The web-service callbacks
 * drive a messaging manager: success parses a hub url and token and connects, and errors decide
 * whether to schedule a retry. construct() serves Gson either by calling a no-argument constructor
 * or by creating an empty EnumSet.
 */
package app.messaging2;

import com.almevel.peltalia.R;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.appcompat.widget.MenuItemHoverListener;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import okhttp3.Route;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import com.microsoft.signalr.HttpHubConnectionBuilder;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.almevel.mediacontactlib.McClientApplication;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import app.helpers.MediaUtils;
import app.kiosk.ui.AppLog;
import app.messaging.EventReader;
import app.provisioning.ConnectionClosedHandler;
import app.provisioning.MessagingManager;
import app.web.callback.WebServiceCallback;

public class TaggedHolder implements MenuItemHoverListener, ObjectConstructor, WebServiceCallback {
    /**
     * Fixed at construction; construct() and toString() switch on it, while the other methods rely
     * on value already having the matching type.
     */
    public final int kind;
    public Object value;

    /**
     * Caller supplies both parts, so the value must fit the kind: a Constructor for kind 2, a Type
     * for construct()'s EnumSet branch, or a String for toString()'s kind 8.
     */
    public TaggedHolder(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 4: a Volley delivery that posts responses through this handler, which is what
     * executeRequest() casts value to.
     */
    public TaggedHolder(Handler handler) {
        this.kind = 4;
        this.value = new com.android.volley.ExecutorDelivery(handler);
    }

    /**
     * Kinds 11, 13, 18 and 21 get specific values, and every other number gets the shared default
     * object from m4.
     */
    public TaggedHolder(int modeNumber) {
        this.kind = modeNumber;
        switch (modeNumber) {
            case 11:
                // The platform provider of an AccessibilityNodeProviderCompat, whose per-API bridges
                // are private; like lookupEntry below, it finds no node.
                value = new AccessibilityNodeProviderCompat().getProvider();
                break;
            case 13:
                // Kind 13 leaves value null.
                break;
            case 18:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                // ConnectionPool's defaults: 5 idle connections kept for 5 minutes.
                RealConnectionPool bridge = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, timeUnit);
                value = bridge;
                break;
            case 21:
                // Insertion-ordered set of routes, which removeRoute() edits while holding this
                // holder's monitor.
                value = new LinkedHashSet<Route>();
                break;
            default:
                value = m4.DefaultValue.INSTANCE;
                break;
        }
    }

    /**
     * Kind 6: an array of nThreads slots that all share one allocator; nThreads 0 gives an empty
     * array, and a negative count throws NegativeArraySizeException.
     */
    public TaggedHolder(int nThreads, m6.CacheAllocator cacheAllocator) {
        this.kind = 6;
        this.value = new m6.CacheSlot[nThreads];
        for (int i2 = 0; i2 < nThreads; i2++) {
            ((m6.CacheSlot[]) value)[i2] = new m6.CacheSlot(cacheAllocator);
        }
    }

    public TaggedHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 12;
        // InputContentInfo exists on the platform only from API 25, so older devices get an
        // AddonManager built from the same three arguments.
        if (Build.VERSION.SDK_INT >= 25) {
            value = new android.view.inputmethod.InputContentInfo(contentUri, description, linkUri);
        } else {
            value = new app.addon.AddonManager(contentUri, description, linkUri, 14);
        }
    }

    public TaggedHolder(ThreadFactory threadFactory) {
        this.kind = 20;
        // Kind 20: with no core threads and a SynchronousQueue, each task is handed straight to an
        // idle thread or to a new one, with no upper bound, and threads idle for 60 seconds end.
        value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public static TaggedHolder obtainCollectionInfo(int i2, int i3, int i4) {
        // Kind 9: i2 rows, i3 columns, not hierarchical, with selection mode i4.
        return new TaggedHolder(AccessibilityNodeInfo.CollectionInfo.obtain(i2, i3, false, i4), 9);
    }

    public static TaggedHolder obtainCollectionItemInfo(boolean z, int i2, int i3, int i4, int i5) {
        // Kind 10: row index i2, row span i3, column index i4, column span i5, never a heading,
        // with selected set to z.
        return new TaggedHolder(AccessibilityNodeInfo.CollectionItemInfo.obtain(i2, i3, i4, i5, false, z), 10);
    }

    /**
     * Only valid for kind 21; synchronized so that concurrent removals do not corrupt the set.
     */
    public synchronized void removeRoute(Route route) {
        ((LinkedHashSet<Route>) this.value).remove(route);
    }

    @Override
    public void onItemHoverEnter(MenuBuilder shortcutLock, MenuItem onCheckedChangeListener) {
        KioskLog kl = (KioskLog) value;

        // A null token removes every pending callback and message, so only the runnable posted by
        // the latest hover can still fire.
        kl.handler.removeCallbacksAndMessages(null);

        ArrayList<QueueEntry> pages = kl.entries;

        int index = -1;

        // Matches by reference, not equals(), so only the exact menu object stored in an entry is
        // found.
        for (int i = 0; i < pages.size(); i++) {
            if (shortcutLock == pages.get(i).target) {
                index = i;
                break;
            }
        }

        // A menu that is not in the list gets no delayed runnable at all.
        if (index == -1) {
            return;
        }

        QueueEntry nextEntry = null;

        index += 1;

        // With three entries and the hovered menu at position 2, index becomes 3, which is not
        // below 3, so nextEntry stays null and the runnable receives null.
        if (index < pages.size()) {
            nextEntry = pages.get(index);
        }

        // Delayed by 200 ms and tagged with the lock so that it can be cancelled
        androidx.media.MenuHoverRunnable f = new androidx.media.MenuHoverRunnable(this, nextEntry, onCheckedChangeListener, shortcutLock, 2);
        // postAtTime measures against uptimeMillis, so the deadline must come from the same clock.
        long atTime = SystemClock.uptimeMillis() + 200L;
        kl.handler.postAtTime(f, shortcutLock, atTime);
    }

    public AccessibilityNodeInfoCompat lookupEntry(int i2) {
        return null;
    }

    public AccessibilityNodeInfoCompat lookupEntryOrNull(int i2) {
        return null;
    }

    /**
     * Cancels only the callbacks posted with this lock as token by onItemHoverEnter().
     */
    @Override
    public void onItemHoverExit(MenuBuilder shortcutLock, MenuItem onCheckedChangeListener) {
        ((KioskLog) value).handler.removeCallbacksAndMessages(shortcutLock);
    }

    @Override
    public Object construct() {
        // Only kind 2 takes the constructor path; any other kind treats value as a Type.
        switch (kind) {
            case 2:
                Constructor<?> constructor = (Constructor) value;
                try {
                    // A null varargs array means the constructor is called with no arguments.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
                } catch (InvocationTargetException e2) {
                    // The cause is the exception thrown inside the constructor, not its reflective
                    // wrapper.
                    throw new RuntimeException("Failed to invoke " + constructor + " with no args",
                            e2.getTargetException());
                } catch (IllegalAccessException e3) {
                    // Access checks are not expected to fail here, so this case is treated as an
                    // internal error.
                    throw new AssertionError(e3);
                }
            default:
                Type type = (Type) this.value;
                // Only a parameterized type carries the element type: EnumSet<TimeUnit> yields
                // EnumSet.noneOf(TimeUnit.class), an empty set.
                if (type instanceof ParameterizedType) {
                    Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (type2 instanceof Class) {
                        return EnumSet.noneOf((Class) type2);
                    }
                    throw new JsonIOException("Invalid EnumSet type: " + type.toString());
                }
                // A raw EnumSet class, with no type argument, ends here.
                throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }
    }

    public void notifyPreviewFailed() {
        // Checking previewActive and sending the message under the camera's state lock keeps the
        // check consistent with other code that holds the same lock.
        synchronized (((r4.CameraInstance) value).stateLock) {
            r4.CameraInstance obj = (r4.CameraInstance) this.value;
            if (obj.previewActive) {
                obj.handler.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
            }
        }
    }

    public boolean onInfoEvent(int i2, int i3, Bundle bundle) {
        return false;
    }

    /**
     * decodeWithECCount corrects received in place and returns the number of errors fixed; twoS is
     * the count of error-correction symbols, and too many errors raise ReedSolomonException.
     */
    public int decodeReedSolomon(int[] received, int twoS) throws ReedSolomonException {
        // ZXing's ReedSolomonDecoder over the field held in value (GenericGFPoly and the field
        // arithmetic are package-private there).
        return new ReedSolomonDecoder((GenericGF) this.value).decodeWithECCount(received, twoS);
    }

    /**
     * Requires kind 4: the delivery posts the response to its handler's thread, then runs runnable
     * there.
     */
    public void executeRequest(com.android.volley.Request<?> request, com.android.volley.Response<?> response,
            final Runnable runnable) {
        ((com.android.volley.ExecutorDelivery) value).postResponse(request, response, runnable);
    }

    @Override
    public void onWebServiceSuccess(String result) {

        // The raw result is kept out of the log because it carries the access token.
        AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor.hashCode() + "] - onWebServiceSuccess result => <hidden>");

        // These stay empty if the body is not JSON or lacks "url", which sends the flow to the
        // no-retry branch below.
        String url = "";
        String token = "";

        try {
            JSONObject responseJson = new JSONObject(result);
            url = responseJson.getString("url");
            token = responseJson.getString("token");
        } catch (Exception ignored) {
        }

        // An empty url or a manager that is no longer alive stops retries and skips connecting; a
        // missing token alone does not, since url is read first.
        if (url.length() == 0 || !((MessagingManager) value).isAlive) {
            ((MessagingManager) value).retry = false;
        } else {
            AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor.hashCode() + "] - Connexion au hub avec url[" +
                    url + " token[<hidden>");
            MessagingManager manager = (MessagingManager) value;
            AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Starts [" + url + ']');
            try {
                // The agent header carries the app version and the company and user identifiers
                // from AppGlobals.
                String agent = "PeltaLia/" + android.support.v4.media.session.AppGlobals.appVersion + " (CompanyIdentifier: "
                        + android.support.v4.media.session.AppGlobals.companyIdentifier + "; UserIdentifier: "
                        + android.support.v4.media.session.AppGlobals.userIdentifier + ")";
                AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Token [<hidden>]");
                HttpHubConnectionBuilder connectionBuilder = HubConnectionBuilder.create(url);
                // The token goes through a Single as the access-token provider, and EventReader
                // gets the manager and url to shape the HTTP client.
                HubConnection connection = connectionBuilder.withAccessTokenProvider(Single.just(token))
                        .withHeader("Almevel-Agent", agent).setHttpClientBuilderCallback(new EventReader(manager, url)).build();
                // Stored on the manager before start() so that the close handler and later code
                // see this connection.
                manager.hubConnection = connection;
                if (connection != null) {
                    // The hub's argument is the command itself, e.g. "MCCONNECT" or "MCCONNECT:600".
                    connection.on("MCCONNECT", command -> MediaUtils.executeCommand(McClientApplication.getAppContext(), command, null), String.class);
                }
                HubConnection current = manager.hubConnection;
                if (current != null) {
                    current.onClosed(new ConnectionClosedHandler(manager));
                }
                try {
                    HubConnection hub = manager.hubConnection;
                    if (hub != null) {
                        Completable start = hub.start();
                        if (start != null) {
                            // blockingAwait blocks the calling thread until the hub handshake
                            // finishes, and throws if it fails, which the catch turns into a
                            // retry.
                            start.blockingAwait();
                        }
                    }
                    AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Connect\u00e9 au hub");
                } catch (Exception e1) {
                    AppLog.errorPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - start().blockingAwait() Exception : " + e1.getMessage());
                    manager.scheduleRetry();
                }
            } catch (Exception e1) {
                // Failures while building the connection or registering handlers also schedule a
                // retry.
                AppLog.errorPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Exception : " + e1.getMessage());
                manager.scheduleRetry();
            }
        }
    }

    @Override
    public void onWebServiceError(String result) {
        // Echec de traitement. On essaie à nouveau

        AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) +
                " - " + ((MessagingManager) value).executor.hashCode() + "] - onWebServiceError result => " + result);

        // The error body is expected to be JSON with an integer statusCode; codes in
        // nonRetryableCodes turn retries off.
        try {
            JSONObject responseJson = new JSONObject(result);
            if (MessagingManager.nonRetryableCodes
                    .contains(responseJson.getInt("statusCode"))) {
                AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor
                        .hashCode() + "] - onWebServiceError erreur d'authentification pour l'acces au token, pas de nouvel essai");
                ((MessagingManager) value).retry = false;
            }
        } catch (Exception e) {
            // A body that is not JSON, or one without statusCode, is only logged; retry keeps its
            // value, so a retry may still follow.
            AppLog.errorPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor.hashCode() + "] - onWebServiceError Exception : " + e.getMessage());
        } finally {
            // Runs after either outcome, so a retry is scheduled unless retry is already false,
            // whether cleared here or earlier.
            if (((MessagingManager) value).retry) {
                AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager
                        .instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor.hashCode()
                        + "] - onWebServiceError erreur d'acces au token, lancement retryConnect");
                ((MessagingManager) value).scheduleRetry();
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 8:
                // Kind 8 expects a String, e.g. "abc" prints as "<abc>".
                return "<" + (String) value + '>';
            default:
                return super.toString();
        }
    }

    // Stand-ins for library internals that this class's library part touches and the libraries keep private.

    /** The default value of kotlinx's atomic state (a Symbol). */
    static final class m4 {
        static final class DefaultValue {
            static final Object INSTANCE = new Object();
        }
    }

    /** Per-thread cache slots and their allocator. */
    static final class m6 {
        static final class CacheAllocator {
        }

        static final class CacheSlot {
            final CacheAllocator allocator;

            CacheSlot(CacheAllocator allocator) {
                this.allocator = allocator;
            }
        }
    }

    /** appcompat's CascadingMenuPopup: the hover handler and its open menus. */
    static final class KioskLog {
        android.os.Handler handler;
        /**
         * Searched by reference in onItemHoverEnter(); the entry after the hovered one is passed
         * to the delayed runnable.
         */
        ArrayList<QueueEntry> entries = new ArrayList<>();
    }

    /** zxing-android-embedded's CameraInstance: its state lock, preview flag and result handler. */
    static final class r4 {
        static final class CameraInstance {
            /**
             * Guards previewActive when notifyPreviewFailed() reads it.
             */
            final Object stateLock = new Object();
            boolean previewActive;
            android.os.Handler handler;
        }
    }
}

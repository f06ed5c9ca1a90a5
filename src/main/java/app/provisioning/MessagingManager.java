/*
 * Keeps a SignalR hub connection going and retries it when it fails. start marks the manager alive
 * and calls tryToConnect, which asks MediaUtils for a SignalR token when a network is active. With
 * no network, or on any exception, tryToConnect calls scheduleRetry instead. scheduleRetry counts
 * attempts against AppGlobals.hubRetries and queues a RetryConnectTask, which waits and then calls
 * tryToConnect again. These steps share isAlive, retry and countRetries, and run through one
 * single-thread executor, so queued attempts run one at a time in order.
 */
package app.provisioning;

import android.net.NetworkInfo;
import android.support.v4.media.session.AppGlobals;

import com.microsoft.signalr.HubConnection;
import com.almevel.mediacontactlib.McClientApplication;

import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.MapsKt;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import app.helpers.MediaUtils;
import app.kiosk.ui.AppLog;
import app.location.WifiNetworkManager;
import app.messaging2.TaggedHolder;
import app.tabs.AppHelper;

public final class MessagingManager {

    /**
     * Filled once by the static block below with 401 and 403, in that order.
     */
    public static final LinkedHashSet nonRetryableCodes;
    /**
     * Log lines print this instance's hashCode, or 0 when it is null, next to the executor's
     * hashCode so managers can be told apart.
     */
    public static volatile MessagingManager instance;
    public static final AppHelper cache = new AppHelper(28);

    public HubConnection hubConnection;
    public final AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * One worker thread, named by MessagingThreadFactory, runs start and RetryConnectTask; a
     * retry's sleep holds this thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new MessagingThreadFactory(this));
    /**
     * tryToConnect attempts a connection only when both retry and isAlive are true; otherwise it
     * just logs that it ends.
     */
    public boolean retry = true;
    /**
     * Incremented on every scheduleRetry call, before the limit check.
     */
    public int countRetries;
    public boolean isAlive;

    static {
        Integer[] elements = new Integer[] {401, 403};
        nonRetryableCodes = new LinkedHashSet<>(MapsKt.mapCapacity(elements.length));


        for (Integer element : elements) {
            nonRetryableCodes.add(element);
        }

    }

    public final void scheduleRetry() {
        MessagingManager current = instance;
        AppLog.debugPeltaLia("MessagingManagement", "retryConnect", " [" + (current != null ? current.hashCode() : 0) + " - " + this.executor.hashCode() + "] - Starts : countRetries = " + this.countRetries + ", nbRetries = " + AppGlobals.hubRetries);
        countRetries++;
        // An AppGlobals.hubRetries of 0 means no limit. With 5, calls 1 to 5 schedule a retry and the sixth stops.
        if (AppGlobals.hubRetries != 0 && countRetries > AppGlobals.hubRetries) {
            // Also reached on every call when hubRetries is negative, since any count exceeds it;
            // nothing is queued on this path.
            current = instance;
            AppLog.debugPeltaLia("MessagingManagement", "retryConnect", " [" + (current != null ? current.hashCode() : 0) + " - " + this.executor.hashCode() + "] - Nombre d'essais max atteint. Pas d'essai supplémentaire.");
        } else {
            // Base delay plus a random extra delay
            int baseDelay = AppGlobals.hubRetryDelay;
            // IntRange is inclusive, so a jitter of 4 draws 0 to 4. A negative jitter gives an
            // empty range, whose IllegalArgumentException is rethrown as NoSuchElementException.
            IntRange range = new IntRange(0, AppGlobals.hubRetryJitter);
            int randomDelay;
            try {
                randomDelay = RangesKt.random(range, Random.Default);
            } catch (IllegalArgumentException e) {
                throw new NoSuchElementException(e.getMessage());
            }
            // The wait adds a random part to AppGlobals.hubRetryDelay; for example, 10 plus a draw of 4 waits 14
            // seconds.
            int delayRetry = baseDelay + randomDelay;

            current = instance;
            StringBuilder result = new StringBuilder("");
            result.append(" [").append(current != null ? current.hashCode() : 0).append(" - ").append(executor.hashCode()).append("] - Nouvel essai dans ").append(delayRetry).append(" secondes");
            // The attempt count appears only with a positive limit, e.g. "essai n°2/5".
            if (AppGlobals.hubRetries > 0) {
                result.append(" (essai n°" + this.countRetries + "/" + AppGlobals.hubRetries + ")");
            }

            final String message = result.toString();
            RetryConnectTask task = new RetryConnectTask(message, delayRetry, this);
            // When called from a task already on this executor, the retry runs only after that
            // task returns.
            executor.execute(task);
        }
    }

    /**
     * The task that starts messaging, and reconnects after a close.
     */
    public final void start() {
        // This is the only place in these files that sets isAlive, which both tryToConnect and
        // ConnectionClosedHandler check.
        isAlive = true;
        tryToConnect();
    }

    public final void tryToConnect() {
        MessagingManager current = instance;
        AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (current != null ? current.hashCode() : 0) + " - " + this.executor.hashCode() + "] - Starts : isAlive = " + this.isAlive + ", retry = " + this.retry);
        if (retry && isAlive) {
            try {
                final WifiNetworkManager wifiNetworkManager = new WifiNetworkManager(McClientApplication.getAppContext());
                NetworkInfo activeNetworkInfo = wifiNetworkManager.connectivityManager.getActiveNetworkInfo();
                boolean isNetworkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                if (isNetworkConnected) {
                    current = instance;
                    AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (current != null ? current.hashCode() : 0) + " - " + this.executor.hashCode() + "] - Connecté au réseau, tentative de récupération du token SignalR");
                    // Unlike the other branches, this one schedules no retry; the manager is
                    // handed to MediaUtils inside a TaggedHolder.
                    TaggedHolder taggedHolder = new TaggedHolder(this, 7);
                    MediaUtils.requestSignalRToken(taggedHolder);
                } else {
                    current = instance;
                    AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (current != null ? current.hashCode() : 0) + " - " + this.executor.hashCode() + "] - Appareil non connecté, lancement retryConnect");
                    this.scheduleRetry();
                }
            } catch (Exception e) {
                current = instance;
                AppLog.errorPeltaLia("MessagingManagement", "tryToConnect", " [" + (current != null ? current.hashCode() : 0) + " - " + this.executor.hashCode() + "] - Exception : " + e.getMessage());
                this.scheduleRetry();
            }
        } else {
            current = instance;
            AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (current != null ? current.hashCode() : 0) + " - " + this.executor.hashCode() + "] - ends");
        }
    }

}

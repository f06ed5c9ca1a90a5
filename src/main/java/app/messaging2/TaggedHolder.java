package app.messaging2;

import com.almevel.peltalia.R;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.f1_2;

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

public class TaggedHolder implements f1_2, l3.Holder, WebServiceCallback {
    public final int kind;
    public Object value;

    public TaggedHolder(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    public TaggedHolder(Handler handler) {
        this.kind = 4;
        this.value = new com.android.volley.ExecutorDelivery(handler);
    }

    /**
     * The kind equals the mode number. Mode 13 leaves value null, and unlisted modes get
     * DefaultValue.INSTANCE.
     */
    public TaggedHolder(int modeNumber) {
        this.kind = modeNumber;
        switch (modeNumber) {
            case 11:
                if (Build.VERSION.SDK_INT >= 26) {
                    value = new q0.ProviderBridgeApi26(this);
                } else {
                    value = new q0.ProviderBridge(this);
                }
                break;
            case 13:
                break;
            case 18:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                v7.PooledConnections bridge = new v7.PooledConnections(u7.TaskScheduler.shared, timeUnit);
                value = bridge;
                break;
            case 21:
                value = new LinkedHashSet<r7.HttpRequest>();
                break;
            default:
                value = m4.DefaultValue.INSTANCE;
                break;
        }
    }

    /**
     * One slot is created per thread, and a count of 0 gives an empty array.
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
        if (Build.VERSION.SDK_INT >= 25) {
            value = new r0.ContentInfoApi25(contentUri, description, linkUri);
        } else {
            value = new app.addon.LegacyContentInfo(contentUri, description, linkUri, 14);
        }
    }

    public TaggedHolder(s7.ThreadFactoryImpl threadFactory) {
        this.kind = 20;
        // With no core threads and a SynchronousQueue, each task goes to an idle thread or to a
        // new thread, and idle threads end after 60 seconds.
        value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public static TaggedHolder obtainCollectionInfo(int i2, int i3, int i4) {
        return new TaggedHolder(AccessibilityNodeInfo.CollectionInfo.obtain(i2, i3, false, i4), 9);
    }

    /**
     * z is passed as the selected flag, and heading is always false.
     */
    public static TaggedHolder obtainCollectionItemInfo(boolean z, int i2, int i3, int i4, int i5) {
        return new TaggedHolder(AccessibilityNodeInfo.CollectionItemInfo.obtain(i2, i3, i4, i5, false, z), 10);
    }

    /**
     * Removing a route that is not in the set does nothing.
     */
    public synchronized void removeRoute(r7.HttpRequest route) {
        ((LinkedHashSet<r7.HttpRequest>) this.value).remove(route);
    }

    @Override
    public void c(ShortcutLock shortcutLock, CheckedChangeListener onCheckedChangeListener) {
        KioskLog kl = (KioskLog) value;

        // A null token removes every pending callback. This happens even when the lock is not
        // found below.
        kl.handler.removeCallbacksAndMessages(null);

        ArrayList<QueueEntry> pages = kl.entries;

        int index = -1;

        for (int i = 0; i < pages.size(); i++) {
            // The lock is matched by identity. When it belongs to the last entry, nextEntry stays
            // null.
            if (shortcutLock == pages.get(i).target) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return;
        }

        QueueEntry nextEntry = null;

        index += 1;

        if (index < pages.size()) {
            nextEntry = pages.get(index);
        }

        // Delayed by 200 ms and tagged with the lock so that it can be cancelled
        androidx.media.h_2 f = new androidx.media.h_2(this, nextEntry, onCheckedChangeListener, shortcutLock, 2);
        // postAtTime counts on the uptime clock, so the deadline must be built from uptimeMillis.
        long atTime = SystemClock.uptimeMillis() + 200L;
        kl.handler.postAtTime(f, shortcutLock, atTime);
    }

    public q0.NodeInfoWrapper lookupEntry(int i2) {
        return null;
    }

    public q0.NodeInfoWrapper lookupEntryOrNull(int i2) {
        return null;
    }

    /**
     * Cancels only the callbacks posted with this lock as token by c().
     */
    @Override
    public void n(ShortcutLock shortcutLock, CheckedChangeListener onCheckedChangeListener) {
        ((KioskLog) value).handler.removeCallbacksAndMessages(shortcutLock);
    }

    @Override
    public Object createValue() {
        // Kind 2 holds a no-arg Constructor, and other kinds hold a Type. The target's own
        // exception is unwrapped as the cause.
        switch (kind) {
            case 2:
                Constructor<?> constructor = (Constructor) value;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
                } catch (InvocationTargetException e2) {
                    throw new RuntimeException("Failed to invoke " + constructor + " with no args",
                            e2.getTargetException());
                } catch (IllegalAccessException e3) {
                    throw new AssertionError(e3);
                }
            default:
                Type type = (Type) this.value;
                // Only a parameterized type whose first argument is a Class works. For example,
                // EnumSet<TimeUnit> yields an empty EnumSet of TimeUnit.
                if (type instanceof ParameterizedType) {
                    Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (type2 instanceof Class) {
                        return EnumSet.noneOf((Class) type2);
                    }
                    throw new j3.ConstructionException("Invalid EnumSet type: " + type.toString(), 2);
                }
                throw new j3.ConstructionException("Invalid EnumSet type: " + type.toString(), 2);
        }
    }

    public void notifyPreviewFailed() {
        synchronized (((r4.CameraInstance) value).stateLock) {
            r4.CameraInstance obj = (r4.CameraInstance) this.value;
            // The check runs under stateLock, so the failure message is sent only while the
            // preview is active.
            if (obj.previewActive) {
                obj.handler.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
            }
        }
    }

    public boolean onInfoEvent(int i2, int i3, Bundle bundle) {
        return false;
    }

    /**
     * Corrects received in place and returns the number of symbols fixed. received must be
     * non-empty, and twoS is the number of error-correction symbols.
     */
    public int decodeReedSolomon(int[] received, int twoS) throws z3.DecodeException {
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            // Find the first non-zero element of the array
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
            }
            if (firstNonZero == length) {
                // If all elements were zero, just use a one-element array with a zero
                coefficients = new int[]{0};
            } else {
                // Otherwise create a new array without the leading zeros
                int trimmedLength = length - firstNonZero;
                coefficients = new int[trimmedLength];
                System.arraycopy(received, firstNonZero, coefficients, 0, trimmedLength);
            }
        }

        // Syndromes
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        z3.GaloisField gf = (z3.GaloisField) this.value;
        for (int i = 0; i < twoS; i++) {
            int point = gf.expTable[gf.generatorBase + i];
            int evaluation;
            // At point 0 only the constant term survives, and at point 1 the value is the XOR of
            // all coefficients. Any other point is evaluated by Horner's rule.
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                evaluation = 0;
                for (int coefficient : coefficients) {
                    evaluation ^= coefficient;
                }
            } else {
                evaluation = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    evaluation = gf.multiply(point, evaluation) ^ coefficients[j];
                }
            }
            // The array is filled in reverse, so S_0 becomes the constant term, because
            // coefficients[0] is the leading term.
            syndromeCoefficients[twoS - 1 - i] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        // When all syndromes are zero, nothing is corrected and received is left untouched.
        if (noError) {
            return 0;
        }

        // Euclidean algorithm
        r.Polynomial rLast = new r.Polynomial(gf, syndromeCoefficients);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        r.Polynomial remainder = new r.Polynomial(gf, monomialCoefficients);
        if (remainder.degree() >= rLast.degree()) {
            r.Polynomial swap = remainder;
            remainder = rLast;
            rLast = swap;
        }
        r.Polynomial zero = gf.zero;
        r.Polynomial t = gf.one;
        r.Polynomial tLast = zero;
        // The swap at the top of each pass makes remainder the higher-degree polynomial to divide
        // and rLast the divisor. The conditional swap before the loop sets up the first pass to
        // divide x^twoS by the syndrome polynomial.
        while (true) {
            r.Polynomial previous = remainder;
            remainder = rLast;
            rLast = previous;
            // The algorithm stops once the remainder degree drops below twoS/2. t is then the
            // unnormalised error locator and rLast is the evaluator.
            if (rLast.degree() * 2 < twoS) {
                break;
            }
            if (rLast.isZero()) {
                throw new z3.DecodeException("r_{i-1} was zero");
            }
            int dltInverse = gf.inverse(rLast.coefficientAt(rLast.degree()));
            r.Polynomial quotient = zero;
            r.Polynomial subtrahend;
            for (; remainder.degree() >= rLast.degree() && !remainder.isZero(); remainder = remainder.add(subtrahend)) {
                int degreeDiff = remainder.degree() - rLast.degree();
                int scale = gf.multiply(remainder.coefficientAt(remainder.degree()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                r.Polynomial monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    int[] termCoefficients = new int[degreeDiff + 1];
                    termCoefficients[0] = scale;
                    monomial = new r.Polynomial(gf, termCoefficients);
                }
                quotient = quotient.add(monomial);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                z3.GaloisField lastField = (z3.GaloisField) rLast.field;
                if (scale == 0) {
                    subtrahend = lastField.zero;
                } else {
                    int[] lastCoefficients = (int[]) rLast.coefficients;
                    int lastSize = lastCoefficients.length;
                    // The trailing zeros multiply rLast by x^degreeDiff. Adding the result cancels
                    // the leading term, because subtraction equals addition in GF(2^n).
                    int[] shifted = new int[degreeDiff + lastSize];
                    for (int k = 0; k < lastSize; k++) {
                        shifted[k] = lastField.multiply(lastCoefficients[k], scale);
                    }
                    subtrahend = new r.Polynomial(lastField, shifted);
                }
            }
            z3.GaloisField tField = (z3.GaloisField) t.field;
            z3.GaloisField quotientField = (z3.GaloisField) quotient.field;
            if (!quotientField.equals(tField)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            r.Polynomial product;
            if (!quotient.isZero() && !t.isZero()) {
                int[] quotientCoefficients = (int[]) quotient.coefficients;
                int quotientSize = quotientCoefficients.length;
                int[] tCoefficients = (int[]) t.coefficients;
                int tSize = tCoefficients.length;
                int[] productCoefficients = new int[quotientSize + tSize - 1];
                for (int i = 0; i < quotientSize; i++) {
                    int quotientCoefficient = quotientCoefficients[i];
                    for (int j = 0; j < tSize; j++) {
                        productCoefficients[i + j] ^= quotientField.multiply(quotientCoefficient, tCoefficients[j]);
                    }
                }
                product = new r.Polynomial(quotientField, productCoefficients);
            } else {
                product = quotientField.zero;
            }
            // This is the update t_i = q·t_{i-1} + t_{i-2}. The product is the XOR convolution of
            // the two coefficient arrays.
            r.Polynomial nextT = product.add(tLast);
            // Each division step must leave a remainder of lower degree than the divisor.
            // Otherwise the loop would never end.
            if (remainder.degree() >= rLast.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + remainder
                        + ", rLast: " + rLast);
            }
            tLast = t;
            t = nextT;
        }

        int sigmaTildeAtZero = t.coefficientAt(0);
        // The locator is normalised to have constant term 1. Omega is scaled by the same inverse
        // so that the magnitudes stay consistent.
        if (sigmaTildeAtZero == 0) {
            throw new z3.DecodeException("sigmaTilde(0) was zero");
        }
        int inverse = gf.inverse(sigmaTildeAtZero);
        r.Polynomial[] sigmaOmega = {t.scale(inverse), rLast.scale(inverse)};
        r.Polynomial errorLocator = sigmaOmega[0];
        r.Polynomial omega = sigmaOmega[1];

        // Error locations
        int numErrors = errorLocator.degree();
        int[] locations;
        // For a degree-1 locator c·x + 1 the root is 1/c, so the location is c itself and no
        // search is needed.
        if (numErrors == 1) {
            locations = new int[]{errorLocator.coefficientAt(1)};
        } else {
            locations = new int[numErrors];
            int found = 0;
            // Each nonzero field element is tried as a root, and the error location is the inverse
            // of each root found. If fewer roots than the locator degree are found, the word
            // cannot be corrected.
            for (int i = 1; i < gf.size && found < numErrors; i++) {
                if (errorLocator.evaluateAt(i) == 0) {
                    locations[found] = gf.inverse(i);
                    found++;
                }
            }
            if (found != numErrors) {
                throw new z3.DecodeException("Error locator degree does not match number of roots");
            }
        }

        // Error magnitudes
        int count = locations.length;
        int[] magnitudes = new int[count];
        for (int i = 0; i < count; i++) {
            int xiInverse = gf.inverse(locations[i]);
            int denominator = 1;
            for (int j = 0; j < count; j++) {
                if (i != j) {
                    int factor = gf.multiply(locations[j], xiInverse);
                    // The ternary just flips bit 0, so it equals 1 ^ factor, which is 1 + X_j/X_i
                    // in a characteristic-2 field. For example, factor 6 gives 7 and factor 7
                    // gives 6.
                    denominator = gf.multiply(denominator, (factor & 1) == 0 ? factor | 1 : factor & ~1);
                }
            }
            int magnitude = magnitudes[i] = gf.multiply(omega.evaluateAt(xiInverse), gf.inverse(denominator));
            // With a nonzero generator base, Forney's formula needs one extra factor of X_i^-1.
            if (gf.generatorBase != 0) {
                magnitudes[i] = gf.multiply(magnitude, xiInverse);
            }
        }
        for (int i = 0; i < locations.length; i++) {
            int lastIndex = received.length - 1;
            int location = locations[i];
            // The zero element has no logarithm, so it cannot be mapped to a position.
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // Positions count from the end of the untrimmed received array. Trimming leading zeros
            // therefore never shifts them. A negative position means a root lies outside the
            // codeword.
            int position = lastIndex - gf.logTable[location];
            if (position < 0) {
                throw new z3.DecodeException("Bad error location");
            }
            received[position] ^= magnitudes[i];
        }
        return locations.length;
    }

    public void executeRequest(com.android.volley.Request<?> request, com.android.volley.Response<?> response,
            final Runnable runnable) {
        ((com.android.volley.ExecutorDelivery) value).postResponse(request, response, runnable);
    }

    @Override
    public void onWebServiceSuccess(String result) {

        AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor.hashCode() + "] - onWebServiceSuccess result => " + result);

        String url = "";
        String token = "";

        try {
            JSONObject responseJson = new JSONObject(result);
            url = responseJson.getString("url");
            token = responseJson.getString("token");
        } catch (Exception ignored) {
        }

        // A JSON parse failure leaves url empty. In that case, as when the manager is no longer
        // alive, the retry flag is cleared and no connection is attempted.
        if (url.length() == 0 || !((MessagingManager) value).isAlive) {
            ((MessagingManager) value).retry = false;
        } else {
            AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor.hashCode() + "] - Connexion au hub avec url[" +
                    url + " token[<hidden>");
            MessagingManager manager = (MessagingManager) value;
            AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Starts [" + url + ']');
            try {
                String agent = "PeltaLia/" + android.support.v4.media.session.g_2.A + " (CompanyIdentifier: "
                        + android.support.v4.media.session.g_2.x + "; UserIdentifier: "
                        + android.support.v4.media.session.g_2.w + ")";
                AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Token [<hidden>]");
                HttpHubConnectionBuilder connectionBuilder = HubConnectionBuilder.create(url);
                HubConnection connection = connectionBuilder.withAccessTokenProvider(Single.just(token))
                        .withHeader("Almevel-Agent", agent).setHttpClientBuilderCallback(new EventReader(manager, url)).build();
                // The connection is stored before the handlers are attached and started. The
                // MCCONNECT and close handlers are thus in place before any traffic arrives.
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
                            // The calling thread blocks until start completes. A failure is caught
                            // below and leads to scheduleRetry().
                            start.blockingAwait();
                        }
                    }
                    AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Connect\u00e9 au hub");
                } catch (Exception e1) {
                    AppLog.errorPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - start().blockingAwait() Exception : " + e1.getMessage());
                    manager.scheduleRetry();
                }
            } catch (Exception e1) {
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

        // A status code listed in nonRetryableCodes clears the retry flag. Unparsable JSON or a
        // missing statusCode is only logged.
        try {
            JSONObject responseJson = new JSONObject(result);
            if (MessagingManager.nonRetryableCodes
                    .contains(responseJson.getInt("statusCode"))) {
                AppLog.debugPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor
                        .hashCode() + "] - onWebServiceError erreur d'authentification pour l'acces au token, pas de nouvel essai");
                ((MessagingManager) value).retry = false;
            }
        } catch (Exception e) {
            AppLog.errorPeltaLia("MessagingManagement", "tryToConnect", " [" + (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + " - " + ((MessagingManager) value).executor.hashCode() + "] - onWebServiceError Exception : " + e.getMessage());
        } finally {
            // A retry is scheduled only if the flag is still set, so a cleared flag stops it here.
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
            // Kind 8 holds a String and wraps it, so "abc" becomes "<abc>".
            case 8:
                return "<" + (String) value + '>';
            default:
                return super.toString();
        }
    }

}

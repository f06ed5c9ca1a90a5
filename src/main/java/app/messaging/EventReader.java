package app.messaging;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.microsoft.signalr.Action1;

import app.messaging.f_2;
import app.messaging.i_2;
import app.messaging.j_2;
import app.messaging.k_2;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.ProxySettings;
import app.provisioning.MessagingManager;
import app.service.LockInVehicleManager;
import okhttp3.Authenticator;
import okhttp3.Challenge;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okio.ByteString;

import java.io.EOFException;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * The two untyped fields mean different things per callback: each method casts them to its own
 * types. An instance built for one callback throws ClassCastException if used as another.
 */
public final class EventReader implements Transformer, Action1, Authenticator, OnFailureListener, SynchronizationGuard.CriticalSection, TransportScheduleCallback {
    public final Object owner;
    public final Object argument;


    public EventReader(Object owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onSchedule(Exception exception) {
        // The send callback of DataTransportCrashlyticsReportSender, which keeps it private.
        if (exception != null) {
            ((TaskCompletionSource) this.owner).trySetException(exception);
            return;
        }
        ((TaskCompletionSource) this.owner).trySetResult((CrashlyticsReportWithSessionId) this.argument);
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteDatabase db = (SQLiteDatabase) obj;
        k_2 owner = (k_2) this.owner;
        owner.getClass();
        ArrayList value = new ArrayList();
        TransportContext contextId = (TransportContext) this.argument;
        Long contextId1 = k_2.c(db, contextId);
        // An unknown context yields no events. The metadata step below still runs, on an empty
        // list.
        if (contextId1 != null) {
            // LIMIT is the configured loadBatchSize, so one call returns at most that many events,
            // for example 200 with the default config.
            Cursor cursor = db.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"},
                    "context_id = ?", new String[]{contextId1.toString()}, (String) null, (String) null, (String) null, String.valueOf(owner.g.loadBatchSize));
            i_2 reader = new f_2(owner, value, contextId);
            try {
                reader.apply(cursor);
            } finally {
                cursor.close();
            }
        }

        HashMap hashmap = new HashMap();
        // Builds a numeric id list, for example ids 3, 7 and 9 give "event_id IN (3,7,9)". With no
        // events it becomes "event_id IN ()", which SQLite accepts and which matches no rows.
        StringBuilder builder = new StringBuilder("event_id IN (");
        for (int i2 = 0; i2 < value.size(); i2++) {
            builder.append(((PersistedEvent) value.get(i2)).eventId);
            if (i2 < value.size() - 1) builder.append(',');
        }
        builder.append(')');
        Cursor mcursor = db.query("event_metadata", new String[]{"event_id", "name", "value"}, builder.toString(), null, null, null, null);
        try {
            while (mcursor.moveToNext()) {
                long int1 = mcursor.getLong(0);
                // Keys are boxed as Long here and in containsKey below. Both sides must stay long,
                // because an Integer key would never match.
                Set set = (Set) hashmap.get(int1);
                if (set == null) {
                    set = new HashSet();
                    hashmap.put(int1, set);
                }
                set.add(new j_2(mcursor.getString(1), mcursor.getString(2)));
            }
        } finally {
            mcursor.close();
        }

        // Events without metadata are left as loaded. Only matching ones are rebuilt with their
        // name/value pairs.
        ListIterator iterator = value.listIterator();
        while (iterator.hasNext()) {
            PersistedEvent persisted = (PersistedEvent) iterator.next();
            if (!hashmap.containsKey(persisted.eventId)) {
                continue;
            }
            EventInternal.Builder ebuilder = persisted.event.toBuilder();
            long key = persisted.eventId;
            Set mdata = (Set) hashmap.get(key);
            Iterator idata = mdata.iterator();
            while (idata.hasNext()) {
                j_2 idata1 = (j_2) idata.next();
                ebuilder.addMetadata(idata1.a, idata1.b);
            }
            EventInternal ifcomplete = ebuilder.build();
            // Replacing through the iterator keeps the original order and avoids a
            // concurrent-modification error.
            iterator.set(new PersistedEvent(key, persisted.transportContext, ifcomplete));
        }
        return value;
    }

    /**
     * Here the owner holds the store in field c. The load runs through its d method with a reader
     * whose apply above does the work.
     */
    @Override
    public final Object execute() {
        k_2 owner = (k_2) ((z1.h_2) this.owner).c;
        owner.getClass();
        return (Iterable) owner.d(new EventReader(owner, (TransportContext) this.argument));
    }


    @Override
    public final Request authenticate(Route route, Response response) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
        Charset pattern = StandardCharsets.ISO_8859_1;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern, "ISO_8859_1");
        // Credentials are joined as "user:password" and encoded as ISO-8859-1 bytes, so characters
        // outside that set cannot be sent as typed.
        String val = (String) this.owner + ":" + (String) this.argument;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(val, "<this>");
        byte[] bytes = val.getBytes(pattern);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        String str2 = "Basic " + ByteString.of(bytes).base64();
        // Response.challenges() parses WWW-Authenticate for 401 and Proxy-Authenticate for 407;
        // any other code gives an empty list.
        List coder = response.challenges();

        // A challenge with scheme "OkHttp-Preemptive" adds the header unconditionally. Otherwise
        // the request is retried only once: if it already carries Proxy-Authorization, null stops
        // further attempts.
        Iterator iterator2 = coder.iterator();
        Request.Builder eBuilder;
        boolean hasNext;
        Request userdata6;
        do {
            hasNext = iterator2.hasNext();
            userdata6 = response.request();
            if (!hasNext) {
                if (userdata6.header("Proxy-Authorization") != null) {
                    return null;
                }

                eBuilder = userdata6.newBuilder();
                eBuilder.header("Proxy-Authorization", str2);
                return eBuilder.build();

            }
        } while (!((Challenge) iterator2.next()).scheme().equalsIgnoreCase("OkHttp-Preemptive"));

        eBuilder = userdata6.newBuilder();
        eBuilder.header("Proxy-Authorization", str2);
        return eBuilder.build();

    }

    @Override
    public final void invoke(Object obj) {
        // Applies the proxy and optional credentials to the connection builder. Nothing changes
        // when no proxy is configured.
        OkHttpClient.Builder connectionConfig = (OkHttpClient.Builder) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNull(connectionConfig);
        ((MessagingManager) this.owner).getClass();
        ProxySettings proxySettings = new ProxySettings((String) this.argument);
        Proxy proxy = (Proxy) proxySettings.proxy;
        if (proxy != null) {
            proxy.toString();
            // The builder drops its route database whenever the proxy or authenticator changes, so
            // a value tied to the old settings is not reused.
            connectionConfig.proxy(proxy);

            String fgetUsername = proxySettings.getUsername();
            String fgetPassword = proxySettings.getPassword();
            // An authenticator is installed only when a username or password is present. Both
            // getters must return non-null strings.
            if (fgetUsername.length() > 0 || fgetPassword.length() > 0) {
                EventReader authenticator = new EventReader(fgetUsername, fgetPassword);
                // EventReader does not override equals, so a freshly built authenticator never
                // equals the current one, and the route database is always dropped on this path.
                connectionConfig.proxyAuthenticator(authenticator);
            }
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        // Only resolvable failures trigger a second request at priority 105, on the same request
        // object. Other failures are dropped with no retry.
        if (exception instanceof ResolvableApiException) {
            LocationRequest request = (LocationRequest) this.owner;
            request.setPriority(105);
            AppLog.warningPeltaLia("McLockInVehicleManager", "enableSpeedMonitoring", "Activation de la surveillance de la vitesse (précision moyenne)");
            LockInVehicleManager manager = (LockInVehicleManager) this.argument;
            manager.requestLocationUpdates2(request);
        }
    }

    /** Stands for datatransport's Uploader, whose store field (c) the library keeps private. */
    static final class z1 {
        static final class h_2 {
            Object c;
        }
    }
}

package app.messaging;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.McGeneralActivity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.nio.charset.Charset;
import java.util.ArrayList;

import app.kiosk.ui.AppLog;
import app.location.ActionCallback;

/**
 * One class serves several callbacks. The kind chosen at construction picks the branch inside each
 * interface method, so a kind must be paired with the callback it was written for.
 */
public final class ActionDispatcher implements LibraryVersionComponent.VersionExtractor, TransportScheduleCallback, ActionCallback, OnFailureListener, Transformer {
    public final int kind;

    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Failures passed here are dropped without logging.
     */
    @Override
    public final void onSchedule(Exception e) {
    }


    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                SQLiteDatabase db = (SQLiteDatabase) obj;
                // The join lists only contexts that have at least one stored event. DISTINCT keeps
                // a context with many events from appearing more than once.
                Cursor cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList li = new ArrayList();
                    while (cursor.moveToNext()) {
                        TransportContext.Builder contextBuilder = TransportContext.builder();
                        contextBuilder.setBackendName(cursor.getString(1));
                        contextBuilder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                        String extras = cursor.getString(3);
                        // Extras are stored as Base64 text and decoded with default flags. A null
                        // column stays null rather than becoming an empty array.
                        contextBuilder.setExtras(extras == null ? null : Base64.decode(extras, 0));
                        li.add(contextBuilder.build());
                    }
                    return li;
                } finally {
                    cursor.close();
                }
            // Every kind other than 0 treats the argument as a crash report.
            default:
                return new CrashlyticsReportJsonTransform().reportToJson((CrashlyticsReport) obj).getBytes(Charset.forName("UTF-8"));
        }
    }

    @Override
    public final void performAction() {
        // Kind 6 calls d and every other kind calls u. Both paths then notify services.
        switch (this.kind) {
            case 6:
                android.support.v4.media.session.AppGlobals.reactivateSecurityProfile(McClientApplication.getAppContext(), true);
                McGeneralActivity.notifyServices();
                return;

            default:
                android.support.v4.media.session.AppGlobals.pauseSecurityProfile(McClientApplication.getAppContext(), true);
                McGeneralActivity.notifyServices();
        }
    }

    @Override
    public final String extract(Object obj) {
        // The version extractors of FirebaseCommonRegistrar, which keeps them private.
        Context ctx = (Context) obj;
        ApplicationInfo info = ctx.getApplicationInfo();
        switch (this.kind) {
            case 1:
                PackageManager pm = ctx.getPackageManager();
                if (pm.hasSystemFeature("android.hardware.type.television")) return "tv";
                if (pm.hasSystemFeature("android.hardware.type.watch")) return "watch";
                if (pm.hasSystemFeature("android.hardware.type.automotive")) return "auto";
                return pm.hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
            case 2:
                return info != null && Build.VERSION.SDK_INT >= 24 ? String.valueOf(info.minSdkVersion) : "";
            case 3:
                String installer = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
                return installer != null ? installer.replace(' ', '_').replace('/', '_') : "";
            default:
                return info != null ? String.valueOf(info.targetSdkVersion) : "";
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // Kinds 8 and 9 log geofence errors. All other kinds log motion-detection errors at debug
        // level. Every branch stops at logging and does not retry.
        switch (this.kind) {
            case 8:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "it");
                AppLog.errorPeltaLia("McGeofenceManager", "MCGEOFENCING", "Geofences activate failed " + exception);
                return;
            case 9:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "it");
                AppLog.errorPeltaLia("McGeofenceManager", "MCGEOFENCING", "Geofences remove failed " + exception);
                return;
            case 10:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "it");
                AppLog.debugPeltaLia("McLockInVehicleManager", "stop", "Erreur lors de la désactivation de la détection des mouvements du terminal (Périodique)");
                return;
            case 11:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "it");
                AppLog.debugPeltaLia("McLockInVehicleManager", "start", "Erreur lors de l'activation de la détection des mouvements du terminal (Transition");
                return;
            case 12:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "it");
                AppLog.debugPeltaLia("McLockInVehicleManager", "start", "Erreur lors de l'activation de la détection des mouvements du terminal (Périodique)");
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "it");
                AppLog.debugPeltaLia("McLockInVehicleManager", "stop", "Erreur lors de la désactivation de la détection des mouvements du terminal (Transition)");
        }
    }
}

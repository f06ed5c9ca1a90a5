package client;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import app.kiosk.ui.AppLog;

/**
 * Keeps the device's Google services id (the "android_id" of the Google services framework), which the client
 * infos report: McClientApplication observes the framework's gservices provider with it, and each change reads
 * the id again. "" when the framework has none.
 */
public final class AddonInfoProvider extends ContentObserver {
    public static final Uri GSERVICES_URI = Uri.parse("content://com.google.android.gsf.gservices");
    public static String info = "";
    public static Context context;

    public AddonInfoProvider(Handler handler) {
        super(handler);
    }

    public static void init(Context ctx) {
        context = ctx;
        info = "";
        try (Cursor cursor = ctx.getContentResolver().query(GSERVICES_URI, null, null, new String[]{"android_id"}, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2 && cursor.getString(1) != null) {
                info = Long.toHexString(Long.parseLong(cursor.getString(1)));
            }
        } catch (Exception e) {
            AppLog.warningPeltaLia("AddonInfoProvider", "init", "no Google services id: " + e.getMessage());
        }
    }

    public static String getInfo(Context ctx) {
        if (context == null) {
            init(ctx);
        }
        return info;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (context != null) {
            init(context);
        }
    }
}

package app.messaging;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * Stands for datatransport's SQLiteEventStore, whose members EventReader's library part uses and the library keeps
 * private: the store's config (g), the context id lookup (c) and the transaction runner (d).
 */
public final class k_2 {
    public final Config g = new Config();

    public static Long c(SQLiteDatabase db, TransportContext context) {
        return null;
    }

    public Object d(EventReader function) {
        return null;
    }

    /** The store's event-store config. */
    public static final class Config {
        public int loadBatchSize = 200;
    }
}

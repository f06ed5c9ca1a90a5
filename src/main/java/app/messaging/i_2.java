package app.messaging;

import android.database.Cursor;

/** Stands for datatransport's private SQLiteEventStore.Function over a query's cursor (EventReader's library part). */
public interface i_2 {
    Object apply(Cursor cursor);
}

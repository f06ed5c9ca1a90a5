package app.messaging;

import android.database.Cursor;

import com.google.android.datatransport.runtime.TransportContext;

import java.util.ArrayList;

/** Stands for datatransport's private event loader: the rows of the events table read into a list. */
public final class f_2 implements i_2 {
    public final k_2 store;
    public final ArrayList events;
    public final TransportContext transportContext;

    public f_2(k_2 store, ArrayList events, TransportContext transportContext) {
        this.store = store;
        this.events = events;
        this.transportContext = transportContext;
    }

    @Override
    public Object apply(Cursor cursor) {
        return null;
    }
}

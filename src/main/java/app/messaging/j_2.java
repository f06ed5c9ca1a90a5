package app.messaging;

/** Stands for datatransport's private SQLiteEventStore.Metadata: one name/value pair of an event. */
public final class j_2 {
    public final String a;
    public final String b;

    public j_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}

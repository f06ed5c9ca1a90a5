package app.messaging;

/**
 * Equality covers the id, the context and the event. Both object fields must be non-null, or
 * equals and hashCode throw.
 */
public final class PersistedEvent {
    public final long eventId;
    public final com.google.android.datatransport.runtime.TransportContext transportContext;
    public final com.google.android.datatransport.runtime.EventInternal event;

    public PersistedEvent(long id, com.google.android.datatransport.runtime.TransportContext transportContext, com.google.android.datatransport.runtime.EventInternal event) {
        this.eventId = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PersistedEvent)) return false;
        PersistedEvent c2 = (PersistedEvent) obj;
        return this.eventId == c2.eventId
                && this.transportContext.equals(c2.transportContext)
                && this.event.equals(c2.event);
    }

    public final int hashCode() {
        long j1 = this.eventId;
        // Same scheme as EventStoreConfig: fold the long id, then multiply by 1000003 and XOR in
        // each field hash.
        return (((((int) (j1 ^ (j1 >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003 ^ this.event.hashCode();
    }

    public final String toString() {
        return "PersistedEvent{id=" + this.eventId
                + ", transportContext=" + this.transportContext
                + ", event=" + this.event + "}";
    }
}

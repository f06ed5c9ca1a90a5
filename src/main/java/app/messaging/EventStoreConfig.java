package app.messaging;

public final class EventStoreConfig {
    /**
     * Arguments are in constructor order: 10485760 bytes = 10 * 1024 * 1024 (10 MiB) of storage,
     * 604800000 ms = 7 days of cleanup age, 200 rows per load, a 10000 ms timeout, and 81920 = 80
     * * 1024 bytes per blob row.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10485760, 604800000, 200, 10000, 81920);
    public final long eventCleanUpAge;
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final int maxBlobByteSizePerRow;

    /**
     * The parameter order differs from the field order: storage size comes first and cleanup age
     * second. Callers passing two longs in field order would swap them silently.
     */
    public EventStoreConfig(long maxStorageSizeInBytes, long eventCleanUpAge, int loadBatchSize, int criticalSectionEnterTimeoutMs, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof EventStoreConfig)) return false;
        EventStoreConfig c2 = (EventStoreConfig) other;
        return this.maxStorageSizeInBytes == c2.maxStorageSizeInBytes
                && this.loadBatchSize == c2.loadBatchSize
                && this.criticalSectionEnterTimeoutMs == c2.criticalSectionEnterTimeoutMs
                && this.eventCleanUpAge == c2.eventCleanUpAge
                && this.maxBlobByteSizePerRow == c2.maxBlobByteSizePerRow;
    }

    /**
     * Folds each long into an int by XOR-ing its two halves and mixes with the odd multiplier
     * 1000003. It must use the same five fields as equals.
     */
    public final int hashCode() {
        long j1 = this.maxStorageSizeInBytes;
        int result = ((int) (j1 ^ (j1 >>> 32))) ^ 1000003;
        result = (result * 1000003) ^ this.loadBatchSize;
        result = (result * 1000003) ^ this.criticalSectionEnterTimeoutMs;
        long j2 = this.eventCleanUpAge;
        result = (result * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)));
        return (result * 1000003) ^ this.maxBlobByteSizePerRow;
    }

    public final String toString() {
        return "EventStoreConfig{maxStorageSizeInBytes=" + this.maxStorageSizeInBytes
                + ", loadBatchSize=" + this.loadBatchSize
                + ", criticalSectionEnterTimeoutMs=" + this.criticalSectionEnterTimeoutMs
                + ", eventCleanUpAge=" + this.eventCleanUpAge
                + ", maxBlobByteSizePerRow=" + this.maxBlobByteSizePerRow + "}";
    }
}

/*
 * Lists the monitored event kinds, each with a fixed integer code that MonitoringProfile writes
 * into its log records.
 */
package app.monitor;

/**
 * <p>Java enum for supported monitoring event types and their codes</p>
 */
public enum MonitoringEventType {
    UNKNOWN(0),
    WIFI_CONNECTION(1),
    WIFI_DISCONNECTION(2),
    MOBILE_DATA_CONNECTION(3),
    MOBILE_DATA_DISCONNECTION(4),
    BATTERY_LEVEL(5),
    MEMORY_LEVEL(6),
    CPU_LEVEL(7),
    CELL_LEVEL(8),
    WIFI_LEVEL(9),
    POWER_ON(10),
    POWER_OFF(11),
    SCREEN_ON(12),
    SCREEN_OFF(13),
    PELTALIA_ON(14),
    PELTALIA_OFF(15),
    APPLICATION_USAGE_TIME(16),
    APPLICATION_DATA_USAGE(17),
    GLOBAL_DATA_USAGE(18);
    
    /**
     * The codes run from 0 to 18 without gaps, so each code equals the constant's ordinal().
     */
    public final int code;
    private MonitoringEventType(int in) {
        this.code = in;
    }
}

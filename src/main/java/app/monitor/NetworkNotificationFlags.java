package app.monitor;

/**
 * Flags for the network transitions (mobile data and Wi-Fi, connection and
 * disconnection) checked before an alarm is triggered.
 */
public final class NetworkNotificationFlags {
    public boolean mobileConnectionSent = false;
    public boolean mobileDisconnectionSent = false;
    public boolean wifiConnectionSent = false;
    public boolean wifiDisconnectionSent = false;
}

package app.location;

/**
 * Shared instance with every field zeroed, empty, null or false. All holders see any change made
 * to its fields.
 */
public abstract class DefaultSettings {
    public static final LocationTracker defaults;

    static {
        LocationTracker locationTracker = new LocationTracker();
        locationTracker.delayMinutes = 0;
        locationTracker.minDistance = 0;
        locationTracker.baseDir = "";
        locationTracker.windowMinutes = 0;
        locationTracker.userId = 0;
        locationTracker.userName = "";
        locationTracker.requestPending = false;
        locationTracker.lastLocation = null;
        locationTracker.enabled = Boolean.FALSE;
        defaults = locationTracker;
    }
}

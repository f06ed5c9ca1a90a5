package app.location;

import app.kiosk.ui.DialerPackages;

/**
 * Copies DialerPackages.unsetId once at class load; later reassignments there aren't seen.
 */
public abstract class TimeoutDefaults {
    public static final Long timeoutValue;

    static {
        Long value;
        value = DialerPackages.unsetId;
        timeoutValue = value;
    }
}

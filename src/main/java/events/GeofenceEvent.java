package events;

/**
 * Geofencing actions reported to the core and kept as "last_action" in the ALMEVEL_AGENT
 * preferences. The *_ACTIVATION events are the first report after the geofences were loaded.
 */
public enum GeofenceEvent {
    GEOFENCE_ENTER,
    GEOFENCE_ENTER_ACTIVATION,
    GEOFENCE_EXIT,
    GEOFENCE_EXIT_ACTIVATION,
    GEOFENCE_ERROR_ACTIVATION
}

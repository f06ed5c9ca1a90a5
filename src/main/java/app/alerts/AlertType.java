package app.alerts;

/**
 * The geofencing alerts sent to the server: entering or leaving a fence (the *_ACTIVATION kinds
 * are the first report after the fences were set up) and a failed activation.
 */
public enum AlertType {
    GEOFENCE_ENTER,
    GEOFENCE_ENTER_ACTIVATION,
    GEOFENCE_EXIT,
    GEOFENCE_EXIT_ACTIVATION,
    GEOFENCE_ERROR_ACTIVATION
}

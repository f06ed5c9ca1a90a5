package app.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Looper;

import com.almevel.mediacontactlib.McClientApplication;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import app.kiosk.ui.AppLog;
import app.peltalia.util.PeltaLiaUtils;

/**
 * Location tracking of the device: the core starts and stops it (Steps startLocation,
 * stopLocation, singleLocation) and the MCLOCATE commands ask for a fix at once. Each fix of the
 * fused location provider is posted to the server ("geolocate"). DefaultSettings.defaults is the
 * one instance.
 */
public class LocationTracker extends LocationCallback {
    /** Minutes between two fixes. */
    public int delayMinutes;
    /** Metres the device must move between two fixes. */
    public int minDistance;
    public String baseDir;
    /** Minutes a fix may be held back to be delivered with later ones. */
    public int windowMinutes;
    public int userId;
    public String userName;
    /** A fix came since the last one was asked for (Steps.getLocationFound). */
    public boolean requestPending;
    public Location lastLocation;
    public Boolean enabled;

    private static FusedLocationProviderClient client() {
        return LocationServices.getFusedLocationProviderClient(McClientApplication.getAppContext());
    }

    /** Starts the periodic fixes of the core's location profile. */
    @SuppressLint("MissingPermission")
    public void init(int delayMinutes, int windowMinutes, int userId, String userName, int minDistance) {
        this.delayMinutes = delayMinutes;
        this.windowMinutes = windowMinutes;
        this.userId = userId;
        this.userName = userName;
        this.minDistance = minDistance;
        this.enabled = Boolean.TRUE;
        AppLog.debugPeltaLia("McLocationTracker", "init", "every " + delayMinutes + " min, " + minDistance + " m, user " + userName);
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, Math.max(1, delayMinutes) * 60000L)
                .setMinUpdateDistanceMeters(minDistance)
                .setMaxUpdateDelayMillis(windowMinutes * 60000L)
                .build();
        client().removeLocationUpdates(this);
        client().requestLocationUpdates(request, this, Looper.getMainLooper());
    }

    public void stopUpdates() {
        enabled = Boolean.FALSE;
        client().removeLocationUpdates(this);
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        if (location != null) {
            found(location, true);
        }
    }

    private void found(Location location, boolean upload) {
        lastLocation = location;
        requestPending = true;
        if (upload) {
            PeltaLiaUtils.uploadLocation(location);
        }
    }

    /** Asks for a fix now; it is kept as lastLocation, and posted to the server when upload is true. */
    @SuppressLint("MissingPermission")
    public static void refresh(boolean upload) {
        LocationTracker tracker = DefaultSettings.defaults;
        tracker.requestPending = false;
        client().getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null).addOnSuccessListener(location -> {
            if (location != null) {
                tracker.found(location, upload);
            }
        });
    }

    /** Turns tracking on or off; turning it on asks for a fix at once. */
    public static void enableTracking(boolean enable) {
        DefaultSettings.defaults.enabled = enable;
        if (enable) {
            refresh(true);
        }
    }
}

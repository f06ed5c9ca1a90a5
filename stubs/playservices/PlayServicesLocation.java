package playservices;

import android.app.PendingIntent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the geofencing service of the Play Services app, which doesn't run here: a
 * Robolectric shadow of the library's GeofencingClient (its class in play-services-location
 * 21.0.1) that keeps the geofences it is given and answers each call with success. Tests use it
 * with @Config(shadows = PlayServicesLocation.class).
 */
@Implements(className = "com.google.android.gms.internal.location.zzbz")
public class PlayServicesLocation {
    public static final List<Geofence> geofences = new ArrayList<>();
    public static PendingIntent pendingIntent;

    @Resetter
    public static void reset() {
        geofences.clear();
        pendingIntent = null;
    }

    @Implementation
    protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        geofences.addAll(request.getGeofences());
        pendingIntent = intent;
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeGeofences(List<String> requestIds) {
        geofences.removeIf(geofence -> requestIds.contains(geofence.getRequestId()));
        return Tasks.forResult(null);
    }
}

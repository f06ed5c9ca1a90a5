package androidx.appcompat.widget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a "geolocate" post (PeltaLiaUtils.uploadLocation): one position of the device, each value already
 * rounded and formatted by the caller, and the UTC time of the fix.
 */
public final class GeolocateBody {
    private final String latitude;
    private final String longitude;
    private final String altitude;
    private final String speed;
    private final String bearing;
    private final String date;

    public GeolocateBody(String latitude, String longitude, String altitude, String speed, String bearing, String date) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.date = date;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("altitude", altitude);
        json.put("speed", speed);
        json.put("bearing", bearing);
        json.put("date", date);
        return json;
    }
}

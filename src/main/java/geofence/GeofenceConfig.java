package geofence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A geofencing profile as the core hands it to GeofenceManager.loadConfig:
 * <pre>
 * &lt;Geofencing Id="12" UserId="3"&gt;
 *   &lt;Geofence Id="depot" Name="Depot" Latitude="48.85" Longitude="2.35" Radius="150"/&gt;
 * &lt;/Geofencing&gt;
 * </pre>
 * Radius is in metres. An id of 0 means that no profile is loaded.
 */
public final class GeofenceConfig {
    public long id;
    public long userId;
    public final List<Area> geofences = new ArrayList<>();

    public static final class Area {
        public String requestId;
        public String name;
        public double latitude;
        public double longitude;
        public double radius;
    }

    /** The name of the geofence with this request id, or the id itself when it has none. */
    public String getLabel(String requestId) {
        for (Area area : geofences) {
            if (area.requestId.equals(requestId)) {
                return area.name != null ? area.name : requestId;
            }
        }
        return requestId;
    }

    /** Reads the profile from the parser, which stands on its root start tag. */
    public static GeofenceConfig parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "Geofencing");
        GeofenceConfig config = new GeofenceConfig();
        config.id = Long.parseLong(parser.getAttributeValue(null, "Id"));
        String userId = parser.getAttributeValue(null, "UserId");
        config.userId = userId != null ? Long.parseLong(userId) : 0;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, null, "Geofence");
            Area area = new Area();
            area.requestId = parser.getAttributeValue(null, "Id");
            area.name = parser.getAttributeValue(null, "Name");
            area.latitude = Double.parseDouble(parser.getAttributeValue(null, "Latitude"));
            area.longitude = Double.parseDouble(parser.getAttributeValue(null, "Longitude"));
            area.radius = Double.parseDouble(parser.getAttributeValue(null, "Radius"));
            config.geofences.add(area);
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, "Geofence");
        }
        return config;
    }
}

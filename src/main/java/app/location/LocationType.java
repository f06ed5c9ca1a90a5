/*
 * Seven location fields, each carrying the exact key it has in enrollment.ini, plus a map from
 * label to constant built once in declaration order.
 */
package app.location;

import app.tabs.AppHelper;

import java.util.LinkedHashMap;

public enum LocationType {
    POSTCODE("PostCode"),
    COUNTRY("Country"),
    CITY("City"),
    STATE("State"),
    FUNCTION("UserFunction"),
    LOCALISATION("Localisation"),
    SERVICE("Service");

    public static final AppHelper lookupCache;
    public static final LinkedHashMap byLabel;

    static {
        AppHelper cache = new AppHelper(16);
        lookupCache = cache;
        // label -> type lookup table
        LocationType[] types = values();
        int capacity = kotlin.collections.MapsKt.mapCapacity(types.length);
        // The capacity is raised to at least 16, which is more than seven labels need.
        LinkedHashMap map = new LinkedHashMap(capacity >= 16 ? capacity : 16);
        for (LocationType type : types) {
            map.put(type.label, type);
        }
        byLabel = map;
    }

    public final String label;

    LocationType(String str) {
        this.label = str;
    }
}

package app.geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;

import com.almevel.mediacontactlib.geofencing.McGeofenceReceiver;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;

import app.helpers.ActivityLauncher;
import app.kiosk.ui.ProxySettings;

import com.almevel.util.Storage;

import playservices.PlayServicesLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeofenceManagerTest {
    private static final String XML = "<Geofencing Id=\"12\" UserId=\"3\">"
            + "<Geofence Id=\"depot\" Name=\"Depot\" Latitude=\"48.85\" Longitude=\"2.35\" Radius=\"150\"/>"
            + "<Geofence Id=\"home\" Latitude=\"48.9\" Longitude=\"2.4\" Radius=\"80\"/>"
            + "</Geofencing>";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        GeofenceManager.instance = null;
        // The installed client's registry, where the core notes the alarms it raises.
        new java.io.File(ActivityLauncher.getConfigPath(app)).getParentFile().mkdirs();
        Storage.MyWritePrivateProfileString("Registry", "RootSystemFolder", app.getFilesDir().getPath(),
                ActivityLauncher.getConfigPath(app));
    }

    @Test
    public void loadingAGeofenceXmlRegistersItsGeofences() {
        GeofenceManager manager = GeofenceManager.holder.getGeofenceManager(app);
        manager.loadConfig(app, XML);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, manager.geofenceData.id);
        assertEquals(Arrays.asList("depot", "home"), new ProxySettings(6, app).getList("GEOFENCE_IDS"));
        assertEquals(2, PlayServicesLocation.geofences.size());
    }

    private static Intent event(int transition, String requestId) {
        Geofence geofence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(48.85, 2.35, 150)
                .setExpirationDuration(-1).setTransitionTypes(3).build();
        Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        return new Intent("com.almevel.mediacontactlib.ACTION_RECEIVE_GEOFENCE")
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                .putExtra("com.google.android.location.intent.extra.triggering_location", new Location("fused"));
    }

    @Test
    public void exitingTheCurrentGeofenceReportsItAndTriggersTheAlarm() {
        GeofenceManager.holder.getGeofenceManager(app).loadConfig(app, XML);
        McGeofenceReceiver receiver = new McGeofenceReceiver();
        receiver.onReceive(app, event(1, "depot"));
        receiver.onReceive(app, event(2, "depot"));
        android.content.SharedPreferences prefs = app.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
        assertEquals("", prefs.getString("current_geofence_id", null));
        assertEquals("[\"depot\"]", prefs.getString("exit_geofences_id", null));
        assertEquals("GEOFENCE_EXIT", prefs.getString("last_action", null));
        assertEquals("3;Left zone: Depot", Storage.MyGetPrivateProfileString("Alarms", "Geofencing12", "",
                ActivityLauncher.getConfigPath(app)));
    }

    @Test
    public void firstReportsAreActivationsAndOnlyTheCurrentGeofenceExits() {
        GeofenceManager.holder.getGeofenceManager(app).loadConfig(app, XML);
        shadowOf(Looper.getMainLooper()).idle();
        android.content.SharedPreferences prefs = app.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
        McGeofenceReceiver receiver = new McGeofenceReceiver();
        prefs.edit().putString("last_action", "").commit();
        receiver.onReceive(app, event(2, "depot"));
        assertEquals("", prefs.getString("last_action", null));
        receiver.onReceive(app, event(2, "home"));
        assertEquals("GEOFENCE_EXIT_ACTIVATION", prefs.getString("last_action", null));
        prefs.edit().putString("last_action", "").commit();
        receiver.onReceive(app, event(1, "home"));
        assertEquals("GEOFENCE_ENTER_ACTIVATION", prefs.getString("last_action", null));
        assertEquals("[\"depot\"]", prefs.getString("exit_geofences_id", null));
        receiver.onReceive(app, event(2, "depot"));
        assertEquals("home", prefs.getString("current_geofence_id", null));
        assertEquals("GEOFENCE_ENTER_ACTIVATION", prefs.getString("last_action", null));
    }
}

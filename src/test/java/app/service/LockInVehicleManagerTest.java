package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.almevel.mediacontactlib.lockinvehicle.McLockInVehicleActivity;
import com.almevel.mediacontactlib.lockinvehicle.McLockInVehicleReceiver;
import com.almevel.peltalia.R;
import com.github.anastr.speedviewlib.SpeedView;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationResult;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockInVehicleManagerTest {

    /** The broadcast Play Services sends for one activity transition. */
    private static Intent transition(int activityType) {
        Intent intent = new Intent("com.almevel.mediacontactlib.ACTION_RECEIVE_TRANSITION");
        ActivityTransitionEvent event = new ActivityTransitionEvent(activityType,
                ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos());
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(event)),
                intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        return intent;
    }

    /** A fused location fix, as Play Services hands it to the manager's callback. */
    private static LocationResult fix(float metresPerSecond) {
        Location location = new Location("fused");
        location.setSpeed(metresPerSecond);
        return LocationResult.create(Collections.singletonList(location));
    }

    @Test
    public void inVehicleAboveTheThresholdLocksAndStillClosesAfterTheCountdown() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LockInVehicleManager.instance = null;
        LockInVehicleManager manager = LockInVehicleManager.sLock.getLockInVehicleManager(app);
        manager.start2(30, 5, "speedometer");
        manager.getLocationCallback().onLocationResult(fix(20));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The app's own start
        }

        McLockInVehicleReceiver receiver = new McLockInVehicleReceiver();
        receiver.onReceive(app, transition(DetectedActivity.IN_VEHICLE));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(McLockInVehicleActivity.class.getName(), started.getComponent().getClassName());
        McLockInVehicleActivity activity = Robolectric.buildActivity(McLockInVehicleActivity.class, started).setup().get();
        SpeedView gauge = activity.findViewById(R.id.mclockinvehicle_speedometer);
        assertEquals(View.VISIBLE, gauge.getVisibility());
        assertTrue(manager.isLocked);

        receiver.onReceive(app, transition(DetectedActivity.STILL));
        manager.getLocationCallback().onLocationResult(fix(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertFalse(manager.isLocked);
    }
}

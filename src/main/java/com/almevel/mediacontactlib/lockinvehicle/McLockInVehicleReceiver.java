/*
 * Turns Google activity-recognition broadcasts into the lock-in-vehicle state. onReceive reads two
 * payloads from the same intent, the probable-activity list and the transition events, and folds
 * both into two flags, inMotion and still. The flags then drive the manager reached through
 * LockInVehicleManager.sLock. Motion marks the device as in a vehicle and locks it if it is not
 * already locked, while stillness only clears the in-vehicle flag. Motion takes precedence, so an
 * intent that sets both flags is handled as motion.
 */
package com.almevel.mediacontactlib.lockinvehicle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;

import app.kiosk.ui.AppLog;

import kotlin.jvm.internal.Intrinsics;

import app.service.LockInVehicleManager;

import app.tabs.AppHelper;

public final class McLockInVehicleReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        boolean inMotion = false;
        boolean still = false;
        List<DetectedActivity> activities;
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        // The list is assigned inside the condition, so a null result or a null list skips the
        // scan and leaves both flags false.
        if (!(result == null || (activities = result.getProbableActivities()) == null)) {
            for (DetectedActivity detectedActivity : activities) {
                int type = detectedActivity.getType();
                int confidence = detectedActivity.getConfidence();
                AppLog.debugPeltaLia("McLockInVehicleBroadcastReceiver", "onReceive", "Detected activity: " + type + ", " + confidence);
                // Any type other than 3 or 4 counts as motion at a confidence as low as 5, while
                // type 3 sets still only at 95 or more. For example, type 0 at 40 sets inMotion,
                // type 3 at 90 sets neither, and type 4 is ignored at any confidence.
                if (type != 4 && type != 3 && confidence >= 5) {
                    inMotion = true;
                } else if (type == 3 && confidence >= 95) {
                    still = true;
                }
            }
        }
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult result2 = ActivityTransitionResult.extractResult(intent);
            // hasResult was checked just above, so extraction is expected to return a result here.
            Intrinsics.checkNotNull(result2);
            List<ActivityTransitionEvent> events = result2.getTransitionEvents();
            Intrinsics.checkNotNullExpressionValue(events, "getTransitionEvents(...)");
            for (ActivityTransitionEvent activityTransitionEvent : events) {
                // Only transition type 0 is used, which the library defines as entering an
                // activity, so leaving an activity changes neither flag.
                if (activityTransitionEvent.getTransitionType() == 0) {
                    AppLog.debugPeltaLia("McLockInVehicleBroadcastReceiver", "onReceive", "Detected event: " + activityTransitionEvent.getActivityType() + ", " + activityTransitionEvent.getTransitionType());
                    int activityType = activityTransitionEvent.getActivityType();
                    if (activityType == 0) {
                        inMotion = true;
                    } else if (activityType == 3) {
                        still = true;
                    }
                }
            }
        }
        StringBuilder message = new StringBuilder("inMotion = ");
        message.append(inMotion);
        message.append(", still = ");
        message.append(still);
        AppLog.debugPeltaLia("McLockInVehicleBroadcastReceiver", "onReceive", message.toString());
        AppHelper appHelper = LockInVehicleManager.sLock;
        if (inMotion) {
            LockInVehicleManager manager = appHelper.getLockInVehicleManager(context);
            manager.inVehicle = true;
            AppLog.debugPeltaLia("McLockInVehicleManager", "setInVehicle", "setInVehicle mInVehicle = true");
            // lock() runs only when the manager is not already locked, so repeated motion
            // broadcasts do not lock again.
            if (!manager.isLocked) {
                manager.lock();
            }
        } else if (still) {
            // Stillness clears the in-vehicle flag but does not unlock; isLocked is left as it is.
            appHelper.getLockInVehicleManager(context).inVehicle = false;
            AppLog.debugPeltaLia("McLockInVehicleManager", "setStill", "setStill mInVehicle = false");
        }
    }
}

/*
 * Shows a lock activity while the device moves at or above a speed threshold, and closes it
 * through a countdown once speed fixes stop. start2 first resets everything through stop, then
 * stores the threshold and duration and creates a ServiceMessageHandler on the main looper. It
 * then starts fused location updates and two activity-recognition requests that both report to one
 * broadcast PendingIntent. lastSpeed, lastLocationTime, inVehicle, isRinging and isOffhook are
 * public mutable state read by lock and onSpeedTimeout. onSpeedTimeout starts the close countdown
 * when no fix has arrived for 10 s, and closeLock resets the lock state.
 */
package app.service

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Looper
import android.os.Message
import android.view.Display
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.almevel.mediacontactlib.McClientApplication
import com.almevel.mediacontactlib.geofencing.McScreenReceiver
import com.almevel.mediacontactlib.lockinvehicle.McLockInVehicleActivity
import app.kiosk.ui.AppLog
import app.kiosk.ui.KioskCountdownTimer
import app.location.ServiceMessageHandler
import app.messaging.ActionDispatcher
import app.messaging.EventReader
import app.tabs.AppHelper
import androidx.core.content.ContextCompat

class LockInVehicleManager(context: Context) {
    companion object {
        @JvmField
        val sLock = AppHelper(29)

        @Volatile
        @JvmField
        var instance: LockInVehicleManager? = null
    }


    val context = context

    var isRunning: Boolean = false
    var isPaused: Boolean = false

    /**
     * Starts true when any display is not STATE_OFF at construction; askForSpeedMonitoring also
     * sets it true.
     */
    @JvmField
    var isScreenOn: Boolean = false

    /**
     * True from start2 until stop; askForSpeedMonitoring posts its start request only while this
     * is true.
     */
    @JvmField
    var lockInVehicleActivated = false
    var speedMonitoringActivated = false
    var isForeground = false

    @JvmField
    var isLocked = false

    /** Set from activity recognition: in a vehicle, or still. */
    @JvmField
    var inVehicle = false
    /**
     * Call state read by lock: the pick-up button is shown only while ringing, and the hang-up
     * button while ringing or off-hook.
     */
    var isRinging = false
    var isOffhook = false

    @JvmField
    var activity: McLockInVehicleActivity? = null

    /**
     * Unit is km/h per the start2 log. lock proceeds when lastSpeed is at least this value: with
     * 30, a speed of 30.0 locks and 29.9 returns.
     */
    var speedThreshold = 30.0f
    /**
     * In seconds; startCloseCountdown turns 25 into a 25000 ms timer ticking every 1000 ms, and 0
     * means no countdown is ever started.
     */
    var lockDuration: Long = 25

    var isSpeedometer = false

    @JvmField
    var handler: ServiceMessageHandler? = null
    @JvmField
    var closeCountdown: CountDownTimer? = null
    /**
     * A null value is read as 0 by lock.
     */
    var lastSpeed: Float? = 0.0f
    @JvmField
    var initialLockDuration: Long = 0
    /**
     * Reset to 0 by requestLocationUpdates2, and null is read as 0, so until a fix sets it
     * onSpeedTimeout measures against the epoch and always sees more than 10 s.
     */
    var lastLocationTime: Long? = 0

    /** Receives SCREEN_ON and SCREEN_OFF, which only a receiver registered at run time gets. */
    val screenReceiver = McScreenReceiver()

    /**
     * Posted 10 s after enableSpeedMonitoring and removed by disableSpeedMonitoring when location
     * access is held.
     */
    val speedTimeoutRunnable = Runnable { onSpeedTimeout() }

    /**
     * Marks the screen as on and, only while the lock feature is active, asks handler to start
     * speed monitoring. Before the first start2, handler is null and the ?. calls do nothing.
     */
    fun askForSpeedMonitoring() {
        isScreenOn = true

        val TAG = "McLockInVehicleManager"
        val functionName = "askForSpeedMonitoring"

        AppLog.debugPeltaLia(TAG, functionName,
            "askForSpeedMonitoring" +
                    "\nmIsScreenOn = " + isScreenOn +
                    "\nmLockInVehicleActivated = " + lockInVehicleActivated +
                    "\nmSpeedMonitoringActivated = " + speedMonitoringActivated +
                    "\n")

        if (lockInVehicleActivated) {
            AppLog.debugPeltaLia(TAG, functionName,"askForSpeedMonitoring asking for START_SPEED_MONITORING handler = $handler")
            // Drop pending messages of type 1, then post the start request (type 0)
            handler?.removeMessages(1)
            val speedMonitoringMessage = Message.obtain()
            speedMonitoringMessage.what = 0
            handler?.sendMessage(speedMonitoringMessage)
        }
    }

    /**
     * The flag is cleared before the permission check, so it reads false even when the early
     * return below skips the cleanup.
     */
    fun disableSpeedMonitoring() {
        speedMonitoringActivated = false
        AppLog.debugPeltaLia("McLockInVehicleManager", "disableSpeedMonitoring"," Arrêt de la surveillance de la vitesse")
        val hasFineLocationPermission = hasLocationPermission()
        // hasLocationPermission is true when access is missing; then the method returns before
        // removing location updates and the pending timeout runnable.
        if (hasFineLocationPermission) {
            AppLog.errorPeltaLia("McLockInVehicleManager", "disableSpeedMonitoring", "Erreur lors de la désactivation de la surveillance de la vitesse")
            return
        }
        AppLog.debugPeltaLia("McLockInVehicleManager", "disableSpeedMonitoring", " Surveillance de la vitesse arrêtée")
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback)
        handler?.removeCallbacks(speedTimeoutRunnable)
    }

    /**
     * Requests high-accuracy fixes every 5 s, but no more often than every 1 s, after the device
     * location settings check passes.
     */
    fun enableSpeedMonitoring() {
        speedMonitoringActivated = true
        AppLog.debugPeltaLia("McLockInVehicleManager", "enableSpeedMonitoring","Démarrage de la surveillance de la vitesse")

        val locationRequest = LocationRequest.create().apply {
            interval = 5000L
            fastestInterval = 1000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(context)
        val task = client.checkLocationSettings(builder.build())

        // Posted before the settings check resolves, so onSpeedTimeout runs 10 s later whether or
        // not updates start. handler must already exist, which start2 ensures by creating it
        // first.
        handler?.postDelayed(speedTimeoutRunnable, 10000)

        task.addOnSuccessListener {
            requestLocationUpdates2(locationRequest)
        }

        // A failed settings check is handed to EventReader together with the request and this
        // manager.
        task.addOnFailureListener(EventReader(locationRequest, this))
    }

    /**
     * Initializers run in source order, so screenReceiver, declared above, already exists here,
     * while locationCallback, declared below, does not yet. Moving this block above screenReceiver
     * would pass null to registerReceiver.
     */
    init {
        AppLog.debugPeltaLia("McLockInVehicleManager", "init", "init start")

        val displayManager = McClientApplication.getAppContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val displays = displayManager.displays
        // A single display that is not off is enough to set the flag; with every display off, the
        // flag keeps its false default.
        for (display in displays) {
            if (display.state != Display.STATE_OFF) {
                isScreenOn = true
                AppLog.debugPeltaLia("McLockInVehicleManager","init","init display ON detected, mIsScreenOn = true")
            }
        }
        AppLog.debugPeltaLia("McLockInVehicleManager", "init", "init init mIsScreenOn = " + isScreenOn)
        val screenFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        // Registered on the application context, so the registration is not tied to any activity
        // passed in as context.
        context.applicationContext.registerReceiver(screenReceiver, screenFilter)
    }

    /**
     * The action, package and request code are the same on every call, so each call yields the
     * same PendingIntent. This lets stop remove the updates that start2 registered.
     */
    fun getTransitionPendingIntent(): PendingIntent {
        val intent = Intent("com.almevel.mediacontactlib.ACTION_RECEIVE_TRANSITION")
        // Play Services fills in the result: the PendingIntent is mutable, so its intent is explicit.
        intent.setPackage(context.packageName)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    // True when neither fine nor coarse location is granted, unless background location is granted on Android Q and later.
    fun hasLocationPermission(): Boolean {
        val backgroundLocationPermissionRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        val hasFineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val hasBackgroundLocationPermission = if (backgroundLocationPermissionRequired) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        // For example, on Q with coarse granted the result is false; with fine and coarse denied
        // but background granted, it is false; with all three denied, it is true.
        return !hasFineLocationPermission && !hasCoarseLocationPermission && (!backgroundLocationPermissionRequired || !hasBackgroundLocationPermission)
    }

    /**
     * The same instance must reach both requestLocationUpdates and removeLocationUpdates, which
     * identify the registration by this object.
     */
    val locationCallback = SpeedLocationCallback(this)

    fun requestLocationUpdates2(locationRequest: LocationRequest) {
        val functionName = "requestLocationUpdates"
        lastLocationTime = 0L
        val hasLocationPermission = hasLocationPermission()
        if (hasLocationPermission) {
            AppLog.errorPeltaLia("McLockInVehicleManager", functionName, "Permission d'accès à la localisation refusée")
            return
        } else {
            AppLog.debugPeltaLia("McLockInVehicleManager",functionName,"Surveillance de la vitesse activée")
            // Fixes are delivered on the main looper, the same thread as handler.
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        }
    }

    /**
     * speed is in km/h and duration in seconds. stop runs first and clears lockInVehicleActivated,
     * so the flag has to be set after it.
     */
    fun start2(speed: Int, duration: Int, strSpeedometer: String) {
        stop()
        lockInVehicleActivated = true
        speedThreshold = speed.toFloat()
        lockDuration = duration.toLong()

        // Only the exact string "speedometer" enables the speedometer; any other value, including
        // one with different case, disables it.
        isSpeedometer = strSpeedometer == "speedometer"

        val looper = Looper.getMainLooper()
        // Created before enableSpeedMonitoring, which posts the timeout runnable to this handler.
        handler = ServiceMessageHandler(this, looper, 4)
        AppLog.debugPeltaLia("McLockInVehicleManager","start","Démarrage du blocage du terminal (" + lockDuration + " sec) si la vitesse est supérieure à " + speedThreshold + " kmh")
        enableSpeedMonitoring()

        val transition2 = mutableListOf<ActivityTransition>()

        val ACTIVITY_TYPES = intArrayOf(DetectedActivity.IN_VEHICLE, DetectedActivity.STILL)
        // Builds two ENTER transitions, one for IN_VEHICLE and one for STILL.
        for (d in 0 until 2) {
            transition2.add(
                ActivityTransition.Builder()
                    .setActivityType(ACTIVITY_TYPES[d])
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
            )
        }
        val request = ActivityTransitionRequest(transition2)
        val task = ActivityRecognition.getClient(context).requestActivityTransitionUpdates(request, getTransitionPendingIntent())
        // Both requests share one PendingIntent, so transition events and the activity updates
        // every 5000 ms reach the same broadcast receiver.
        val task2 = ActivityRecognition.getClient(context).requestActivityUpdates(5000, getTransitionPendingIntent())
        task.addOnSuccessListener(ActivityTransitionListener(0))
        task.addOnFailureListener(ActionDispatcher(11))
        task2.addOnSuccessListener(ActivityTransitionListener(1))
        task2.addOnFailureListener(ActionDispatcher(12))
    }

    fun startCloseCountdown() {
        // At most one countdown runs: a non-null closeCountdown blocks a new one until closeLock
        // clears it. initialLockDuration keeps the starting value.
        if (closeCountdown == null && lockDuration != 0L) {
            AppLog.debugPeltaLia("McLockInVehicleManager","startCloseCountdown",  " lockDuration: " + lockDuration)
            initialLockDuration = lockDuration
            closeCountdown = KioskCountdownTimer(this, lockDuration * 1000, 1000, 2).start()
        }
    }

    /**
     * Opens the lock screen when the last speed reached the threshold; McLockInVehicleReceiver
     * calls it on motion and SpeedLocationCallback on a fix in a vehicle.
     */
    fun lock() {
        // With a null speed read as 0, nothing locks unless the threshold is 0 or below.
        if ((lastSpeed ?: 0f) < speedThreshold) {
            return
        }
        AppLog.debugPeltaLia("McLockInVehicleManager", "lock", "lock lastSpeed = $lastSpeed kmh")
        isLocked = true
        val intent = Intent(context, McLockInVehicleActivity::class.java)
        // Required because context may be a non-activity context, such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("lockThreshold", speedThreshold)
        intent.putExtra("showSpeedometer", isSpeedometer)
        intent.putExtra("showPickUp", isRinging)
        intent.putExtra("showHangUp", isRinging || isOffhook)
        context.startActivity(intent)
    }

    /** Closes the lock screen once the close countdown is over. */
    fun closeLock() {
        AppLog.debugPeltaLia("McLockInVehicleManager", "closeLock", "closeLock mActivity = $activity")
        // Clearing the countdown lets startCloseCountdown start a new one on the next stop.
        closeCountdown = null
        isLocked = false
        activity?.closeHandler?.run()
        activity = null
    }

    fun setCurrentActivity(currentActivity: McLockInVehicleActivity?) {
        activity = currentActivity
    }

    /** No fix for 10 s: the device is taken as stopped. */
    fun onSpeedTimeout() {
        // Example: with a last fix 12000 ms ago, lastSpeed drops to 0 and a countdown may start;
        // with one 4000 ms ago, nothing happens. A countdown starts only while locked and
        // recognition is not reporting a vehicle.
        if (System.currentTimeMillis() - (lastLocationTime ?: 0L) >= 10000) {
            lastSpeed = 0f
            if (isLocked && !inVehicle) {
                startCloseCountdown()
            }
        }
    }

    /**
     * start2 also calls this before anything is registered. The removals use a fresh
     * getTransitionPendingIntent(), which matches the one registered in start2.
     */
    fun stop() {
        lockInVehicleActivated = false
        disableSpeedMonitoring()
        AppLog.debugPeltaLia("McLockInVehicleManager", "stop", "Arrêt du blocage du terminal en fonction de la vitesse")
        val task: Task<Void> = ActivityRecognition.getClient(context).removeActivityTransitionUpdates(getTransitionPendingIntent())
        val task2: Task<Void> = ActivityRecognition.getClient(context).removeActivityUpdates(getTransitionPendingIntent())
        task.addOnSuccessListener(ActivityTransitionListener(2))
        task.addOnFailureListener(ActionDispatcher(13))
        task2.addOnSuccessListener(ActivityTransitionListener(3))
        task2.addOnFailureListener(ActionDispatcher(10))
    }

}

package app.service

import app.kiosk.ui.AppLog
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/**
 * Speed fixes of the lock in vehicle: in a vehicle at or above the threshold the device is
 * locked; below it, out of a vehicle, a locked device starts its close countdown.
 */
class SpeedLocationCallback(private val manager: LockInVehicleManager) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        val location = result.lastLocation ?: return
        // Location speed is in m/s, the threshold in km/h.
        val speed = location.speed * 3.6f
        manager.lastSpeed = speed
        manager.lastLocationTime = System.currentTimeMillis()
        manager.handler?.removeCallbacks(manager.speedTimeoutRunnable)
        manager.handler?.postDelayed(manager.speedTimeoutRunnable, 10000)
        AppLog.debugPeltaLia("McLockInVehicleManager", "onLocationResult", "speed = $speed kmh, mInVehicle = ${manager.inVehicle}")
        if (speed >= manager.speedThreshold) {
            if (manager.inVehicle && !manager.isLocked) {
                manager.lock()
            }
        } else if (manager.isLocked && !manager.inVehicle) {
            manager.startCloseCountdown()
        }
    }
}

package app.service

import app.kiosk.ui.AppLog
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Logs a successful activity recognition request: kind 0 and 1 start the transition and the
 * periodic updates, 2 and 3 stop them.
 */
class ActivityTransitionListener(private val kind: Int) : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        val what = if (kind % 2 == 0) "Transition" else "Périodique"
        if (kind < 2) {
            AppLog.debugPeltaLia("McLockInVehicleManager", "start", "Détection des mouvements du terminal activée ($what)")
        } else {
            AppLog.debugPeltaLia("McLockInVehicleManager", "stop", "Détection des mouvements du terminal désactivée ($what)")
        }
    }
}

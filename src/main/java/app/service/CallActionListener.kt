/*
 * Performs one call action when a lock-screen button is clicked: action 0 ends the current call,
 * and every other action value answers the ringing call. Both branches follow the same steps. Each
 * checks two phone permissions and asks AddonServiceConnector to grant runtime permissions to this
 * package when either is missing. It then calls TelecomManager, and any exception on that path is
 * logged and swallowed.
 */
package app.service

import android.content.Context
import android.os.Build
import android.telecom.TelecomManager
import android.view.View
import app.peltalia.util.PeltaLiaUtils
import app.remote.AddonServiceConnector
import com.almevel.mediacontactlib.lockinvehicle.McLockInVehicleActivity
import androidx.core.content.ContextCompat

/**
 * The action code is fixed per listener, so each button needs its own instance; activity only
 * supplies the application context.
 */
class CallActionListener(val activity: McLockInVehicleActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = activity
        when (action) {
            0 -> {
                // From API 28 on, TelecomManager is used; below 28, the telephony method is
                // invoked by name through PeltaLiaUtils.
                val applicationContext = context.applicationContext
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        // Ask for the call permissions when they are missing
                        if (ContextCompat.checkSelfPermission(applicationContext, "android.permission.ANSWER_PHONE_CALLS") != 0 ||
                            ContextCompat.checkSelfPermission(applicationContext, "android.permission.READ_PHONE_STATE") != 0
                        ) {
                            // checkSelfPermission returns 0 (PERMISSION_GRANTED) for a held
                            // permission, so a non-zero result for either one reaches this
                            // request. The call below is still tried right after it, inside the
                            // same try.
                            AddonServiceConnector.getInstance(applicationContext).grantRuntimePermissions(applicationContext.packageName)
                        }
                        val telecomManager = applicationContext.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                        // Ends the current call
                        telecomManager.endCall()
                    } catch (e: Exception) {
                        // A SecurityException from TelecomManager when ANSWER_PHONE_CALLS is not
                        // held lands here, and the click then has no effect beyond this log entry.
                        android.support.v4.media.AppHelpers.logError(e, StringBuilder("endCall() Android >= P exception : "),
                            "McLockInVehicleHelper", "endCall")
                    }
                } else {
                    PeltaLiaUtils.invokeTelephonyMethod("endCall")
                }
            }
            else -> {
                val applicationContext = context.applicationContext
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        // Ask for the call permissions when they are missing
                        if (ContextCompat.checkSelfPermission(applicationContext, "android.permission.ANSWER_PHONE_CALLS") != 0 ||
                            ContextCompat.checkSelfPermission(applicationContext, "android.permission.READ_PHONE_STATE") != 0
                        ) {
                            AddonServiceConnector.getInstance(applicationContext).grantRuntimePermissions(applicationContext.packageName)
                        }
                        val telecomManager = applicationContext.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                        telecomManager.acceptRingingCall()
                    } catch (e: Exception) {
                        android.support.v4.media.AppHelpers.logError(e, StringBuilder("acceptRingingCall() Android >= P exception : "),
                            "McLockInVehicleHelper", "acceptRingingCall")
                    }
                } else {
                    // On this path no permission check or grant request happens before the call by
                    // name.
                    PeltaLiaUtils.invokeTelephonyMethod("acceptRingingCall")
                }
            }
        }
    }
}

/*
 * Loads a geofence configuration from XML, registers its circles with the Play Services geofencing
 * client, and reports setup problems. loadConfig parses the XML into geofenceData, resets the
 * stored geofence state in the ALMEVEL_AGENT preferences, then calls startGeofencing.
 * startGeofencing first removes the geofences whose IDs were saved under GEOFENCE_IDS, builds one
 * enter/exit geofence per configured entry, checks location permissions and adds them all with one
 * broadcast PendingIntent. After a successful add the request IDs are saved so the next removal
 * can target them. Permission, registration, empty-config and disabled-provider problems all go
 * through reportError, which records last_action and then reports through ActivityLauncher.
 */
package app.geofence

import com.almevel.peltalia.R
import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.util.Xml
import androidx.core.content.ContextCompat
import events.GeofenceEvent
import app.helpers.ActivityLauncher
import app.kiosk.ui.AppLog
import app.kiosk.ui.ProxySettings
import app.tabs.AppHelper
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import geofence.GeofenceConfig
import java.io.ByteArrayInputStream
import org.json.JSONArray
import org.json.JSONException
import org.xmlpull.v1.XmlPullParser

/**
 * Holds one PendingIntent, one ProxySettings store and the current GeofenceConfig for all calls;
 * reportError and the empty-config branch of startGeofencing read the config through getSingleton
 * rather than through this instance.
 */
class GeofenceManager(context: Context) {

    companion object {

        private const val TAG = "McGeofenceManager"

        @JvmField
        val holder = AppHelper(27)

        @Volatile
        @JvmField
        var instance: GeofenceManager? = null

        /**
         * Resolves the shared manager through holder; reportError uses it only to take the id of
         * the loaded config.
         */
        fun getSingleton(context: Context) = holder.getGeofenceManager(context)

        /**
         * Stores the activation-error enum name as last_action with a synchronous commit, so the
         * value is on disk before the report goes out; message travels only as the sub-error and
         * is never written to preferences.
         */
        fun reportError(context: Context, message: String) {
            val alogError = GeofenceEvent.GEOFENCE_ERROR_ACTIVATION
            val alogSubError = message
            val prefServiceController =  context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE).edit()
            prefServiceController.remove("last_action")
            prefServiceController.putString("last_action", alogError.name)
            prefServiceController.commit()
            ActivityLauncher.reportGeofenceAction(getSingleton(context).geofenceData.id, alogError, alogSubError)
        }
    }

    private val geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)
    /**
     * Rebuilt from geofenceData on each startGeofencing call; the success listener reads it to
     * persist the request IDs.
     */
    private val geofences = ArrayList<Geofence>()
    private val pendingIntent: PendingIntent
    @JvmField
    val preferenceStore: ProxySettings
    @JvmField
    var geofenceData: GeofenceConfig

    init {
        geofenceData = GeofenceConfig()
        val context: Context = context
        val intent: Intent = Intent("com.almevel.mediacontactlib.ACTION_RECEIVE_GEOFENCE")
        // Play Services fills in the event: the PendingIntent is mutable, so its intent is explicit.
        intent.setPackage(context.packageName)
        // With request code 0 and FLAG_UPDATE_CURRENT, matching requests return the same
        // PendingIntent updated in place, so removing and re-adding geofences keeps targeting one
        // broadcast.
        this.pendingIntent = PendingIntent.getBroadcast(context, 0, intent , PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        this.preferenceStore =  ProxySettings(6, context)
    }

    /**
     * geofenceData must be filled before this runs; permissions are checked in code below, which
     * is why the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    fun startGeofencing(context: Context) {

        // Removal is asynchronous, so this call returns before the old geofences are actually
        // gone.
        removeAllGeofences()

        val toto = geofenceData.geofences.size

        // Each entry becomes a geofence that never expires (-1), fires on enter and exit, and is
        // delivered with 5000 ms responsiveness; its requestId is what the saved ID list and later
        // removals use.
        this.geofences.clear()

        // Build the list of geofences to monitor.
        geofenceData.geofences.forEach { geofence ->
            val g: Geofence = Geofence.Builder() // Set the request ID of the geofence. This is a string to identify this
                    // geofence.
                    .setRequestId(geofence.requestId) // Set the circular region of this geofence.
                    .setCircularRegion( geofence.latitude, geofence.longitude, geofence.radius.toFloat()) // Set the expiration duration of the geofence.
                    .setExpirationDuration(-1) // Set the transition types of interest. Alerts are only generated for these
                    // transition. We track entry with exit.
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setNotificationResponsiveness(5000)
                    .build()
            this.geofences.add(g)
        }

        // With an empty list nothing is registered; the error is reported only when the loaded
        // config has a non-zero id, so a config with id 0 stays silent.
        if (this.geofences.size > 0) {
            var checkPermissions = false
            // True only on Android 10 (Q) and later, where background location is a separate
            // permission; below Q only fine location decides.
            checkPermissions =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) || checkPermissions;
            // Checking FINE location
            val hasForegroundPermission: Boolean = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

            // Checking BACKGROUND location
            var hasBackgroundPermission: Boolean = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hasBackgroundPermission = ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }

            // For example, on API 30 with fine location granted and background denied, the second
            // clause is true, nothing is added and the permission error is reported.
            if (!hasForegroundPermission || (checkPermissions && !hasBackgroundPermission)) {
                AppLog.errorPeltaLia(TAG, "MCGEOFENCING", "ACCESS_FINE_LOCATION PERMISSION DENIED")
                var message :String = context.getString( R.string.mcgeofencing_label_error_permission)
                reportError(context, message)

            } else {
                val geofencingRequestBuilder: GeofencingRequest.Builder = GeofencingRequest.Builder()
                geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                geofencingRequestBuilder.addGeofences(this.geofences)

                // Results arrive later on the listeners, after this method has already gone on to
                // the location-provider check below.
                var addTask = this.geofencingClient.addGeofences(geofencingRequestBuilder.build(), this.pendingIntent)
                addTask?.let { it ->
                    it.addOnSuccessListener  {
                        // Notification de l'ajout de nouvelles geofences
                        val keys = ArrayList<String>()
                        this.geofences.forEach {
                            keys.add(it.requestId)
                        }
                        // Saving the IDs only on success means removeAllGeofences later
                        // unregisters exactly what Play Services accepted.
                        this.preferenceStore.putList("GEOFENCE_IDS", keys)

                    }.addOnFailureListener  { e ->
                        // Action lors d'un échec
                        AppLog.errorPeltaLia(TAG, "MCGEOFENCING", "ADD GEOFENCES FAILED ${e.message}")
                        // Falls back to toString when the exception has no message, so the report
                        // never carries a null sub-error.
                        reportError(context, e.message ?: e.toString())
                    }
                }
            }
        } else {
            if (getSingleton(context).geofenceData.id != 0L) {
                AppLog.errorPeltaLia(TAG, "MCGEOFENCING", "NO GEOFENCE")
                val message = context.getString(R.string.mcgeofencing_label_error_no_geofence)
                reportError(context, message)
            }
        }

        //CHECK IF LOCATION ACTIVATED
        val locManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Runs whether or not anything was registered; GPS is checked first, so a device with both
        // providers off reports only the no-location error.
        try {
            if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                AppLog.debugPeltaLia(TAG, "MCGEOFENCING", "checkIfLocationActivated NO GPS")
                var subCode  = context.getString(R.string.mcgeofencing_label_error_no_location)
                reportError(context, subCode)
            } else if (!locManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                AppLog.debugPeltaLia(TAG, "MCGEOFENCING", "checkIfLocationActivated NO NETWORK LOCATION")
                var subCode  = context.getString(R.string.mcgeofencing_label_error_no_location_high)
                reportError(context, subCode)
            }
            else
            {
                AppLog.debugPeltaLia(TAG, "MCGEOFENCING", "checkIfLocationActivated OK")
            }
        } catch (e: Exception) {
            // Provider-check failures are only logged and never reported.
            AppLog.debugPeltaLia(TAG, "MCGEOFENCING", "checkIfLocationActivated Exception ${e.message}")
            e.printStackTrace()
        }

    }

    /** Registers the loaded geofences again, as the screen receiver asks when the device is unlocked. */
    fun refresh(context: Context) = startGeofencing(context)

    /**
     * Replaces the configuration, resets stored transition state and restarts monitoring; any
     * error that startGeofencing reports overwrites the last_action cleared here.
     */
    fun loadConfig(context: Context, xmlConf: String?) {

        // Cleared first so that a failed parse leaves the old config object with no geofences,
        // which startGeofencing then treats as an empty config.
        geofenceData.geofences.clear()

        //LOAD GEOFENCES CONFIGURATION
        try {
            // A null xmlConf makes the stream constructor throw a NullPointerException, which the
            // outer catch absorbs like any parse error.
            val inputStream = ByteArrayInputStream(xmlConf?.toByteArray(charset("UTF-8")))
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(inputStream, null)
                // Moves to the root start tag before GeofenceConfig.parse reads it. Anything else at
                // that point throws and is caught below.
                parser.nextTag()
                // parse returns a new object, so geofenceData is replaced only when parsing
                // succeeds.
                geofenceData = GeofenceConfig.parse(parser)
            } finally {
                inputStream.close()
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
        }

        //CLEAR GEOFENCE PREFERENCES
        val prefServiceController = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE)
        val editor = prefServiceController.edit()
        var arrayList = ArrayList<String>()
        var strJson = prefServiceController.getString("exit_geofences_id", "NOPREFSAVED")
        // The stored exit list is parsed here, but it is cleared either way below, so
        // exit_geofences_id always ends up holding the JSON text [].
        if (strJson!!.matches(Regex("NOPREFSAVED")))
            arrayList = ArrayList()
        else {
            try {
                val jsonArray = JSONArray(strJson)
                for (i in 0 until jsonArray.length()) {
                    arrayList.add(jsonArray.getString(i))
                }
            } catch (err: JSONException) {
                arrayList = ArrayList()
            }
        }
        arrayList.clear()
        val prefServiceController2 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE)
        val editor2 = prefServiceController2.edit()
        val jsonArray = JSONArray(arrayList)
        editor2.remove("exit_geofences_id")
        editor2.putString("exit_geofences_id", jsonArray.toString())
        editor2.commit()
        val prefServiceController3 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE)
        val editor3 = prefServiceController3.edit()
        // current_geofence_id and last_action are reset to empty strings, each committed
        // synchronously before monitoring restarts.
        editor3.remove("current_geofence_id")
        editor3.putString("current_geofence_id", "")
        editor3.commit()
        val prefServiceController4 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE)
        val editor4 = prefServiceController4.edit()
        editor4.remove("last_action")
        editor4.putString("last_action", "")
        editor4.commit()

        startGeofencing(context)
    }


    /**
     * Uses the IDs saved by the last successful add rather than the current geofences list, which
     * may already hold a new config. The saved list is emptied only on success, so after a failure
     * the same IDs are tried again on the next call.
     */
    fun removeAllGeofences() {

        val ids = preferenceStore.getList("GEOFENCE_IDS")
        if (ids.size > 0) {
            val removeTask = geofencingClient.removeGeofences(ids)
            removeTask?.let { it ->
                it.addOnSuccessListener {
                    // Geofences removed
                    // Remove geofence preferences

                    //CLEAR GEOFENCE PREFERENCES
                    this.preferenceStore.putList("GEOFENCE_IDS", ArrayList())
                }.addOnFailureListener {
                    // Failed to remove geofences
                }
            }
        }
        else
        {
            AppLog.infoPeltaLia(TAG, "MCGEOFENCING", "Geofences remove not needed ")
        }
    }
}

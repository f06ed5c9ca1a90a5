/*
 * Runs the kiosk home screen. onCreate sets up the kiosk profile, a KioskHandler monitor and a
 * torch callback. onResume, the busiest path, checks whether this package is the default home app
 * and then either keeps the kiosk running or closes it. While it runs as home, onResume reports
 * the start phase to the console once, switches the browser activity on or off, tells the user
 * about a blocked activity, starts single-application watching and applies the profile's
 * orientation. Closing from inside this class goes through onResume2, which stops lock task and
 * finishes. The monitor, touch counter and close threshold live in the companion object, so every
 * instance shares them.
 */
package com.almevel.rentaro

import com.almevel.peltalia.R
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import app.remote.AddonServiceConnector
import app.kiosk.ui.AppLog
import app.kiosk.ui.KioskAuthLauncher
import app.kiosk.ui.KioskController
import app.kiosk.ui.KioskHandler
import app.kiosk.ui.KioskPolicy
import app.kiosk.ui.KioskSettings
import app.kiosk.ui.KioskStartupThread
import app.kiosk.ui.KioskLauncher
import app.helpers.ActivityLauncher
import devicecontrol.ActionType
import devicecontrol.ProfileType
import devicecontrol.StatusLevel

import com.almevel.mckioskbrowser.RentaRoBrowserActivity
import com.almevel.util.AppFileUtils

import rentaro.browser.HostCallbacks

import mapping.EapTypeMapper

import java.util.Date

open class RentaRoActivity : McProfileActivity(), rentaro.browser.HostCallbacks {

    /**
     * Set to true by onResume2 so that onStop also finishes the activity, and reset to false on
     * each onResume.
     */
    var stopping = false

    /**
     * Holds this activity from onCreate until onDestroy clears it; it is a per-instance field, not
     * a shared one.
     */
    var instance: RentaRoActivity? = null

    /**
     * Passes KioskController.launchAllowed through as it is, so the result may be null.
     */
    override fun getEnabled(): Boolean? = KioskController.launchAllowed

    override fun getAppContext(): Context = applicationContext

    /**
     * The order of steps matters: initialize runs first with the KIOSK profile type, then the
     * monitor is created with policy mode 2 and its first check is scheduled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initialize(savedInstanceState, devicecontrol.ProfileType.KIOSK)
        instance = this
        kioskMonitor = KioskHandler(this)
        KioskPolicy.mode = 2
        kioskMonitor!!.scheduleCheck()

        // connect with single application service if necessary
        KioskController.initSingleApplication(getApplicationContext())

        // register a torch callback on the camera manager
        val context = applicationContext
        // These shared KioskLauncher fields are overwritten on every onCreate; onDestroy reads
        // them back to unregister the same callback object.
        KioskLauncher.cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        KioskLauncher.cameraHolder = KioskSettings()
        // The torch callback is delivered on the main looper, whatever thread the camera service
        // reports from.
        val handler: Handler = Handler(Looper.getMainLooper())
        val cm: CameraManager? = KioskLauncher.cameraManager
        val ch: KioskSettings? = KioskLauncher.cameraHolder
        if (cm != null && ch != null) {
            cm.registerTorchCallback(ch, handler)
        }
    }

    /**
     * Any exception, including one from startLockTask, is swallowed, so a failed lock shows up
     * nowhere but the debug log written before it.
     */
    override fun startLockTaskMode() {
        try {
            AppLog.debugKiosk(
                "RentaRoActivity",
                "startLockTaskMode",
                "calling startLockTask"
            )

            // Android 14+: registers the kiosk with the addon service
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                // The addon registration uses the current profile's addon key, so it is skipped
                // when there is no current profile.
                if (KioskController.getCurrentProfile() != null) {
                    AddonServiceConnector.getInstance(
                        getApplicationContext()
                    ).registerKiosk(KioskController.getCurrentProfile()!!.getAddonKey())
                }
            }
            startLockTask()
        } catch (e: Exception) {
        }
    }

    /**
     * Leaves lock task mode; like startLockTaskMode it ignores every exception.
     */
    override fun onStop2() {
        try {
            AppLog.debugKiosk(
                "RentaRoActivity",
                "stopLockTaskMode",
                " stoplocktask"
            )
            stopLockTask()
        } catch (e: Exception) {
        }
    }

    /**
     * Closes the kiosk: it sets policy mode 1, marks the activity as stopping so onStop also
     * finishes it, leaves lock task, stores fromOrient as false, and then finishes.
     */
    override fun onResume2() {
        KioskPolicy.mode = 1
        stopping = true
        AppLog.debugKiosk(
            "RentaRoActivity",
            "finishActivity",
            "calling stoplocktaskmode"
        )
        onStop2()
        setFromOrientPref(applicationContext, false)
        finish()
    }

    private inner class CloseKioskRunnable : Runnable {
        override fun run() {
            if (touchCount >= closeTouchThreshold - 1) {
                onResume2()
            }
            touchCount = 0
        }
    }

    val quitRunnable: Runnable = app.kiosk.ui.CloseKioskRunnable(this, 0)

    /**
     * Each press bumps the shared touchCount and posts quitRunnable one second later on the shared
     * mainHandler, so quick repeated presses queue several delayed runs.
     */
    fun buttonPressedToQuit() {
        // touch button (to quit) is pressed
        AppLog.infoKiosk(
            "RentaRoActivity.java",
            "buttonPressedToQuit",
            "[CLOSE_KIOSK] CountTouch=" + touchCount
        )
        mainHandler.postDelayed(quitRunnable, 1000)
        touchCount++
    }

    /**
     * Every ACTION_DOWN anywhere on the window counts as a quit press before the event is passed
     * on normally, so the kiosk UI still gets the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        AppLog.infoKiosk(
            "RentaRoActivity.java",
            "dispatchTouchEvent",
            "[CLOSE_KIOSK] action=" + ev.action
        )
        if (ev.action == MotionEvent.ACTION_DOWN) {
            AppLog.infoKiosk(
                "RentaRoActivity.java",
                "dispatchTouchEvent",
                "[CLOSE_KIOSK] ACTION_DOWN"
            )
            buttonPressedToQuit()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back is counted as a quit press; for every key the method returns false without calling
     * super, so the activity's own key handling never runs here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            buttonPressedToQuit()
        }
        return false
    }

    /**
     * The monitor's receiver is unregistered through the HostCallbacks context held by the
     * monitor's activity reference, and the field is then cleared so a later pass cannot
     * unregister it twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        instance = null
        val monitor: KioskHandler? = kioskMonitor
        if (monitor != null && monitor.receiver != null) {
            val callbacks: rentaro.browser.HostCallbacks = monitor.activityRef.get() as HostCallbacks
            callbacks.appContext.unregisterReceiver(monitor.receiver)
            monitor.receiver = null
        }
        // The monitor is shared through the companion object, so clearing it here affects any
        // other instance; onPause and onResume rebuild it when it is null.
        kioskMonitor = null
        val cm: CameraManager? = KioskLauncher.cameraManager
        val ch: KioskSettings? = KioskLauncher.cameraHolder
        // Removes the torch callback registered in onCreate, using the same shared cameraHolder
        // object.
        if (cm != null && ch != null) {
            cm.unregisterTorchCallback(ch)
        }
    }

    val focusHandler: Handler = Handler()

    /**
     * Shows the intent's "data" extra as a long toast; it is only registered between onResume and
     * onPause.
     */
    class ClydDpcBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Toast.makeText(context, intent.getStringExtra("data"), Toast.LENGTH_LONG).show()
        }
    }

    val clydReceiver = ClydDpcBroadcastReceiver()

    /**
     * Undoes the receiver registration made in onResume; the catch covers the case where it was
     * never registered.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (clydReceiver != null) this.unregisterReceiver(clydReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // While the activity is paused the monitor check is scheduled; the next onResume cancels
        // it.
        if (kioskMonitor == null) kioskMonitor =
            KioskHandler(this)
        kioskMonitor!!.scheduleCheck()
    }

    override fun onResume() {
        super.onResume()
        stopping = false

        // Registered here and unregistered in onPause, so account-management messages show only
        // while the kiosk is in front.
        val filter = IntentFilter()
        filter.addAction("com.almevel.clyddpc.ACTION_ACCOUNT_MANAGEMENT")
        registerReceiver(clydReceiver, filter)

        val defaultHome: String? = KioskController.getDefaultHomePackage(packageManager)
        // This is the main branch: the kiosk keeps running only when this package is the default
        // home app, and otherwise the else branch below closes it.
        if (defaultHome != null && defaultHome == packageName) {
            // communicate the results to the console
            var reportingDate: Date? = null
            // Status is reported once per activation, because deactivating is cleared after the
            // switch.
            if (KioskController.getCurrentProfile() != null && KioskController.deactivating) {
                // Only the first report after a version change carries a timestamp; for example,
                // with versionChanged true the report gets the current Date and the flag is reset,
                // so the next activation reports a null date.
                if (KioskController.versionChanged) {
                    reportingDate = Date()
                    KioskController.versionChanged = false
                }
                // Mapped phase 0 reports a manual start, 1 and 3 a scheduled start, and 4 a
                // console start. Phase 2 only resets loadPhase to 1 without reporting, and phase 3
                // also resets it to 1. Any other value reports nothing.
                when (EapTypeMapper.mapPhase(KioskController.loadPhase)) {
                    0 -> KioskController.reportProfileStatus(
                        applicationContext,
                        devicecontrol.ProfileType.KIOSK,
                        KioskController.getCurrentProfile()!!.kioskId,
                        devicecontrol.ActionType.KIOSK_MANUAL_START,
                        devicecontrol.StatusLevel.OK,
                        "",
                        reportingDate
                    )
                    1 -> KioskController.reportProfileStatus(
                        applicationContext,
                        devicecontrol.ProfileType.KIOSK,
                        KioskController.getCurrentProfile()!!.kioskId,
                        devicecontrol.ActionType.KIOSK_SCHEDULED_START,
                        devicecontrol.StatusLevel.OK,
                        "",
                        reportingDate
                    )
                    2 -> KioskController.loadPhase = 1
                    3 -> {
                        KioskController.reportProfileStatus(
                            applicationContext,
                            devicecontrol.ProfileType.KIOSK,
                            KioskController.getCurrentProfile()!!.kioskId,
                            devicecontrol.ActionType.KIOSK_SCHEDULED_START,
                            devicecontrol.StatusLevel.OK,
                            "",
                            reportingDate
                        )
                        KioskController.loadPhase = 1
                    }
                    4 -> KioskController.reportProfileStatus(
                        applicationContext,
                        devicecontrol.ProfileType.KIOSK,
                        KioskController.getCurrentProfile()!!.kioskId,
                        devicecontrol.ActionType.KIOSK_CONSOLE_START,
                        devicecontrol.StatusLevel.OK,
                        "",
                        reportingDate
                    )
                }
                KioskController.deactivating = false
            }

            KioskController.setBlockStatusBar(getApplication())

            // enable or disable the browser component depending on whether it is being used in this kiosk session
            val context: Context = applicationContext
            val pm: PackageManager = context.packageManager
            // The browser settings are only applied when a kiosk interface exists for this
            // package; with no interface the browser activity is left as it was.
            val mki: RentaRoInterface? = KioskController.getKioskInterface(context.packageName)
            if (mki != null) {
                if (KioskController.getCurrentProfile() != null &&
                    KioskController.getCurrentProfile()!!.useWebBrowser
                ) {
                    KioskController.setActivityEnabled(
                        context,
                        pm,
                        RentaRoBrowserActivity::class.java,
                        true
                    )
                    val opt = KioskController.getCurrentProfile()!!.browserOptions
                    // The kiosk is made the preferred browser only when the profile's browser
                    // options ask for it; in every other case the earlier preferred browser is
                    // restored.
                    if (opt != null && opt.defaultWebBrowser) mki.setPreferredBrowser(
                        context,
                        context.packageName
                    ) else mki.restorePreferredBrowser(context)
                } else {
                    KioskController.setActivityEnabled(
                        context,
                        pm,
                        RentaRoBrowserActivity::class.java,
                        false
                    )
                    mki.restorePreferredBrowser(context)
                }
            }

            // notify the user about a forbidden activity if necessary
            if (KioskController.getCurrentProfile() != null) {
                // KioskPolicy.last holds the blocked component as "package/activity", and it is
                // cleared first so that each blocked activity is reported only once.
                val forbiddenActivity: String? = KioskPolicy.last
                if (forbiddenActivity != null) {
                    KioskPolicy.last = null
                    KioskPolicy.lastPkgName = ""
                    var pkgName: String = forbiddenActivity
                    var appName = "(unknown)"
                    var actName = "(unknown)"
                    // The string is split at its last slash. For example, "com.example.app/.Main"
                    // gives package "com.example.app" and activity ".Main". With no slash, or a
                    // slash only at index 0, the whole string stays as the package and the
                    // activity stays "(unknown)".
                    if (forbiddenActivity.lastIndexOf("/") > 0) {
                        actName =
                            forbiddenActivity.substring(forbiddenActivity.lastIndexOf("/") + 1)
                        pkgName = forbiddenActivity.substring(
                            0,
                            forbiddenActivity.lastIndexOf("/")
                        )
                    }
                    try {
                        // If the package is not installed, the name lookup fails quietly and the
                        // app name stays "(unknown)".
                        val info: ApplicationInfo? = packageManager.getApplicationInfo(pkgName, 0)
                        if (info != null) {
                            appName = packageManager.getApplicationLabel(info) as String
                        }
                    } catch (e1: PackageManager.NameNotFoundException) {
                    }
                    val diff: Long = System.currentTimeMillis() - AppLog.lastTime
                    // Alerts are throttled through the shared AppLog.lastTime, so at most one
                    // toast and one log entry are written per second; a blocked activity inside
                    // that window is dropped after last has already been cleared.
                    if (diff > 1000) {
                        AppLog.lastTime = System.currentTimeMillis()
                        val toastSetting: String? =
                            KioskController.getCurrentProfile()!!.hideAlert
                        // A hideAlert of exactly "1" suppresses only the toast; the
                        // unauthorized-app log entry below is still written.
                        if (toastSetting == null || toastSetting != "1") {
                            Toast.makeText(
                                baseContext,
                                String.format(
                                    resources.getString(R.string.rentaro_msg_forbidden_activity),
                                    appName,
                                    actName,
                                    pkgName
                                ),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                        // The format arguments are in a different order from the toast's (app,
                        // package, activity), so each must match the placeholders of its own
                        // string resource.
                        AppFileUtils.logToFile(
                            "kiosk_unauthorized_apps",
                            "",
                            "",
                            "ALWAYS",
                            String.format(
                                resources.getString(R.string.rentaro_log_forbidden_activity),
                                appName,
                                pkgName,
                                actName
                            )
                        )
                    }
                }
            }

            // Launch the KioskAuth
            KioskAuthLauncher.holder.getInstance()
            KioskAuthLauncher.launchAuth(this)
        } else {
            // Close kiosk if this activity is not default home app
            var isAndroidTv: Boolean = false
            try {
                isAndroidTv = applicationContext.packageManager
                    .hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            } catch (e: Exception) {
            }
            // On a leanback (TV) device the activity only switches policy to mode 3 and stays
            // open; on any other device it always closes through onResume2.
            if (isAndroidTv) {
                KioskPolicy.mode = 3
                KioskPolicy.enforcePolicy(applicationContext)
            } else {
                if (KioskController.isActivityEnabled(
                        applicationContext,
                        packageManager,
                        RentaRoActivity::class.java
                    )
                ) {
                    // Policy is enforced with mode 2 before onResume2 runs, because onResume2 sets
                    // the mode to 1.
                    KioskPolicy.mode = 2
                    KioskPolicy.enforcePolicy(
                        applicationContext
                    )
                }
                onResume2()
            }
        }

        // Everything from here on runs in both branches, including after onResume2 has called
        // finish.
        KioskStartupThread(this, 0).start()

        if (kioskMonitor == null) kioskMonitor =
            KioskHandler(this)
        // This cancels the check that onPause scheduled, so the monitor only checks while the
        // activity is not in front.
        kioskMonitor!!.cancelCheck()

        if (KioskController.hasSingleApplication()) {
            if (!KioskController.singleAppWatchActive) {
                // give a 20 second delay to give time to start up
                val handler: Handler? = kioskMonitor
                // If watching has not started yet, the monitor gets message 1043 after 20000 ms,
                // which gives the single app 20 seconds to start; if watching is already active,
                // the app is started at once.
                if (handler != null) handler.sendEmptyMessageDelayed(
                    1043,
                    20000
                )
            } else {
                KioskController.startSingleApplication(applicationContext, "RentaRoActivity")
            }
        }
        KioskPolicy.enforcePolicy(
            applicationContext
        )

        // show the kiosk icon and ask for usage data access if it is turned off
        if (ActivityLauncher.isKioskActivated(
                applicationContext
            )
        ) {
            requireViewById<View>(R.id.rentaro_icon_kiosk).visibility = View.VISIBLE
            requireViewById<View>(R.id.rentaro_label_app_name).visibility = View.INVISIBLE
            // The usage-access screen is opened at most once per profile: the flag is set only
            // when the screen is actually launched, so while access is granted it is simply
            // checked again on each resume.
            if (KioskController.getCurrentProfile() != null && !KioskController.getCurrentProfile()!!
                    .usageAccessShown
            ) {
                if (!isUsageStatsGranted(applicationContext)) {
                    val intent: Intent =
                        Intent(applicationContext, RentaRoUsageAccess::class.java)
                    startActivity(intent)
                    KioskController.getCurrentProfile()!!.usageAccessShown = true
                }
            }
        }
        // orientation mode 2 is landscape, 3 is portrait
        if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile()!!
                .orientationLock == 2
        ) {
            // With no current profile, or any other lock value, the orientation falls back to
            // SCREEN_ORIENTATION_USER.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        } else if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile()!!
                .orientationLock == 3
        ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
        }
    }

    /**
     * Finishes only after onResume2 has set stopping; an ordinary stop, such as another activity
     * coming on top, leaves the kiosk alive.
     */
    override fun onStop() {
        super.onStop()
        if (stopping) finish()
    }

    private inner class FocusLostRunnable : Runnable {
        override fun run() {
            // The window had lost the focus. Close kiosk!
            KioskPolicy.mode = 2
            // Closes the kiosk through onResume2 once the posted focus loss actually runs.
            onResume2()
        }
    }

    val focusLostRunnable: Runnable = FocusLostRunnable()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            // Posted with no delay instead of run directly, so a focus-regained event handled
            // before the queue reaches it can still remove it.
            focusHandler.postDelayed(focusLostRunnable, 0)
        } else {
            // Regaining focus cancels a close that has not run yet.
            focusHandler.removeCallbacks(focusLostRunnable)
        }
    }

    companion object {
        /**
         * Shared by all instances: the monitor, the close threshold (3 unless
         * setCloseTouchThreshold changes it) and the running touch count.
         */
        @JvmField var kioskMonitor: KioskHandler? = null
        @JvmField var closeTouchThreshold = 3
        @JvmField var touchCount = 0
        /**
         * Handler() with no looper binds to the looper of the thread that first initializes the
         * companion object.
         */
        val mainHandler = Handler()
        @JvmStatic
        fun isUsageStatsGranted(context: Context?): Boolean {
            var usageStatsGranted = false
            try {
                val appOps: AppOpsManager? = context!!.getSystemService((Context.APP_OPS_SERVICE)) as AppOpsManager?
                var mode = -1
                if (appOps != null) {
                    mode = appOps!!.checkOpNoThrow(
                        AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context!!.getPackageName()
                    )
                }
                usageStatsGranted = (mode == AppOpsManager.MODE_ALLOWED)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return usageStatsGranted
        }

        @JvmStatic
        fun requestUsageAccess(context: Context) {
            isUsageStatsGranted(context)
            if (!isUsageStatsGranted(context)) {
                try {
                    Toast.makeText(
                        context,
                        context.getString(R.string.mckioskinfo_peltalia_stats_do),
                        Toast.LENGTH_LONG
                    )
                        .show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // The intent first targets this package's entry in the usage-access settings; if
                // nothing resolves it, the data is dropped so the general settings list opens
                // instead.
                val intent: Intent = Intent(
                    Settings.ACTION_USAGE_ACCESS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())
                )
                if (intent.resolveActivity(context.packageManager) == null) {
                    intent.setData(null)
                }
                // NEW_TASK is needed because the context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    // A null kiosk interface throws from the non-null assertion and is caught by
                    // the general catch, so the request then does nothing beyond the toast.
                    KioskController.getKioskInterface(context.packageName)!!
                        .startActivity(context, intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun setCloseTouchThreshold(value: Int) {
            closeTouchThreshold = value
        }

        @JvmStatic
        fun setFromOrientPref(ctx: Context?, fromOrient: Boolean) {
            if (ctx != null) {
                val loginPrefs: SharedPreferences = ctx.getSharedPreferences(
                    "RentaRoPrefsFile",
                    Context.MODE_PRIVATE
                )
                val loginPrefsEditor: SharedPreferences.Editor
                loginPrefsEditor = loginPrefs.edit()
                loginPrefsEditor.putBoolean("fromOrient", fromOrient)
                loginPrefsEditor.commit()
            }
        }
    }
}

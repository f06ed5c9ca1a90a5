/*
 * Acts as the kiosk launcher's static helper: it installs newer APKs staged in an external
 * clydapps folder, dispatches taps on launcher items by their numeric type, and draws widget icons
 * that mirror current system state. A tap enters onLauncherItemClick, which routes by item type to
 * file, URL, process-shortcut, widget, group, intent, agent-command, authentication or application
 * handling; the widget sub-type number is shared with getWidgetIcon, so both must agree. Page
 * dots, the view-mode icon and the title view are shared static state; they are registered through
 * synchronized setters and then redrawn by setViewModeIcon and updatePageIndicator under the same
 * lock. It also reads an XML list of file hashes, and it keeps the blocked-package list in step
 * with the add-on service and shared preferences.
 */
package app.kiosk.ui

import com.almevel.peltalia.R
import android.app.ActivityManager
import android.app.Dialog
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.provider.Settings
import android.util.Xml
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.almevel.rentaro.RentaRoInterface
import com.almevel.rentaro.McProfileActivity
import com.almevel.rentaro.McProfileBluetoothActivity
import com.almevel.rentaro.McWifiActivity
import com.almevel.mckioskbrowser.RentaRoBrowserActivity
import com.almevel.util.PackageUtils
import com.almevel.util.Storage

import app.remote.AddonServiceConnector
import app.peltalia.util.PeltaLiaUtils
import devicecontrol.ActionType
import devicecontrol.ProfileType
import devicecontrol.StatusLevel
import kiosk.model.AppEntry
import kiosk.model.KioskModel

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import org.json.JSONArray
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Registered views stay null until their setter runs, and every drawing method skips a null view,
 * so calling the indicator methods early is harmless but shows nothing.
 */
object KioskLauncher {

    // ======================================
    //  Statics
    // ======================================
    @JvmField
    var dotViews: ArrayList<ImageView>? = null

    /**
     * Holds the last page passed to updatePageIndicator; it also indexes the current profile's
     * pages map to fetch the page name for the title.
     */
    var currentPage = 0

    /**
     * setViewModeIcon swaps this image between the grid and list drawables according to the view
     * mode.
     */
    @JvmField
    var pageIndicatorIcon: ImageView? = null

    /**
     * updatePageIndicator writes the profile title, with the page name when enabled, into this
     * view and also sets its text colour.
     */
    @JvmField
    var pageTitleView: TextView? = null

    // Camera flashlight state
    var cameraManager: CameraManager? = null
    /**
     * The flashlight widget acts only when both cameraManager and this holder are non-null;
     * otherwise a tap does nothing.
     */
    var cameraHolder: KioskSettings? = null
    /**
     * Read by the flashlight widget to request the opposite torch state, and by getWidgetIcon to
     * choose the on or off drawable.
     */
    @JvmField
    var torchOn = false

    // ======================================
    //  Install apps
    // ======================================
    @JvmStatic
    fun installIfNewer(context: Context, profile: KioskModel?, entry: AppEntry) {
        // Entries flagged cantDeployApp are skipped. Otherwise command is used as the package
        // name, and an APK must already exist at clydapps/<command>.<versionCode>.apk.
        if (!entry.cantDeployApp) {
            val apkPath = findApkPath(entry.command, entry.versionCode)
            if (apkPath != null) {
                // This is the installed version that the staged one is compared with; the value
                // for a package that is not installed comes from PackageUtils.
                val installedVersion = PackageUtils.getVersionCode(context, entry.command)
                try {
                    // versionCode is a string, so a non-numeric value throws here and the catch
                    // below swallows it, and nothing is installed. Example: staged "42" over
                    // installed 40 installs, while "40", "39" or "-1" do not.
                    val newVersion = entry.versionCode.toInt()
                    if (newVersion != -1 && newVersion > installedVersion) {
                        // Both a profile and the kiosk interface are required. The install is
                        // first logged against the profile's kioskId with the APK's label, and
                        // only then is the APK path handed to installApplication.
                        val mki = KioskController.getKioskInterface(context.packageName)
                        if (profile != null && mki != null) {
                            mki.addProfileLog(profile.kioskId, ActionType.APPLICATION_INSTALL, StatusLevel.INFO, PackageUtils.getApkLabel(context, apkPath), ProfileType.UNKNOWN)
                            mki.installApplication(context, apkPath)
                        }
                    }
                } catch (e1: Exception) {
                    // Parse and install failures are printed and kept inside this method, so a
                    // caller looping over entries moves on to the next one.
                    e1.printStackTrace()
                }
            }
        }
    }

    /**
     * Checks every application of the profile against its staged APK: each entry's sub-items go
     * first, then the entry itself, and last the profile's authentication package when authPackage
     * is non-empty.
     */
    @JvmStatic
    fun installFromFolder(context: Context, profile: KioskModel?) {
        val base = Storage.getExternalStorageDirectory() + "/clydapps/"
        // Without the clydapps folder, or without a profile or application list, no entry is
        // examined at all.
        if (profile != null && File(base).isDirectory) {
            val entries = profile.applications
            if (entries != null) {
                val count = entries.size
                // A single try wraps the whole loop, so an exception escaping from one entry also
                // stops every later entry and the auth package from being checked.
                try {
                    for (entry in entries) {
                        val kids = entry.subItems
                        if (kids != null && kids.isNotEmpty()) {
                            for (child in kids) {
                                installIfNewer(context, profile, child)
                            }
                        }
                        installIfNewer(context, profile, entry)
                    }
                    if (profile.authPackage.isNotEmpty()) {
                        // The auth package has no AppEntry of its own, so a temporary one is built
                        // with only command and versionCode set and is passed through the same
                        // version check.
                        val authEntry = AppEntry()
                        authEntry.command = profile.authPackage
                        authEntry.versionCode = profile.authVersionCode
                        installIfNewer(context, profile, authEntry)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    // ======================================
    //  Blocked packages
    // ======================================
    @JvmStatic
    fun clearBlockedPackages(context: Context) {
        // The ProxySettings store keeps the stored blocked list. Every listed package is first
        // unblocked through blockPackages with false, and only then is the stored list replaced
        // with an empty one, so the service and storage end in the same state.
        val proxySettings = ProxySettings(6, context)
        blockPackages(
            context,
            proxySettings.getList("pref_array_uninstall_blocked_packages"),
            false
        )
        proxySettings.putList("pref_array_uninstall_blocked_packages", ArrayList<String>())
    }

    // ======================================
    //  Launcher item click behavior
    // ======================================
    @JvmStatic
    fun onLauncherItemClick(activity: FragmentActivity, appItem: KioskItem?) {
        // isExccp records a SecurityException in the intent branch and isIllegalArgument an
        // IllegalArgumentException from the broadcast. Each later catch resets isExccp, so only
        // the last attempt decides which toast appears.
        var isExccp = false
        var isIllegalArgument = false
        val appContext = activity.applicationContext
        // A null item does nothing. type chooses the branch, and packageName carries whatever that
        // branch needs: a file path, a URL, a process command, an agent command or a real package
        // name.
        if (appItem != null) {
            val itemType = appItem.type
            val packageName = appItem.packageName
            when (itemType) {
                // file
                2 -> {
                    // Here packageName is the file path and extra is the MIME type given to the
                    // viewer intent.
                    openFile(appContext, packageName, appItem.extra)
                    val md5 = KioskController.computeMd5(packageName)
                    val fileEntry = FileEntry(packageName, KioskController.computeMd5(packageName))
                    // After opening, the file's hash is stored in entryHashes under its path; a
                    // repeated open replaces the earlier entry. The map is created on first use
                    // and saved before the profile directory is set again.
                    if (KioskController.entryHashes == null) {
                        KioskController.entryHashes = HashMap()
                    }
                    KioskController.entryHashes!![packageName] = fileEntry
                    KioskController.saveKioskEntries()
                    KioskController.setProfileDirectory(KioskController.profileDir)
                    // An item on page -1 or 0 is moved to page 1; every other page value is left
                    // unchanged.
                    if (appItem.page == -1 || appItem.page == 0) {
                        appItem.page = 1
                    }
                }
                // url
                3 -> {
                    openUrl(appContext, packageName)
                }
                // process shortcut
                4 -> {
                    runProcessShortcut(appContext, packageName)
                }
                // widget
                5 -> {
                    // For widgets the sub-type is read from wifiState, and getWidgetIcon uses the
                    // same number to choose the matching icon.
                    when (appItem.wifiState) {
                        // wifi
                        3 -> {
                            val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            // The add-on service is tried first, and WifiManager is toggled
                            // directly only when the service reports the call as not handled. Both
                            // paths request the inverse of the current Wi-Fi state.
                            val handled = AddonServiceConnector.getInstance(appContext).setWifiEnabled(!wifiManager.isWifiEnabled)
                            if (!handled) {
                                wifiManager.isWifiEnabled = !wifiManager.isWifiEnabled
                            }
                        }
                        // 3G
                        4 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_3G")
                            val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val aNetworkInfo = connectivityManager.activeNetworkInfo
                            // Mobile data is switched off only when the active network is a
                            // connected mobile network. Any other case, including no active
                            // network or a connected Wi-Fi, switches it on.
                            if (aNetworkInfo != null && aNetworkInfo.type == ConnectivityManager.TYPE_MOBILE && aNetworkInfo.isConnected) {
                                AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_3G.CONNECTED setMobileDataEnabled false")
                                setMobileDataEnabled(appContext, false)
                            } else {
                                AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_3G.CONNECTED setMobileDataEnabled true")
                                setMobileDataEnabled(appContext, true)
                            }
                        }
                        // airplane mode
                        1 -> {
                            // The airplane state is read with a default of 0, meaning off. The
                            // broadcast carries the inverse in its "state" extra, and a failure to
                            // send it is swallowed.
                            val isEnabled = Settings.Global.getInt(appContext.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1
                            val intent = Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED)
                            intent.putExtra("state", !isEnabled)
                            try {
                                appContext.sendBroadcast(intent)
                            } catch (ex: Exception) {
                                ex.toString()
                            }
                        }
                        // message
                        9 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_MESSAGE")
                            // The item's label becomes the message box title and its note the
                            // body; without a kiosk interface nothing is shown.
                            val iface = KioskController.getKioskInterface(appContext.packageName)
                            iface?.displayMessageBox(appContext, appItem.label.toString(), appItem.note)
                        }
                        // phone
                        5 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_PHONE")
                            try {
                                val intent2 = Intent(Intent.ACTION_DIAL)
                                // NEW_TASK is required because the dialer is started from the
                                // application context rather than from an activity.
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                appContext.startActivity(intent2)
                            } catch (ex: Exception) {
                                AppLog.errorKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_PHONE Exception " + ex.message)
                                ex.printStackTrace()
                            }
                        }
                        // wifi configuration
                        11 -> {
                            val intent3 = Intent(appContext, McWifiActivity::class.java)
                            // MULTIPLE_TASK together with NEW_TASK lets the Wi-Fi screen open in
                            // its own task from the application context.
                            intent3.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            appContext.startActivity(intent3)
                        }
                        // rotation
                        7 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_ROTATION")
                            // isAutoRotateEnabled returns false whenever the profile's
                            // orientationLock is not 1, so under such a profile this toggle always
                            // turns auto-rotation on.
                            val autoRotate = isAutoRotateEnabled(appContext)
                            try {
                                val display = activity.windowManager.defaultDisplay
                                val rotation = display.rotation
                                // 1 xor flag flips the setting: auto-rotation on (1) becomes 0 and
                                // off becomes 1. Writing system settings needs the app to hold
                                // write-settings permission, otherwise the catch below prints the
                                // error.
                                android.provider.Settings.System.putInt(activity.contentResolver, android.provider.Settings.System.ACCELEROMETER_ROTATION, 1 xor if (autoRotate) 1 else 0)
                                // Turning auto-rotation on resets the user rotation to 0. Turning
                                // it off stores the current display rotation as the fixed one, so
                                // the screen stays where it is.
                                if (!autoRotate) {
                                    android.provider.Settings.System.putInt(activity.contentResolver, android.provider.Settings.System.USER_ROTATION, 0)
                                } else {
                                    android.provider.Settings.System.putInt(activity.contentResolver, android.provider.Settings.System.USER_ROTATION, rotation)
                                }
                                val orientation = activity.resources.configuration.orientation
                            } catch (e4: Exception) {
                                e4.printStackTrace()
                            }
                        }
                        // bluetooth
                        6 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_BLUETOOTH")
                            // Bluetooth is not toggled in place; the profile's Bluetooth screen
                            // opens in its own task instead.
                            val intent4 = Intent(appContext, McProfileBluetoothActivity::class.java)
                            intent4.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            appContext.startActivity(intent4)
                        }
                        // connection
                        10 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_CONNECTION")
                            // connect is called only when no connection is already in progress, so
                            // repeated taps do not start parallel attempts.
                            val kioskInterface = KioskController.getKioskInterface(appContext.packageName)
                            if (kioskInterface != null) {
                                if (!kioskInterface.connectionInProgress()) {
                                    kioskInterface.connect(appContext)
                                }
                            }
                        }
                        // ringtone
                        2 -> {
                            // hasVibrator decides below whether silent mode moves on to vibrate or
                            // straight back to normal.
                            val vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            val hasVibrator = vibrator.hasVibrator()
                            try {
                                val am = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                                if (am != null) {
                                    val ringerMode = am.ringerMode
                                    AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", " TYPE_WIDGET_RINGTONE currentRingerMode[" + ringerMode + "]")
                                    val mNotificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                                    if (mNotificationManager != null) {
                                        // Without notification-policy access, message what=1 is
                                        // posted to McProfileActivity's UI handler, if that
                                        // handler exists. The ringer change below is still
                                        // attempted, and any failure is swallowed by the outer
                                        // catch.
                                        if (!mNotificationManager.isNotificationPolicyAccessGranted()) {
                                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", " TYPE_WIDGET_RINGTONE currentRingerMode[" + ringerMode + "] isNotificationPolicyAccessGranted FALSE")
                                            val helpMessage = McProfileActivity.groupSlots
                                            val message = Message.obtain()
                                            message.what = 1
                                            val handler = McProfileActivity.uiHandler
                                            handler?.sendMessage(message)
                                        }
                                    }
                                    // Every check tests the ringerMode captured before any change,
                                    // so exactly one transition happens per tap. Normal goes to
                                    // silent, silent goes to vibrate (or to normal on a device
                                    // without a vibrator), and vibrate goes to normal.
                                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                                        am.ringerMode = AudioManager.RINGER_MODE_SILENT
                                    }
                                    if (ringerMode == AudioManager.RINGER_MODE_SILENT && hasVibrator) {
                                        am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                                    }
                                    if (ringerMode == AudioManager.RINGER_MODE_SILENT && !hasVibrator) {
                                        am.ringerMode = AudioManager.RINGER_MODE_NORMAL
                                    }
                                    if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                                        am.ringerMode = AudioManager.RINGER_MODE_NORMAL
                                    }
                                    // The item's icon is reloaded from the new ringer mode so the
                                    // tile shows the mode just set; an empty catch hides every
                                    // failure in this branch.
                                    appItem.icon = getWidgetIcon(appItem.wifiState, appContext)
                                }
                            } catch (ex: Exception) { }
                        }
                        // brightness
                        13 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_BRIGHTNESS")
                            // The brightness dialog is attached to the activity rather than the
                            // application context, because a Dialog needs an activity window.
                            val brightnessDialog = Dialog(activity)
                            brightnessDialog.setContentView(R.layout.mc_brightness_layout)
                            brightnessDialog.setTitle(R.string.rentaro_widget_brightness)
                            val resolver = activity.applicationContext.contentResolver
                            val brightnessSeekBar = brightnessDialog.requireViewById<SeekBar>(R.id.sb_brightness_level)
                            // A range of 0..255 matches the SCREEN_BRIGHTNESS setting, and each
                            // key press moves it by one step; the initial position is the current
                            // system brightness.
                            brightnessSeekBar.max = 255
                            brightnessSeekBar.setKeyProgressIncrement(1)
                            brightnessSeekBar.progress = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS)
                            Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS)
                            brightnessSeekBar.setOnSeekBarChangeListener(BrightnessSeekListener(resolver))
                            val brightnessAutoCheckbox = brightnessDialog.requireViewById<CheckBox>(R.id.cb_brightness_auto)
                            // The box is checked when the brightness mode is automatic, and a
                            // missing mode setting also counts as automatic.
                            brightnessAutoCheckbox.isChecked = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            brightnessAutoCheckbox.setOnCheckedChangeListener(SettingsSwitchListener(resolver, 0))
                            // The two observers keep the seek bar and the checkbox in step with
                            // brightness changes made elsewhere. Both are registered on the
                            // resolver and handed to ObserverCancelListener for when the dialog is
                            // cancelled.
                            val observer = BrightnessObserver(brightnessSeekBar, resolver, Handler())
                            val modeObserver = BrightnessObserver2(brightnessAutoCheckbox, resolver, brightnessSeekBar, Handler())
                            resolver.registerContentObserver(Settings.System.getUriFor("screen_brightness"), false, observer)
                            resolver.registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), false, modeObserver)
                            brightnessDialog.setOnCancelListener(ObserverCancelListener(resolver, observer, modeObserver))
                            val closeButton = brightnessDialog.requireViewById<TextView>(R.id.tv_brightness_close)
                            // Close is wired through ActionClickListener, and its focus listener
                            // changes the background so key or remote navigation can see which
                            // control has focus.
                            closeButton.setOnClickListener(ActionClickListener(brightnessDialog, 0))
                            closeButton.onFocusChangeListener = FocusBackgroundListener(closeButton, activity)
                            // The dialog is centred and stretched to full width, with its height
                            // wrapping the content.
                            brightnessDialog.window?.setGravity(Gravity.CENTER)
                            brightnessDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            brightnessDialog.show()
                        }
                        // flashlight
                        12 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_FLASHLIGHT")
                            // The requested state is the inverse of torchOn, and it is applied to
                            // the first camera id only. Failures, including a device with no
                            // camera id, are swallowed.
                            val newTorchState = !torchOn
                            try {
                                val cameraManager = cameraManager
                                if (cameraManager != null && cameraHolder != null) {
                                    val cameraId = cameraManager.cameraIdList[0]
                                    cameraManager.setTorchMode(cameraId, newTorchState)
                                }
                            } catch (ex: Exception) {
                                ex.message
                            }
                        }
                        // location
                        8 -> {
                            AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "[WIDGET] TYPE_WIDGET_LOCATION")
                            try {
                                // Location cannot be toggled directly here, so the system location
                                // settings screen opens instead; a missing screen is only printed.
                                val intent5 = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                appContext.startActivity(intent5)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
                // group
                7 -> {
                    // The group item is handed to a dialog fragment with its info as the adapter,
                    // and the fragment is shown under the tag "groupDialog".
                    val drawerGroupDialogFragment = GroupDialogFragment()
                    drawerGroupDialogFragment.group = appItem
                    drawerGroupDialogFragment.adapter = appItem.info
                    drawerGroupDialogFragment.show(activity.supportFragmentManager, "groupDialog")
                }
                // intent
                9 -> {
                    // The stored intent is tried first as an activity, then as a service, then as
                    // a broadcast. Each next step runs only when the previous one threw something
                    // other than a SecurityException.
                    val intent2 = appItem.intent
                    try {
                        activity.startActivity(intent2)
                    } catch (securityException: SecurityException) {
                        isExccp = true
                        AppLog.debugKiosk("McProfileItemLauncher", "ApplicationLauncher:Onclick", "activity error security: " + securityException.message)
                    } catch (e1: Exception) {
                        isExccp = false
                        try {
                            activity.startService(intent2)
                        } catch (securityException: SecurityException) {
                            isExccp = true
                            AppLog.debugKiosk("McProfileItemLauncher", "ApplicationLauncher:Onclick", "service error security: " + securityException.message)
                        } catch (e2: Exception) {
                            isExccp = false
                            AppLog.debugKiosk("McProfileItemLauncher", "ApplicationLauncher:Onclick", "error notAService: " + e2.message)
                            try {
                                activity.sendBroadcast(intent2)
                            } catch (securityException: SecurityException) {
                                isExccp = true
                                AppLog.debugKiosk("McProfileItemLauncher", "ApplicationLauncher:Onclick", "service error security: " + securityException.message)
                            } catch (illegalArgument: IllegalArgumentException) {
                                isExccp = false
                                isIllegalArgument = true
                                AppLog.debugKiosk("McProfileItemLauncher", "ApplicationLauncher:Onclick", "error IllegalArgumentException: " + illegalArgument.message)
                            } catch (e2: Exception) {
                                isExccp = false
                                AppLog.debugKiosk("McProfileItemLauncher", "ApplicationLauncher:Onclick", "notABroadcast: " + e2.message)
                            }
                        }
                    }
                    // A security failure shows a toast and returns, and an illegal-argument
                    // broadcast shows its own toast. Any other outcome falls through silently,
                    // even when all three attempts failed.
                    if (isExccp) {
                        Toast.makeText(activity.applicationContext, R.string.rentaro_intent_security_error, Toast.LENGTH_SHORT).show()
                        return
                    } else if (isIllegalArgument) {
                        Toast.makeText(activity.applicationContext, R.string.rentaro_intent_illegal_argument_error, Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // agent commands
                10, 11, 12 -> {
                    // packageName is passed unchanged as the command text, and a toast confirms
                    // the request once executeCommand returns.
                    val iface = KioskController.getKioskInterface(appContext.packageName)
                    AppLog.debugKiosk("RentaRoActivity", "ApplicationLauncher:Onclick", "executeCommand " + packageName)
                    iface!!.executeCommand(packageName)
                    Toast.makeText(activity.applicationContext, R.string.rentaro_execute_command, Toast.LENGTH_SHORT).show()
                }
                // authentication application
                13 -> {
                    // The in-progress flag is reset before launchAuth runs.
                    KioskAuthLauncher.authInProgress = false
                    KioskAuthLauncher.launchAuth(appContext)
                }
                // application
                else -> {
                    // Bring an already running task of the package to the front
                    try {
                        // The running tasks are searched for the first one whose base activity's
                        // short string contains packageName. When one is found it is brought to
                        // the front before the version check and launch below.
                        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val runningTasks = activityManager.getRunningTasks(Int.MAX_VALUE)
                        runningTasks.size
                        for (taskIndex in 0 until runningTasks.size) {
                            if (runningTasks[taskIndex].baseActivity!!.toShortString().contains(packageName)) {
                                runningTasks[taskIndex].baseActivity!!.toShortString()
                                val taskId = runningTasks[taskIndex].id
                                activityManager.moveTaskToFront(runningTasks[taskIndex].id, ActivityManager.MOVE_TASK_WITH_HOME)
                                var topTasks = activityManager.getRunningTasks(1)
                                topTasks[0].baseActivity!!.toShortString()
                                val topTaskId = topTasks[0].id
                                // The loop retries up to 50 times, 100 ms apart (about 5 seconds
                                // at most), until the top task's base activity contains the
                                // package name. It blocks the calling thread while it waits, and
                                // the outer search stops after the first match.
                                var attempts = 0
                                // Retry until the task is really on top
                                while (attempts < 50 && topTasks.size == 1 &&
                                    !topTasks[0].baseActivity!!.toShortString().contains(packageName)
                                ) {
                                    attempts++
                                    try {
                                        Thread.sleep(100L)
                                        activityManager.moveTaskToFront(runningTasks[taskIndex].id, ActivityManager.MOVE_TASK_WITH_HOME)
                                        topTasks = activityManager.getRunningTasks(1)
                                        topTasks[0].baseActivity!!.toShortString()
                                        val retriedTaskId = topTasks[0].id
                                    } catch (e1: InterruptedException) {
                                        e1.printStackTrace()
                                    }
                                }
                                break
                            }
                        }
                    } catch (e1: Exception) {
                        // Any failure in the task search is ignored, and the launch continues
                        // below.
                        e1.message
                    }
                    // For applications, key carries the version code. A staged APK with a higher
                    // numeric version is installed instead of launching; for example, key "12"
                    // over installed 10 installs, and nothing is started on that tap.
                    val apkPath = findApkPath(packageName, appItem.key)
                    if (apkPath != null) {
                        val currentVersion = PackageUtils.getVersionCode(appContext, packageName)
                        var isNewer = false
                        try {
                            val newVersion = appItem.key.toInt()
                            isNewer = newVersion != -1 && newVersion > currentVersion
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                        if (isNewer) {
                            val entry = AppEntry()
                            entry.command = packageName
                            entry.versionCode = appItem.key
                            // cantDeployApp takes the item's hidden flag, so installIfNewer will
                            // not install a hidden item's APK.
                            entry.cantDeployApp = appItem.hidden
                            installIfNewer(appContext, KioskController.getCurrentProfile(), entry)
                            return
                        }
                    }
                    // With no newer APK the item's intent is started. When no activity handles it,
                    // the kiosk is re-activated through activateKiosk with true.
                    val launchIntent = appItem.intent
                    if (launchIntent != null) {
                        launchIntent.resolveActivityInfo(appContext.packageManager, 0)
                        try {
                            activity.startActivity(launchIntent)
                        } catch (notFound: ActivityNotFoundException) {
                            launchIntent.resolveActivityInfo(appContext.packageManager, 0)
                            KioskController.activateKiosk(appContext, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports auto-rotation only when there is no current profile or its orientationLock equals 1.
     * The result is then ACCELEROMETER_ROTATION == 1, and a missing setting gives false.
     */
    fun isAutoRotateEnabled(context: Context): Boolean {
        val currentProfile = KioskController.getCurrentProfile()
        if (currentProfile != null && currentProfile.orientationLock != 1) return false
        try {
            // USER_ROTATION is read as well, so a device missing that setting also ends in the
            // catch and returns false.
            val userRotation = Settings.System.getInt(context.contentResolver, Settings.System.USER_ROTATION)
            val accelerometerRotation = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
            val orientation = context.resources.configuration.orientation
            return accelerometerRotation == 1
        } catch (e1: Settings.SettingNotFoundException) {
            e1.printStackTrace()
        }
        return false
    }

    /**
     * The version of the package's APK waiting in the clydapps folder, or null when there is none.
     */
    @JvmStatic
    fun getVersionName(packageName: String, versionCode: String): String? =
        if (findApkPath(packageName, versionCode) != null) versionCode else null

    /**
     * Builds <external storage>/clydapps/<package>.<versionCode>.apk, e.g. com.example.app.12.apk.
     * It returns that path only when the folder is a directory and the file exists, and compares
     * no versions.
     */
    @JvmStatic
    fun findApkPath(packageName: String, versionCode: String): String? {
        val base = Storage.getExternalStorageDirectory() + "/clydapps/"
        if (File(base).isDirectory) {
            val path = base + packageName + "." + versionCode + ".apk"
            if (android.support.v4.media.AppHelpers.fileExists(path)) {
                return path
            }
        }
        return null
    }

    /**
     * Maps a widget sub-type to a drawable that reflects current system state. An unknown type, a
     * null context, or a connection widget without a kiosk interface leaves icon at 0, so the
     * method returns null.
     */
    @JvmStatic
    fun getWidgetIcon(i: Int, context: Context?): Drawable? {
        var d: Drawable? = null
        if (context != null) {
            var icon = 0
            when (i) {
                // phone
                5 -> icon = R.drawable.ic_widget_phone
                // connection
                10 ->
                    KioskController.getKioskInterface(context.packageName)?.let { iface ->
                        icon = if (iface.connectionInProgress()) R.drawable.ic_widget_connection_off else R.drawable.ic_widget_connection_on
                    }
                // ringtone
                2 -> {
                    // Each of the three ringer modes maps to its own drawable, and any other value
                    // leaves no icon.
                    val currentRingerMode = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode
                    if (currentRingerMode == AudioManager.RINGER_MODE_NORMAL) icon = R.drawable.ic_widget_ringtone_normal
                    if (currentRingerMode == AudioManager.RINGER_MODE_SILENT) icon = R.drawable.ic_widget_ringtone_silent
                    if (currentRingerMode == AudioManager.RINGER_MODE_VIBRATE) icon = R.drawable.ic_widget_ringtone_vibrate
                }
                // 3G
                4 -> {
                    val aConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = aConnectivityManager.activeNetworkInfo
                    // The mobile icon is on while the mobile network is connected or connecting. A
                    // non-mobile network or no network shows the off icon and logs an error.
                    icon = if (netInfo != null && netInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        if (netInfo.isConnectedOrConnecting) R.drawable.ic_widget_3g_on else R.drawable.ic_widget_3g_off
                    } else {
                        AppLog.errorKiosk("RentaRoActivity", "getMcWidgetIcon", "Error this device seems not have 3G")
                        R.drawable.ic_widget_3g_off
                    }
                }
                // wifi
                3 -> {
                    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    icon = if (wifiManager.isWifiEnabled) R.drawable.ic_widget_wifi_on else R.drawable.ic_widget_wifi_off
                }
                // airplane mode
                1 -> icon = if (Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
                    R.drawable.ic_widget_airplane_on
                } else {
                    R.drawable.ic_widget_airplane_off
                }
                // rotation
                7 -> icon = if (isAutoRotateEnabled(context)) R.drawable.ic_widget_rotation_on else R.drawable.ic_widget_rotation_off
                // bluetooth
                6 -> {
                    // A device without a Bluetooth adapter gets null here and shows the off icon.
                    val bluetoothManager = BluetoothAdapter.getDefaultAdapter()
                    icon = if (bluetoothManager != null && bluetoothManager.isEnabled) {
                        R.drawable.ic_widget_bluetooth_on
                    } else R.drawable.ic_widget_bluetooth_off
                }
                // location
                8 -> {
                    // The icon stays off when the location query throws.
                    var enabled = false
                    try {
                        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        PeltaLiaUtils.isLocationEnabled(locationManager)
                        enabled = PeltaLiaUtils.isLocationEnabled(locationManager)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    icon = if (enabled) R.drawable.ic_widget_location_on else R.drawable.ic_widget_location_off
                }
                // flashlight
                12 -> {
                    icon = if (torchOn) R.drawable.ic_widget_flashlight_on else R.drawable.ic_widget_flashlight_off
                }
                // wifi configuration
                11 -> icon = R.drawable.ic_widget_wifi_config
                // message
                9 -> icon = R.drawable.ic_widget_message
                // brightness
                13 -> icon = R.drawable.ic_widget_brightness
            }
            // 0 means no case matched. getDrawable with a null theme loads the resource without
            // applying a theme.
            if (icon != 0) {
                d = context.resources.getDrawable(icon, null)
            }
        } else {
            AppLog.errorKiosk("RentaRoActivity", "getMcWidgetIcon", "Error context is null")
        }
        return d
    }

    /**
     * Compares the lowercased input with KioskItem.processPrefixes, so only lowercase prefixes can
     * match. For the first prefix that starts the input, it returns the rest of the original
     * string, trimmed and with its surrounding quotes removed. It returns null when nothing
     * matches or when the matching prefix is empty.
     */
    @JvmStatic
    fun extractProcessKeyword(s: String): String? {
        var result: String? = null
        val lowerCase = s.lowercase(Locale.ENGLISH)
        val prefix = (KioskItem.processPrefixes as List<String>).firstOrNull {
            lowerCase.startsWith(it)
        }
        val prefixLength = prefix?.length ?: 0
        if (prefixLength != 0) {
            // trim with it <= ' ' removes spaces and control characters at both ends. The regex
            // then drops one leading and one trailing double quote, so with a 5-character prefix,
            // the text  "a b"  after it becomes a b.
            var args = s.substring(prefixLength).trim { it <= ' ' }
            args = args.replace(Regex("^\"|\"$"), "")
            result = args
        }
        return result
    }

    @JvmStatic
    fun openFile(context: Context, clypath: String, type: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.fromFile(File(clypath)), type)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                // A missing viewer is ignored here; the N-and-later branch prints the exception
                // instead.
                context.startActivity(intent)
            } catch (notFound: ActivityNotFoundException) { }
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val file = File(clypath)
            val uri = FileProvider.getUriForFile(context, "com.almevel.peltalia.provider", file)
            intent.setDataAndType(uri, type)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Turns the command into a process keyword, and the kiosk interface turns that keyword into a
     * command line. The line is empty when there is no interface or no result, and it is sent as
     * the CommandLine extra to McApiService in this package.
     */
    @JvmStatic
    fun runProcessShortcut(context: Context, command: String) {
        val processKeyword = extractProcessKeyword(command)
        if (processKeyword != null) {
            AppLog.debugKiosk("RentaRoActivity", "[SHORTCUTFILE] ApplicationLauncher:Onclick", "Process =".plus(processKeyword))
            val iface = KioskController.getKioskInterface(context.packageName)
            val commandLine = iface?.GetProcessApiParameters(processKeyword.trim()) ?: ""
            AppLog.debugKiosk("RentaRoActivity", "[SHORTCUTFILE]  ApplicationLauncher:Onclick", "commandeLine = $commandLine")
            val intent = Intent()
            // setClassName targets the service by class name within this app's own package, so no
            // intent filter is needed.
            intent.setClassName(context.packageName, "com.almevel.mediacontactlib.McApiService")
            intent.putExtra("CommandLine", commandLine)
            context.startService(intent)
        } else {
            AppLog.errorKiosk("RentaRoActivity", "[SHORTCUTFILE]  ApplicationLauncher:Onclick", "Process keyword not found ".plus(command))
        }
    }

    /**
     * Profiles with useWebBrowser open the in-app browser, clearing its task, with the URL in
     * MYD_BROWSER_URL. Any other case uses an ACTION_VIEW intent for the system handler.
     */
    @JvmStatic
    fun openUrl(context: Context, s: String) {
        val currentProfile = KioskController.getCurrentProfile()
        if (currentProfile != null && currentProfile.useWebBrowser) {
            val intent = Intent(context, RentaRoBrowserActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("MYD_BROWSER_URL", s)
            context.startActivity(intent)
        } else {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // endsWith is case-sensitive, so a URL ending in .HTML falls through to setData,
                // which has no forced type.
                if (s.endsWith(".html") || s.endsWith(".htm")) {
                    setDataAndType(Uri.parse(s), "text/html")
                } else {
                    setData(Uri.parse(s))
                }
            }

            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.toString()
                // When the string cannot be viewed as a URI, it is retried as a local file path
                // with the text/html type; a second failure is dropped.
                val fallbackIntent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    setDataAndType(Uri.fromFile(File(s)), "text/html")
                }
                try {
                    context.startActivity(fallbackIntent)
                } catch (e2: Exception) {
                    e2.toString()
                }
            }
        }
    }
    /**
     * Parses an XML stream whose root element must be Entries, after turning namespace processing
     * off. The stream is closed in finally whether parsing succeeds or throws, so callers must not
     * reuse it.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    @JvmStatic
    fun parseFileList(stream: FileInputStream): HashMap<String, FileEntry> {
        try {
            val parser = Xml.newPullParser()
            parser.setFeature(
                XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                false
            )
            parser.setInput(stream, null)
            // nextTag moves to the root start tag, which parseEntries requires to be Entries
            // before it reads the children.
            parser.nextTag()
            return parseEntries(parser)
        } finally {
            stream.close()
        }
    }

    /**
     * Reads File children of the form MD5 attribute plus text name into a map keyed by name, so a
     * duplicate name keeps the last entry. For example, a File with MD5 "ab" and text a.pdf yields
     * a.pdf mapped to FileEntry(a.pdf, ab).
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun parseEntries(parser: XmlPullParser): HashMap<String, FileEntry> {
        val entryList = HashMap<String, FileEntry>()
        parser.require(XmlPullParser.START_TAG, null, "Entries")
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val s = parser.name
            if (s == "File") {
                parser.require(XmlPullParser.START_TAG, null, "File")
                val text = parser.getAttributeValue(null, "MD5")
                // A File element with no text gets the empty name. In the text case, nextTag moves
                // to the closing tag, which the require below then checks.
                val name = if (parser.next() == XmlPullParser.TEXT) {
                    var n = parser.text
                    parser.nextTag()
                    n
                } else {
                    ""
                }
                val entry = FileEntry(name, text)
                // A missing MD5 attribute gives a null hash.
                entryList.put(name, entry)
                parser.require(XmlPullParser.END_TAG, null, "File")
            } else {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    throw IllegalStateException()
                }
                // Skip the unknown element with all its children
                var depth = 1
                while (depth != 0) {
                    when (parser.next()) {
                        XmlPullParser.END_TAG -> depth -= 1
                        XmlPullParser.START_TAG -> depth += 1
                    }
                }
            }
        }
        return entryList
    }

    /**
     * Mode 0 shows the grid drawable and any other mode shows the list drawable. Nothing changes
     * until setPageIndicatorIcon has supplied a view.
     */
    @JvmStatic
    @Synchronized
    fun setViewModeIcon(newMode: Int, context: Context) {
        val pageIndicatorImage = pageIndicatorIcon
        if (pageIndicatorImage != null) {
            if (newMode == 0) {
                pageIndicatorImage.setImageResource(R.drawable.grid2)
            } else {
                pageIndicatorImage.setImageResource(R.drawable.list2)
            }
        }
        val defaultHome = KioskController.getDefaultHomePackage(context.packageManager)
    }

    /**
     * Stores the page, then restyles every dot. The dot at currentPage gets the active size and
     * shape and all others the inactive ones; sizes are applied only when a context is given.
     */
    @JvmStatic
    @Synchronized
    fun updatePageIndicator(page: Int, context: Context?) {
        currentPage = page
        dotViews?.let { dots ->
            for (i in 0 until dots.size) {
                if (currentPage == i) {
                    if (context != null) {
                        val size = context.resources.getDimension(R.dimen.dot_active_size).toInt()
                        val layoutParams = LinearLayout.LayoutParams(size, size)
                        dots[i].layoutParams = layoutParams
                    }
                    dots[i].setBackgroundResource(R.drawable.rentaro_rounded_shape_active)
                } else {
                    if (context != null) {
                        val size = context.resources.getDimension(R.dimen.dot_inactive_size).toInt()
                        val layoutParams = LinearLayout.LayoutParams(size, size)
                        dots[i].layoutParams = layoutParams
                    }
                    dots[i].setBackgroundResource(R.drawable.rentaro_rounded_shape_inactive)
                }
            }
        }
        // With a title, page titles enabled and a non-empty page name, the text is "Title - Page",
        // e.g. "Lobby - Maps". Otherwise it is the title if set, or else the page name when
        // enabled; failing both, the empty title is used.
        val currentProfile = KioskController.getCurrentProfile()
        pageTitleView?.let { titleView ->
            if (currentProfile != null) {
                var titleText = currentProfile.title
                if (currentProfile.title.isNotEmpty() && currentProfile.isShowPageTitle &&
                    currentProfile.pages[currentPage]!!.isNotEmpty()
                ) {
                    titleText = "${currentProfile.title} - ${currentProfile.pages[currentPage]}"
                } else if (currentProfile.title.isNotEmpty()) {
                    titleText = currentProfile.title
                } else if (currentProfile.isShowPageTitle && currentProfile.pages[currentPage]!!.isNotEmpty()) {
                    titleText = currentProfile.pages[currentPage]!!
                }
                titleView.text = titleText
                // textColor must be a string that Color.parseColor accepts. When it is null or
                // empty, a fixed default colour is used.
                if (currentProfile.textColor != null && currentProfile.textColor!!.isNotEmpty()) {
                    titleView.setTextColor(Color.parseColor(currentProfile.textColor))
                } else {
                    titleView.setTextColor(Color.parseColor("#FBFBFB"))
                }
            }
        }
    }

    /**
     * Like the other synchronized members, this locks the object, so swapping a view cannot
     * interleave with a redraw on another thread.
     */
    @JvmStatic
    @Synchronized
    fun setDotViews(dots: ArrayList<ImageView>?) {
        dotViews = dots
    }

    @JvmStatic
    @Synchronized
    fun setPageIndicatorIcon(imageView: ImageView?) {
        pageIndicatorIcon = imageView
    }

    /**
     * Delegates to the kiosk interface's setDataEnabled. Without an interface nothing changes, and
     * exceptions are logged rather than thrown to the widget handler.
     */
    fun setMobileDataEnabled(context: Context, z: Boolean) {
        try {
            val iface = KioskController.getKioskInterface(context.packageName)
            iface?.setDataEnabled(context,z)

        } catch (ex: Exception) {
            AppLog.errorKiosk("RentaRoActivity", "setMobileDataEnabled", "[WIDGET] Exception " + ex.toString())
        }
    }

    @JvmStatic
    @Synchronized
    fun setPageTitleView(titleView: TextView?) {
        pageTitleView = titleView
    }

    /**
     * Sends every listed package to the add-on service with the same flag. A failure for one
     * package is swallowed, and the loop carries on with the rest.
     */
    fun blockPackages(context: Context, packageList: ArrayList<String>, bBlock: Boolean) {

        for (pkg in packageList) {
            try {
                AddonServiceConnector.getInstance(context).setPackageBlocked(pkg, bBlock)

            } catch (ex: Exception) {
                ex.message
            }

        }
    }

    /**
     * Does nothing for a null context or an empty set. It removes this app's own package from the
     * caller's set, unblocks and clears the old list, and blocks the new packages. Last, it stores
     * them as a JSON array string.
     */
    @JvmStatic
    fun saveBlockedPackages(context: Context?, blockedPackages: HashSet<String>) {

        if ((context != null) && (blockedPackages.isNotEmpty())) {
            blockedPackages.remove(context.packageName)
            val json = JSONArray(blockedPackages).toString()
            clearBlockedPackages(context)
            val list: ArrayList<String> = ArrayList(blockedPackages)
            blockPackages(context, list, true)
            val pref = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE)
            val editor = pref.edit()
            val jsonArray = JSONArray(list)
            // remove and then put in a single edit replace the stored list, and commit writes it
            // synchronously before returning.
            editor.remove("pref_array_uninstall_blocked_packages")
            editor.putString("pref_array_uninstall_blocked_packages", jsonArray.toString())
            editor.commit()
        }
    }

}

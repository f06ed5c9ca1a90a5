/*
 * Keeps one shared registry of monitoring profiles and turns device events and polled readings
 * into profile log entries and threshold alarms. start must run first: it parses the XML profile
 * text into config, restores the persisted triggered-alarm states and drops any that no longer
 * match a profile, schedules one repeating broadcast per polled profile, registers the screen and
 * connectivity receivers, and starts a looper thread for signal strength. The event callbacks log
 * and notify every relevant profile without measuring anything. evaluateMonitor measures one
 * metric, compares it with each matching profile's threshold, and reports an alarm only while that
 * profile is not already marked triggered. triggeredAlarms is the shared alarm state: setTriggered
 * changes it and saveTriggeredAlarms writes it to SharedPreferences on every change.
 */
package app.monitor

import com.almevel.peltalia.R
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Message
import android.telephony.CellInfoLte
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.addon.AddonManager
import app.flags.NotificationFlagParser
import app.helpers.ActivityLauncher
import app.helpers.MediaUtils
import app.kiosk.ui.AppLog
import app.location.WifiNetworkManager
import util.DimenUtil
import com.almevel.mediacontactlib.InterfaceJNI
import com.almevel.mediacontactlib.McClientApplication
import com.almevel.mediacontactlib.McService
import com.almevel.mediacontactlib.monitoring.McMonitoringReceiver
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import java.io.ByteArrayInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * All handlers dereference config with !!, so every method except getInstance, setTriggered,
 * saveTriggeredAlarms and stopAlarms needs start to have parsed a profile document first.
 */
class MonitoringManager(context: Context) {

    /**
     * Only the application context is kept, so the long-lived singleton holds no reference to an
     * Activity or Service passed by the first caller.
     */
    @JvmField
    val context: Context = context.applicationContext
    @JvmField
    var config: PrefetchRegistry? = null
    @JvmField
    var screenReceiver: MonitoringReceiver? = null
    @JvmField
    var connectivityReceiver: MonitoringReceiver? = null
    /**
     * Assigned twice by start, first on the calling thread and then again on the signal thread.
     * Only the second listener is passed to listen.
     */
    var phoneListener: SignalStrengthListener? = null
    var telephonyManager: TelephonyManager? = null
    @JvmField
    var powerState: Boolean = true
    /**
     * start sets this to 3 when there is no telephony service or dataState is 2
     * (TelephonyManager.DATA_CONNECTED), to 2 when Wi-Fi is connected or connecting, and otherwise
     * to 1.
     */
    @JvmField
    var networkType: Int = 1
    /**
     * Set to true only by start, after config is available. It gates onPeltaLiaChanged,
     * onPowerChanged, onScreenChanged and evaluateMonitor, but not dispatchEvent.
     */
    @JvmField
    var enabled: Boolean = false
    /**
     * When setTriggered adds an entry, there is at most one per monitoringId. Entries loaded by
     * start come straight from the saved JSON. Any change made through setTriggered is written
     * back by saveTriggeredAlarms.
     */
    val triggeredAlarms: MutableList<TriggeredAlarm> = mutableListOf()
    /**
     * The same instance is handed to every notifyAlarm call, whatever the event.
     */
    @JvmField
    val flags = NetworkNotificationFlags()
    /**
     * dispatchEvent replaces this after every call, including calls it suppressed as repeats.
     */
    var lastEvent: LastEvent? = null
    /**
     * CELL_LEVEL uses this value when the cell strength lookup fails and yields -1. A plain 0 for
     * no mobile connection is kept as 0.
     */
    @JvmField
    var fallbackSignal: Int = 0

    // SharedPreferences
    val prefs: SharedPreferences =
        this.context.getSharedPreferences("triggered_alarms_management", Context.MODE_PRIVATE)
    /**
     * One editor is reused for every save. commit writes synchronously, so the saved state is on
     * disk when saveTriggeredAlarms returns.
     */
    val prefsEditor: SharedPreferences.Editor = prefs.edit()

    /** The last event dispatched (c) and its time in ms (b), for the 2-second repeat filter. */
    class LastEvent {
        var c: MonitoringEventType? = null
        var b: Long = 0
    }

    companion object {
        var instance: MonitoringManager? = null

        @JvmStatic
        fun getInstance(context: Context): MonitoringManager {
            // The first null check runs without locking. The second, inside the lock, stops two
            // racing threads from each building an instance. Only the first caller's context is
            // ever used, and the lock is the PrefetchRegistry class object.
            return instance ?: synchronized(PrefetchRegistry::class.java) {
                instance ?: MonitoringManager(context).also { instance = it }
            }
        }
    }

    /**
     * Logs and notifies profiles for a one-off event unless the same event type arrived at most
     * 2000 ms after the previous one. For example, SCREEN_ON at 10000 and again at 11500 gives a
     * gap of 1500, so the second is skipped. Because lastEvent is still refreshed to 11500, a
     * third at 13000 is also skipped.
     */
    fun dispatchEvent(event: MonitoringEventType, app: String?) {
        val last = lastEvent
        // Enum constants are singletons, so the identity check === is the same as equality here.
        val isLastEvent =
            last != null && event === last.c && Calendar.getInstance().timeInMillis - last.b <= 2_000

        if (!isLastEvent) {
            (config!!.data as ArrayList<MonitoringProfile>?)!!.forEach { profile: MonitoringProfile ->
                // Skip profiles bound to another application
                if (!app.isNullOrEmpty()) {
                    // If app is given, a profile with an empty contextKey receives every app's
                    // events, and a profile bound to a different app (compared case-insensitively)
                    // is skipped. If app is null or empty, every profile receives the event.
                    val contextKey = profile.contextKey
                    if (contextKey.isNotEmpty() && !contextKey.equals(app, ignoreCase = true)) return@forEach
                }
                // Each profile first gets its log entry and then its alarm notification, using the
                // same size value from config.
                profile.logMonitoringEvent(config!!.mask, config!!.size, event, app, "")
                profile.notifyAlarm(context, config!!.size, app, event, flags)
            }
        }

        // The timestamp is taken after the profiles are processed, and it is stored even when the
        // event was filtered out.
        val now = Calendar.getInstance().timeInMillis
        lastEvent = LastEvent().apply {
            c = event
            b = now
        }
    }

    /**
     * Maps the state to PELTALIA_ON or PELTALIA_OFF and sends it to every profile with an empty
     * app. There is no repeat filter, and a null profile list does nothing because of the safe
     * call.
     */
    fun onPeltaLiaChanged(state: Boolean) {
        if (!enabled) return
        val eventType = if (state) MonitoringEventType.PELTALIA_ON else MonitoringEventType.PELTALIA_OFF
        (config!!.data as ArrayList<MonitoringProfile>?)?.forEach { profile ->
            profile.logMonitoringEvent(config!!.mask, config!!.size, eventType, "", "")
            profile.notifyAlarm(context, config!!.size, "", eventType, flags)
        }
    }

    /**
     * Measures the current value for the polled event into usage. The three usage events also
     * compute the previous day's figure into lastDayUsage, and MEMORY_LEVEL sets totalBytes. Each
     * profile whose eventType matches and whose contextKey equals app exactly (case-sensitive,
     * unlike dispatchEvent) then logs the value, stores any pending last-day entry, scales the
     * value and tests its threshold.
     */
    fun evaluateMonitor(event: MonitoringEventType, app: String) {
        if (!enabled) return
        event.toString()

        if (config!!.data != null) {
            var usage: Long = 0
            // -1 means no previous-day entry is due, and the profile loop checks for exactly that
            // value before writing a dated entry.
            var lastDayUsage: Long = -1
            var totalBytes: Long = 0

            when (event) {
                MonitoringEventType.APPLICATION_USAGE_TIME -> {
                    val now = DimenUtil.now()
                    // This block and the ones like it set a Calendar to today's local midnight.
                    // add(Calendar.DATE, 0) leaves the date unchanged.
                    val todayCalendar = Calendar.getInstance()
                    todayCalendar.time = Date(now)
                    todayCalendar.add(Calendar.DATE, 0)
                    todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                    todayCalendar.set(Calendar.MINUTE, 0)
                    todayCalendar.set(Calendar.SECOND, 0)
                    todayCalendar.set(Calendar.MILLISECOND, 0)
                    val start = todayCalendar.time.time
                    val end = DimenUtil.now()
                    // Usage time is counted from today's midnight up to now.
                    var usageMs = ActivityLauncher.getAppUsageBetween(start, end, context, app)
                    if (usageMs == 0L) {
                        val now2 = DimenUtil.now()
                        // If no usage is recorded today but ActivityLauncher.wasResumedBefore
                        // returns true, the app is treated as in use since midnight. At 09:30 that
                        // gives 9.5 h, which is 34,200,000 ms.
                        val resumedBeforeToday = ActivityLauncher.wasResumedBefore(context, app, now2)
                        if (resumedBeforeToday) {
                            val resumeCalendar = Calendar.getInstance()
                            resumeCalendar.time = Date(DimenUtil.now())
                            resumeCalendar.add(Calendar.DATE, 0)
                            resumeCalendar.set(Calendar.HOUR_OF_DAY, 0)
                            resumeCalendar.set(Calendar.MINUTE, 0)
                            resumeCalendar.set(Calendar.SECOND, 0)
                            resumeCalendar.set(Calendar.MILLISECOND, 0)
                            val startOfToday = resumeCalendar.time.time
                            usageMs = DimenUtil.now() - startOfToday
                            AppLog.debugPeltaLia(
                                "McMonitoring", "getTodayAppUsageStatistics",
                                "getTodayAppUsageStatistics app[" + app + "] Resume Before [" + usageMs + "]"
                            )
                        } else {
                            AppLog.debugPeltaLia(
                                "McMonitoring", "getTodayAppUsageStatistics",
                                "getTodayAppUsageStatistics app[" + app + "] Not Resume Before"
                            )
                        }
                    }
                    AppLog.debugPeltaLia(
                        "McMonitoring", "getTodayAppUsageStatistics",
                        "getTodayAppUsageStatistics [" + usageMs + "] <=> [" + DimenUtil.formatSeconds(usageMs / 1_000) + "]"
                    )
                    usage = usageMs
                    // This is the stamp of the last day whose usage was already stored for this
                    // app. The branch below measures that day only when it lies at least a full
                    // day before today's midnight.
                    val lastDayTimeStamp = ActivityLauncher.getLastStored(
                        context, app, MonitoringEventType.APPLICATION_USAGE_TIME
                    )
                    AppLog.debugPeltaLia(
                        "McMonitoring", "getLastDayAppUsageStatistics",
                        "getLastDayAppUsageStatistics time [" + DimenUtil.formatDate(lastDayTimeStamp) + "]"
                    )
                    val nowDate = DimenUtil.now()
                    val lastDayCalendar = Calendar.getInstance()
                    lastDayCalendar.time = Date(nowDate)
                    lastDayCalendar.add(Calendar.DATE, 0)
                    lastDayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                    lastDayCalendar.set(Calendar.MINUTE, 0)
                    lastDayCalendar.set(Calendar.SECOND, 0)
                    lastDayCalendar.set(Calendar.MILLISECOND, 0)
                    val todayTimeStamp = lastDayCalendar.time.time
                    val diffTime = todayTimeStamp - lastDayTimeStamp
                    AppLog.debugPeltaLia(
                        "McMonitoring", "getLastDayAppUsageStatistics",
                        "getLastDayAppUsageStatistics lastDayTimeStamp [" + lastDayTimeStamp + "]  todayTimeStamp[" + todayTimeStamp + "] diff is " + diffTime
                    )
                    // This compares against today's midnight. A stamp from yesterday's midnight
                    // gives exactly 86,400,000, so that day is measured. A stamp from today's
                    // midnight gives 0, so lastDayUsage stays -1. If getLastStored returns 0, the
                    // difference is far above a day.
                    if (diffTime >= 24 * 60 * 60 * 1000L) {
                        val endDate = MediaUtils.endOfDay(lastDayTimeStamp)
                        lastDayUsage = ActivityLauncher.getAppUsageBetween(lastDayTimeStamp, endDate, context, app)
                        // If the stored day shows no usage but the app was resumed before that
                        // stamp, the whole day of 86,400,000 ms is counted.
                        if (lastDayUsage == 0L && ActivityLauncher.wasResumedBefore(context, app, lastDayTimeStamp)) lastDayUsage = 24 * 60 * 60 * 1000L
                        AppLog.debugPeltaLia("McMonitoring", "getLastDayAppUsageStatistics", "getLastDayAppUsageStatistics result [" + lastDayUsage + "]")
                    } else {
                        AppLog.debugPeltaLia("McMonitoring", "getLastDayAppUsageStatistics", "getLastDayAppUsageStatistics for [" + app + "] no data needed ")
                        lastDayUsage = -1
                    }
                }

                // Any failure while reading today's app data usage is reduced to a usage of 0. It
                // does not abort the evaluation.
                MonitoringEventType.APPLICATION_DATA_USAGE -> {
                    try {
                        val todayStart = MediaUtils.startOfDay(GregorianCalendar().timeInMillis)
                        val todayEnd = MediaUtils.endOfDay(GregorianCalendar().timeInMillis)
                        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        val t1Str = sdf.format(Date(todayStart))
                        val t2Str = sdf.format(Date(todayEnd))
                        usage = MediaUtils.getAppDataUsage(todayStart, todayEnd, context, app)
                    } catch (e: Exception) {
                        e.message
                        usage = 0
                    }
                    val lastDayTimeStamp = ActivityLauncher.getLastStored(
                        context, app, MonitoringEventType.APPLICATION_DATA_USAGE
                    )
                    val todayTimeStamp = GregorianCalendar().time.time
                    // Unlike the usage-time branch, this compares against the current time rather
                    // than midnight. A stamp of yesterday 00:00 read at 08:00 is 32 h old and
                    // counts. A stamp of yesterday 10:00 read today at 09:00 is only 23 h old and
                    // gives -1.
                    if (todayTimeStamp - lastDayTimeStamp >= 24 * 60 * 60 * 1000L) {
                        val startDate = MediaUtils.startOfDay(lastDayTimeStamp)
                        val endDate = MediaUtils.endOfDay(lastDayTimeStamp)
                        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        val d1Str = sdf.format(Date(startDate))
                        val d2Str = sdf.format(Date(endDate))
                        lastDayUsage = MediaUtils.getAppDataUsage(startDate, endDate, context, app)
                    } else {
                        lastDayUsage = -1
                    }
                }

                // Device-wide usage is stored under an empty app key. The second try sets -1 on
                // any failure, so no last-day entry is written in that case.
                MonitoringEventType.GLOBAL_DATA_USAGE -> {
                    try {
                        val todayStart = MediaUtils.startOfDay(GregorianCalendar().timeInMillis)
                        val todayEnd = MediaUtils.endOfDay(GregorianCalendar().timeInMillis)
                        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        val t1Str = sdf.format(Date(todayStart))
                        val t2Str = sdf.format(Date(todayEnd))
                        usage = MediaUtils.getDeviceDataUsage(context, todayStart, todayEnd)
                    } catch (e: Exception) {
                        e.message
                        usage = 0
                    }
                    try {
                        val lastDayTimeStamp = ActivityLauncher.getLastStored(
                            context, "", MonitoringEventType.GLOBAL_DATA_USAGE
                        )
                        val todayTimeStamp = GregorianCalendar().time.time
                        if (todayTimeStamp - lastDayTimeStamp >= 24 * 60 * 60 * 1000L) {
                            lastDayUsage = MediaUtils.getDeviceDataUsage(
                                context,
                                MediaUtils.startOfDay(lastDayTimeStamp),
                                MediaUtils.endOfDay(lastDayTimeStamp)
                            )
                        } else {
                            lastDayUsage = -1
                        }
                    } catch (e: Exception) {
                        e.message
                        lastDayUsage = -1
                    }
                }

                MonitoringEventType.CPU_LEVEL -> {
                    // The first source line has its labels, commas and % signs stripped, and all
                    // remaining numbers are summed. "User 12%, System 5%, IOW 0%, IRQ 1%" becomes
                    // "12 5 0 1", which gives a total of 18.
                    val stats = ActivityLauncher.getCpuStatLine(1)
                    var total = 0
                    if (!stats.isNullOrEmpty()) {
                        var row = stats.replace(",", "")
                            .replace("User", "")
                            .replace("System", "")
                            .replace("IOW", "")
                            .replace("IRQ", "")
                            .replace("%", "")
                        // Each pass turns runs of spaces into about half their length. Ten passes
                        // reduce any run of up to 1024 spaces to a single space before the split.
                        for (k in 0..9) {
                            row = row.replace("  ", " ")
                        }
                        val values = row.trim().split(" ")
                        val value = IntArray(values.size)
                        try {
                            for (i in values.indices) {
                                value[i] = Integer.parseInt(values[i].trim())
                                total += value[i]
                            }
                        } catch (ignored: Exception) {
                            // If any field fails to parse, the total is reset to 0, which makes
                            // the second source below run.
                            total = 0
                        }
                        val user = value[0]
                        val system = value[1]
                        val iow = value[2]
                        val irq = value[3]
                    }
                    if (total == 0) {
                        // This second source is used only when the first gave 0. "sirq" is removed
                        // before "irq" so that no stray "s" is left behind. The numbers "800 20 0
                        // 10 760 0 5 2 0" sum to 37, because index 0 (800) and index 4 (760) are
                        // excluded.
                        val stats2 = ActivityLauncher.getCpuStatLine(4)
                        if (!stats2.isNullOrEmpty()) {
                            var row = stats2
                                .replace(",", "")
                                .replace("cpu", "")
                                .replace("user", "")
                                .replace("nice", "")
                                .replace("sys", "")
                                .replace("idle", "")
                                .replace("iow", "")
                                .replace("sirq", "")
                                .replace("irq", "")
                                .replace("host", "")
                                .replace("%", "")
                            for (k in 0..9) row = row.replace("  ", " ")
                            val values = row.trim().split(" ")
                            val value = IntArray(values.size)
                            total = 0
                            try {
                                for (i in values.indices) {
                                    value[i] = Integer.parseInt(values[i].trim())
                                    // skip the overall cpu value and the idle value
                                    if (i != 0 && i != 4) total += value[i]
                                }
                            } catch (ignored: Exception) {
                                total = 0
                            }
                            val user = value[1]
                            val system = value[3]
                            val idle = value[4]
                        }
                    }
                    // When both lines give 0, including a genuine 0% reading, the value comes from
                    // the addon manager's CPU usage instead.
                    usage = if (total == 0) AddonManager.getInstance(McClientApplication.getAppContext()).getCpuUsage().toLong()
                    else total.toLong()
                }

                MonitoringEventType.MEMORY_LEVEL -> {
                    val memoryInfoAvailable = ActivityManager.MemoryInfo()
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                        .getMemoryInfo(memoryInfoAvailable)

                    // usage holds available memory, not used memory. totalBytes is what the
                    // percentage scaling below divides by, so 1.5 GB free out of 3 GB becomes 50.
                    usage = memoryInfoAvailable.availMem

                    val memoryInfoTotal = ActivityManager.MemoryInfo()
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                        .getMemoryInfo(memoryInfoTotal)

                    totalBytes = memoryInfoTotal.totalMem

                }

                MonitoringEventType.BATTERY_LEVEL -> {
                    // The battery level is used as reported, with no extra scaling here.
                    usage = ActivityLauncher.getBatteryLevel(context).toLong()
                }

                MonitoringEventType.CELL_LEVEL -> {
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    // Strength is 0 when there is no active network, it is not connected, or it is
                    // not mobile. No cell lookup is attempted in those cases.
                    val strength = if (networkInfo == null || !networkInfo.isConnected ||
                        networkInfo.type != ConnectivityManager.TYPE_MOBILE
                    ) {
                        0
                    } else {
                        try {
                            val telephonyManager =
                                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                            if (telephonyManager != null &&
                                telephonyManager.allCellInfo != null
                            ) {
                                // The level of the first cell, 0 to 4, is multiplied by 25 to give
                                // a value from 0 to 100. A non-LTE first cell throws
                                // ClassCastException and an empty list throws on index 0. Both are
                                // caught and become -1.
                                val info = telephonyManager.allCellInfo[0]
                                if (info != null) {
                                    (info as CellInfoLte)
                                        .cellSignalStrength
                                        .level * 25
                                } else {
                                    info.toString()
                                    -1
                                }
                            } else {
                                telephonyManager!!.allCellInfo.toString()
                                -1
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.message
                            -1
                        }
                    }
                    usage = if (strength == -1) fallbackSignal.toLong() else strength.toLong()
                }

                MonitoringEventType.WIFI_LEVEL -> {
                    val wifiManager = context
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    // calculateSignalLevel with 100 levels maps the current RSSI onto a value from
                    // 0 to 99.
                    val level = WifiManager.calculateSignalLevel(wifiInfo.rssi, 100)
                    usage = level.toLong()

                }

                else -> {}
            }

            (config!!.data as ArrayList<MonitoringProfile>?)!!.forEach { profile: MonitoringProfile ->
                if (event == profile.eventType &&
                    app == profile.contextKey
                ) {
                    // The raw, unscaled usage is logged as a string. The app is passed as the last
                    // argument here, whereas dispatchEvent passes it in fourth place.
                    profile.logMonitoringEvent(config!!.mask, config!!.size, event, usage.toString(), app)
                    // When a previous day was measured, its value is logged with that day's date.
                    // The stored stamp then moves to today's midnight, so that day is not measured
                    // again tomorrow.
                    if (lastDayUsage != (-1).toLong()) {
                        val lastDayTimeStamp = ActivityLauncher.getLastStored(
                            context, if (event == MonitoringEventType.GLOBAL_DATA_USAGE) "" else app, event
                        )
                        // With no stored stamp (0), no dated entry is inserted, but the stamp
                        // below is still advanced to today.
                        if (lastDayTimeStamp != 0L) {
                            val date = Date(lastDayTimeStamp)
                            // The digits and colons in the pattern are not pattern letters, so
                            // every entry shows the stored day's date with a fixed time of
                            // 00:00:00.
                            val format = SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.ENGLISH)
                            format.format(date)
                            profile.insertLogEntry(
                                config!!.mask, config!!.size, lastDayUsage.toString(),
                                app, format.format(date)
                            )
                        }
                        val todayDate = DimenUtil.now()
                        val todayCalendar = Calendar.getInstance()
                        todayCalendar.time = Date(todayDate)
                        todayCalendar.add(Calendar.DATE, 0)
                        todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
                        todayCalendar.set(Calendar.MINUTE, 0)
                        todayCalendar.set(Calendar.SECOND, 0)
                        todayCalendar.set(Calendar.MILLISECOND, 0)
                        val todayTimeStamp = todayCalendar.time.time
                        // These keys live in "PeltaLiaPrefsFile", not in prefs. commit writes them
                        // synchronously before the threshold test.
                        val prefs = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE)
                        val edit = prefs.edit()
                        if (event == MonitoringEventType.APPLICATION_USAGE_TIME) {
                            edit.putLong("last_day_app_usage_$app", todayTimeStamp)
                        } else if (event == MonitoringEventType.APPLICATION_DATA_USAGE) {
                            edit.putLong("last_day_app_data_usage_$app", todayTimeStamp)
                        } else if (event == MonitoringEventType.GLOBAL_DATA_USAGE) {
                            edit.putLong("last_day_global_data_usage", todayTimeStamp)
                        }
                        edit.commit()
                    }
                    // The registry's size is sent with every alarm this loop reports.
                    val sampleValue = config!!.size

                    if (profile.eventType == event) {
                        // sampleInterval holds unit flags. Bit 3 divides by 1024, bit 4 by 1024²,
                        // bit 5 by 1024³, and the divisions stack and truncate. For example,
                        // 5,242,880 with bit 4 gives 5. Bit 6 takes a percentage of totalBytes,
                        // and only MEMORY_LEVEL sets totalBytes.
                        val flag = profile.sampleInterval
                        var value = usage
                        if (NotificationFlagParser.isFlagSet(flag, 3)) value /= 1024
                        if (NotificationFlagParser.isFlagSet(flag, 4)) value /= (1024 * 1024)
                        if (NotificationFlagParser.isFlagSet(flag, 5)) value /= (1024 * 1024 * 1024)
                        if (NotificationFlagParser.isFlagSet(flag, 6) && totalBytes != 0L) value =
                            (value.toFloat() / totalBytes * 100f).toLong()

                        // networkState holds comparison bits. With only bit 3 and a threshold of
                        // 80, a value of 90 reaches the clearing branch and is skipped, while 70
                        // fails the outer test and goes on to trigger. With only bit 4 and a
                        // threshold of 20, 10 is cleared and 30 goes on to trigger.
                        val operator = profile.networkState
                        val threshold = profile.thresholdValue.toLong()
                        val profileId = profile.profileId

                        if ((!NotificationFlagParser.isFlagSet(operator, 3) || value >= threshold) &&
                            (!NotificationFlagParser.isFlagSet(operator, 2) || value <= threshold)
                        ) {
                            // When bit 5 is set and the value is at or below the threshold, a
                            // battery event also sends a localized message. Afterwards, every
                            // event type continues to the trigger check rather than being cleared.
                            if (NotificationFlagParser.isFlagSet(operator, 5) && value <= threshold) {
                                if (event == MonitoringEventType.BATTERY_LEVEL) {
                                    try {
                                        // Get the localized string for battery threshold
                                        var msg = context.resources.getString(
                                            R.string.mcmonitoring_battery_threshold,
                                            profile.thresholdValue
                                        )

                                        // Create the JSON message
                                        val socketMessage = JSONObject()
                                        socketMessage.put("MCTITLE", "")
                                        socketMessage.put("MCMESSAGE", msg)

                                        // Send the message in the handler
                                        val handler = McService.handler
                                        // The message is sent only when McService.handler exists.
                                        // A JSONException drops the message without affecting the
                                        // alarm logic that follows.
                                        if (handler != null) {
                                            // Setting target before sendToTarget delivers the
                                            // pooled Message to that handler, with the JSON object
                                            // as obj.
                                            val message = Message.obtain().apply {
                                                what = 17
                                                obj = socketMessage
                                                target = handler
                                            }
                                            message.sendToTarget()
                                        }

                                    } catch (e: JSONException) {
                                        e.message
                                    }
                                }
                            } else if ((!NotificationFlagParser.isFlagSet(operator, 4) || value < threshold) &&
                                (!NotificationFlagParser.isFlagSet(operator, 6) || value != threshold)
                            ) {
                                // Marking the profile as not triggered re-arms it, so the next
                                // value that reaches the trigger path fires again. setTriggered
                                // writes to storage only if this changes something.
                                getInstance(context).setTriggered(profileId, operator, threshold.toInt(), false)
                                return@forEach
                            }
                        }

                        // Uses the first stored entry for the profile. If there is none, the
                        // profile counts as not triggered. A value that stays in the alarming
                        // range over three polls therefore reports only once.
                        var triggered = false
                        for (alarm in getInstance(context).triggeredAlarms) {
                            if (alarm.monitoringId == profileId) {
                                triggered = alarm.isTriggered
                                break
                            }
                        }
                        if (!triggered) {
                            var alettext = ""
                            // Only the five level events get a label. The value, already scaled,
                            // is followed by "%" whatever unit flags were applied. Other events
                            // report with empty text.
                            when (event) {
                                MonitoringEventType.CPU_LEVEL -> alettext =
                                    context.resources.getString(R.string.mcmonitoring_label_cpu_level) + value + "%"

                                MonitoringEventType.MEMORY_LEVEL -> alettext =
                                    context.resources.getString(R.string.mcmonitoring_label_memory_level) + value + "%"

                                MonitoringEventType.BATTERY_LEVEL -> alettext =
                                    context.resources.getString(R.string.mcmonitoring_label_battery_level) + value + "%"

                                MonitoringEventType.CELL_LEVEL -> alettext =
                                    context.resources.getString(R.string.mcmonitoring_label_cell_level) + value + "%"

                                MonitoringEventType.WIFI_LEVEL -> alettext =
                                    context.resources.getString(R.string.mcmonitoring_label_wifi_level) + value + "%"

                                else -> {
                                }
                            }

                            // After reporting, the operator and threshold are stored with the
                            // alarm, so start can drop the entry if the profile's settings no
                            // longer match.
                            InterfaceJNI.triggerMonitoringAlarms(profileId.toLong(), sampleValue.toLong(), alettext, true)
                            getInstance(context).setTriggered(profileId, operator, threshold.toInt(), true)
                        }
                    }
                }
            }
        }

        event.toString()
    }

    /**
     * Each alarm is stored as a JSON string inside the array, not as a nested object. start reads
     * it back with getString and then parses each entry on its own. The operator is written as its
     * server code, which TriggeredAlarm maps back to the in-memory int.
     */
    fun saveTriggeredAlarms(){
        // If building an entry throws, an empty string is stored in its place. Reading that entry
        // back in start throws a JSONException, which stops loading the entries that follow it.
        val triggedAlarms = JSONArray()
        for (alarm in triggeredAlarms){
            val alarmObject = JSONObject()
            var alarmJson: String
            try{
                alarmObject.put("monitoringId", alarm.monitoringId)
                alarmObject.put("triggerOperator", NotificationFlagParser.toValue(alarm.triggerOperator))
                alarmObject.put("triggerValue", alarm.triggerValue)
                alarmObject.put("isTriggered", alarm.isTriggered as Any?)
                alarmJson = alarmObject.toString()
            }
            catch(e: JSONException){
                e.printStackTrace()
                alarmJson = ""
            }
            triggedAlarms.put(alarmJson)
        }

        prefsEditor.remove("triggered_alarms")
        prefsEditor.putString("triggered_alarms", triggedAlarms.toString())
        prefsEditor.commit()
    }

    /**
     * Sends POWER_ON or POWER_OFF to every profile. Elements are typed as nullable here and
     * dereferenced with !!, so a null profile in the list throws.
     */
    fun onPowerChanged(state: Boolean) {
        if (!enabled) return
        val type = if (state == true) MonitoringEventType.POWER_ON else MonitoringEventType.POWER_OFF
        (config!!.data as ArrayList<MonitoringProfile?>?)?.forEach { profile ->
            profile!!.logMonitoringEvent(config!!.mask, config!!.size, type, "", "")
            profile.notifyAlarm(context, config!!.size, "", type, flags)
        }
    }

    /**
     * Sends SCREEN_ON or SCREEN_OFF to every profile with an empty app, without the 2-second
     * repeat filter.
     */
    fun onScreenChanged(state: Boolean) {
        if (!enabled) return
        val type = if (state == true) MonitoringEventType.SCREEN_ON else MonitoringEventType.SCREEN_OFF
        (config!!.data as ArrayList<MonitoringProfile>?)?.forEach { profile ->
            profile.logMonitoringEvent(config!!.mask, config!!.size, type, "", "")
            profile.notifyAlarm(context, config!!.size, "", type, flags)
        }
    }

    /**
     * Updates every entry with this id and saves only when the state actually changes. Calling it
     * twice with false for an already cleared id writes nothing. The operator and value of
     * existing entries are not updated. An unknown id adds a new entry and saves.
     */
    fun setTriggered(id: Int, operator: Int, value: Int, state: Boolean) {
        var found = false
        triggeredAlarms.forEach { alarm ->
            if (alarm.monitoringId == id) {
                found = true
                if (alarm.isTriggered != state) {
                    alarm.isTriggered = state
                    saveTriggeredAlarms()
                }
            }
        }

        // If no alarm exists yet, create a new one
        if (!found) {
            val newAlarm = TriggeredAlarm().apply {
                monitoringId = id
                triggerOperator = operator
                triggerValue = value
                isTriggered = state
            }
            triggeredAlarms.add(newAlarm)
            saveTriggeredAlarms()
        }
    }

    fun start(str: String?) {
        // Alarms are cancelled with the previous config's profiles before config is replaced, so
        // their pending broadcasts are found by profile id.
        stopAlarms()
        try {
            // Assignment happens only on success. An XML or IO error leaves the previous config in
            // place, and start continues with it. The early return below applies only when no
            // profile was ever parsed.
            config = MediaUtils.parseMonitoringProfile(ByteArrayInputStream(str!!.toByteArray(charset("UTF-8"))))
        } catch (e0: XmlPullParserException) {
            e0.message
        } catch (e0: IOException) {
            e0.message
        }
        if (config == null) return

        val networkManager = WifiNetworkManager(context)
        val phoneManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        networkType = if (phoneManager == null || phoneManager.dataState == 2) {
            3
        } else {
            val wifiInfo = networkManager.getWifiNetworkInfo()
            if (wifiInfo!=null && (wifiInfo.isConnectedOrConnecting)) {
                2
            } else 1
        }

        // Set before the saved alarms are loaded and the broadcasts are scheduled, so callbacks
        // arriving during setup are already processed.
        enabled = true
        // read saved status of triggered alarms
        val savedAlarmsJson = prefs.getString("triggered_alarms", "NOPREFSAVED")
        // The sentinel default tells a missing key apart from a saved array. Since the pattern has
        // no special characters, the match works as plain equality.
        if (!savedAlarmsJson!!.matches("NOPREFSAVED".toRegex())) {
            var triggeredAlarmsArray: JSONArray? = null
            try {
                // The list is cleared only after the outer array parses, so malformed saved text
                // leaves the in-memory list as it was. A bad entry stops the loop and leaves a
                // partial list.
                triggeredAlarmsArray = JSONArray(savedAlarmsJson)
                // clear the list to avoid duplicity
                triggeredAlarms.clear()
                for (j in 0 until triggeredAlarmsArray.length()) {
                    val alarm =
                        TriggeredAlarm(JSONObject(triggeredAlarmsArray.getString(j)))
                    triggeredAlarms.add(alarm)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Clear all triggered alarms of not valid alerts
        val hit = triggeredAlarms.iterator()
        // Keeps an alarm only if its profile id still exists, that profile's networkState has the
        // alarm's operator bit set, and its threshold equals the saved triggerValue. Otherwise the
        // profile's alert was changed or removed, so the alarm is dropped.
        while (hit.hasNext()) {
            val alarm  = hit.next()
            var isValid = false
            for (profile in config!!.data as ArrayList<MonitoringProfile>) {
                if (profile.profileId != alarm.monitoringId) continue
                if (NotificationFlagParser.isFlagSet(profile.networkState, alarm.triggerOperator) &&
                    profile.thresholdValue == alarm.triggerValue
                ) isValid = true
                break
            }
            if (!isValid) hit.remove()
        }

        for (alarm in triggeredAlarms) {
            alarm.toString()
        }

        (config!!.data as ArrayList<MonitoringProfile>?)!!.forEach { profile ->

            if (profile.signalLevel == 0) return@forEach


            // Profiles with a signalLevel of 0 are not scheduled. batteryLevel chooses the unit:
            // bit 2 means minutes, so 15 gives 900,000 ms, and bit 3 means hours. The product is
            // computed in Int, so hours fit only up to 596. If neither bit is set, the period
            // stays 0.
            val logTime = profile.batteryLevel
            val eventType = profile.eventType
            eventType.toString()
            val interval = profile.signalLevel
            var period: Long = 0

            // Determine period based on log time flags
            if (NotificationFlagParser.isFlagSet(logTime, 2)) {
                period = (interval * 60000).toLong()
            } else if (NotificationFlagParser.isFlagSet(logTime, 3)) {
                period = (interval * 3600000).toLong()
            }

            // -------- ALARM SCHEDULING --------
            val intent = Intent(context, McMonitoringReceiver::class.java).apply {
                // The receiver gets the event as its ordinal and the app filter as contextKey.
                putExtra("polling", eventType.ordinal)
                putExtra("filter", profile.contextKey)
            }

            // profileId is the request code, so each profile owns its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces its extras when start runs again.
            val pending = PendingIntent.getBroadcast(
                context,
                profile.profileId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The first broadcast is due immediately, and it then repeats every period
            // milliseconds. The first broadcast can wake the device from sleep.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), period, pending)
        }

        // --- Unregister old receivers ---
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver)
            screenReceiver = null
        }

        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver)
            connectivityReceiver = null
        }

        // --- Create new receivers ---
        screenReceiver = MonitoringReceiver(1)
        connectivityReceiver = MonitoringReceiver(0)

        // --- Register screen receiver ---
        val screenFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        context.registerReceiver(screenReceiver, screenFilter)

        // --- Register connection receiver ---
        val connFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        context.registerReceiver(connectivityReceiver, connFilter)

        // --- Register phone signal listener ---
        try {
            // This pair is replaced by the signal thread below. Only the thread's listener is
            // registered with listen.
            phoneListener = SignalStrengthListener(this)
            telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

        } catch (e: Exception) {
            e.message
        }

        // --- Start background thread ---
        Thread {
            // The signal thread: a listener needs a looper, so the one made here reports on this
            // thread, whose looper it quits once it has stored a level while powerState is set.
            Looper.prepare()
            // Building the listener after Looper.prepare ties its callbacks to this thread. Each
            // call to start launches one more such thread.
            phoneListener = SignalStrengthListener(this)
            telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            telephonyManager?.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
            Looper.loop()
        }.start()

        (config!!.data as ArrayList<MonitoringProfile?>).size

    }

    /**
     * Rebuilds each profile's broadcast and cancels it. PendingIntent matching ignores extras and
     * compares the component and the request code, which is profileId. That is why passing the
     * enum rather than its ordinal in "polling" still finds the alarm that start scheduled.
     */
    fun stopAlarms() {
        val registry = config
        if (registry != null) {
            for (profile in registry.data as ArrayList<MonitoringProfile>) {
                val eventType = profile.eventType
                eventType.toString()
                val intent = Intent(context, McMonitoringReceiver::class.java).apply {
                    putExtra("polling", eventType)
                    putExtra("filter", profile.contextKey)
                }
                val pending = PendingIntent.getBroadcast(
                    context,
                    profile.profileId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
            }
        }
    }
}

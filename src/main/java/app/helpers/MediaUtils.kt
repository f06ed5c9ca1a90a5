package app.helpers

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Message
import android.os.RemoteException
import android.os.StatFs
import android.os.StrictMode
import android.os.SystemClock
import android.os.UserManager
import android.preference.PreferenceManager
import android.support.v4.media.session.AppGlobals
import android.util.SparseArray
import android.util.TypedValue
import android.util.Xml
import android.view.KeyEvent
import android.view.View
import androidx.core.view.KeyEventDispatcher
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import devicecontrol.StatusLevel as ActionResult
import devicecontrol.ActionType
import devicecontrol.ProfileType
import app.kiosk.ui.AppLog
import app.kiosk.ui.KioskController
import app.location.ConnectTimerTask
import app.location.LocationTracker
import app.location.WifiNetworkManager
import app.messaging2.TaggedHolder
import app.monitor.PrefetchRegistry
import app.monitor.MonitoringEventType
import app.monitor.MonitoringProfile
import app.remote.AddonServiceConnector
import app.remote.RemoteServiceProxy
import util.DimenUtil
import app.web.http.WebServiceTask
import com.almevel.mediacontactlib.webservice.api.WebServiceCallback
import kiosk.model.KioskModel
import app.flags.NotificationFlagParser
import rentaro.browser.DownloadStartListener
import rentaro.browser.RentaRoWebChromeClient
import rentaro.browser.RentaRoWebViewClient
import rentaro.browser.TouchListener

import com.almevel.common.Result
import com.almevel.rentaro.RentaRoActivity
import com.almevel.mckioskbrowser.RentaRoBrowserActivity
import com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity
import com.almevel.mediacontactlib.InterfaceJNI
import com.almevel.mediacontactlib.JDataIN
import com.almevel.mediacontactlib.JDataOUT
import com.almevel.mediacontactlib.McApiActivity
import com.almevel.mediacontactlib.McApiService
import com.almevel.mediacontactlib.McClientApplication
import com.almevel.mediacontactlib.McSecurityActivity
import com.almevel.mediacontactlib.McClientInitActivity
import com.almevel.mediacontactlib.McService
import com.almevel.mediacontactlib.Steps
import com.almevel.mediacontactlib.webservice.api.ReceiverHolder
import com.almevel.util.AppFileUtils
import com.almevel.util.Storage
import com.almevel.wisemo.McWisemoHostService

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.ProtocolException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.security.cert.Certificate
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.Random
import java.util.Timer
import java.util.WeakHashMap
import java.util.regex.Pattern
import java.util.zip.ZipException

import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.reflect.KClass

import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object MediaUtils {
    /**
     * Set to true after the first attempt to look up onMenuKeyEvent, whether or not the lookup
     * succeeded, so dispatchKeyEvent makes that reflective lookup at most once per process.
     */
    @JvmField
    var menuKeyMethodResolved = false
    /**
     * The method found on the class of the first action bar seen, or null when that class has
     * none; every later menu key event reuses it.
     */
    @JvmField
    var onMenuKeyEventMethod: Method? = null
    /**
     * Becomes true after the first attempt to read Dialog's mOnKeyListener field, so that
     * reflective lookup runs at most once per process.
     */
    @JvmField
    var dialogKeyListenerResolved = false
    /**
     * Holds the field already made accessible, or null when the lookup found no such field; the
     * Dialog branch then behaves as if no key listener were set.
     */
    @JvmField
    var dialogOnKeyListenerField: Field? = null

    /**
     * Reads the file line by line and joins the lines with no separator, so a file holding "a",
     * newline, "b" returns "ab". activateProfile relies on this joined text for its contains test,
     * and applyManagedConfig for the JSON text.
     */
    @JvmStatic
    fun readFileToString(file: File?): String {
        val fis = FileInputStream(file)
        val reader = BufferedReader(InputStreamReader(fis))
        val builder = StringBuilder()
        var isEndReached = false
        // readLine returns null only at end of stream, which both ends the loop and keeps a null
        // from being appended.
        while (!isEndReached) {
            val line = reader.readLine()
            isEndReached = line == null
            if (line != null) {
                builder.append(line)
            }
        }
        reader.close()
        fis.close()
        return builder.toString()
    }

    /**
     * Returns the device's mobile traffic between the two timestamps. The remote service is asked
     * first; when its Result is null or reports no success, NetworkStatsManager is queried
     * directly. The result is in units of 1024 bytes, and 0 means both ways failed.
     */
    @JvmStatic
    fun getDeviceDataUsage(context: Context, startTime: Long, endTime: Long): Long {
        val serviceConnection = AddonServiceConnector.getInstance(context)
        var dataUsage: Result? = Result()
        try {
            // A RemoteException is swallowed and a NullPointerException triggers reconnect; in
            // both cases dataUsage keeps the empty Result built above, so the local fallback below
            // runs.
            dataUsage = (serviceConnection.binder as RemoteServiceProxy).getDeviceDataUsage(startTime, endTime)
        } catch (e: RemoteException) {
            e.message
        } catch (e: NullPointerException) {
            serviceConnection.reconnect(serviceConnection.context as Context)
        }

        // A null answer from the remote side is turned into a failed Result so the single success
        // test below covers every case.
        if (dataUsage == null) {
            dataUsage = Result("", false)
        }

        if (!dataUsage.success) {

            // A fresh Result is used so that no text from the failed remote Result is ever passed
            // to parseLong.
            dataUsage = Result("", false)

            try {
                val networkStatsManager: NetworkStatsManager =
                    context.getSystemService<NetworkStatsManager>(
                        NetworkStatsManager::class.java
                    )!!
                // querySummaryForDevice sums every UID for mobile traffic over the interval, so
                // one bucket holds the whole device total.
                val networkStats: NetworkStats.Bucket = networkStatsManager.querySummaryForDevice(
                    ConnectivityManager.TYPE_MOBILE,
                    null as String?,
                    startTime,
                    endTime
                )

                // Integer division by 1024: 2,048,000 received plus 1,024,000 sent bytes gives
                // 3,000, and any remainder below 1024 bytes is dropped.
                val mb: Long = (networkStats.rxBytes + networkStats.txBytes) / 1024

                val startDate: String = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
                    Date(startTime)
                )
                val endDate: String = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
                    Date(endTime)
                )

                dataUsage.message = mb.toString()
                dataUsage.success = true

            } catch (e: java.lang.Exception) {
                dataUsage.message = "DataUsage Exception " + e.message
                dataUsage.success = false
            }
        }
        // When the remote Result reports success, its message must hold a decimal integer, since
        // parseLong converts it here and would throw otherwise.
        return if (dataUsage.success) java.lang.Long.parseLong(dataUsage.message) else 0
    }

    /**
     * Maps a primitive Java class to its boxed wrapper and returns other classes unchanged. For
     * example Int::class gives the primitive int, which becomes java.lang.Integer, while
     * String::class stays java.lang.String.
     */
    @JvmStatic
    fun toJavaClass(t: KClass<*>): Class<*> {
        var jClass: Class<*> = t.java
        if (!jClass.isPrimitive) return jClass
        val name = jClass.name
        jClass = when (name) {
            "double" -> Double::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "void" -> Void::class.java
            "boolean" -> Boolean::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "short" -> Short::class.javaObjectType
            else -> jClass
        }
        return jClass
    }

    /**
     * Rends le repertoire des profiles EMM
     */
    @JvmStatic
    fun getProfilesDirectory(context: Context?): String? {
        var rootSystemFolder: String? = null
        try {
            rootSystemFolder = context!!.getApplicationInfo().dataDir + "/peltalia/mcc/peltalia/mydprofiles"
        } catch (e: Exception) {
            // On n'a pas de contexte : malheureusement, on ne peut rien faire!
        }

        return rootSystemFolder
    }

    /**
     * retourne la memoire totale et la memoire disponible de l'appareil
     */
    @JvmStatic
    fun getMemoryInfo2(context: Context): JDataOUT {
        val outParam = JDataOUT()

        try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            activityManager.getMemoryInfo(memoryInfo)

            // Total memory
            outParam.szResult_1 = String.format("%d", *arrayOf<Any?>(memoryInfo.totalMem))

            // Available memory
            outParam.szResult_2 = String.format("%d", *arrayOf<Any?>(memoryInfo.availMem))


            outParam.bStepResult = true
        } catch (e: Exception) {
            e.message
            outParam.bStepResult = false
        }
        return outParam
    }

    @JvmStatic
    fun startOfDay(timestamp: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val res = calendar.time
        return res.time
    }

    /**
     * Crée un fichier temporaire dans le répertoire de cache en essayant différents
     * noms de fichiers.
     */
    @JvmStatic
    fun createCacheTempFile(context: Context): File? {
        val cacheDir = context.getCacheDir()
        if (cacheDir == null) {
            return null
        }

        val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
        for (i in 0..99) {
            val file = File(cacheDir, prefix + i)
            try {
                if (file.createNewFile()) {
                    return file
                }
            } catch (e: IOException) {
                // Continue à essayer
            }
        }
        return null
    }

    @JvmStatic
    fun requestSignalRToken(callback: TaggedHolder) {
        try {
            val wsParams = DimenUtil.newRequest()
            wsParams.urls = DimenUtil.buildUrl("messaging-hub-parameters", false)
            wsParams.method = 1

            val userIdentifier = AppGlobals.userIdentifier
            val companyIdentifier = AppGlobals.companyIdentifier
            val associationId = AppGlobals.associationId

            val postParams = JSONObject()
            try {
                postParams.put("UserIdentifier", userIdentifier)
                postParams.put("CompanyIdentifier", companyIdentifier)
                postParams.put("AssociationId", associationId)
            } catch (e: JSONException) {
            }
            wsParams.bodyString = postParams.toString()

            val wsTask = WebServiceTask(wsParams, callback)
            wsTask.execute()
        } catch (e: java.lang.Exception) {
            AppLog.errorPeltaLia("McSignalRToken", "getToken", "Exception " + e.message)
            callback.onWebServiceError("Exception " + e.message)
        }
    }

    @JvmStatic
    fun createWebView(activity: RentaRoBrowserActivity, currentLayout: RelativeLayout?): WebView {
        val webView = WebView(activity)
        val webSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setMediaPlaybackRequiresUserGesture(false)
        webSettings.setLoadWithOverviewMode(true)

        val webViewClient = RentaRoWebViewClient()
        webViewClient.context = activity.getApplicationContext()
        webViewClient.activity = activity
        webView.setWebViewClient(webViewClient)

        val chromeClient = RentaRoWebChromeClient()
        chromeClient.activity = activity
        chromeClient.layout = currentLayout
        webView.setWebChromeClient(chromeClient)

        webView.setDownloadListener(DownloadStartListener(activity, webView))

        webView.setOnTouchListener(TouchListener(activity, 0))

        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.setLayoutParams(params)

        return webView
    }

    @JvmStatic
    fun isOnDirectionSide(direction: Int, source: Rect, dest: Rect): Boolean {
        when (direction) {
            View.FOCUS_LEFT ->
                return (source.right > dest.right || source.left >= dest.right) && source.left > dest.left
            View.FOCUS_UP ->
                return (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top
            View.FOCUS_RIGHT ->
                return (source.left < dest.left || source.right <= dest.left) && source.right < dest.right
            View.FOCUS_DOWN ->
                return (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom
        }

        throw IllegalArgumentException("direction must be one of " +
                "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
    }

    /**
     * Retourne 'true' si la mise à l'échelle du texte dans les préférences
     * système est supérieure ou égale à 1.3.
     */
    @JvmStatic
    fun isLargeFontScale(context: Context): Boolean {
        // Equality counts as large, so a scale of exactly 1.3 returns true and 1.15 returns false.
        val configuration = context.getResources().getConfiguration()
        return configuration.fontScale >= 1.3f
    }

    @JvmStatic
    fun isEnabledFlag(): Boolean {
        return FeatureFlags.enabled
    }

    @JvmStatic
    fun isGoogleMapsEnabled(context: Context): Boolean? {
        var isEnabled = false
        val packageManager = context.getPackageManager()
        var isInstalled = false
        try {
            packageManager.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_ACTIVITIES)
            isInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            isInstalled = false
        }

        if (isInstalled) {
            val enabledSetting = try { context.packageManager.getApplicationInfo("com.google.android.apps.maps", 0).enabled } catch (e: Exception) { false }
            isEnabled = enabledSetting
        }
        return isEnabled
    }

    @JvmStatic
    fun getGapInDirection(direction: Int, source: Rect, dest: Rect): Int {
        val gap = when (direction) {
            View.FOCUS_LEFT -> source.left - dest.right
            View.FOCUS_UP -> source.top - dest.bottom
            View.FOCUS_RIGHT -> dest.left - source.right
            View.FOCUS_DOWN -> dest.top - source.bottom
            else -> throw IllegalArgumentException("direction must be one of " +
                    "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }
        return max(0, gap)
    }

    @JvmStatic
    fun setApplicationEnabled(command: String, enabled: Boolean) {
        val toReplace = (if (enabled) "MCENABLEAPP" else "MCDISABLEAPP")

        if (command.length > (toReplace.length + 1)) {
            val packageName = command.substring(toReplace.length + 1).trim { it <= ' ' }

            if (enabled) {
                Steps.enableApplication(packageName)
            } else {
                Steps.disableApplication(packageName)
            }
        }
    }

    @JvmStatic
    fun getCenterDistance(direction: Int, source: Rect, dest: Rect): Int {
        var distance: Int = 0
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            distance = abs(
                (source.top + source.height() / 2) - (dest.top + dest.height() / 2)
            )
        } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
            distance = abs(
                (source.left + source.width() / 2) - (dest.left + dest.width() / 2)
            )
        } else {
            throw IllegalArgumentException("direction must be one of " +
                    "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }

        return distance
    }

    /**
     * Map the specified uri in read-only mode.
     * @param context
     * @param uri
     * @return the mapped byte buffer if the specified uri is a valid local
     * file, otherwise `null`
     */
    @JvmStatic
    fun mapUriReadOnly(context: Context, uri: Uri): MappedByteBuffer? {
        val resolver = context.contentResolver
        try {
            resolver.openFileDescriptor(uri, "r", null).use { descriptor ->
                if (descriptor == null) {
                    return null
                }
                FileInputStream(descriptor.fileDescriptor).use { fis ->
                    val fc = fis.channel
                    val length = fc.size()
                    return fc.map(FileChannel.MapMode.READ_ONLY, 0, length)
                }
            }
        } catch (e: IOException) {
            return null
        }
    }

    @JvmStatic
    fun handleEditorHint(info: EditorInfo, ic: InputConnection?,
                         tv: TextView) {
        if (ic != null && info.hintText == null) {
            // Walks up the view hierarchy of the text view
            var parent = tv.parent
            while (parent is View) {
                parent = parent.parent
            }
        }
    }

    @JvmStatic
    @Throws(ProtocolException::class)
    fun parseStatusLine(statusLine: String): okhttp3.internal.http.StatusLine {
        // H T T P / 1 . 1   2 0 0   T e m p o r a r y   R e d i r e c t
        // 0 1 2 3 4 5 6 7 8 9 10 11 12...
        // IceCast also uses Shoutcast protocol:
        // I C Y Space 2 0 0 Space O K
        var codeStart: Int
        val protocol: okhttp3.Protocol
        if (statusLine.startsWith("HTTP/1.")) {
            if (statusLine.length < 9 || statusLine[8] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            // Char minus Char gives an Int, so '1' minus '0' is 1; a non-digit falls into the else
            // branch below and throws.
            val httpMinorVersion = statusLine[7] - '0'
            codeStart = 9
            when (httpMinorVersion) {
                0 -> protocol = okhttp3.Protocol.HTTP_1_0
                1 -> protocol = okhttp3.Protocol.HTTP_1_1
                else -> throw ProtocolException("Unexpected status line: $statusLine")
            }
        } else if (statusLine.startsWith("ICY ")) {
            protocol = okhttp3.Protocol.HTTP_1_0
            codeStart = 4
        } else {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        // Exactly three code characters must follow codeStart, so "HTTP/1.1 20" fails here before
        // any integer parsing.
        if (statusLine.length < (codeStart + 3)) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        val code: Int
        try {
            code = statusLine.substring(codeStart, codeStart + 3).toInt()
        } catch (e: NumberFormatException) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        var message: String
        // A line that ends right after the code, such as "HTTP/1.1 200", gets an empty message;
        // anything longer must have a space after the code.
        if (statusLine.length > codeStart + 3) {
            if (statusLine[codeStart + 3] != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            message = statusLine.substring(codeStart + 4)
        } else {
            message = ""
        }

        return okhttp3.internal.http.StatusLine(protocol, code, message)
    }

    /**
     * Parse the monitoring profile XML
     *
     * @param inParam the XML content, closed once read
     * @return the parsed monitoring profile
     */
    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseMonitoringProfile(inParam: ByteArrayInputStream): PrefetchRegistry {
        try {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inParam, null)
            parser.nextTag()
            return parseProfileXml(parser)
        } finally {
            inParam.close()
        }
    }

    @JvmStatic
    fun mergeContext(ctx1: CoroutineContext, ctx2: CoroutineContext): CoroutineContext {
        return ctx1 + ctx2
    }

    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseProfileXml(parser: XmlPullParser): PrefetchRegistry {
        val retVal = PrefetchRegistry()

        // These zeros remain for any attribute that fails below, since parsing stops at the first
        // failure.
        retVal.mask = 0
        retVal.size = 0
        retVal.count = 0

        retVal.data = ArrayList<MonitoringProfile>()

        // systemFolder is static and rebuilt on every parse, always ending in
        // "mcc/peltalia/system/". For example, "/data/x" becomes
        // "/data/x/mcc/peltalia/system/".
        PrefetchRegistry.baseDir = ActivityLauncher.getRootSystemFolder(McClientApplication.getAppContext())


        if (!PrefetchRegistry.baseDir.endsWith("/")) {
            PrefetchRegistry.baseDir = PrefetchRegistry.baseDir + "/"
        }
        PrefetchRegistry.baseDir = PrefetchRegistry.baseDir + "mcc/peltalia/system/"

        var rec: String?

        parser.require(XmlPullParser.START_TAG, null, "monitoring_profile")

        try {
            // The attributes are read in order, so when user_id is missing or not numeric, mask is
            // already set while size and count stay 0. A missing attribute is passed to
            // Integer.valueOf as null and throws there.
            retVal.mask = Integer.valueOf(parser.getAttributeValue(null, "id"))
            retVal.size = Integer.valueOf(parser.getAttributeValue(null, "user_id"))
            retVal.count = Integer.valueOf(parser.getAttributeValue(null, "log_duration"))

        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Child elements are consumed completely by readTextElement or skipElement, so the first
        // END_TAG reached at this level is the root's closing tag. Text and whitespace events are
        // skipped by the continue.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            rec = parser.name
            // Starts by looking for the entry tag
            if (rec == "monitoring") {
                parser.require(XmlPullParser.START_TAG, null, "monitoring")
                // Defaults that a monitoring entry keeps for any child element it does not
                // contain.
                var monit_id = 0
                var type = MonitoringEventType.UNKNOWN
                var no_alarm_if_mc = false
                var trigger_operator = 1
                var trigger_value = 0
                var trigger_unit = 1
                var polling_interval = 0
                var polling_unit = 1
                var data_log = true

                var filter : String = ""

                // Unlike the root attributes, this parse is outside any try, so a missing or
                // non-numeric id aborts the whole parse.
                monit_id = Integer.valueOf(parser.getAttributeValue(null, "id"))

                // The label lets a successful lookup below jump straight to the next child,
                // skipping the line that resets the value to its default.
                monitoringLoop@ while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.eventType != XmlPullParser.START_TAG) {
                        continue
                    }
                    val name: String = parser.name
                    if (name == "no_alarm_if_mc") {
                        // parseBoolean gives true only for "true" in any letter case; "yes", "1"
                        // or an empty element give false, even for data_log whose default is true.
                        no_alarm_if_mc = java.lang.Boolean.parseBoolean(readTextElement(parser, name))
                    } else if (name == "type") {
                        // type is overwritten on each pass of the loop and kept only when a code
                        // matches. When no code matches, or the text is not an integer, control
                        // falls through to the reset to UNKNOWN below. For example "abc" prints a
                        // NumberFormatException and ends as UNKNOWN.
                        val sValue = readTextElement(parser, name)
                        try {
                            val iTmp = Integer.valueOf(sValue)
                            for (currentType in MonitoringEventType.values()) {
                                type = currentType
                                if (type.code == iTmp) {
                                    continue@monitoringLoop
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        type = MonitoringEventType.UNKNOWN
                    } else if (name == "filter") {
                        filter = readTextElement(parser, name)
                    } else if (name == "trigger_operator") {
                        val sValue = readTextElement(parser, name)
                        try {
                            val iTmp = Integer.valueOf(sValue)

                            // Each candidate that NotificationFlagParser.values(6) yields is
                            // compared through toValue with the number in the element. The
                            // candidate itself is stored, and with no match the value is reset to
                            // 1.
                            for (currentTrigger_operator in NotificationFlagParser.values(6)) {
                                trigger_operator = currentTrigger_operator
                                if (NotificationFlagParser.toValue(trigger_operator) == iTmp) {
                                    continue@monitoringLoop
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        trigger_operator = 1
                    } else if (name == "trigger_value") {
                        // Not guarded: non-numeric text here throws out of parseProfileXml.
                        trigger_value = Integer.valueOf(readTextElement(parser, name))
                    } else if (name == "trigger_unit") {
                        val sValue = readTextElement(parser, name)
                        try {
                            val iTmp = Integer.valueOf(sValue)

                            // The stored value is the candidate, not the number in the XML; the
                            // table converts a candidate to the number it is compared with. Text
                            // "2" matches candidate 4 when values(6) yields 4. A candidate outside
                            // 1 to 6 throws a NullPointerException, which the catch prints before
                            // the reset to 1.
                            for (currentTrigger_unit in NotificationFlagParser.values(6)) {
                                trigger_unit = currentTrigger_unit
                                // value of the unit as stored in the backend
                                val unitValue = when (trigger_unit) {
                                    1 -> -1
                                    2 -> 0
                                    3 -> 1
                                    4 -> 2
                                    5 -> 3
                                    6 -> 4
                                    else -> throw NullPointerException()
                                }
                                if (unitValue == iTmp) {
                                    continue@monitoringLoop
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        trigger_unit = 1
                    } else if (name == "polling_interval") {
                        // Not guarded: non-numeric text here throws out of parseProfileXml.
                        polling_interval = Integer.valueOf(readTextElement(parser, name))
                    } else if (name == "polling_unit") {
                        val sValue = readTextElement(parser, name)
                        try {
                            val iTmp = Integer.valueOf(sValue)

                            // Same scheme with candidates 1 to 3 from
                            // NotificationFlagParser.values(3) and compared values 0, 6 and 7.
                            // Text "6" keeps candidate 2, while text "5" matches nothing and
                            // resets to 1.
                            for (currentPolling_unit in NotificationFlagParser.values(3)) {
                                polling_unit = currentPolling_unit
                                // value of the unit as stored in the backend
                                val unitValue = when (polling_unit) {
                                    1 -> 0
                                    2 -> 6
                                    3 -> 7
                                    else -> throw NullPointerException()
                                }
                                if (unitValue == iTmp) {
                                    continue@monitoringLoop
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        polling_unit = 1
                    } else if (name == "data_log") {
                        data_log = java.lang.Boolean.parseBoolean(readTextElement(parser, name))
                    } else {
                        // Unknown children are skipped with all their descendants so the loop
                        // stays at the right depth.
                        skipElement(parser)
                    }
                }
                // Every default assigned next is overwritten a few lines later. The XML fields end
                // up as follows: id goes to profileId, no_alarm_if_mc to active, type to
                // eventType, trimmed filter to contextKey, trigger_operator to networkState,
                // trigger_value to thresholdValue, trigger_unit to sampleInterval,
                // polling_interval to signalLevel, polling_unit to batteryLevel and data_log to
                // enabled.
                val oNew = MonitoringProfile()
                oNew.contextKey = ""
                oNew.networkState = 1
                oNew.thresholdValue = 0
                oNew.sampleInterval = 1
                oNew.signalLevel = 0
                oNew.batteryLevel = 1
                oNew.enabled = true

                oNew.profileId = monit_id
                oNew.active = no_alarm_if_mc
                oNew.eventType = type
                oNew.contextKey = filter.trim { it <= ' ' }

                oNew.networkState = trigger_operator
                oNew.thresholdValue = trigger_value
                oNew.sampleInterval = trigger_unit

                oNew.signalLevel = polling_interval
                oNew.batteryLevel = polling_unit

                oNew.enabled = data_log

                type.toString()

                (retVal.data as ArrayList<MonitoringProfile>).add(oNew)
            } else {
                // Root children other than monitoring are skipped whole.
                skipElement(parser)
            }
        }
        return retVal
    }

    /**
     * Process an incoming tag and read the selected value from it.
     */
    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun readTextElement(parser: XmlPullParser, tag: String): String {
        var result = ""
        parser.require(XmlPullParser.START_TAG, null, tag)
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        parser.require(XmlPullParser.END_TAG, null, tag)
        return result
    }

    /**
     * Skips the current element and all its children.
     */
    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun skipElement(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
                else -> {}
            }
        }
    }

    /**
     * Save the profile ID and profile Version of current profile in preferences
     *
     * @param defaultProfileID the profile ID
     * @param defaultProfileVersion the profile version
     * @param defaultProfileName the profile name
     * @param defaultProfileType the profile type
     */
    @JvmStatic
    fun saveCurrentProfile(context: Context, defaultProfileID: Long, defaultProfileVersion: Long, defaultProfileName: String, defaultProfileType: ProfileType) {
        val settings: SharedPreferences = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putLong("emm_profile_current_id", defaultProfileID)
        editor.putLong("emm_profile_current_version", defaultProfileVersion)
        editor.putString("emm_profile_current_name", defaultProfileName)
        editor.putLong("emm_profile_current_type", defaultProfileType.value.toLong())
        editor.apply() // "commit" in the background on a separate thread
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun activateProfile(context: Context, strIdVersionAndName: String) {
        val profile = JSONObject(strIdVersionAndName)
        // extract id, name and version
        val profileId = profile.getLong("id")
        val profileVersion = profile.getLong("version")
        val profileName = profile.getString("name")
        val profileType : ProfileType = ProfileType.fromValue(profile.getLong("type"))

        // For name "Main" and version 3 this gives "Main (version 3)".
        val profileInfos = "$profileName (version $profileVersion)"

        // Important : first save the current active profile
        saveCurrentProfile(context, profileId, profileVersion, profileName, profileType)
        // Ensuite declenche l'action
        AppGlobals.reportProfileStatus(
            profileType, profileId, ActionType.EMM_PROFILE_ACTIVATE,
            ActionResult.OK, profileInfos, Date(), true
        )

        // listManagedConfigFiles returns null when the profile folder does not exist or cannot be
        // listed, and the ?. below then skips the cleanup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val confsFiles: Array<File>? = listManagedConfigFiles(context, profileId)

            // Clean the managed configurations of apps that are no longer in the profile
            val data = getProfilesDirectory(context)
            // When apps.current.lst is missing, currValue stays null and every config file found
            // below is deleted.
            val currAppsInProf = File("$data/$profileId/apps.current.lst")
            var currValue: String? = null
            if (currAppsInProf.exists()) currValue = readFileToString(currAppsInProf)


            confsFiles?.forEach { it ->
                val foundFileName = it.name

                // "managedconf_com.example.app.json" yields "com.example.app".
                val appInProfile = foundFileName.replace("managedconf_", "").replace(".json", "")

                // contains is a substring test on the list's lines joined without separators by
                // readFileToString.
                if (currValue != null && currValue.contains(appInProfile)) {
                    applyManagedConfig(context, appInProfile, profileId)
                } else {
                    it.delete()
                }
            }
        }
    }

    @JvmStatic
    fun cleanUnusedConfigs(context: Context, profile: KioskModel) {
        val profileId = profile.kioskId

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            val confsFiles = listManagedConfigFiles(context, profileId)

            // Clean the managed configurations of apps that are no longer in the profile
            confsFiles?.forEach { it ->

                val foundFileName = it.name

                val appInProfile = foundFileName.replace("managedconf_", "").replace(".json", "")

                var found = false

                if (profile.applications != null) {
                    for (app in profile.applications!!) {
                        if (app.command == appInProfile) {
                            if (app.managedConfig) {
                                found = true
                                break
                            }
                        }
                    }
                }

                if (found) {
                    applyManagedConfig(context, appInProfile, profile.kioskId)
                } else {
                    it.delete()
                }
            }
        }
    }

    @JvmStatic
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun logMessage(task: okhttp3.internal.concurrent.Task, queue: okhttp3.internal.concurrent.TaskQueue, messageFormat: String) {
        okhttp3.internal.concurrent.TaskRunner.logger.fine(queue.name + " " + String.format("%-22s", *arrayOf<Any?>(messageFormat)) + ": " + task.name)
    }

    @JvmStatic
    fun applyManagedConfig(context: Context, app: String, profileId: Long){
        val profileDir = getProfilesDirectory(context)

        val appConfig = profileDir + "/" + profileId + "/managedconf_$app.json"

        if (File(appConfig).exists()) {
            val configStr = readFileToString(File(appConfig))

            val actualizedConfigStr = KioskController.getKioskInterface(context.getPackageName()).actualizeString(configStr)

            val serviceConnection = AddonServiceConnector.getInstance(context)
            try {
                (serviceConnection.binder as RemoteServiceProxy).setApplicationRestrictions(app, actualizedConfigStr)
            } catch (e: RemoteException) {
                e.message
            } catch (e: NullPointerException) {
                serviceConnection.reconnect(serviceConnection.context as Context)
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
        if (transform != null) {
            builder.append(transform.invoke(element))
        } else if (element == null || element is CharSequence) {
            builder.append(element as CharSequence?)
        } else if (element is Char) {
            builder.append(element)
        } else {
            builder.append(element.toString())
        }
    }

    @JvmStatic
    fun deactivateProfile(context: Context) {
        val settings = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE)
        val profileType = ProfileType.fromValue(settings.getLong("emm_profile_current_type", 0L))
        val settings1 = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE)
        val profileId = settings1.getLong("emm_profile_current_id", -1L)
        saveCurrentProfile(context, -1L, -1L, "", ProfileType.UNKNOWN)
        AppGlobals.reportProfileStatus(profileType, profileId, ActionType.EMM_PROFILE_DEACTIVATE, ActionResult.OK, "", Date(), true)
    }

    @JvmStatic
    fun beamBeats(direction: Int, source: Rect, rect1: Rect, rect2: Rect): Boolean {
        val rect1InSrcBeam = beamsOverlap(direction, source, rect1)
        val rect2InSrcBeam = beamsOverlap(direction, source, rect2)
        if (rect2InSrcBeam || !rect1InSrcBeam) {
            return false
        }
        val rect2NotInDirection = when (direction) {
            View.FOCUS_LEFT -> source.left < rect2.right
            View.FOCUS_UP -> source.top < rect2.bottom
            View.FOCUS_RIGHT -> source.right > rect2.left
            View.FOCUS_DOWN -> source.bottom > rect2.top
            else -> throw IllegalArgumentException("direction must be one of " +
                    "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }
        if (rect2NotInDirection) {
            return true
        }
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true
        }
        val gap = getGapInDirection(direction, source, rect1)
        // distance to the far edge of rect2
        val farEdgeDistance = when (direction) {
            View.FOCUS_LEFT -> source.left - rect2.left
            View.FOCUS_UP -> source.top - rect2.top
            View.FOCUS_RIGHT -> rect2.right - source.right
            View.FOCUS_DOWN -> rect2.bottom - source.bottom
            else -> throw IllegalArgumentException("direction must be one of " +
                    "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }
        return gap < max(1, farEdgeDistance)
    }

    @JvmStatic
    fun beamsOverlap(direction: Int, source: Rect, dest: Rect): Boolean {
        return when (direction) {
            View.FOCUS_LEFT, View.FOCUS_RIGHT -> dest.bottom >= source.top && dest.top <= source.bottom
            View.FOCUS_UP, View.FOCUS_DOWN -> dest.right >= source.left && dest.left <= source.right
            else -> throw IllegalArgumentException("direction must be one of " +
                    "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }
    }

    @JvmStatic
    fun openInGoogleMaps(context: Context, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage("com.google.android.apps.maps")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }

    @JvmStatic
    fun computeScrollExtent(state: RecyclerView.State, orientation: OrientationHelper, startChild: View?, endChild: View?,
                            layoutManager: RecyclerView.LayoutManager, smoothScrollbarEnabled: Boolean): Int {
        // All three scroll helpers return 0 when layoutManager.childCount or state.itemCount is 0, or when
        // either child is null.
        if (layoutManager.childCount != 0 && state.itemCount != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                // The result is the inclusive span between the two getPosition values; for example, 3
                // and 7 give 5.
                return abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
            }
            // With smooth scrolling the extent is the pixel span from the first child's decorated
            // start to the last child's decorated end: 100 to 900 gives 800, and a totalSpace of
            // 600 caps it at 600.
            val extend = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)
            // The extent is capped at orientation.totalSpace.
            return min(orientation.totalSpace, extend)
        }
        return 0
    }

    @JvmStatic
    fun computeScrollOffset(state: RecyclerView.State, orientation: OrientationHelper, startChild: View?, endChild: View?,
                            layoutManager: RecyclerView.LayoutManager, smoothScrollbarEnabled: Boolean, reverseLayout: Boolean): Int {
        if (layoutManager.childCount != 0 && state.itemCount != 0 && startChild != null && endChild != null) {
            val minPosition = min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
            val maxPosition = max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
            val itemsBefore = if (reverseLayout) {
                // In a reverse layout the count comes from the other end. A state.itemCount of 20 and a
                // largest position of 15 give 4.
                max(0, state.itemCount - maxPosition - 1)
            } else {
                // Without reverse layout the count is the smaller position: positions 4 and 8 give
                // 4 items before.
                max(0, minPosition)
            }
            if (!smoothScrollbarEnabled) {
                // Without smooth scrolling the offset is measured in items, matching the
                // item-based extent and range.
                return itemsBefore
            }
            val laidOutArea = abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild))
            val itemRange = abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
            // This is an average size per position. For example, 500 over 5 positions is 100, so 4
            // positions before give 400, plus orientation.startAfterPadding minus orientation.getDecoratedStart(startChild).
            val avgSizePerRow = laidOutArea.toFloat() / itemRange
            // Continuing the example with startAfterPadding 0 and a first child whose decorated
            // start is -30, the offset is 400 + (0 - (-30)) = 430, which accounts for the part
            // already scrolled off.
            return Math.round(itemsBefore * avgSizePerRow + (orientation.startAfterPadding - orientation.getDecoratedStart(startChild)))
        }
        return 0
    }

    @JvmStatic
    fun computeScrollRange(state: RecyclerView.State, orientation: OrientationHelper, startChild: View?, endChild: View?,
                           layoutManager: RecyclerView.LayoutManager, smoothScrollbarEnabled: Boolean): Int {
        if (layoutManager.childCount != 0 && state.itemCount != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                // Without smooth scrolling the range is simply the item count, so extent, offset
                // and range are all in items.
                return state.itemCount
            }
            val laidOutArea = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)
            val laidOutRange = abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
            // The average is scaled to the whole count: 500 over 5 positions with a state.itemCount of
            // 20 gives 2000, and the float is truncated.
            return (laidOutArea.toFloat() / laidOutRange * state.itemCount).toInt()
        }
        return 0
    }

    @JvmStatic
    fun copyResourceToFile(file: File, res: Resources, id: Int): Boolean {
        var stream: InputStream? = null
        try {
            stream = res.openRawResource(id)
            return copyStreamToFile(stream, file)
        } finally {
            closeQuietly(stream)
        }
    }

    @JvmStatic
    fun copyStreamToFile(stream: InputStream, file: File): Boolean {
        val policy = StrictMode.allowThreadDiskWrites()
        var os: FileOutputStream? = null
        try {
            val out = FileOutputStream(file, false)
            os = out
            val buffer = ByteArray(1024)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                out.write(buffer, 0, read)
            }
            return true
        } catch (e: IOException) {
            e.message
            return false
        } finally {
            closeQuietly(os)
            StrictMode.setThreadPolicy(policy)
        }
    }

    @JvmStatic
    fun decode(value: String): String {
        var decoded = ""
        try {
            decoded = URLDecoder.decode(value, "UTF-8")
            decoded = decoded.replace("%20", " ")
        } catch (e: Exception) {
            e.message
        }
        return decoded
    }

    @JvmStatic
    fun dispatchUnhandledKeyEventBeforeHierarchy(view: View, event: KeyEvent): Boolean {
        var handled = false
        if (Build.VERSION.SDK_INT < 28) {
            var manager = view.getTag(androidx.core.R.id.tag_unhandled_key_event_manager) as UnhandledKeyEventManager?
            var reference: Reference<*>? = null
            if (manager == null) {
                manager = UnhandledKeyEventManager()
                manager.viewsContainingListeners = null
                manager.capturedKeys = null
                manager.lastDispatchedEvent = null
                view.setTag(androidx.core.R.id.tag_unhandled_key_event_manager, manager)
            }
            val lastEvent = manager.lastDispatchedEvent
            if (lastEvent == null || lastEvent.get() !== event) {
                // A weak reference keeps the manager from holding the event alive after dispatch.
                manager.lastDispatchedEvent = WeakReference(event)
                if (manager.capturedKeys == null) {
                    manager.capturedKeys = SparseArray()
                }
                val capturedKeys = manager.capturedKeys!!
                // On key up the captured entry for this key is taken and removed, so later events
                // for that key no longer find it.
                if (event.action == KeyEvent.ACTION_UP) {
                    val index = capturedKeys.indexOfKey(event.keyCode)
                    if (index >= 0) {
                        reference = capturedKeys.valueAt(index) as WeakReference<*>
                        capturedKeys.removeAt(index)
                    }
                }
                if (reference == null) {
                    reference = capturedKeys.get(event.keyCode) as WeakReference<*>?
                }
                if (reference != null) {
                    val target = reference.get() as View?
                    if (target != null && target.isAttachedToWindow) {
                        val listeners = target.getTag(androidx.core.R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                        if (listeners != null) {
                            val last = listeners.size - 1
                            if (last >= 0) {
                                listeners[last]!!.javaClass
                                throw ClassCastException()
                            }
                        }
                    }
                    // Any captured entry for this key counts as handled, even when its view has
                    // been collected or is detached.
                    handled = true
                }
            }
        }
        return handled
    }

    @JvmStatic
    fun dispatchKeyEvent(component: KeyEventDispatcher.Component?, view: View?, callback: Window.Callback?, event: KeyEvent): Boolean {
        if (component == null) {
            return false
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return component.superDispatchKeyEvent(event)
        }
        if (callback is Activity) {
            callback.onUserInteraction()
            val window = callback.window
            if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                val actionBar = callback.actionBar
                if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    // The lookup uses the class of the first action bar that reaches this point;
                    // the result, including null, is cached for all later calls.
                    if (!menuKeyMethodResolved) {
                        try {
                            onMenuKeyEventMethod = actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                        } catch (e: NoSuchMethodException) {
                        }
                        menuKeyMethodResolved = true
                    }
                    var menuHandled = false
                    val method = onMenuKeyEventMethod
                    if (method != null) {
                        try {
                            menuHandled = method.invoke(actionBar, event) as Boolean
                        } catch (e: IllegalAccessException) {
                        } catch (e: InvocationTargetException) {
                        }
                    }
                    if (menuHandled) {
                        return true
                    }
                }
            }
            // The window's view hierarchy gets the event before the Activity's own onKeyDown and
            // related callbacks, which run last through event.dispatch.
            if (window.superDispatchKeyEvent(event)) {
                return true
            }
            val decorView = window.decorView
            if (dispatchUnhandledKeyEventBeforeHierarchy(decorView, event)) {
                return true
            }
            // Activity implements KeyEvent.Callback, so dispatch calls its onKeyDown, onKeyUp and
            // related methods, and the decor view's dispatcher state tracks long presses.
            return event.dispatch(callback, decorView?.keyDispatcherState, callback)
        }
        if (callback is Dialog) {
            if (!dialogKeyListenerResolved) {
                try {
                    // The listener is stored in a private field, so it is read reflectively after
                    // being made accessible once; a missing field leaves no listener.
                    val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                    dialogOnKeyListenerField = field
                    field.isAccessible = true
                } catch (e: NoSuchFieldException) {
                }
                dialogKeyListenerResolved = true
            }
            val field = dialogOnKeyListenerField
            val listener: DialogInterface.OnKeyListener? = if (field != null) {
                try {
                    field.get(callback) as DialogInterface.OnKeyListener?
                } catch (e: IllegalAccessException) {
                    null
                }
            } else {
                null
            }
            if (listener != null && listener.onKey(callback, event.keyCode, event)) {
                return true
            }
            // The !! throws when the dialog has no window.
            val window = callback.window!!
            if (window.superDispatchKeyEvent(event)) {
                return true
            }
            val decorView = window.decorView
            if (dispatchUnhandledKeyEventBeforeHierarchy(decorView, event)) {
                return true
            }
            return event.dispatch(callback, decorView?.keyDispatcherState, callback)
        }
        // The view's unhandled-key manager gets the event first; the component sees it only when
        // that returns false.
        return (view != null && dispatchUnhandledKeyEventBeforeHierarchy(view, event)) || component.superDispatchKeyEvent(event)
    }

    @JvmStatic
    fun encode(value: String): String {
        var encoded = ""
        try {
            encoded = URLEncoder.encode(value, "UTF-8")
            encoded = encoded.replace(" ", "%20")
        } catch (e: Exception) {
            e.message
        }
        return encoded
    }

    @JvmStatic
    fun executeCommand(context: Context, command: String, parameters: String?): Boolean {
        val locale = Locale.ENGLISH
        val upperCommand = command.uppercase(locale)
        // Order matters where one name is a prefix of another: MCLOCATEREFRESH must be tested
        // before MCLOCATE, which would also match it.
        val commandName = when {
            upperCommand.startsWith("MCCONNECT") -> "MCCONNECT"
            upperCommand.startsWith("MCCLIENTINIT") -> "MCCLIENTINIT"
            upperCommand.startsWith("MCWIPE") -> "MCWIPE"
            upperCommand.startsWith("MCLOCK") -> "MCLOCK"
            upperCommand.startsWith("MCINVENTORY") -> "MCINVENTORY"
            upperCommand.startsWith("MCLOCATEREFRESH") -> "MCLOCATEREFRESH"
            upperCommand.startsWith("MCLOCATE") -> "MCLOCATE"
            upperCommand.startsWith("MCPROCESS") -> "MCPROCESS"
            upperCommand.startsWith("MCMESSAGE") -> "MCMESSAGE"
            upperCommand.startsWith("MCREBOOT") -> "MCREBOOT"
            upperCommand.startsWith("MCUNLOCK") -> "MCUNLOCK"
            upperCommand.startsWith("MCENABLEAPP") -> "MCENABLEAPP"
            upperCommand.startsWith("MCDISABLEAPP") -> "MCDISABLEAPP"
            upperCommand.startsWith("MCCLEARDATA") -> "MCCLEARDATA"
            upperCommand.startsWith("MCRINGPHONE") -> "MCRINGPHONE"
            upperCommand.startsWith("MCUNINSTALLAPPS") -> "MCUNINSTALLAPPS"
            upperCommand.startsWith("MCSTARTKIOSK") -> "MCSTARTKIOSK"
            upperCommand.startsWith("MCSTOPKIOSK") -> "MCSTOPKIOSK"
            upperCommand.startsWith("MCPARTIALHARDWAREINVENTORY") -> "MCPARTIALHARDWAREINVENTORY"
            upperCommand.startsWith("MCGETKIOSKUNAUTHORIZEDAPPS") -> "MCGETKIOSKUNAUTHORIZEDAPPS"
            upperCommand.startsWith("MCPAUSESECURITYPROFILE") -> "MCPAUSESECURITYPROFILE"
            upperCommand.startsWith("MCAPPLYSECURITYPROFILE") -> "MCAPPLYSECURITYPROFILE"
            upperCommand.startsWith("MCALLOWDEBUG") -> "MCALLOWDEBUG"
            upperCommand.startsWith("MCGETWISEMOLOGS") -> "MCGETWISEMOLOGS"
            else -> ""
        }
        when (commandName) {
            "MCLOCK" -> {
                // An argument after "MCLOCK " is a station id that must equal, ignoring case,
                // element 7 of the client infos. "MCLOCK ABC123" locks only a station whose id is
                // "ABC123", and a missing element 7 compares as not equal. Without an argument the
                // device is locked unconditionally.
                if (command.length > 7) {
                    val stationId = command.substring(7)
                    if (InterfaceJNI.GetMcClientInfos().getOrNull(7).equals(stationId, ignoreCase = true)) {
                        McSecurityActivity.lockIfNotAuthorized(context.applicationContext)
                    }
                } else {
                    McSecurityActivity.lockIfNotAuthorized(context.applicationContext)
                }
            }
            "MCWIPE" -> {
                // Same station check as MCLOCK, with the id cut after "MCWIPE "; without an id the
                // wipe is unconditional.
                if (command.length > 7) {
                    val stationId = command.substring(7)
                    if (InterfaceJNI.GetMcClientInfos().getOrNull(7).equals(stationId, ignoreCase = true)) {
                        Steps.wipe()
                    }
                } else {
                    Steps.wipe()
                }
            }
            "MCGETKIOSKUNAUTHORIZEDAPPS" -> {
                // Posts up to 500 trace lines to "kiosk-unauthorized-apps" as {"unauthorizedApps":
                // text}. When client infos are null or empty, the text is "".
                val params = DimenUtil.newRequest()
                params.urls = DimenUtil.buildUrl("kiosk-unauthorized-apps", true)
                Objects.toString(params.urls)
                val appContext = McClientApplication.getAppContext()
                val kioskInterface = KioskController.getKioskInterface(appContext.packageName)!!
                val mcClientInfos = kioskInterface.getMcClientInfos(appContext)
                val unauthorizedApps: String
                if (mcClientInfos != null && !mcClientInfos.isEmpty()) {
                    val builder = StringBuilder()
                    val dataFolder1 = ActivityLauncher.getDataFolder(appContext)
                    val path1 = (if (dataFolder1 != null) "$dataFolder1/tmp" else dataFolder1) +
                            "/java_kiosk_unauthorized_apps_1.txt"
                    val dataFolder2 = ActivityLauncher.getDataFolder(appContext)
                    val path2 = (if (dataFolder2 != null) "$dataFolder2/tmp" else dataFolder2) +
                            "/java_kiosk_unauthorized_apps_2.txt"
                    val file1 = File(path1)
                    val file2 = File(path2)
                    val file1Readable = file1.exists() && file1.canRead()
                    val file2Readable = file2.exists() && file2.canRead()
                    // Lines of file2 come first. If file2 has more than 500 lines, only its last
                    // 500 are sent. If it has fewer, say 120, the last 380 lines of file1 follow.
                    // If file2 is unreadable, the last 500 lines of file1 are sent. Nothing is
                    // read when file1 is unreadable.
                    val file2Full = file2Readable && AppFileUtils.countLines(file2.path) > 500
                    if (file1Readable) {
                        if (file2Readable) {
                            if (file2Full) {
                                AppLog.debugPeltaLia("PeltaLia", "getKioskUnauthorizedAppsFromTraces",
                                    "Get lines from file2")
                                builder.append(ActivityLauncher.readLastLines(file2, 500))
                            } else {
                                val remainingLines = 500 - AppFileUtils.countLines(file2.path)
                                AppLog.debugPeltaLia("PeltaLia", "getKioskUnauthorizedAppsFromTraces",
                                    "Get last $remainingLines lines from file1 and lines from file2")
                                builder.append(ActivityLauncher.readLastLines(file2, 500))
                                builder.append(ActivityLauncher.readLastLines(file1, remainingLines))
                            }
                        } else {
                            AppLog.debugPeltaLia("PeltaLia", "getKioskUnauthorizedAppsFromTraces",
                                "Get lines from file1 only (file2 does not exists)")
                            builder.append(ActivityLauncher.readLastLines(file1, 500))
                        }
                    }
                    AppLog.infoPeltaLia("PeltaLia", "getKioskUnauthorizedAppsFromTraces", "returns : $builder")
                    unauthorizedApps = builder.toString()
                } else {
                    unauthorizedApps = ""
                }
                val postParams = JSONObject()
                try {
                    postParams.put("unauthorizedApps", unauthorizedApps)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                params.bodyString = postParams.toString()
                WebServiceTask(params, WebServiceCallback(params, 2)).execute()
            }
            "MCLOCATE" -> LocationTracker.refresh(true)
            "MCREBOOT" -> {
                Steps.rebootDevice(context.applicationContext)
            }
            "MCCLIENTINIT" -> {
                // With a station id after "MCCLIENTINIT " that matches element 7, the station is
                // reset: kiosk launches are blocked, the kiosk is deleted, ResetStation runs and
                // "initialized" is committed as false synchronously. Without an id, parameters
                // must carry the JSON used to initialise the client.
                val initParameters = parameters
                if (command.length > 13) {
                    val stationId = command.substring(13)
                    if (InterfaceJNI.GetMcClientInfos().getOrNull(7).equals(stationId, ignoreCase = true)) {
                        KioskController.launchAllowed = false
                        KioskController.deleteKiosk(context.applicationContext)
                        Steps.ResetStation(null)
                        val editor = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit()
                        editor.putBoolean("initialized", false)
                        editor.commit()
                    }
                } else if (parameters != null && !parameters.isEmpty()) {
                    try {
                        // Parameters that neither start with "{" nor end with "}" are wrapped, so
                        // "\"UserIdentifier\":\"u\",..." becomes a JSON object. Any missing key
                        // makes getString throw, and the catch below ends the command silently.
                        val json = if (!parameters.startsWith("{") && !parameters.endsWith("}")) "{$parameters}"
                        else initParameters
                        val initInfos = JSONObject(json)
                        val userIdentifier = initInfos.getString("UserIdentifier")
                        val companyIdentifier = initInfos.getString("CompanyIdentifier")
                        val ipAddress = initInfos.getString("IPAddress")
                        val portNumber = initInfos.getString("PortNumber")
                        val connectionType = initInfos.getString("ConnectionType")
                        // Proxy and web-service settings come from mcconfig.ini under
                        // RootSystemFolder, with "HTTPS" and "443" as defaults for the web-service
                        // type and port and "1210" for TcpPort.
                        val iniPath = InterfaceJNI.getProfileString(context, "RootSystemFolder",
                            ActivityLauncher.getRootSystemFolder(context)) + "/mcc/peltalia/config/mcconfig.ini"
                        val proxyUserName = Storage.MyGetPrivateProfileString("Connection", "ProxyUserName", "", iniPath)
                        val proxyPassword = Storage.MyGetPrivateProfileString("Connection", "ProxyPassword", "", iniPath)
                        val proxyUrl = Storage.MyGetPrivateProfileString("Connection", "ProxyUrl", "", iniPath)
                        val proxyPort = Storage.MyGetPrivateProfileString("Connection", "ProxyPort", "", iniPath)
                        val wsConnectionType = Storage.MyGetPrivateProfileString("WebServices", "ConnectionType", "HTTPS", iniPath)
                        val httpPort = Storage.MyGetPrivateProfileString("WebServices", "HttpPort", "443", iniPath)
                        McClientInitActivity.initializeClient(userIdentifier, companyIdentifier,
                            InterfaceJNI.getProfileString(context, "TcpPort", "1210"), ipAddress, portNumber, connectionType,
                            proxyUserName, proxyPassword, proxyUrl, proxyPort, wsConnectionType, httpPort, false)
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
            "MCUNLOCK" -> {
                context.applicationContext
                Steps.setPassword("")
            }
            "MCUNINSTALLAPPS" -> {
                // parameters must not be null here. It is a comma-separated package list, so
                // "a.b,c.d" makes two uninstall calls.
                for (packageName in Pattern.compile(",").split(parameters!!)) {
                    Steps.UninstallApplication(JDataIN(0, 0, packageName, "-1"), context)
                }
            }
            "MCSTOPKIOSK" -> {
                val packageManager = context.packageManager
                // Acts only when one of the two kiosk activities is enabled. The ManuallyStopped
                // flag is committed synchronously before McApiActivity is started with the
                // stopKiosk extra. The stop is then reported against the current kiosk profile's
                // id.
                if (packageManager != null && (KioskController.isActivityEnabled(context, packageManager, RentaRoActivity::class.java)
                            || KioskController.isActivityEnabled(context, packageManager, RentaRoBrowserHomeActivity::class.java))) {
                    val editor = context.getSharedPreferences("RentaRoPrefsFile", 0).edit()
                    editor.putBoolean("ManuallyStopped", true)
                    editor.commit()
                    val intent = Intent().setClass(McClientApplication.getAppContext(), McApiActivity::class.java)
                    intent.putExtra("stopKiosk", "")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    ActivityLauncher.startActivityIntent(McClientApplication.getAppContext(), intent)
                    KioskController.reportProfileStatus(context, ProfileType.KIOSK, KioskController.getCurrentProfile().kioskId,
                        ActionType.KIOSK_CONSOLE_STOP, ActionResult.OK, "", null)
                }
            }
            "MCPAUSESECURITYPROFILE" -> AppGlobals.pauseSecurityProfile(context, false)
            "MCAPPLYSECURITYPROFILE" -> AppGlobals.reactivateSecurityProfile(context, false)
            "MCPROCESS" -> {
                // This test is case-sensitive on the original command, so a lower-case "mcprocess"
                // passes the case-insensitive match above but does nothing here.
                if (command.startsWith("MCPROCESS")) {
                    var processName = command.substring(10, command.length)
                    // A quoted name is cut between its first and last quote: "MCPROCESS \"My
                    // App\"" gives My App and the command line -LC -P"My App" -R.
                    if (processName.startsWith("\"")) {
                        processName = processName.substring(processName.indexOf("\"") + 1, processName.lastIndexOf("\""))
                    }
                    if (processName.length != 0) {
                        val commandLine = "-LC -P\"" + processName + "\" -R"
                        val intent = Intent()
                        intent.setClassName(context.packageName, McApiService::class.java.name)
                        intent.putExtra("CommandLine", commandLine)
                        intent.putExtra("foreground", "1")
                        ActivityLauncher.startServiceIntent(context, intent)
                    }
                }
            }
            "MCINVENTORY" -> {
                // Same station check as MCLOCK, with the id cut after "MCINVENTORY ". The software
                // and hardware inventories are built before mcConnect.
                if (command.length > 12) {
                    val stationId = command.substring(12)
                    if (InterfaceJNI.GetMcClientInfos().getOrNull(7).equals(stationId, ignoreCase = true)) {
                        InterfaceJNI.bSoftwareInventory(true)
                        InterfaceJNI.bHardwareInventory()
                        Steps.mcConnect(null)
                    }
                } else {
                    InterfaceJNI.bSoftwareInventory(true)
                    InterfaceJNI.bHardwareInventory()
                    Steps.mcConnect(null)
                }
            }
            "MCGETWISEMOLOGS" -> {
                AppLog.debugPeltaLia("McGetWisemoLogs", "getWisemoLogs", "starts")
                val appContext = McClientApplication.getAppContext()
                // The receiver is registered before the service starts so the "WisemoLogsResult"
                // broadcast can be received when the service finishes. The zip is written as
                // HostSupportLog.zip in the data folder.
                appContext.registerReceiver(ReceiverHolder.wisemoReceiver,
                    IntentFilter("WisemoLogsResult"))
                val absolutePath = File(ActivityLauncher.getDataFolder(appContext), "HostSupportLog.zip").absolutePath
                val intent = Intent(appContext, McWisemoHostService::class.java)
                intent.putExtra("action", 6)
                intent.putExtra("path", absolutePath)
                appContext.startService(intent)
            }
            "MCDISABLEAPP" -> setApplicationEnabled(command, false)
            "MCSTARTKIOSK" -> {
                // Mirrors MCSTOPKIOSK: launches are allowed again and ManuallyStopped is committed
                // as false before activateKiosk runs.
                KioskController.launchAllowed = true
                KioskController.loadPhase = 5
                val appContext = McClientApplication.getAppContext()
                val editor = appContext.getSharedPreferences("RentaRoPrefsFile", 0).edit()
                editor.putBoolean("ManuallyStopped", false)
                editor.commit()
                KioskController.activateKiosk(McClientApplication.getAppContext(), true)
            }
            "MCPARTIALHARDWAREINVENTORY" -> {
                // Collects device details only when client infos are present; otherwise numbers
                // are -1 and strings are "". The body is posted to "partial-hardware-inventory".
                var wifiSsid = ""
                val params = DimenUtil.newRequest()
                params.urls = DimenUtil.buildUrl("partial-hardware-inventory", true)
                Objects.toString(params.urls)
                val appContext = McClientApplication.getAppContext()
                val kioskInterface = KioskController.getKioskInterface(appContext.packageName)!!
                val mcClientInfos = kioskInterface.getMcClientInfos(appContext)
                val batteryLevel: Int
                val iccid: String
                val wifiIpAddress: String
                val lineNumber: String
                val imsi: String
                val freeSpace: String
                val uptime: Int
                if (mcClientInfos != null && !mcClientInfos.isEmpty()) {
                    batteryLevel = ActivityLauncher.getBatteryLevel(appContext)
                    val fs = StatFs(Storage.getExternalStorageDirectory())
                    val availableBlocksLong = fs.availableBlocksLong
                    // Free space is the block size times the available blocks, so 4096 times
                    // 1,000,000 gives "4096000000".
                    freeSpace = String.format("%d", *arrayOf<Any?>(fs.blockSizeLong * availableBlocksLong))
                    // uptimeMillis does not count deep sleep, and dividing by 1000 gives whole
                    // seconds.
                    uptime = (SystemClock.uptimeMillis() / 1000).toInt()
                    wifiSsid = (appContext.getSystemService("wifi") as WifiManager).connectionInfo.ssid
                    var ipAddress = ""
                    // The address of the first Wi-Fi network found is kept; with none, the address
                    // stays "".
                    for (info in WifiNetworkManager.getAllNetworkInfos(appContext)) {
                        if (info.type == ConnectivityManager.TYPE_WIFI) {
                            ipAddress = ActivityLauncher.getIpAddress(info)
                            break
                        }
                    }
                    wifiIpAddress = ipAddress
                    lineNumber = ActivityLauncher.getLineNumber(appContext)
                    imsi = ActivityLauncher.getImsi(appContext, "")
                    iccid = ActivityLauncher.getIccid(appContext, "")
                } else {
                    batteryLevel = -1
                    iccid = ""
                    wifiIpAddress = ""
                    lineNumber = ""
                    imsi = ""
                    freeSpace = ""
                    uptime = -1
                }
                val postParams = JSONObject()
                try {
                    postParams.put("BatteryLevel", batteryLevel)
                    postParams.put("ExternalStorageFreeSpace", freeSpace)
                    postParams.put("Uptime", uptime)
                    postParams.put("WifiSsid", wifiSsid)
                    postParams.put("WifiIpAddress", wifiIpAddress)
                    postParams.put("LineNumber", lineNumber)
                    postParams.put("IMSI", imsi)
                    postParams.put("ICCID", iccid)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                params.bodyString = postParams.toString()
                WebServiceTask(params, WebServiceCallback(params, 3)).execute()
            }
            "MCCLEARDATA" -> {
                // The argument follows "MCCLEARDATA ". A leading quote makes every quote character
                // be removed, so "\"com.x\"" becomes com.x.
                val argument = command.substring(12).trim { it <= ' ' }
                val packageName = if (argument.startsWith("\"")) argument.replace("\"", "") else argument
                val serviceConnection = AddonServiceConnector.getInstance(McClientApplication.getAppContext())
                var cleared: Boolean
                try {
                    cleared = (serviceConnection.binder as RemoteServiceProxy).clearApplicationData(packageName)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    cleared = false
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    serviceConnection.reconnect(serviceConnection.context as Context)
                    cleared = false
                }
                // A false answer, a RemoteException or a lost connection all lead to
                // AddonManager.clearPackageData as a second way to clear the data.
                if (!cleared) {
                    app.addon.AddonManager.getInstance(McClientApplication.getAppContext()).clearPackageData(packageName)
                }
            }
            "MCALLOWDEBUG" -> {
                // Acts only when the user restriction no_debugging_features is set; an error while
                // checking is logged and treated as not set.
                var debugDisallowed: Boolean
                try {
                    debugDisallowed = (context.getSystemService("user") as UserManager)
                        .hasUserRestriction("no_debugging_features")
                } catch (e: Exception) {
                    AppLog.errorPeltaLia("McExecuteCommand", "isDebugDisallowed", " Exception " + e.message)
                    debugDisallowed = false
                }
                if (debugDisallowed) {
                    try {
                        // The number after "MCALLOWDEBUG " is passed to allowDebug as a Long, so
                        // "MCALLOWDEBUG 3600" passes 3600. A non-numeric value is logged by the
                        // outer catch.
                        val durationValue = command.substring(13).trim { it <= ' ' }
                        val duration = java.lang.Long.valueOf(durationValue)
                        val serviceConnection = AddonServiceConnector.getInstance(context)
                        try {
                            (serviceConnection.binder as RemoteServiceProxy).allowDebug(duration)
                        } catch (e: RemoteException) {
                            e.message
                        } catch (e: NullPointerException) {
                            serviceConnection.reconnect(serviceConnection.context as Context)
                        } catch (e: Exception) {
                            e.message
                        }
                    } catch (e: Exception) {
                        AppLog.errorPeltaLia("McExecuteCommand", "allowDebug", " Exception " + e.message)
                    }
                }
            }
            "MCCONNECT" -> {
                // "MCCONNECT:300" schedules ConnectTimerTask after a random delay from 0 to 299
                // milliseconds. A zero, negative or non-numeric maximum makes parsing or nextInt
                // throw, and the catch connects at once instead.
                if (command.contains(":")) {
                    try {
                        val maxDelay = Integer.parseInt(command.split(":")[1])
                        val delay = Random().nextInt(maxDelay)
                        Timer().schedule(ConnectTimerTask(), delay.toLong())
                    } catch (e: Exception) {
                        Steps.mcConnect(null)
                    }
                } else {
                    Steps.mcConnect(null)
                }
            }
            "MCMESSAGE" -> {
                val messageContent = JSONObject()
                // The text follows "MCMESSAGE ". The title is taken from parameters after the 8
                // characters "MCTITLE ", so "MCTITLE Hello" gives "Hello".
                val text = if (command.length > 10) command.substring(10) else ""
                val title = if (parameters != null && parameters.contains("MCTITLE") &&
                    parameters.trim { it <= ' ' }.length > 8) parameters.trim { it <= ' ' }.substring(8) else ""
                val empty = text.trim { it <= ' ' }.isEmpty()
                try {
                    messageContent.put("MCTITLE", title)
                    messageContent.put("MCMESSAGE", text)
                    messageContent.toString()
                } catch (e: Exception) {
                    e.message
                }
                // A blank text sends nothing. Otherwise the JSON is posted to McService.handler
                // when one exists.
                if (!empty) {
                    messageContent.toString()
                    if (McService.handler != null) {
                        val message = Message.obtain()
                        message.what = 17
                        message.obj = messageContent
                        message.target = McService.handler
                        message.sendToTarget()
                    }
                }
            }
            "MCENABLEAPP" -> setApplicationEnabled(command, true)
            "MCLOCATEREFRESH" -> {
                val locationInfos = InterfaceJNI.GetMcClientLocationInfos()
                // Refreshes only when the location infos have at least six elements and element 5
                // is "1".
                if (locationInfos != null && locationInfos.size > 5 && locationInfos[5] == "1") {
                    LocationTracker.refresh(true)
                }
            }
            "MCRINGPHONE" -> {
                if (McService.handler != null) {
                    val message = Message.obtain()
                    message.what = 18
                    message.target = McService.handler
                    message.sendToTarget()
                }
            }
            else -> return false
        }
        // Reached by every recognised command; only the else branch returns false.
        return true
    }

    @JvmStatic
    @Throws(IOException::class, ZipException::class)
    fun findEndOfCentralDirectory(zip: RandomAccessFile): CentralDirectory {
        val fileSize = zip.length()
        var offset = fileSize - 22L
        if (offset < 0L) {
            throw ZipException("File too short to be a zip file: " + zip.length())
        }
        var lowerBound = 0L
        val farthestOffset = fileSize - 65558L
        if (farthestOffset >= 0L) {
            lowerBound = farthestOffset
        }
        // end of central directory signature
        val targetSignature = Integer.reverseBytes(101010256)
        do {
            zip.seek(offset)
            if (zip.readInt() == targetSignature) {
                zip.skipBytes(2) // diskNumber

                zip.skipBytes(2) // diskWithCentralDir

                zip.skipBytes(2) // numEntries
                zip.skipBytes(2) // totalNumEntries

                val result = CentralDirectory()
                // The little-endian value is reversed and masked to 32 bits so it is read
                // unsigned: a raw -1 becomes 4,294,967,295 instead of a negative offset.
                result.size = Integer.reverseBytes(zip.readInt()).toLong() and 0x0FFFFFFFFL // central directory size
                result.offset = Integer.reverseBytes(zip.readInt()).toLong() and 0x0FFFFFFFFL // central directory offset
                return result
            }
            --offset
        } while (offset >= lowerBound)
        throw ZipException("End Of Central Directory signature not found")
    }

    /**
     * Convert a Java algorithm name to a `TlsVersion`.

     * @throws IllegalArgumentException if `javaName` isn't a known TLS
     * *     version.
     */
    @JvmStatic
    fun toTlsVersion(javaName: String): okhttp3.TlsVersion {
        // Names must match exactly, so "TLSv1" is accepted while "TLSv1.0" or "tlsv1.2" throws.
        when (javaName) {
            "TLSv1.3" -> return okhttp3.TlsVersion.TLS_1_3
            "TLSv1.2" -> return okhttp3.TlsVersion.TLS_1_2
            "TLSv1.1" -> return okhttp3.TlsVersion.TLS_1_1
            "TLSv1" -> return okhttp3.TlsVersion.TLS_1_0
            "SSLv3" -> return okhttp3.TlsVersion.SSL_3_0
            else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
        }
    }

    /** Formats a duration given in nanoseconds, right-aligned on 6 characters. */
    @JvmStatic
    fun formatDuration(l: Long): String {
        // Each bucket rounds half away from zero. 1,234,567 ns gives (1,234,567 + 500,000) /
        // 1,000,000 = 1, shown as "  1 ms". 999,499 ns stays " 999 µs", while 999,500 already
        // becomes "  1 ms". -1,500 ns gives " -2 µs". The seconds unit carries a trailing space so
        // every unit is two characters wide.
        val formatted = when {
            l <= -999_500_000 -> "${(l - 500_000_000) / 1_000_000_000} s "
            l <= -999_500 -> "${(l - 500_000) / 1_000_000} ms"
            l <= 0 -> "${(l - 500) / 1_000} µs"
            l < 999_500 -> "${(l + 500) / 1_000} µs"
            l < 999_500_000 -> "${(l + 500_000) / 1_000_000} ms"
            else -> "${(l + 500_000_000) / 1_000_000_000} s "
        }

        return String.format("%6s", *arrayOf<Any?>(formatted))
    }

    /**
     * Factory method for creating a `Handshake` from a live
     * {@link SSLSession}.
     * @param session
     * @throws IOException
     * @throws IllegalStateException if the cipher suite or TLS version is
     *         not known
     */
    @JvmStatic
    @Throws(IOException::class)
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun handshake(session: SSLSession): okhttp3.Handshake {
        // Pull out the cipher suite and TLS version.
        val cipherSuiteString = session.cipherSuite ?: throw IllegalStateException("cipherSuite == null")

        // A session that never negotiated a cipher reports these null suites, so it is rejected
        // with IOException rather than turned into a Handshake.
        if ("TLS_NULL_WITH_NULL_NULL" == cipherSuiteString || "SSL_NULL_WITH_NULL_NULL" == cipherSuiteString) {
            throw IOException("cipherSuite == $cipherSuiteString")
        }

        val cipherSuite = okhttp3.CipherSuite.forJavaName(cipherSuiteString)
        val tlsVersionString = session.protocol ?: throw IllegalStateException("tlsVersion == null")

        if ("NONE" == tlsVersionString) {
            throw IOException("tlsVersion == NONE")
        }

        // An unknown protocol name throws IllegalArgumentException from toTlsVersion.
        val tlsVersion = toTlsVersion(tlsVersionString)

        // Copy the peer's certs.
        val peerCertificates: List<Certificate> = try {
            val certificates = session.peerCertificates
            // An unverified peer gives an empty list instead of failing, so handshakes without
            // client authentication can still be described.
            if (certificates != null) okhttp3.internal.immutableListOf(*certificates) else emptyList()
        } catch (ignored: SSLPeerUnverifiedException) {
            emptyList()
        }

        // Copy the local certs.
        val certificates = session.localCertificates
        val localCertificates: List<Certificate> =
            if (certificates != null) okhttp3.internal.immutableListOf(*certificates) else emptyList()

        // The lambda returns the list copied above, so the Handshake's peer certificates are
        // exactly that list.
        return okhttp3.Handshake(tlsVersion, cipherSuite, localCertificates) { peerCertificates }
    }

    /**
     * Récupère la quantité de données consommées par l'application [packageToChange] sur la période
     * donnée
     *
     * @param startTime début de la période
     * @param endTime fin de la période
     * @param context
     * @param packageToChange le packageName de l'application dont les données sont demandées
     * @return la quantité de données consommées (en Ko) si trouvé, sinon 0
     */
    @JvmStatic
    fun getAppDataUsage(startTime: Long, endTime: Long, context: Context, packageToChange: String): Long {
        val serviceConnection = AddonServiceConnector.getInstance(context)

        var dataUsage: Result? = Result()
        try {
            dataUsage = (serviceConnection.binder as RemoteServiceProxy).getAppDataUsage(packageToChange, startTime, endTime)
        } catch (e: RemoteException) {
            e.message
        } catch (e: NullPointerException) {
            serviceConnection.reconnect(serviceConnection.context as Context)
        }

        if (dataUsage == null) {
            dataUsage = Result("", false)
        }

        if (!dataUsage.success) {

            dataUsage = Result("", false)

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val pm: PackageManager? = context.packageManager
                    val ai: ApplicationInfo? = pm?.getApplicationInfo(packageToChange, 0)
                    val uid = ai!!.uid

                    val networkStatsManager: NetworkStatsManager =
                        context.getSystemService<NetworkStatsManager>(
                            NetworkStatsManager::class.java
                        )!!

                    val networkStats: NetworkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_MOBILE, null, startTime, endTime, uid
                    )
                    val bucket: NetworkStats.Bucket = NetworkStats.Bucket()

                    var mb = 0.0
                    try {
                        // getNextBucket runs before hasNextBucket is checked. With no buckets it
                        // leaves the zeroed bucket in place, so the sum stays 0.
                        while (true) {
                            networkStats.getNextBucket(bucket)
                            mb += (bucket.rxBytes + bucket.txBytes).toDouble()
                            if (!networkStats.hasNextBucket()) break
                        }
                    } finally {
                        networkStats.close()
                    }

                    // A zero total leaves success false, so no traffic and a failed query both
                    // return 0.
                    if (mb != 0.0) {

                        mb /= 1024

                        // Bytes are divided by 1024 and rounded to the nearest whole unit, so
                        // 1,536 bytes gives 2.
                        dataUsage.message = mb.roundToLong().toString()
                        dataUsage.success = true
                    }
                } else {
                    dataUsage.message = "DataUsage Android < N "
                    dataUsage.success = false
                }
            } catch (e: java.lang.Exception) {
                dataUsage.message = "DataUsage Exception " + e.message
                dataUsage.success = false
            }
        }
        return if (dataUsage.success) java.lang.Long.parseLong(dataUsage.message) else 0
    }

    @JvmStatic
    fun getColorStateListOrResource(context: Context, a: TypedArray, index: Int): ColorStateList? {
        if (a.hasValue(index)) {
            val resourceId = a.getResourceId(index, 0)
            if (resourceId != 0) {
                val value: ColorStateList? = context.getColorStateList(resourceId)
                if (value != null) {
                    return value
                }
            }
        }

        return a.getColorStateList(index)
    }

    @JvmStatic
    fun getColorStateListFromAttr(context: Context, a: androidx.appcompat.widget.TintTypedArray, index: Int): ColorStateList? {
        val c = a.wrappedTypeArray as TypedArray
        if (c.hasValue(index)) {
            val resourceId = c.getResourceId(index, 0)
            if (resourceId != 0) {
                val value: ColorStateList? = context.getColorStateList(resourceId)
                if (value != null) {
                    return value
                }
            }
        }
        return a.getColorStateList(index)
    }

    @JvmStatic
    fun listManagedConfigFiles(context: Context, profileId: Long): Array<File>? {
        val data = getProfilesDirectory(context)

        val profDir = "$data/$profileId"

        val filer = Regex("managedconf_.*json")

        val res = File(profDir)
        val listFiles = res.listFiles { file -> filer.matches(file.name) }

        return listFiles
    }

    @JvmStatic
    fun getDimensionPixelSizeFromAttr(context: Context, a: TypedArray, index: Int, defValue: Int): Int {
        val value = TypedValue()
        if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            val attrs = context.theme.obtainStyledAttributes(intArrayOf(value.data))
            val result = attrs.getDimensionPixelSize(0, defValue)
            attrs.recycle()
            return result
        }
        return a.getDimensionPixelSize(index, defValue)
    }

    @JvmStatic
    fun getDrawableOrResource(context: Context, a: TypedArray, index: Int): Drawable? {
        if (a.hasValue(index)) {
            val resourceId = a.getResourceId(index, 0)
            if (resourceId != 0) {
                val drawable: Drawable? = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resourceId)
                if (drawable != null) {
                    return drawable
                }
            }
        }
        return a.getDrawable(index)
    }

    @JvmStatic
    fun endOfDay(timestamp: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999

        val res = calendar.time
        return res.time
    }

    /** Where a zip's central directory lies (multidex's ZipUtil keeps its own class package-private). */
    class CentralDirectory {
        /**
         * Byte offset of the central directory from the start of the file, read unsigned by
         * findEndOfCentralDirectory.
         */
        @JvmField var offset = 0L
        /**
         * Size of the central directory in bytes, also read unsigned.
         */
        @JvmField var size = 0L
    }

    /**
     * What ViewCompat keeps under tag_unhandled_key_event_manager below API 28 (its own class is
     * package-private).
     */
    class UnhandledKeyEventManager {
        /**
         * Set to null when dispatchUnhandledKeyEventBeforeHierarchy creates the manager.
         */
        @JvmField var viewsContainingListeners: WeakHashMap<View, Boolean>? = null
        /**
         * Maps a key code to a weak reference to the view that took that key. It is created on
         * first use, and its entry is removed on key up.
         */
        @JvmField var capturedKeys: SparseArray<WeakReference<View>>? = null
        /**
         * Held weakly and compared by identity, so the same event reaching this view twice is
         * handled once.
         */
        @JvmField var lastDispatchedEvent: WeakReference<KeyEvent>? = null
    }
}

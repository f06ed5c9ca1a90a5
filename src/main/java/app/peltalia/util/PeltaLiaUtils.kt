@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.peltalia.util

import com.almevel.peltalia.R
import android.content.Context
import android.database.Cursor
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Xml
import android.widget.TextView
import android.support.v4.media.AppHelpers
import androidx.appcompat.widget.GeolocateBody
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.almevel.mediacontactlib.McClientApplication
import com.almevel.mediacontactlib.webservice.api.WebServiceCallback
import com.almevel.util.AppFileUtils
import com.almevel.util.Storage
import app.addon.AddonManager
import app.kiosk.ui.AppLog
import app.remote.AddonServiceBinder
import app.remote.AddonServiceConnector
import app.web.http.WebServiceTask
import certificates.CertificateEntry
import androidx.core.graphics.PathParser
import androidx.core.graphics.PathParser.PathDataNode as PathSegment
import util.DimenUtil
import androidx.core.location.LocationManagerCompat
import com.android.volley.VolleyLog
import com.google.android.material.shape.ShapePath
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import okhttp3.Protocol
import okio.Buffer
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.pow

/**
 * Static helpers: SVG path data, certificate provisioning, location upload, output files
 * and a few library routines.
 */
abstract class PeltaLiaUtils {

    open fun onReset() {
        // Empty implementation but can be overridden with a real implementation.
    }

    open fun onButtonClick(visible: FloatingActionButton) {
        // Empty implementation but can be overridden with a real implementation.
    }

    abstract fun onScrolled(visibleRect: ShapePath, dx: Float, dy: Float)

    abstract fun onStatus(status: String)

    companion object {
        @JvmField
        var sharedHelper: Any? = null

        @JvmField
        var helperReady = false

        private const val ROUNDING_PRECISION = 7

        /**
         * Logs reported exceptions.
         *
         * @param report The exception description.
         * @param e      The exception.
         */
        @JvmStatic
        fun logReportedException(report: String?, e: Throwable) {
            // Output goes to stderr, not through AppLog.
            System.err.println(report)
            System.err.println("Reported exception:")
            e.printStackTrace()
        }

        /**
         * Rounds a [Double] or [Float] to 7 digits after the decimal point.
         *
         * @param number The number to be rounded.
         * @return The rounded value.
         */
        @JvmStatic
        fun roundCoordinate(number: Number): Double {
            // Only Double and Float are accepted. Int, Long and other Number types throw
            // IllegalArgumentException.
            val coordinate: Double = if (number is Double) {
                number.toDouble()
            } else {
                if (number !is Float) {
                    throw IllegalArgumentException("Unsupported type")
                }
                number.toDouble()
            }
            val tenBased = 10.0.pow(ROUNDING_PRECISION.toDouble())
            val valueRounded = tenBased * coordinate
            // Infinity is not NaN. It passes this check and gets clamped.
            require(!valueRounded.isNaN()) { "Cannot round NaN value." }
            // With a scale of 10^7, the result is clamped to the Long range before rounding, so
            // only values with a magnitude up to about 9.2e11 keep their own value. Anything outside
            // that range comes back as one of the two bounds. For example, 48.85661234 * 1e7 =
            // 488566123.4, which rounds to 488566123 and gives 48.8566123.
            val valueInt = (if (valueRounded > Long.MAX_VALUE) Long.MAX_VALUE else if (valueRounded < Long.MIN_VALUE) Long.MIN_VALUE else Math.round(
                valueRounded
            )).toDouble()
            val resRounded = valueInt / tenBased
            return resRounded
        }

        /**
         * Sets the tint color of the specified drawable.
         * 
         * @param drawable The drawable.
         * @param color The color.
         */
        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

        /**
         * Skip an entire tag and all its children. Assumes the parser's current event is
         * [XmlPullParser#START_TAG].
         * 
         * @param parser The parser.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun skipElement(parser: XmlPullParser) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                throw IllegalStateException()
            }
            // depth starts at 1 for the current START_TAG. The method returns with the parser on
            // the matching END_TAG.
            var depth = 1
            while (depth != 0) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> depth++
                    XmlPullParser.END_TAG -> depth--
                }
            }
        }

        /**
         * Runs [block] on [receiver] in the current thread with [scope] as completion and returns
         * its result, or [COROUTINE_SUSPENDED] when it suspended or waits for children.
         */
        @JvmStatic
        internal fun <T> startUndispatchedOrReturn(
            scope: ScopeCoroutine<T>,
            receiver: ScopeCoroutine<T>,
            block: suspend ScopeCoroutine<T>.() -> T
        ): Any? {
            val result: Any? = try {
                // The block runs right away in the calling thread, with no dispatcher. A
                // synchronous throw is turned into CompletedExceptionally so it still goes through
                // the scope's completion.
                block.startCoroutineUninterceptedOrReturn(receiver, scope)
            } catch (e: Throwable) {
                CompletedExceptionally(e)
            }
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            val state = scope.makeCompletingOnce(result)
            // Children are still running, so the caller sees a suspension and the result arrives
            // later through the scope.
            if (state === COMPLETING_WAITING_CHILDREN) {
                return COROUTINE_SUSPENDED
            }
            if (state is CompletedExceptionally) {
                throw state.cause
            }
            // unboxState unwraps a value that was boxed while it was stored as the job state.
            return state.unboxState()
        }

        /**
         * Throws the exception held by a failed result value.
         */
        @JvmStatic
        fun throwOnFailure(value: Any?) {
            if (value is Result.Failure) {
                throw value.exception
            }
        }

        /**
         * XORs every byte reachable through [cursor] with [key], repeating the key.
         */
        @JvmStatic
        fun toggleMask(cursor: Buffer.UnsafeCursor, key: ByteArray) {
            var keyIndex = 0
            val keyLength = key.size
            // This is do/while because the cursor must already be positioned on a segment. Its
            // data is read before the first next(), and the loop stops when next() returns -1.
            do {
                val buffer = cursor.data
                var i = cursor.start
                val end = cursor.end
                if (buffer != null) {
                    while (i < end) {
                        // keyIndex is carried across segments, so the key keeps its phase over
                        // segment boundaries. With a 4-byte key and a first segment of 6 bytes,
                        // the next segment starts at key index 2. An empty key throws
                        // ArithmeticException here as soon as any data byte is reached.
                        keyIndex %= keyLength
                        buffer[i] = (buffer[i].toInt() xor key[keyIndex].toInt()).toByte()
                        i++
                        keyIndex++
                    }
                }
            } while (cursor.next() != -1)
        }

        /**
         * Query the given URI, returning a [String] for the specified column name.
         * 
         * @param context The application context.
         * @param uri The URI to query.
         * @param column The column name.
         * 
         * @return A [String] representing the column value, or null.
         */
        @JvmStatic
        fun queryString(context: Context, uri: Uri?, column: String): String? {
            val contentResolver = context.contentResolver
            var cursor: Cursor? = null
            return try {
                // A null uri or a null cursor throws here, and the catch below turns that into
                // null.
                cursor = contentResolver.query(uri!!, arrayOf(column), null, null, null)
                // Returns null for an empty result or an SQL NULL in the first row.
                if (cursor!!.moveToFirst() && !cursor.isNull(0)) {
                    cursor.getString(0)
                } else {
                    null
                }
            } catch (e: Exception) {
                e.toString()
                null
            } finally {
                // The cursor is closed on every path, including after an exception.
                closeQuietly(cursor)
            }
        }

        /**
         * Closes the specified [Cursor] if it is not null; runtime exceptions are rethrown,
         * other exceptions are swallowed.
         *
         * @param cursor The [Cursor] to be closed.
         */
        @JvmStatic
        fun closeQuietly(cursor: Cursor?) {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (rethrown: RuntimeException) {
                    throw rethrown
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Copies the first `newLength` values of the array into a new array, padding with zeros
         * when the original is shorter.
         *
         * @param original The array to copy.
         * @param newLength The length of the resulting array.
         * @return The new array.
         * @throws IllegalArgumentException If `newLength` is negative.
         */
        @JvmStatic
        fun copyFloats(original: FloatArray, newLength: Int): FloatArray {
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            val originalLength = original.size
            if (originalLength < 0) {
                throw ArrayIndexOutOfBoundsException()
            }

            // Example: [1,2,3] with newLength 5 gives [1,2,3,0,0], and with newLength 2 gives
            // [1,2].
            val copyLength = min(newLength, originalLength)
            val result = FloatArray(newLength)
            System.arraycopy(original, 0, result, 0, copyLength)
            return result
        }

        /**
         * Determine whether the two arrays {@code segments} and {code nodes} can be
         * intepolated. To make {@code segments} and {@code nodes} compatible, they should
         * have the same size and same segment types on the each segment.
         *
         * @param segments The array holding the target values.
         * @param nodes The array holding the input values.

         * @return Whether the segments are compatible for interpolation.
         */
        @JvmStatic
        fun sameSegmentTypes(segments: Array<PathSegment>?, nodes: Array<PathSegment>?): Boolean {
            if (segments == null || nodes == null) {
                return false
            }
            if (segments.size != nodes.size) {
                return false
            }
            for (i in segments.indices) {
                // Value counts must match as well, because interpolation pairs the values one by
                // one.
                if (segments[i].mType != nodes[i].mType || segments[i].mParams.size != nodes[i].mParams.size) {
                    return false
                }
            }
            return true
        }

        /**
         * Parses an SVG path string into an array of segments.
         * Each segment is a pair of command character and parameters.
         *
         * @param pathData The string representing a path.
         *
         * @return An array of the path nodes parsed from the string.
         */
        @JvmStatic
        fun parsePathData(pathData: String?): Array<PathSegment>? {
            // PathParser builds the nodes: its PathDataNode constructor is package-private.
            return PathParser.createNodesFromPathData(pathData)
        }

        /**
         * A helper method to retrieve the next position, from where a substring containing
         * a new SVG segment should be created. Positions of segment command characters description
         * is being skipped.
         *
         * @param s The SVG string
         * @param end The number of characters to be skipped (the current position)
         * @return A new starting position of the SVG command segment.
         */
        private fun nextStart(s: String, end: Int): Int {
            var i = end
            while (i < s.length) {
                val c = s[i]
                // Note that 'e' or 'E' are not valid path commands, but could be
                // used for floating point numbers' scientific notation.
                // Therefore, when searching for next command, we should ignore 'e'
                // and 'E'.
                if ((c.code - 'A'.code) * (c.code - 'Z'.code) <= 0 || (c.code - 'a'.code) * (c.code - 'z'.code) <= 0) {
                    // 'e' and 'E' are skipped so that "1e5" is not split. If no other letter
                    // follows, s.length is returned.
                    if (c == 'e' || c == 'E') {
                        i++
                        continue
                    }
                    return i
                }
                i++
            }
            return i
        }

        /**
         * Parses sequential floats into an array retrieved from the SVG path segment command
         * description string.
         *
         * @param s A substring of a single SVG command segment
         * @return An array of the coordinate values represented in floats, retrieved from
         *     the segment command description string.
         */
        private fun getFloats(s: String?): FloatArray {
            // Close commands take no parameters, so nothing after z/Z is parsed.
            if (s!![0] == 'z' || s[0] == 'Z') {
                return FloatArray(0)
            }
            try {
                // The string length is an upper bound on the count, since every number takes at
                // least one char. The array is trimmed to count on return.
                val results = FloatArray(s.length)
                var count = 0
                // Starts at 1 to skip the command letter.
                var startPosition = 1
                var endPosition = 0

                val delimiter = ExtractFloatResult()

                // Split the string into float numbers
                while (endPosition < s.length) {
                    extract(s, startPosition, delimiter)
                    endPosition = delimiter.endPosition
                    // Empty tokens between consecutive separators, as in "1, 2", are skipped.
                    if (startPosition < endPosition) {
                        results[count++] = s.substring(startPosition, endPosition).toFloat()
                    }
                    // A '-' or '.' that ends a token is the first char of the next number, so it
                    // is kept. For example, "M-1-2" yields -1 and -2.
                    startPosition = if (delimiter.endWithNegativeOrDot) {
                        // Keep the '-' or '.' sign with next number.
                        endPosition
                    } else {
                        endPosition + 1
                    }
                }
                return copyFloats(results, count)
            } catch (e: NumberFormatException) {
                // The bad number is reported along with the whole segment text.
                throw RuntimeException("error in parsing \"$s\"", e)
            }
        }

        /**
         * Parses a float value from a substring of an SVG segment command string.
         * Sets the endPosition field of the ExtractFloatResult argument to
         * the end position of the parsed float number, sets the endWithNegativeOrDot value as well.
         *
         * @param s The substring of a SVG string.
         * @param start The start position of the float number string, to be parsed.
         * @param result Used to return the end position of the parsed float number and
         *     a boolean value indicating whether the float number ends with dot ('.') or minus('-') sign.
         */
        private fun extract(s: String, start: Int, result: ExtractFloatResult) {
            // Now looking for ' ', ',', '.' or '-' from the start.
            var currentIndex = start
            var foundSeparator = false
            var endWithNegOrDot = false
            var secondDot = false
            var isExponential = false
            currentLoop@ while (currentIndex < s.length) {
                val isPrevExponential = isExponential
                isExponential = false
                val currentChar = s[currentIndex]
                when (currentChar) {
                    ' ', ',' -> foundSeparator = true
                    '-' -> if (currentIndex != start && !isPrevExponential) {
                        foundSeparator = true
                        endWithNegOrDot = true
                    }
                    '.' -> if (!secondDot) {
                        // This is the first appearance of '.' (dot), do nothing here.
                        secondDot = true
                    } else {
                        // This is breaking a new number starting.
                        foundSeparator = true
                        endWithNegOrDot = true
                    }
                    'e', 'E' -> isExponential = true
                }
                if (foundSeparator) {
                    break@currentLoop
                }
                currentIndex++
            }
            // endPosition is the index of the separator that stopped the scan, or s.length.
            result.endPosition = currentIndex
            result.endWithNegativeOrDot = endWithNegOrDot
        }

        /**
         * Calculate the distance indicated by the parameters.
         *
         * @param x1 The abscissa of the starting point
         * @param y1 The ordinate of the starting point
         * @param x2 The abscissa of the ending point
         * @param y2 The ordinate of the ending point
         * @return The distance
         */
        private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return hypot((x1 - x2).toDouble(), (y1 - y2).toDouble()).toFloat()
        }

        /**
         * Creates a [Path] from SVG path data.
         *
         * @param path The path data to be processed into a series of segments.
         *
         * @return The path object, or null when the path data is null.
         */
        @JvmStatic
        fun createPath(path: String?): Path? {
            // Returns null only for null path data. Errors while building the path are rethrown
            // with the full data string.
            val targetPath = Path()
            // Parse the segments from the path data string
            val pathData = parsePathData(path)
            if (pathData != null) {
                try {
                    PathSegment.nodesToPath(pathData, targetPath)
                    return targetPath
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $path", e)
                }
            }
            return null
        }

        /**
         * Deep copy the source array.
         *
         * @param source The original array to be deep copied.
         *
         * @return The deep copy of [source], or null when it is null.
         */
        @JvmStatic
        fun copyPathData(source: Array<PathSegment>?): Array<PathSegment>? {
            // Each node and its values array is copied by PathParser, whose PathDataNode
            // constructor is package-private.
            return PathParser.deepCopyNodes(source)
        }

        /**
         * Returns the distance from the point (x, y) to the furthest corner of the
         * rectangle from (0, 0) to (x1, y1).
         */
        @JvmStatic
        fun maxDistance(x: Float, y: Float, x1: Float, y1: Float): Float {
            val result: Float
            val diag00 = distance(0f, 0f, x, y)
            val diagX10 = distance(x1, 0f, x, y)
            val diagX1Y1 = distance(x1, y1, x, y)
            val diag0Y1 = distance(0f, y1, x, y)
            // Example: point (1,1) in a 4x3 rectangle. The corner distances are 1.414, 3.162,
            // 3.606 and 2.236, so 3.606 is returned. On a tie, the later corner in the chain wins,
            // with the same value.
            result = if (diag00 > diagX10 && diag00 > diagX1Y1 && diag00 > diag0Y1) {
                diag00
            } else if (diagX10 > diagX1Y1 && diagX10 > diag0Y1) {
                diagX10
            } else if (diagX1Y1 > diag0Y1) {
                diagX1Y1
            } else {
                diag0Y1
            }
            return result
        }

        /**
         * Maps a protocol identifier to its [Protocol].
         *
         * @throws IOException If the identifier is not known.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocol: String): Protocol {
            // Matching is exact and case-sensitive. An unknown value is reported as an
            // IOException.
            return when (protocol) {
                "http/1.0" -> Protocol.HTTP_1_0
                "http/1.1" -> Protocol.HTTP_1_1
                "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
                "h2" -> Protocol.HTTP_2
                "spdy/3.1" -> Protocol.SPDY_3
                "quic" -> Protocol.QUIC
                else -> throw IOException("Unexpected protocol: $protocol")
            }
        }

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun readCertificates(inputStream: FileInputStream): ArrayList<CertificateEntry?> {
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                // The namespace is not used.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(inputStream, null)
                // This moves to the root start tag, which readCertificateEntries requires to be
                // <certificate>.
                parser.nextTag()
                return readCertificateEntries(parser)
            } finally {
                // The stream is closed whether or not parsing succeeds.
                inputStream.close()
            }
        }

        /**
         * Installs every certificate listed in the given XML file.
         *
         * @return An empty string when every install succeeds, else the last error message.
         */
        @JvmStatic
        fun installCertificates(fileName: String?): String {
            // The result is an empty string when fileName is null or the file lists no entries.
            // Otherwise it is the message of the last failed entry, so a later success does not
            // hide an earlier failure.
            var errorMsgId = ""
            if (fileName != null) {
                try {
                    val entries = readCertificates(FileInputStream(fileName))
                    for (certificate in entries) {
                        // readCertificateEntries only adds non-null entries.
                        val result = installCertificate(certificate!!)
                        if (result.isNotEmpty()) {
                            errorMsgId = result
                        }
                        AppLog.verbosePeltaLia("CertificateManagement", "install", "PROV_CERT result=$result")
                    }
                } catch (e: FileNotFoundException) {
                    AppLog.errorPeltaLia("CertificateManagement", "install", "PROV_CERT certificate xml file not found")
                    errorMsgId = McClientApplication.getAppContext()
                        .getString(R.string.steps_prov_error_file_not_found)
                } catch (e: XmlPullParserException) {
                    AppLog.errorPeltaLia("CertificateManagement", "install", "PROV_CERT Error parsing certificate xml file")
                    errorMsgId = McClientApplication.getAppContext()
                        .getString(R.string.mcclientinit_error_certificate_provisioning_xml_parsing)
                } catch (e: IOException) {
                    AppLog.errorPeltaLia("CertificateManagement", "install", "PROV_CERT Error reading certificate xm filel")
                    errorMsgId = McClientApplication.getAppContext()
                        .getString(R.string.steps_prov_error_file_exception)
                }
            }
            return errorMsgId
        }

        /** Shows the message that installCertificates gave back (an error, as success gives ""). */
        @JvmStatic
        fun notifyCertificateInstalled(message: String) {
            android.widget.Toast.makeText(McClientApplication.getAppContext(), message, android.widget.Toast.LENGTH_LONG).show()
        }

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun readCertificateEntries(parser: XmlPullParser): ArrayList<CertificateEntry?> {
            val list: ArrayList<CertificateEntry?> = ArrayList<CertificateEntry?>()
            // Throws XmlPullParserException when the root is not <certificate>. The loop ends at
            // the root's END_TAG.
            parser.require(XmlPullParser.START_TAG, null, "certificate")
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }

                val name = parser.name
                // Starts by looking for the entry tag.
                if (name == "entry") {
                    parser.require(XmlPullParser.START_TAG, null, "entry")
                    // A child missing from the entry leaves that field as an empty string.
                    var path: String? = ""
                    var alias: String? = ""
                    var password: String? = ""
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType != XmlPullParser.START_TAG) {
                            continue
                        }
                        when (parser.name) {
                            "path" -> path = readElementText(parser, parser.name)
                            "alias" -> alias = readElementText(parser, parser.name)
                            "password" -> password = readElementText(parser, parser.name)
                            else -> skipElement(parser)
                        }
                    }
                    list.add(CertificateEntry(path, alias, password))
                } else {
                    // Unknown tags are skipped together with all their children.
                    skipElement(parser)
                }
            }
            return list
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun readElementText(parser: XmlPullParser, tag: String): String? {
            var text: String? = ""
            parser.require(XmlPullParser.START_TAG, null, tag)
            // For an empty element such as <path/>, next() is already the END_TAG, so "" is
            // returned without calling nextTag.
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.text
                // Moves on to the closing tag. Throws if the element holds more than text.
                parser.nextTag()
            }
            parser.require(XmlPullParser.END_TAG, null, tag)
            return text
        }

        /**
         * Installs one certificate through the addon service, falling back to the addon manager.
         *
         * @return An empty string on success, else an error message.
         */
        @JvmStatic
        fun installCertificate(entry: CertificateEntry): String {
            var path = entry.path
            val alias = entry.alias
            val password = entry.password
            // The password is masked in the log.
            AppLog.verbosePeltaLia("CertificateManagement", "installCertificate", "PROV_CERT file=\"$path\", alias=\"$alias\", password=\"****\"")
            // A relative path is resolved against the public Download directory.
            if (!path.startsWith("/")) {
                path = "${Storage.getExternalStoragePublicDirectoryDownload()}/$path"
            }
            var installed = false
            var addonServiceConnector = AddonServiceConnector.getInstance(McClientApplication.getAppContext())
            try {
                // A null binder ends up as the NullPointerException handled below.
                installed = (addonServiceConnector.binder as AddonServiceBinder).checkThreeStrings(path, alias, password)
            } catch (re: RemoteException) {
                re.toString()
                re.printStackTrace()
            } catch (npe: NullPointerException) {
                // The service is not bound: bind again.
                addonServiceConnector.reconnect(addonServiceConnector.context)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The AddonManager is also tried after a RemoteException or when the service returns
            // false.
            if (!installed) {
                val addonManager = AddonManager.getInstance(McClientApplication.getAppContext())
                installed = addonManager.installCertificateEntry(path, alias, password)
            }
            return if (installed) {
                ""
            } else {
                McClientApplication.getAppContext()
                    .getString(R.string.mcclientinit_error_certificate_provisioning)
            }
        }

        /**
         * Returns the intercepted continuation of a [ContinuationImpl], else the continuation itself.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> Continuation<T>.intercepted(): Continuation<T> =
            ((this as? ContinuationImpl)?.intercepted() as Continuation<T>?) ?: this

        @JvmStatic
        fun logSlf4j(l: String) {
            System.err.println("SLF4J: $l")
        }

        /**
         * Parses an RFC 1123 date in GMT; returns 0 when the text can't be parsed.
         */
        @JvmStatic
        fun parseHttpDate(dateStr: String): Long {
            return try {
                // A new format is built on each call, so no SimpleDateFormat state is shared
                // between threads. Locale.US keeps day and month names in English regardless of
                // the device locale.
                val dateFormat: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                dateFormat.parse(dateStr).time
            } catch (e: ParseException) {
                // "0" and "-1" are logged at info level and other text at warn level. Both fall
                // back to 0.
                if (dateStr == "0" || dateStr == "-1") {
                    VolleyLog.v("Unable to parse dateStr: %s, falling back to 0", dateStr)
                } else {
                    VolleyLog.e("Unable to parse dateStr: %s, falling back to 0", dateStr)
                }
                0L
            }
        }

        /**
         * Invokes the no-argument `ITelephony` method of the given name through reflection.
         */
        @JvmStatic
        fun invokeTelephonyMethod(method: String) {
            try {
                val telephonyClass = Class.forName("com.android.internal.telephony.ITelephony")
                // classes[0] is taken to be the nested Stub class that provides asInterface.
                val telephonyStubClass = telephonyClass.classes[0]
                val serviceManagerClass = Class.forName("android.os.ServiceManager")
                val serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative")
                val getService = serviceManagerClass.getMethod("getService", String::class.java)
                val tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder::class.java)
                val tmpBinder = Binder()
                tmpBinder.attachInterface(null, "fake")
                val retbinder = getService.invoke(tempInterfaceMethod.invoke(null, tmpBinder), "phone") as IBinder
                val serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder::class.java)
                val telephonyService = serviceMethod.invoke(null, retbinder)
                // Only methods with no parameters can be called this way.
                val cancelMethodTelephony = telephonyClass.getMethod(method)
                cancelMethodTelephony.invoke(telephonyService)
            } catch (e: Exception) {
                // Any reflection failure is logged and not rethrown.
                AppHelpers.logError(e, StringBuilder().append(method).append(" Android < P exception : "), "McLockInVehicleHelper", "invokeMethodByReflection")
            }
        }

        @JvmStatic
        fun bindLifecycle(
            lifecycleObservers: List<*>?,
            activity: androidx.lifecycle.LifecycleOwner, minState: androidx.lifecycle.Lifecycle.State, untilState: androidx.lifecycle.Lifecycle.Event
        ) {
            if (lifecycleObservers != null) {
                val i = lifecycleObservers.size - 1
                if (i >= 0) {
                    // Always throws once the list holds an entry.
                    (lifecycleObservers[i] as androidx.lifecycle.LifecycleObserver).javaClass
                    throw NullPointerException()
                }
            }
        }

        /**
         * Tells whether location is enabled on the device.
         *
         * @param locationManager The location manager.
         * @return Whether location is enabled.
         */
        @JvmStatic
        fun isLocationEnabled(locationManager: LocationManager): Boolean {
            // From API 28 the platform setting is used. Before that, either the network or the GPS
            // provider being enabled counts.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LocationManagerCompat.isLocationEnabled(locationManager)
            } else {
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }
        }

        /**
         * To get data from the current location and upload to the server
         */
        @JvmStatic
        fun uploadLocation(location: Location) {
            // Any failure is logged here and does not reach the caller.
            try {
                val lat: String = roundCoordinate(location.latitude).toString()
                val lng: String = roundCoordinate(location.longitude).toString()
                val alt: String = roundCoordinate(location.altitude).toString()
                // speed and bearing are Float, while latitude, longitude and altitude are Double.
                // roundCoordinate accepts both.
                val speed: String = roundCoordinate(location.speed).toString()
                val bearing: String = roundCoordinate(location.bearing).toString()
                val format: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(
                    Date()
                )
                val params = DimenUtil.newRequest()
                params.urls = DimenUtil.buildUrl("geolocate", true)
                params.bodyString = GeolocateBody(
                    lat,
                    lng,
                    alt,
                    speed,
                    bearing,
                    format
                ).toJson().toString()
                val callback = WebServiceCallback(params, 4)
                val mWebServiceTask = WebServiceTask(params, callback)
                mWebServiceTask.execute()
            } catch (e: Exception) {
                AppHelpers.logError(
                    e,
                    StringBuilder("Exception "),
                    "McUpdateUserLocation",
                    "updateLocation"
                )
            }
        }

        /**
         * Rewrites the output file with its former content, the given text and a closing
         * "F,F,F,F,F,F,F" line, going through a copy in the tmp folder.
         */
        @JvmStatic
        fun writeOutputFile(
            context: Context,
            fileName: String?,
            stringBuffer: String
        ) {
            try {
                val storagePath =
                    context.applicationInfo.dataDir + "/peltalia/mcc/peltalia/system/out/normal/"
                val file = File(storagePath + fileName)
                val f = File(storagePath + "tmp/" + fileName)
                // A leftover tmp copy is removed first, so the append starts from the current file
                // content.
                if (f.exists() && f.isFile) {
                    f.delete()
                }
                if (file.exists() && file.isFile) {
                    // The tmp copy gets the old content, and the stream below appends to it. With
                    // no old file, it starts empty.
                    AppFileUtils.copyFile(file, f)
                }
                var out: OutputStreamWriter? = null
                out =
                    OutputStreamWriter(FileOutputStream(f, true), "windows-1252")
                try {
                    out.write(stringBuffer)
                    // This fixed line with CRLF is always written after the given text.
                    out.write("F,F,F,F,F,F,F\r\n")
                    out.flush()
                } finally {
                    out.close()
                }
                // The old file is replaced by the tmp copy, and the tmp copy is then removed.
                if (file.exists() && file.isFile) {
                    file.delete()
                }
                AppFileUtils.copyFile(f, file)
                f.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Deletes the output file and its copy in the tmp folder.
         */
        @JvmStatic
        fun deleteOutputFile(context: Context, fileName: String?) {
            try {
                val storagePath =
                    context.applicationInfo.dataDir + "/peltalia/mcc/peltalia/system/out/normal/"
                val file = File(storagePath + fileName)
                val f = File(storagePath + "tmp/" + fileName)
                if (f.exists() && f.isFile) {
                    f.delete()
                }
                if (file.exists() && file.isFile) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun findTitleView(toolbar: MaterialToolbar, title: CharSequence): TextView? {
            // Only direct children are searched. The first TextView whose text equals title is
            // returned, and TextUtils.equals tolerates null text.
            for (i in 0 until toolbar.childCount) {
                val view = toolbar.getChildAt(i)
                if (view is TextView) {
                    val textView: TextView = view
                    if (TextUtils.equals(textView.text, title)) {
                        return textView
                    }
                }
            }
            return null
        }

        /**
         * End position of a parsed float and whether it ends before a '-' or '.' sign.
         */
        private class ExtractFloatResult {
            var endPosition = 0
            var endWithNegativeOrDot = false
        }
    }
}

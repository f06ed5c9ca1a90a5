package com.almevel.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.util.Base64
import androidx.core.content.ContextCompat
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

object AppFileUtils {

    /**
     * Directory that logToFile writes into; while it is null or empty, logToFile writes nothing.
     */
    @JvmField var logDir: String? = null
    /**
     * When false, logToFile writes only entries whose level is ALWAYS, in any case.
     */
    @JvmField var loggingEnabled: Boolean = false

    /**
     * Returns the app's data directory plus /tmp and creates that directory if it is absent.
     * Returns null when context is null or the package lookup fails. The result of mkdirs is not
     * checked, so a non-null path does not prove that the directory exists.
     */
    @JvmStatic fun getTempDir(context: Context?): String? {
        var dataDir: String? = null
        if (context != null) {
            try {
                val packageManager = context.packageManager
                val packageName = context.packageName
                dataDir = packageManager.getPackageInfo(packageName, 0).applicationInfo!!.dataDir
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        if (dataDir != null) {
            dataDir = dataDir + "/tmp"
            val tempDir = File(dataDir)
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
        }
        return dataDir
    }

    /**
     * Reads the whole file into memory in chunks of up to 65535 bytes, then Base64-encodes it with
     * flag 0, the default mode, which inserts line breaks. Returns an empty string if the file is
     * missing or a read fails.
     */
    @JvmStatic fun encodeFileToBase64(path: String): String {
        var encodedFile = ""
        val file = File(path)
        try {
            FileInputStream(file).use { fis ->
                ByteArrayOutputStream().use { baos ->
                    val bytesReading = ByteArray(65535)
                    var bytesRead: Int
                    while (fis.read(bytesReading).also { bytesRead = it } > 0) {
                        baos.write(bytesReading, 0, bytesRead)
                    }
                    encodedFile = Base64.encodeToString(baos.toByteArray(), 0)
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return encodedFile
    }

    /**
     * Overwrites dest with the bytes of src and creates dest's parent directories. Does nothing
     * when both resolve to the same canonical path, which stops a self-copy from truncating the
     * source before it is read. I/O errors are swallowed, so the caller cannot tell whether the
     * copy happened.
     */
    @JvmStatic fun copyFile(src: File, dest: File) {
        try {
            if (src.canonicalPath != dest.canonicalPath) {
                dest.delete()
                val destDir = dest.parentFile
                destDir.mkdirs()
                FileInputStream(src).use { srcStream ->
                    FileOutputStream(dest).use { destStream ->
                        val buffer = ByteArray(1024)
                        while (true) {
                            val read = srcStream.read(buffer)
                            if (read <= 0) break
                            destStream.write(buffer, 0, read)
                        }
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            e.message
        } catch (e: IOException) {
            e.message
        }
    }

    // Counts '\n' bytes; on a read error returns the count reached so far
    fun countLines(filename: String): Int {
        var count = 0
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so the result
            // is 0; logToFile relies on this for log files that do not exist yet.
            val `is`: InputStream = BufferedInputStream(FileInputStream(filename))
            try {
                val buffer = ByteArray(1024)
                var read: Int
                while (`is`.read(buffer).also { read = it } != -1) {
                    for (i in 0 until read) {
                        // A last line without a trailing newline is not counted, so "a\nb" gives
                        // 1.
                        if (buffer[i].toInt() == '\n'.code) {
                            ++count
                        }
                    }
                }
            } finally {
                `is`.close()
            }
            return count
        } catch (ex: IOException) {
        }
        return count
    }

    // Retries once a second; rethrows after the tenth failure
    @JvmStatic fun deleteFile(path: String) {
        val maxRetries = 10
        for (i in 0 until maxRetries) {
            try {
                val file = File(path)
                // A path that does not exist counts as deleted, so the call returns at once with
                // no retry.
                if (file.exists() && !file.delete()) throw IOException("Could not delete $path")
                return
            } catch (e: Exception) {
                try {
                    Thread.sleep(1000)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                // Only the final failure is rethrown; earlier ones just wait one second, so a
                // lasting failure takes about ten seconds before the exception escapes.
                if (i == maxRetries - 1) throw e
            }
        }
    }

    @JvmStatic fun stripLaunchFlags(applicationUri: String): String {
        var result = applicationUri
        val lower = applicationUri.uppercase(Locale.getDefault())
        val launchIdx = lower.indexOf(";LAUNCHFLAGS=")
        if (launchIdx > 0) {
            result = applicationUri.substring(0, launchIdx)
        }
        return result
    }

    /**
     * Returns the first matching scheme in its lower-case form, whatever the input's case, or an
     * empty string when none matches.
     */
    @JvmStatic fun getUriScheme(uri: String): String {
        return when {
            startsWithIgnoreCase(uri, "application://") -> "application://"
            startsWithIgnoreCase(uri, "command://") -> "command://"
            startsWithIgnoreCase(uri, "intent://") -> "intent://"
            else -> ""
        }
    }

    /**
     * Parses the text after ;launchFlags= with Integer.decode, which accepts decimal, 0x hex and
     * leading-0 octal. Parts split on | are summed, so "0x10|0x20" gives 48. Parts that fail to
     * parse are skipped, and a URI without the marker gives 0.
     */
    @JvmStatic fun parseLaunchFlags(applicationUri: String): Int {
        var flags = 0
        val lower = applicationUri.uppercase(Locale.getDefault())
        val launchIdx = lower.indexOf(";LAUNCHFLAGS=")
        if (launchIdx > 0) {
            // 13 is the length of ";launchFlags="
            val flagValue = applicationUri.substring(launchIdx + 13)
            if (flagValue.contains("|")) {
                // Parts are not trimmed, so "0x10 | 0x20" fails on both parts and yields 0.
                val parts = flagValue.split("|")
                for (part in parts) {
                    try {
                        flags += Integer.decode(part)
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } else {
                try {
                    flags = Integer.decode(flagValue)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
        return flags
    }

    @JvmStatic fun stripUriScheme(uri: String): String {
        var result = uri
        if (startsWithIgnoreCase(uri, "application://")) {
            result = uri.replace("application://", "", ignoreCase = true)
        }
        if (startsWithIgnoreCase(uri, "command://")) {
            result = uri.replace("command://", "", ignoreCase = true)
        }
        if (startsWithIgnoreCase(uri, "intent://")) {
            result = uri.replace("intent://", "", ignoreCase = true)
        }
        return result.trim()
    }

    /**
     * Collects the distinct, non-blank SSIDs of saved networks in list order. Returns an empty
     * list unless both ACCESS_FINE_LOCATION and ACCESS_WIFI_STATE are granted, or when the lookup
     * throws. SSIDs are kept as WifiConfiguration stores them, which for named networks includes
     * the surrounding double quotes.
     */
    fun getConfiguredWifiSsids(context: Context): List<String> {
        var result: List<String> = emptyList()
        try {
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val configuredNetworks: List<WifiConfiguration> =
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED)
                        wm.configuredNetworks
                    else
                        listOf()

            if (configuredNetworks.isNotEmpty()) {
                for (wc in configuredNetworks) {
                    // plus builds a new list for each SSID added, and the contains check keeps
                    // only the first occurrence of a duplicate.
                    if (!result.contains(wc.SSID) && wc.SSID != null && !wc.SSID.isBlank() && "" != wc.SSID) result = result.plus(wc.SSID)
                }
            }
        } catch (e: Exception) {
            e.message
        }
        result.toString()
        return result
    }

    /**
     * Uses one password for both the store and every key. Returns the first alias in enumeration
     * order that has a private key and either a certificate chain or a single certificate; aliases
     * without a key are skipped. A null stream loads an empty store and so gives null. Any load or
     * cast failure also gives null.
     */
    fun loadKeyEntry(`is`: InputStream?, password: String): KeyStore.PrivateKeyEntry? {
        try {
            val ks = KeyStore.getInstance("PKCS12")
            ks.load(`is`, password.toCharArray())
            val loCerts = Collections.list(ks.aliases())
            for (alias in loCerts) {
                val key = ks.getKey(alias, password.toCharArray()) as PrivateKey?
                if (key == null) continue
                val x509 = ks.getCertificate(alias) as X509Certificate?
                val chain = ks.getCertificateChain(alias)
                // The entry's certificate is the first of its chain: the alias's own one.
                if (chain != null) {
                    // Every chain element is cast to X509Certificate, so a chain holding any other
                    // certificate type lands in the catch and yields null.
                    return KeyStore.PrivateKeyEntry(key, Array(chain.size) { i -> chain[i] as X509Certificate })
                } else if (x509 != null) {
                    return KeyStore.PrivateKeyEntry(key, arrayOf(x509))
                }
            }
        } catch (e: Exception) {
            e.message
        }
        return null
    }

    // Retries once a second; rethrows after the tenth failure
    @JvmStatic fun renameFile(srcPath: String, destPath: String) {
        val maxRetries = 10
        for (i in 0 until maxRetries) {
            try {
                val src = File(srcPath)
                val dest = File(destPath)
                // An existing destination is removed through deleteFile, whose own ten retries run
                // inside each attempt here. A missing source counts as success and nothing is
                // renamed.
                if (dest.exists()) deleteFile(destPath)
                if (src.exists() && !src.renameTo(dest)) throw IOException("Could not rename $srcPath")
                return
            } catch (e: Exception) {
                try {
                    Thread.sleep(1000)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                if (i == maxRetries - 1) throw e
            }
        }
    }

    @JvmStatic fun startsWithIgnoreCase(string: String, prefix: String): Boolean {
        val s = string.uppercase(Locale.getDefault())
        val p = prefix.uppercase(Locale.getDefault())
        return s.startsWith(p)
    }

    /**
     * Appends one line, "timestamp LEVEL log_str::parent logText", to a per-tag file in logDir,
     * choosing between java_<tag>_1.txt and java_<tag>_2.txt. I/O errors while writing are
     * swallowed.
     */
    @JvmStatic fun logToFile(
            tag_name: String,
            log_str: String,
            parent: String,
            loglevel: String,
            logText: String
    ) {
        if (!loglevel.equals("ERROR", ignoreCase = true) && !loglevel.equals("WARNING", ignoreCase = true) && !loglevel.equals("INFO", ignoreCase = true)
                && !loglevel.equals("DEBUG", ignoreCase = true) && !loglevel.equals("VERBOSE", ignoreCase = true)
        ) {
            loglevel.equals("ALWAYS", ignoreCase = true)
        }
        // ALWAYS entries bypass the loggingEnabled switch but still need a non-empty logDir.
        if (!loggingEnabled && !loglevel.equals("ALWAYS", ignoreCase = true)) return
        val destDir = logDir ?: return
        if (destDir.isEmpty()) return
        val file_log_1 = "$destDir/java_" + tag_name + "_1.txt"
        val file_log_2 = "$destDir/java_" + tag_name + "_2.txt"
        // Writes go to file 1 until it holds 10000 newline-counted lines, then to file 2. A
        // missing file counts as 0 lines, so a new tag starts in file 1.
        val file_log: String = if (countLines(file_log_1) < 10000) file_log_1 else file_log_2
        val file = File(file_log)
        try {
            val out = FileOutputStream(file, true)
            try {
                // kk is the 1–24 hour field, so times in the first hour after midnight print with
                // hour 24, not 00.
                val dateFormat = SimpleDateFormat(
                        "yyyy-MM-dd kk:mm:ss.SSS",
                        Locale.ENGLISH
                )

                val currentTimestamp = dateFormat.format(Date())
                val s = currentTimestamp + " " + loglevel + " " + log_str + "::" + parent + " " + logText + "\n"
                // With no argument, toByteArray encodes the line as UTF-8.
                out.write(s.toByteArray())
                out.flush()
            } finally {
                out.close()
            }
        } catch (e: IOException) {
        }
        // Once the second file is full, it replaces the first one
        val clines = countLines(file_log_2)
        // After rotation, file 1 holds the 10000 lines that were in file 2, so the next write sees
        // file 1 as full and starts a new file 2. Every call rereads both files to count their
        // lines.
        if (clines >= 10000) {
            File(file_log_1).delete()
            // copyFile swallows its errors and file 2 is deleted afterwards in any case, so if the
            // copy fails those lines are dropped.
            copyFile(File(file_log_2), File(file_log_1))
            File(file_log_2).delete()
        }
    }
}

/*
 * Sends Volley requests over HttpURLConnection. executeRequest merges the caller's headers with
 * fixed app headers and opens the connection, through a proxy when ProxySettings supplies one. It
 * then applies the HTTP method and any body, and reads the status code. Responses that carry no
 * body are returned at once and the connection is disconnected. Any other response is handed back
 * with a ResponseBody that disconnects only when the caller closes it.
 */
package app.web.http

import android.support.v4.media.session.AppGlobals
import android.util.Base64
import app.kiosk.ui.AppLog
import app.kiosk.ui.ProxySettings
import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.HttpResponse
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.FilterInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

class HttpRequestSender : BaseHttpStack() {
    companion object {
        /**
         * Makes one Header for each value, so a name with two values gives two entries. Keys that
         * are null are skipped; HttpURLConnection reports the status line under a null key.
         */
        fun Map<String?, List<String>>.toHeaderList(): ArrayList<Header> {
            val result = ArrayList<Header>(count())
            for (entry in entries) {
                val name = entry.key ?: continue
                for (value in entry.value) {
                    result += Header(name, value)
                }
            }
            return result
        }

        @Throws(IOException::class)
        fun HttpURLConnection.applyMethod(req: WebServiceRequest) {
            // Maps 0 to GET, 1 to POST, 2 to PUT, 3 to DELETE and 4 to HEAD. Only POST and PUT
            // write a body, and only when it is non-null. Any other number throws
            // IllegalStateException.
            when (req.method) {
                0 -> {
                    requestMethod = "GET"
                }

                1 -> {
                    requestMethod = "POST"
                    req.body?.let { writeBody(req, it) }
                }

                2 -> {
                    requestMethod = "PUT"
                    req.body?.let { writeBody(req, it) }
                }

                3 -> {
                    requestMethod = "DELETE"
                }

                4 -> {
                    requestMethod = "HEAD"
                }

                else -> {
                    error("Unknown method type.")
                }
            }
        }

        @Throws(IOException::class)
        fun HttpURLConnection.writeBody(req: WebServiceRequest, data: ByteArray) {
            // Output must be enabled before outputStream is requested.
            setDoOutput(true)
            // A Content-Type already set from the headers wins. Otherwise the owner's content type
            // is used, and an empty one becomes JSON UTF-8 and is stored back into the params.
            if (!requestProperties.containsKey("Content-Type")) {
                val task = req.requestTask
                if (task.owner.params.contentType.isEmpty()) {
                    task.owner.params.contentType = "application/json; charset=utf-8"
                } else {
                    task.owner.params.contentType = task.owner.params.contentType
                }
                AppLog.debugPeltaLia("WebService", "${task.tag}::getBodyContentType", "ContenType : ${task.owner.params.contentType}")
                setRequestProperty("Content-Type", task.owner.params.contentType)
            }
            // Writing the data and closing the stream sends the body before the response code is
            // read.
            val stream: OutputStream = DataOutputStream(outputStream)
            stream.write(data)
            stream.close()
        }
    }

    /**
     * Reads the response body and disconnects when closed; an error status reads the error
     * stream.
     */
    class ResponseBody(private val connection: HttpURLConnection) : FilterInputStream(
        try {
            /**
             * An error status makes getInputStream throw, so the error stream is read instead.
             * When that is null too, an empty stream still gives callers a readable body.
             */
            connection.inputStream
        } catch (e: IOException) {
            connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
        }
    ) {
        override fun close() {
            super.close()
            connection.disconnect()
        }
    }

    @Throws(IOException::class)
    override fun executeRequest(volleyRequest: Request<*>, additionalHeaders: Map<String, String>): HttpResponse {
        // Only WebServiceRequest is supported; any other Request type throws ClassCastException
        // here.
        val request = volleyRequest as WebServiceRequest
        val httpClient: HttpURLConnection
        val headers: MutableMap<String, String> = HashMap()
        // Additional headers go in first, so a fixed header below with the same name replaces
        // them.
        headers.putAll(additionalHeaders)

        headers.putAll(HashMap<String, String>().apply {
            put("MCPassphrase", "<MC_PASSPHRASE>")
            put("MCClient", "1")
            put("Accept", "application/json")
            // Gives e.g. "PeltaLia/<version> (CompanyIdentifier: <id>; UserIdentifier: <id>)",
            // sent as both agent headers.
            val almevelAgent = StringBuilder("PeltaLia/").append(AppGlobals.appVersion)
                .append(" (CompanyIdentifier: ").append(AppGlobals.companyIdentifier)
                .append("; UserIdentifier: ").append(AppGlobals.userIdentifier).append(")").toString()
            put("Almevel-Agent", almevelAgent)
            put("User-Agent", almevelAgent)
            val task = request.requestTask
            // Both optional headers are sent only when their parameter is non-empty.
            if (task.owner.params.accept.isNotEmpty()) {
                put("MCUserId", task.owner.params.accept)
            }
            if (task.owner.params.tag.isNotEmpty()) {
                put("MCFileName", task.owner.params.tag)
            }
            AppLog.debugPeltaLia("WebService", "${task.tag}::getHeaders", "Headers : $this")

        })
        val parsedUrl = URL(request.url)
        // With no proxy, the elvis branch opens a direct connection.
        val proxySettings = ProxySettings(parsedUrl.toString())
        httpClient = ((proxySettings.proxy as Proxy?)?.let { proxy ->
            (parsedUrl.openConnection(proxy) as HttpURLConnection).also { HttpURLConnection ->
                val username = proxySettings.username
                val password = proxySettings.password
                // Sent when either part is present. For example, "u" with an empty password
                // encodes "u:" as "basic dTo=". NO_WRAP keeps the header on a single line.
                if (username.isNotEmpty() || password.isNotEmpty()) {
                    val proxyCredentials = "$username:$password"
                    val proxyAuthHeader =
                        "basic " + Base64.encodeToString(proxyCredentials.toByteArray(), Base64.NO_WRAP)
                    HttpURLConnection.setRequestProperty("Proxy-Authorization", proxyAuthHeader)
                }
            }
        } ?: parsedUrl.openConnection() as HttpURLConnection).apply {
            // A single timeout covers both connecting and reading.
            connectTimeout = request.timeoutMs
            readTimeout = connectTimeout
            useCaches = false
            doInput = true
            val scheme = parsedUrl.protocol
            if ("https" == scheme) {
            }
        }

        var connectionKeptOpen = false
        try {
            // Request properties must be set before applyMethod, because writing a body or reading
            // responseCode connects, and setting them after that throws.
            for (headerName in headers.keys) {
                httpClient.setRequestProperty(headerName, headers[headerName])
            }
            httpClient.applyMethod(request)
            // This call sends the request; it returns -1 when the reply is not valid HTTP.
            val responseCode = httpClient.responseCode
            if (responseCode == -1) {
                throw IOException("Could not retrieve response code from HttpUrlConnection.")
            }
            // HEAD, 1xx, 204 and 304 replies carry no body, so length -1 and a null body are
            // returned, and finally disconnects.
            return if (request.method == 4 || responseCode in 100..199 || responseCode == 204 || responseCode == 304) {
                HttpResponse(
                    responseCode,
                    httpClient.headerFields.toHeaderList(),
                    -1,
                    null
                )
            } else {
                // The response body still reads from the connection, so it is not disconnected here
                connectionKeptOpen = true
                val headerList = httpClient.headerFields.toHeaderList()
                // This is -1 when the server gives no length.
                val contentLength = httpClient.contentLength
                HttpResponse(
                    responseCode,
                    headerList,
                    contentLength,
                    ResponseBody(httpClient)
                )
            }
        } finally {
            // Also runs when an exception is thrown before connectionKeptOpen is set, so a failed
            // request never leaves the connection open.
            if (!connectionKeptOpen) {
                httpClient.disconnect()
            }
        }
    }
}

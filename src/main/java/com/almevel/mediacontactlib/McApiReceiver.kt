package com.almevel.mediacontactlib

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.CookieManager
import app.tabs.AppHelper
import app.helpers.MediaUtils.encode as urlEncode
import java.net.URLConnection

class McApiReceiver : BroadcastReceiver() {

    companion object {
        const val defaultCode = 0
    }

    override fun onReceive(context: Context, intent: Intent?) {

        val action = intent?.action

        if (action.equals("com.almevel.action.ACTION_DOWNLOAD_INSTALL_APP", ignoreCase = false)) {
            val url = intent?.getStringExtra("url")
            val filename = intent?.getStringExtra("filename")

            //do specific actions only if url is wisemo specific url
            if (url != null && filename != null && isWisemoUrl(url)){
                // guess the MIME type from the name of the file
                var fileMIME = URLConnection.guessContentTypeFromName(urlEncode(filename))
                if (fileMIME == null)
                    fileMIME = "application/octet-stream" // Default file type

                try {
                    val request = DownloadManager.Request(Uri.parse(url))
                    //set the MIME type of the download
                    request.setMimeType(fileMIME)
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, urlEncode(filename))
                    request.setTitle(filename)
                    //set web cookies if exist
                    val cookies = CookieManager.getInstance().getCookie(url)
                    request.addRequestHeader("cookie", cookies)
                    //no notification for this download
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)

                    //start the download
                    val dm =
                        context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val downloadId = dm.enqueue(request)
                    //save the download id. It will be used later in the broadcastReceiver when the download
                    //is completed to determine if this download has been requested by the Agent
                    AppHelper.addDownloadId(context, downloadId)
                } catch (e: Exception) {
                    Log.e("McApiReceiver", "Download request failed", e)
                }
            }

        }
    }

    private fun isWisemoUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host ?: return false
        return uri.scheme.equals("https", ignoreCase = true)
                && (host.equals("www.wisemo.com", ignoreCase = true)
                || host.equals("mycloud.wisemo.com", ignoreCase = true))
    }

}

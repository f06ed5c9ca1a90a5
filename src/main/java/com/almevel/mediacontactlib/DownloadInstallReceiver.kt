/*
 * Reacts to DownloadManager completion broadcasts for downloads that were registered with
 * AppHelper (McApiReceiver registers them when it enqueues one), installs the downloaded file and
 * may report the result to a host service. The download id is looked up in AppHelper to get its
 * index and stored URL, then removed. DownloadManager is then queried for the file's local URI,
 * whose last path segment is decoded and rebuilt into a path under the public Downloads directory.
 * That path goes to Steps.InstallApplication, and its result is sent to McWisemoHostService only
 * when the stored URL passes isWisemoUrl. Ids that were never registered are ignored.
 */
package com.almevel.mediacontactlib

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.almevel.wisemo.McWisemoHostService
import app.tabs.AppHelper
import app.helpers.MediaUtils.decode as urlDecode
import java.io.File

class DownloadInstallReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Used as the fallback for a missing download-id extra, so an id of 0 is read as "no id"
         * and the broadcast is dropped.
         */
        const val defaultCode = 0
    }

    override fun onReceive(context: Context, intent: Intent?) {

        val action = intent?.action

        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, ignoreCase = false)) {
            val downloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, defaultCode.toLong())

            //Check if the broadcast is related to one of the download requests scheduled by the agent
            if (downloadId != null && downloadId != defaultCode.toLong()) {
                val index = AppHelper.getDownloadIdIndex(context, downloadId)
                // An index of -1 means the id was not registered, so completions of downloads
                // started elsewhere are skipped.
                if (index != -1) {
                    //Get the url associated with this download id
                    val url = AppHelper.getDownloadHost(index, context)

                    //Remove associated downloadId (not needed anymore)
                    AppHelper.removeDownloadId(context, downloadId)

                    // Stays empty if the query throws or the cursor has no row; an empty path
                    // yields an empty name, which skips the install below.
                    var downloadedFileLocalPath = ""
                    try {
                        val downloadManager =
                            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val query = DownloadManager.Query().setFilterById(downloadId)
                        val cursor = downloadManager.query(query)
                        cursor.use {
                            if (cursor.moveToFirst()) {
                                downloadedFileLocalPath =
                                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            }
                        }
                    } catch (e: Exception) {
                        downloadedFileLocalPath = ""
                        e.message
                    }

                    //Get downloaded file name
                    var downloadedFileName = ""
                    try {
                        // lastIndexOf returns -1 when there is no slash, so the whole string is
                        // kept. If urlDecode throws, the inner catch keeps the still-encoded name.
                        downloadedFileName =
                            downloadedFileLocalPath.substring(downloadedFileLocalPath.lastIndexOf('/') + 1)
                        try {
                            downloadedFileName = urlDecode(downloadedFileName)
                        } catch (e: Exception) {
                            e.message
                        }
                    } catch (e: Exception) {
                        downloadedFileName = ""
                        e.message
                    }

                    // The install path is rebuilt from the public Downloads directory plus the
                    // decoded name rather than taken from the URI itself.
                    if (downloadedFileName.length > 0) {
                        //build full path to complete filename
                        val location =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                .path + File.separator + downloadedFileName

                        //install the app downloaded
                        val jdIn = JDataIN(0, 0, location, "")
                        // bStepResult is what gets forwarded as isAddonCompleted.
                        val isAddonCompleted = Steps.InstallApplication(jdIn, context).bStepResult

                        //notify the wisemo host service of the install result
                        if (url != null && isWisemoUrl(url)) {
                            val serviceIntent = Intent(context, McWisemoHostService::class.java)
                            // Action code 5 and the install flag travel as extras; the service is
                            // started only for URLs accepted by isWisemoUrl.
                            serviceIntent.putExtra("action", 5)
                            serviceIntent.putExtra("isAddonCompleted", isAddonCompleted)
                            context.startService(serviceIntent)
                        }
                    }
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

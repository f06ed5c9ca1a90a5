/*
 * Turns a WebView download into a DownloadManager request. It picks a file name, derives a MIME
 * type from that name and enqueues the download with the page's cookies and user agent, then
 * reports the outcome in a toast. If the WebView has no history, it then calls goBackInWebView.
 */
package rentaro.browser;

import com.almevel.peltalia.R;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import com.almevel.mckioskbrowser.RentaRoBrowserActivity;
import com.almevel.mckioskbrowser.RentaRoBrowserDownloadHandler;

import app.helpers.MediaUtils;


import java.net.URLConnection;

public final class DownloadStartListener implements DownloadListener {
    public final RentaRoBrowserActivity activity;
    public final WebView webView;

    public DownloadStartListener(RentaRoBrowserActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String guessedFileName;
        String outputFileName;
        RentaRoBrowserActivity rentaRoBrowserActivity = this.activity;
        String dispositionFileName = "";
        // URLUtil is asked for a name only when a MIME type was given; any failure leaves the
        // guess empty.
        if (mimeType == null || mimeType.isEmpty()) {
            guessedFileName = "";
        } else {
            try {
                guessedFileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            } catch (Exception e) {
                e.getMessage();
                guessedFileName = "";
            }
        }
        // Takes the text after the first "filename=", strips double quotes and trims it, so
        // attachment; filename="report.pdf" yields report.pdf. Without that token, index 1 is out
        // of bounds; the exception is caught and the name stays empty.
        if (contentDisposition != null && !contentDisposition.isEmpty()) {
            try {
                String[] splitFileName = contentDisposition.split("filename=");
                dispositionFileName = splitFileName[1].replace("filename=", "").replace("\"", "").trim();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        // The Content-Disposition name wins over URLUtil's guess; if both are empty, the name
        // stays empty.
        if (!dispositionFileName.isEmpty()) {
            outputFileName = dispositionFileName;
        } else if (!guessedFileName.isEmpty()) {
            outputFileName = guessedFileName;
        } else {
            outputFileName = "";
        }
        new RentaRoBrowserDownloadHandler(0);
        // The type comes from the file name's extension, not from the server's mimeType; an
        // unknown extension falls back to application/octet-stream.
        String resolvedType = URLConnection.guessContentTypeFromName(MediaUtils.encode(outputFileName));
        if (resolvedType == null) {
            resolvedType = "application/octet-stream";
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(resolvedType);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, MediaUtils.encode(outputFileName));
            request.allowScanningByMediaScanner();
            request.setTitle(outputFileName);
            // The WebView's cookies and user agent are forwarded, so the request the download
            // manager makes carries them too.
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
            request.addRequestHeader("User-Agent", userAgent);
            request.addRequestHeader("Almevel-Agent", userAgent);
            // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED: the notification shows during the download
            // and stays after it completes.
            request.setNotificationVisibility(1);
            ((DownloadManager) rentaRoBrowserActivity.getSystemService("download")).enqueue(request);
            Toast.makeText(rentaRoBrowserActivity, R.string.mckioskbrowser_download_pending, Toast.LENGTH_SHORT).show();
        } catch (Exception e4) {
            Toast.makeText(rentaRoBrowserActivity, e4.toString(), Toast.LENGTH_LONG).show();
        }
        // An empty back-forward list means this WebView has no page to stay on, so the activity's
        // goBackInWebView is called.
        if (this.webView.copyBackForwardList().getSize() == 0) {
            rentaRoBrowserActivity.goBackInWebView();
        }
    }
}

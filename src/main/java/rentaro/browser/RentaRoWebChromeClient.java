package rentaro.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.almevel.mckioskbrowser.RentaRoBrowserActivity;

import app.helpers.MediaUtils;

/**
 * The kiosk browser's WebChromeClient (MediaUtils.createWebView): page progress in the progress bar, new windows
 * stacked as WebViews over the layout, and the file chooser (answered in RentaRoBrowserActivity.onActivityResult).
 */
public final class RentaRoWebChromeClient extends WebChromeClient {
    public RentaRoBrowserActivity activity;
    public RelativeLayout layout;

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
        this.activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = MediaUtils.createWebView(this.activity, this.layout);
        this.layout.addView(newWebView);
        this.activity.webViews.add(newWebView);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
        this.activity.refreshNavigation();
        return true;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        this.layout.removeView(window);
        this.activity.webViews.remove(window);
        window.destroy();
        if (!this.activity.webViews.isEmpty()) {
            this.activity.addressBar.setText(this.activity.webViews.get(this.activity.webViews.size() - 1).getUrl());
        }
        this.activity.refreshNavigation();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        if (this.activity.filePathCallback != null) {
            this.activity.filePathCallback.onReceiveValue(null);
        }
        this.activity.filePathCallback = filePathCallback;
        try {
            // Request code 1 is the activity's FILE_CHOOSER_REQUEST_CODE.
            this.activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null), 1);
        } catch (Exception e) {
            this.activity.filePathCallback = null;
            return false;
        }
        return true;
    }
}

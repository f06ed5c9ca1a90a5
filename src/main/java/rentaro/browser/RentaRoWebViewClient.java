/*
 * Keeps the kiosk WebView within the activity's URL rules. Links with other schemes go to kiosk
 * commands, maps or system apps, and disallowed pages are stopped and navigated back from. HTTP
 * authentication is asked for in a dialog, and page start and finish are reported to the activity
 * so the address bar and navigation stay current. Both fields must be assigned before the first
 * callback, since every method dereferences one of them.
 */
package rentaro.browser;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.almevel.rentaro.RentaRoInterface;
import com.almevel.mckioskbrowser.RentaRoBrowserActivity;
import com.almevel.util.AppFileUtils;

import app.helpers.MediaUtils;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;

public final class RentaRoWebViewClient extends WebViewClient {
    public Context context;
    public RentaRoBrowserActivity activity;

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.refreshNavigation();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        RentaRoBrowserActivity browserActivity = this.activity;
        // Any http: or https: URL also fails startsWith("file:"), so the test comes down to a
        // non-null URL that is not file: and that canLoadUrl rejects; file: URLs are never checked
        // here.
        if ((url != null && (url.startsWith("http:") || url.startsWith("https:") || !url.startsWith("file:"))) && !browserActivity.canLoadUrl(url)) {
            AppFileUtils.logToFile("RentaRo", "", "onPageStarted()", "VERBOSE", "Cancel url=" + url);
            // Only the last WebView in the activity's webViews list is stopped before going back,
            // and the address bar is not updated for a rejected URL.
            int nWebViewCacheSize = browserActivity.webViews.size();
            if (nWebViewCacheSize != 0) {
                WebView view2 = (WebView) browserActivity.webViews.get(nWebViewCacheSize - 1);
                if (view2 != null) {
                    view2.stopLoading();
                }
            }
            browserActivity.goBackInWebView();
            return;
        }
        browserActivity.addressBar.setText(url);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Activity hostActivity = this.activity;
        // Inflated against the WebView for its layout parameters but not attached to it; the
        // dialog holds the view.
        View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.mckioskbrowser_dialog_http_auth, view, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(dialogView);
        builder.setTitle(R.string.mckioskbrowser_dialog_http_auth_title);
        builder.setMessage(String.format(this.context.getResources().getString(R.string.mckioskbrowser_dialog_http_auth_message), host));
        EditText userField = (EditText) dialogView.findViewById(R.id.mckioskbrowser_dialog_http_auth_user_name);
        EditText passwordField = (EditText) dialogView.findViewById(R.id.mckioskbrowser_dialog_http_auth_password);
        // Login hands the typed credentials to the handler, while Cancel, the back key and every
        // dismissal each cancel it through their own listeners.
        builder.setPositiveButton(R.string.mckioskbrowser_dialog_http_auth_login_button, new HttpAuthPositiveListener(handler, userField, passwordField));
        builder.setNegativeButton(R.string.mckioskbrowser_dialog_http_auth_cancel_button, new DialogClickListener(handler, 0));
        builder.setOnCancelListener(new DialogCancelListener(handler, 0));
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new AuthDismissListener(handler));
        dialog.show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context appContext = this.context;
        // Any URL with a colon that is not http:, https: or file: is handled here and always
        // returns true, so the WebView never loads it itself. For example, tel:123 reaches the
        // default branch and is offered to the system as a VIEW intent.
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("file:") && url.contains(":")) {
            String uriScheme = AppFileUtils.getUriScheme(url);
            switch (uriScheme) {
                case "application://":
                case "intent://":
                case "command://": {
                    // Command-style schemes go to the kiosk interface found for this package; if
                    // there is none, the link is dropped without notice.
                    RentaRoInterface rentaRo = KioskController.getKioskInterface(appContext.getPackageName());
                    if (rentaRo != null) {
                        rentaRo.executeCommand(url);
                    }
                    break;
                }
                case "geo:":
                    if (Boolean.TRUE.equals(MediaUtils.isGoogleMapsEnabled(appContext))) {
                        MediaUtils.openInGoogleMaps(appContext, url);
                        break;
                    }
                    // Without Google Maps the location is handed to the system like any other link.
                default:
                    try {
                        view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        AppLog.errorKiosk("RentaRoBrowserClient", "shouldOverrideUrlLoading", "Unable to resolve the URL: " + url);
                    }
                    break;
            }
            return true;
        }
        // Google Maps web links open in the maps app only when it is enabled; otherwise they go on
        // to the URL rules below.
        if (url != null && (url.contains("https://www.google.com/maps") || url.contains("https://maps.google.com/maps"))
                && Boolean.TRUE.equals(MediaUtils.isGoogleMapsEnabled(appContext))) {
            MediaUtils.openInGoogleMaps(appContext, url);
            return true;
        }
        RentaRoBrowserActivity browserActivity = this.activity;
        // Returning false lets the WebView load an allowed URL itself; a null URL skips canLoadUrl
        // and is treated as blocked.
        if (url != null && browserActivity.canLoadUrl(url)) {
            return false;
        }
        // A blocked URL is never loaded, and if the WebView has no page to return to, the activity
        // is asked to go back.
        if (!view.canGoBack()) {
            browserActivity.goBackInWebView();
        }
        return true;
    }
}

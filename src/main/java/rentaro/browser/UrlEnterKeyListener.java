/*
 * Navigates to the address bar's text when Enter is released (key code 66, action 1 for
 * ACTION_UP), adding a scheme when one is missing. It returns false, so the key event still
 * reaches other handlers.
 */
package rentaro.browser;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.almevel.mckioskbrowser.RentaRoBrowserActivity;

import java.util.Locale;

public final class UrlEnterKeyListener implements View.OnKeyListener {
    public final RentaRoBrowserActivity activity;

    public UrlEnterKeyListener(RentaRoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        RelativeLayout rootLayout = RentaRoBrowserActivity.webViewContainer;
        if (keyCode == 66 && event.getAction() == 1) {
            String req = this.activity.addressBar.getText().toString();
            String reqNorm = req.toLowerCase(Locale.ENGLISH);
            if (reqNorm.startsWith("/") && (reqNorm.endsWith(".html") || reqNorm.endsWith(".htm"))) {
                req = "file://" + req;
            } else if (!reqNorm.startsWith("http:") && !reqNorm.startsWith("https:")) {
                req = "http://" + req;
            }
            this.activity.navigateTo(req, true);
        }
        return false;
    }
}

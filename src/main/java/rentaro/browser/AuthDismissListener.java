/*
 * Cancels the held HTTP authentication request whenever its dialog is dismissed, by whatever
 * route.
 */
package rentaro.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class AuthDismissListener implements DialogInterface.OnDismissListener {
    public final HttpAuthHandler handler;

    public AuthDismissListener(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.handler.cancel();
    }
}

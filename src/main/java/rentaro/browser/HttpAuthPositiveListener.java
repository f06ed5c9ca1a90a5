/*
 * Answers an HTTP authentication request with the user name and password as the two fields hold
 * them when the button is clicked, not when the listener was built.
 */
package rentaro.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

public final class HttpAuthPositiveListener implements DialogInterface.OnClickListener {
    public final HttpAuthHandler handler;
    public final EditText userField;
    public final EditText passwordField;

    public HttpAuthPositiveListener(HttpAuthHandler handler, EditText userField, EditText passwordField) {
        this.handler = handler;
        this.userField = userField;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.proceed(this.userField.getText().toString(), this.passwordField.getText().toString());
    }
}

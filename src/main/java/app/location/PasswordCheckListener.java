package app.location;

import com.almevel.peltalia.R;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

/**
 * A matching password runs the callback, then closes the dialog. Otherwise the field is cleared,
 * an error is shown, and the dialog stays open.
 */
public final class PasswordCheckListener implements View.OnClickListener {
    public final ActionCallback callback;
    public final AlertDialog dialog;
    public final TextView errorView;
    public final EditText input;
    public final String password;

    public PasswordCheckListener(AlertDialog alertDialog, EditText editText, TextView textView, String str, ActionCallback actionCallback) {
        this.input = editText;
        this.password = str;
        this.callback = actionCallback;
        this.dialog = alertDialog;
        this.errorView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Objects.toString(this.input.getText());
        // The comparison is exact and case-sensitive; the action runs before dismiss.
        if (this.input.getText().toString().equals(this.password)) {
            this.callback.performAction();
            this.dialog.dismiss();
            return;
        }
        this.input.setText("");
        this.errorView.setText(R.string.mc_ask_pwd_password_error);
    }
}

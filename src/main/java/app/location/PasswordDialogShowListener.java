package app.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.almevel.mediacontactlib.McGeneralActivity;

/**
 * The positive button exists only once the dialog is shown, so its click handler is swapped here
 * rather than at build time.
 */
public final class PasswordDialogShowListener implements DialogInterface.OnShowListener {
    public final ActionCallback callback;
    public final AlertDialog dialog;
    public final TextView errorView;
    public final EditText input;
    public final String password;

    public PasswordDialogShowListener(AlertDialog alertDialog, EditText editText, TextView textView, String str, ActionCallback actionCallback) {
        this.dialog = alertDialog;
        this.input = editText;
        this.password = str;
        this.callback = actionCallback;
        this.errorView = textView;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        androidx.appcompat.app.ActivityUiHandler handler = McGeneralActivity.activityHandler;
        // Replace the positive button's handler so a wrong password keeps the dialog open
        this.dialog.getButton(-1).setOnClickListener(new PasswordCheckListener(this.dialog, this.input, this.errorView, this.password, this.callback));
    }
}

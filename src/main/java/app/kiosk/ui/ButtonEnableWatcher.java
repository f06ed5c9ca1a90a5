/*
 * Keeps an AlertDialog's button -1 enabled only while the watched EditText holds text, rechecking
 * after every edit; the dialog must be showing when text changes so that getButton returns a
 * button.
 */
package app.kiosk.ui;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class ButtonEnableWatcher implements TextWatcher {
    public final AlertDialog alertDialog;
    public final EditText editText;

    public ButtonEnableWatcher(EditText editText, AlertDialog alertDialog) {
        this.editText = editText;
        this.alertDialog = alertDialog;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Reads the field's current text rather than the Editable argument; deleting the last
        // character leaves length 0 and disables the button.
        this.alertDialog.getButton(-1).setEnabled(this.editText.getText().length() != 0);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}

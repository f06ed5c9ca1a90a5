/*
 * Reports every text edit to the shared DialogManager instance through onFieldChanged; the before
 * and after hooks do nothing.
 */
package app.kiosk.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangeWatcher implements TextWatcher {

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        DialogManager.getInstance().onFieldChanged();
    }
}

/*
 * Asks the shared DialogManager to update on every text change; the before and after hooks do
 * nothing.
 */
package rentaro.browser;

import android.text.Editable;
import android.text.TextWatcher;

import app.kiosk.ui.DialogManager;

public final class AddressTextWatcher implements TextWatcher {
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        DialogManager.getInstance().update();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}

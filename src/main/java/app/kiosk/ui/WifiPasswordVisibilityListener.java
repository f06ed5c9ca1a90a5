/*
 * Lets a switch show or hide the characters of one fixed password field.
 */
package app.kiosk.ui;

import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Passes the password field and the switch's new checked state to KioskMenu.applyPasswordVisibility on every toggle.
 */
public final class WifiPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final androidx.appcompat.widget.KioskMenu owner;
    public final EditText passwordField;

    public WifiPasswordVisibilityListener(androidx.appcompat.widget.KioskMenu owner, EditText editText) {
        this.owner = owner;
        this.passwordField = editText;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // applyPasswordVisibility is static. getClass() on owner only makes a null owner throw
        // NullPointerException.
        this.owner.getClass();
        androidx.appcompat.widget.KioskMenu.applyPasswordVisibility(this.passwordField, isChecked);
    }
}

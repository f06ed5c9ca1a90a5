package androidx.appcompat.widget;

import android.view.View;

/**
 * Focus listener of the kiosk menu's views; mode 3 (the exit-password field) brings up the soft keyboard
 * when the field takes the focus.
 */
public final class KioskFocusListener implements View.OnFocusChangeListener {
    public final KioskMenu holder;
    public final int mode;

    public KioskFocusListener(KioskMenu holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (mode == 3 && hasFocus && holder.passwordDialog != null) {
            // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE.
            holder.passwordDialog.getWindow().setSoftInputMode(5);
        }
    }
}

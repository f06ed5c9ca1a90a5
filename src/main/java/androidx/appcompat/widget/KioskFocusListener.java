package androidx.appcompat.widget;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Focus on the kiosk's password field (kind 3): the prompt (KioskMenu.passwordDialog) shows the soft keyboard.
 */
public final class KioskFocusListener implements View.OnFocusChangeListener {
    public final KioskMenu holder;
    public final int kind;

    public KioskFocusListener(KioskMenu holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && holder.passwordDialog != null) {
            ((Dialog) holder.passwordDialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}

package app.location;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.almevel.mediacontactlib.McGeneralActivity;

/**
 * Hides the soft keyboard when a view loses focus, using that view's window token.
 */
public final class FocusHideKeyboardListener implements View.OnFocusChangeListener {
    public final McGeneralActivity activity;

    public FocusHideKeyboardListener(McGeneralActivity mcGeneralActivity) {
        this.activity = mcGeneralActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        androidx.appcompat.app.ActivityUiHandler handler = McGeneralActivity.activityHandler;
        McGeneralActivity mcGeneralActivity = this.activity;
        mcGeneralActivity.getClass();
        // Gaining focus, or a null view, does nothing.
        if (!hasFocus && view != null) {
            ((InputMethodManager) mcGeneralActivity.getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

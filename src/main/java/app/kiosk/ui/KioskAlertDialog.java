/*
 * Alert dialog whose buttons -1 and -2, the positive and negative slots of DialogInterface, and
 * whose cancel listener are plain fields. They are installed only when show() runs, so callers
 * must assign them first; a field left null leaves that slot with no listener of its own.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

public final class KioskAlertDialog extends AlertDialog {
    public KioskDialogClickListener negativeListener;
    public KioskDialogClickListener positiveListener;
    public KioskDialogCancelListener cancelListener = null;

    public KioskAlertDialog(Activity activity, View view) {
        super(activity);
        this.positiveListener = null;
        this.negativeListener = null;
        this.setView(view);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        // A press-down (action 0) while the current profile has a timeout other than -1 reports
        // user activity to the dialog manager; the method then returns false whatever the
        // superclass returned.
        if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().getTimeout() != -1 && motionEvent.getAction() == 0) {
            DialogManager.getInstance().onUserInteraction();
        }
        return false;
    }

    @Override
    public final void show() {
        this.setButton(-1, this.getContext().getString(R.string.rentaro_global_ok), this.positiveListener);
        this.setButton(-2, this.getContext().getString(R.string.rentaro_global_cancel), this.negativeListener);
        this.setOnCancelListener(this.cancelListener);
        this.getWindow().setSoftInputMode(16);
        super.show();
    }
}

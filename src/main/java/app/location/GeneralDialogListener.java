package app.location;

import android.content.DialogInterface;

import app.messaging.ActionDispatcher;

import com.almevel.mediacontactlib.McGeneralActivity;

/**
 * Both branches cancel the dialog and run the next step only after a password check. Branch 0 runs
 * ActionDispatcher(7); others open McClientInitActivity through GeneralActionCallback.
 */
public final class GeneralDialogListener implements DialogInterface.OnClickListener {
    public final int i;
    public final McGeneralActivity activity;

    public GeneralDialogListener(McGeneralActivity mcGeneralActivity, int i) {
        this.i = i;
        this.activity = mcGeneralActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        McGeneralActivity mcGeneralActivity = this.activity;
        switch (this.i) {
            case 0:
                androidx.appcompat.app.ActivityUiHandler handler = McGeneralActivity.activityHandler;
                mcGeneralActivity.getClass();
                dialogInterface.cancel();
                mcGeneralActivity.runAfterPasswordCheck(new ActionDispatcher(7));
                return;
            default:
                androidx.appcompat.app.ActivityUiHandler handler2 = McGeneralActivity.activityHandler;
                mcGeneralActivity.getClass();
                dialogInterface.cancel();
                mcGeneralActivity.runAfterPasswordCheck(new GeneralActionCallback(mcGeneralActivity, 2));
                return;
        }
    }
}

/*
 * Cancel handler for the kiosk menu dialogs: mode 0 drops the menu dialog from the dialog manager,
 * and any other mode closes the exit-password dialog and undoes what opening it did, restarting
 * the watch and clearing the status-bar lock.
 */
package app.kiosk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

import androidx.appcompat.widget.KioskMenu;

public final class KioskDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final KioskMenu holder;

    public KioskDialogCancelListener(KioskMenu holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                DialogManager.getInstance().dismissDialog((AlertDialog) this.holder.menuDialog);
                return;
            default:
                // These are the same steps as the password dialog's Cancel button, so backing out
                // and pressing Cancel leave the same state.
                DialogManager.getInstance().dismissDialog((KioskAlertDialog) this.holder.passwordDialog);
                AppLog.debugKiosk("RentaRoMenu", "menuItemExit", "[SINGLE_APP] [" + Thread.currentThread().getId() + "][ " + Process.myTid() + "] onCancel  call startWatch");
                WatchManager.startWatch((Context) this.holder.context);
                KioskController.statusBarLocked = Boolean.FALSE;
                return;
        }
    }
}

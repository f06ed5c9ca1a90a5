/*
 * Dismiss handler that, whichever dialog it is attached to fires the event, has the dialog manager
 * dismiss the holder's menu dialog.
 */
package app.kiosk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.widget.KioskMenu;

public final class KioskDismissListener implements DialogInterface.OnDismissListener {
    public final KioskMenu holder;

    public KioskDismissListener(KioskMenu holder) {
        this.holder = holder;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogManager.getInstance().dismissDialog((AlertDialog) this.holder.menuDialog);
    }
}

package app.kiosk.ui;

import android.content.DialogInterface;


/**
 * One click listener shared by several dialogs, with type choosing the branch. Every type except 1
 * cancels the dialog. Unknown types behave like 3.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                dialogInterface.cancel();
                return;
            case 1:
                // Unlike the other branches, this one does not call cancel().
                return;
            case 2:
                dialogInterface.cancel();
                return;
            case 3:
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}

package app.kiosk.ui;

import android.content.DialogInterface;

import com.almevel.rentaro.McProfileBluetoothActivity;
import com.almevel.mckioskbrowser.AccessDeniedDialogFragment;
import com.almevel.mediacontactlib.McClientInitActivity;
import com.almevel.mediacontactlib.McGeneralActivity;

/**
 * One click listener shared by several dialogs, with type choosing the branch. Every type except 1
 * cancels the dialog. Type 1 only reads the static field. Unknown types behave like 3.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // the static reads make sure the owning activity class is initialised
        switch (this.type) {
            case 0:
                int requestCode = McProfileBluetoothActivity.requestCode;
                dialogInterface.cancel();
                return;
            case 1:
                // Unlike the other branches, this one does not call cancel().
                int instanceCount = AccessDeniedDialogFragment.instanceCount;
                return;
            case 2:
                boolean initialized = McClientInitActivity.isInitialized;
                dialogInterface.cancel();
                return;
            case 3:
                androidx.appcompat.app.d_2 dialog = McGeneralActivity.dialog;
                dialogInterface.cancel();
                return;
            default:
                androidx.appcompat.app.d_2 defaultDialog = McGeneralActivity.dialog;
                dialogInterface.cancel();
                return;
        }
    }
}

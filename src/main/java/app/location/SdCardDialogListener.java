package app.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.almevel.mediacontactlib.McExternalSdCardActivity;

/**
 * Branch 0 closes the dialog and the activity; any other value asks the user to pick a new
 * document tree.
 */
public final class SdCardDialogListener implements DialogInterface.OnClickListener {
    public final McExternalSdCardActivity activity;
    public final int i;

    public SdCardDialogListener(McExternalSdCardActivity mcExternalSdCardActivity, int i) {
        this.i = i;
        this.activity = mcExternalSdCardActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.i) {
            case 0:
                dialogInterface.cancel();
                this.activity.finish();
                return;
            default:
                dialogInterface.cancel();
                McExternalSdCardActivity mcExternalSdCardActivity = this.activity;
                String string = mcExternalSdCardActivity.getSharedPreferences("PeltaLiaPrefsFile", 0).getString("sdcard_tree_uri", "");
                // Drop the previously granted tree before asking for a new one
                if (!string.isEmpty()) {
                    Uri parse = Uri.parse(string);
                    try {
                        // Flag 3 releases both read and write access. A SecurityException is
                        // ignored so the picker still opens.
                        mcExternalSdCardActivity.getContentResolver().releasePersistableUriPermission(parse, 3);
                    } catch (SecurityException unused) {
                    }
                }
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                try {
                    // The result comes back with request code 0; a failed launch is only logged.
                    mcExternalSdCardActivity.startActivityForResult(intent, 0);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}

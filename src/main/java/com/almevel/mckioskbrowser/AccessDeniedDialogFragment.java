package com.almevel.mckioskbrowser;

import com.almevel.peltalia.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.kiosk.ui.DialogClickListener;

/**
 * Alert dialog that shows an access-denied message.
 */
public class AccessDeniedDialogFragment extends DialogFragment {

    /**
     * Initializes the dialog.
     *
     * @param savedInstanceState
     *        Information about how to initialize the dialog, if it has been saved. Can be
     *        {@code null} if there is no previously saved state
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle(getString(R.string.mckioskbrowser_dialog_access_denied_title));
        // The fragment must be created with arguments; a missing "error" entry leaves the message
        // empty.
        alertDialog.setMessage(getArguments().getString("error"));

        alertDialog.setIcon(R.drawable.ic_dialog_alert);

        // The positive OK button is the only button.
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(android.R.string.ok),
            new DialogClickListener(1)
         );

        return alertDialog;
    }

    public static final int DEFAULT_CODE = 0;
}

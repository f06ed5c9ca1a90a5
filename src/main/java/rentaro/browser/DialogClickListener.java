/*
 * Handles a dialog button press by kind. Kind 0 cancels an HttpAuthHandler, kind 1 validates the
 * McClientInitActivity connection form and starts a ConnectTask, and any other kind finishes an
 * ExitDialog's activity. For kind 1 the fields are checked in a fixed order, and only the first
 * problem is reported, as a long toast, before returning. The target must match the type its kind
 * casts to.
 */
package rentaro.browser;

import com.almevel.peltalia.R;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.almevel.mediacontactlib.McClientInitActivity;

import dialog.ExitDialog;

import app.location.ConnectTask;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((HttpAuthHandler) this.target).cancel();
                return;
            case 1:
                boolean running = McClientInitActivity.repairRunning;
                McClientInitActivity mcClientInitActivity = (McClientInitActivity) this.target;
                mcClientInitActivity.getClass();
                // The dialog is cancelled before validation, so it is gone even when a check below
                // fails and returns early.
                dialog.cancel();
                // The spinner's selected text decides which port fields are required; it is
                // compared ignoring case.
                String tcpippppflag = mcClientInitActivity.connectionTypeSpinner.getSelectedItem().toString();
                if (mcClientInitActivity.userIdentifierEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_user_identifier_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (mcClientInitActivity.companyIdentifierEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_company_identifier_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (mcClientInitActivity.serverIpEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_ipaddress_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("TCP") && mcClientInitActivity.clientTcpPortEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_client_tcpport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("TCP") && mcClientInitActivity.serverTcpPortEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_tcpport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("HTTP") && mcClientInitActivity.serverHttpPortEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_httpport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("HTTPS") && mcClientInitActivity.serverHttpsPortEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_httpsport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Every child of locationLayout is cast to LinearLayout, so only LinearLayout
                    // rows may be placed there; children that are not spinners and hidden spinners
                    // are skipped.
                    if (mcClientInitActivity.locationLayout != null && mcClientInitActivity.locationLayout.getChildCount() > 0) {
                        mcClientInitActivity.locationLayout.getChildCount();
                        for (int index = 0; index < mcClientInitActivity.locationLayout.getChildCount(); index++) {
                            LinearLayout linearLayout = (LinearLayout) mcClientInitActivity.locationLayout.getChildAt(index);
                            if (linearLayout != null && linearLayout.getChildCount() > 0) {
                                for (int index2 = 0; index2 < linearLayout.getChildCount(); index2++) {
                                    View child = linearLayout.getChildAt(index2);
                                    // A visible location spinner still on its first entry means nothing was chosen.
                                    if ((child instanceof Spinner) && ((Spinner) child).getVisibility() == View.VISIBLE && ((Spinner) child).getSelectedItemPosition() == 0) {
                                        Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_location_enrollment_empty, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // The OK button is disabled before the task starts, so it cannot be pressed
                    // again until something re-enables it.
                    mcClientInitActivity.okButton.setEnabled(false);
                    new ConnectTask(mcClientInitActivity).execute(new Void[0]);
                    return;
                }
            default:
                ((ExitDialog) this.target).activity.finish();
                return;
        }
    }

    public DialogClickListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
}

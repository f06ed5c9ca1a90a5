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
                boolean running = McClientInitActivity.running;
                McClientInitActivity mcClientInitActivity = (McClientInitActivity) this.target;
                mcClientInitActivity.getClass();
                dialog.cancel();
                String tcpippppflag = mcClientInitActivity.protocolSpinner.getSelectedItem().toString();
                if (mcClientInitActivity.userIdField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_user_identifier_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (mcClientInitActivity.companyIdField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_company_identifier_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (mcClientInitActivity.serverAddressField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_ipaddress_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("TCP") && mcClientInitActivity.clientTcpPortField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_client_tcpport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("TCP") && mcClientInitActivity.serverTcpPortField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_tcpport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("HTTP") && mcClientInitActivity.serverHttpPortField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_httpport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else if (tcpippppflag.equalsIgnoreCase("HTTPS") && mcClientInitActivity.serverHttpsPortField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mcClientInitActivity, R.string.mcclientinit_error_server_httpsport_empty, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (mcClientInitActivity.locationContainer != null && mcClientInitActivity.locationContainer.getChildCount() > 0) {
                        mcClientInitActivity.locationContainer.getChildCount();
                        for (int index = 0; index < mcClientInitActivity.locationContainer.getChildCount(); index++) {
                            LinearLayout linearLayout = (LinearLayout) mcClientInitActivity.locationContainer.getChildAt(index);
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
                    mcClientInitActivity.validateButton.setEnabled(false);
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

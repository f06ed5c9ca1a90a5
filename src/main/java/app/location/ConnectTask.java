package app.location;

import android.app.Dialog;
import android.os.AsyncTask;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McClientInitActivity;
import com.almevel.mediacontactlib.McService;

/**
 * Saves the client settings off the UI thread. A connected service is stopped before the save and
 * started again afterwards.
 */
public final class ConnectTask extends AsyncTask {
    public final McClientInitActivity activity;
    public boolean serviceStopped = false;

    public ConnectTask(McClientInitActivity mcClientInitActivity) {
        this.activity = mcClientInitActivity;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] args) {
        String extraFirst;
        String extraFourth;
        String extraSecond;
        String extraThird;
        Object[] params = args;
        McClientInitActivity mcClientInitActivity = this.activity;
        // The default field is used unless the protocol is HTTP or HTTPS, matched ignoring case,
        // which each have their own field.
        String value = mcClientInitActivity.serverTcpPortEdit.getText().toString().trim();
        String protocol = mcClientInitActivity.connectionTypeSpinner.getSelectedItem().toString().trim();
        if (protocol.equalsIgnoreCase("HTTP")) {
            value = mcClientInitActivity.serverHttpPortEdit.getText().toString().trim();
        } else if (protocol.equalsIgnoreCase("HTTPS")) {
            value = mcClientInitActivity.serverHttpsPortEdit.getText().toString().trim();
        }
        String selectedValue = value;
        String protocolName = mcClientInitActivity.connectionTypeSpinner.getSelectedItem().toString().trim();
        String secondValue = mcClientInitActivity.webServicesHttpPortEdit.getText().toString().trim();
        String secondProtocol = mcClientInitActivity.webServicesSpinner.getSelectedItem().toString().trim();
        // For the second endpoint only HTTPS has its own field; every other protocol uses the
        // plain HTTP field.
        String secondSelected = secondProtocol.equalsIgnoreCase("HTTPS") ? mcClientInitActivity.webServicesHttpsPortEdit.getText().toString().trim() : secondValue;
        if (mcClientInitActivity.useProxyCheck.isChecked()) {
            String first = mcClientInitActivity.proxyUserNameEdit.getText().toString().trim();
            extraSecond = mcClientInitActivity.proxyPasswordEdit.getText().toString().trim();
            extraThird = mcClientInitActivity.proxyUrlEdit.getText().toString().trim();
            extraFirst = first;
            extraFourth = mcClientInitActivity.proxyPortEdit.getText().toString().trim();
        } else {
            // With extra settings unchecked, all four extra values are saved as empty strings.
            extraFirst = "";
            extraFourth = extraFirst;
            extraSecond = extraFourth;
            extraThird = extraSecond;
        }
        // saveSettings takes its arguments in this order: the four base settings, the selected
        // value and protocol, the four extras, then the second protocol and its value.
        McClientInitActivity.initializeClient(mcClientInitActivity.userIdentifierEdit.getText().toString().trim(), mcClientInitActivity.companyIdentifierEdit.getText().toString().trim(), mcClientInitActivity.clientTcpPortEdit.getText().toString().trim(), mcClientInitActivity.serverIpEdit.getText().toString().trim(), selectedValue, protocolName, extraFirst, extraSecond, extraThird, extraFourth, secondProtocol, secondSelected, false);
        // The activity is finished here, but onPostExecute still uses its fields to restart the
        // service and close the dialog.
        this.activity.finish();
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        Void result = (Void) obj;
        McClientInitActivity mcClientInitActivity = this.activity;
        // Restart when the caller asked for it, or when onPreExecute stopped a running service.
        if (mcClientInitActivity.startService || this.serviceStopped) {
            McService.start(mcClientInitActivity.autoConnect);
        }
        Dialog dialog = this.activity.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        McClientInitActivity mcClientInitActivity = this.activity;
        boolean wasRunning = McClientInitActivity.repairRunning;
        mcClientInitActivity.showProgressDialog();
        // Stop a connected service before saving; serviceStopped makes onPostExecute start it
        // again.
        if (McService.connected) {
            this.serviceStopped = true;
            McService.connected = false;
            InterfaceJNI.stopTaskExec();
        }
    }
}

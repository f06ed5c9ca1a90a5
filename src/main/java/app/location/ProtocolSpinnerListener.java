/*
 * Reacts to selections in two spinners on the init activity, chosen by mode. Mode 0 switches
 * between TCP, HTTP and HTTPS port fields; any other mode switches between the web-services HTTP
 * and HTTPS ports. Empty port fields get defaults (1210 and 1300, 80, 443), but values already
 * typed are kept. For HTTP and HTTPS the proxy checkbox is shown and ticked when proxy details
 * already exist, and the proxy fields follow it.
 */
package app.location;

import android.view.View;
import android.widget.AdapterView;

import com.almevel.mediacontactlib.McClientInitActivity;

public final class ProtocolSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * 0 selects the server-connection handling and any other value the web-services handling; it
     * is fixed per spinner at construction.
     */
    public final int mode;
    public final McClientInitActivity activity;

    public ProtocolSpinnerListener(McClientInitActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int index, long id) {
        McClientInitActivity ctx = (McClientInitActivity) this.activity;
        int currentMode = this.mode;
        switch (currentMode) {
            case 0:
                // Index 0 is the TCP layout, handled in the final else; index 1 is HTTP, and every
                // higher index falls into the HTTPS branch.
                if (index != 0) {
                    if (index != 1) {
                        boolean verbose = McClientInitActivity.repairRunning;
                        // hideAllFields runs first, so only the fields for the new choice end up
                        // visible.
                        ctx.hideAllFields();
                        ctx.useProxyCheck.setVisibility(0);
                        // Defaults go only into empty fields, so picking a protocol again never
                        // overwrites a port the user typed.
                        if (ctx.serverHttpsPortEdit.getText().toString().isEmpty()) {
                            ctx.serverHttpsPortEdit.setText("443");
                        }
                        ctx.serverHttpsPortLabel.setVisibility(0);
                        ctx.serverHttpsPortEdit.setVisibility(0);
                        // tick the proxy box when proxy settings are already filled in
                        boolean serverAddressIsNotEmpty =
                                !ctx.proxyUrlEdit.getText().toString().isEmpty();
                        boolean serverNameIsNotEmpty =
                                !ctx.proxyPortEdit.getText().toString().isEmpty();
                        boolean usernameIsNotEmpty =
                                !ctx.proxyUserNameEdit.getText().toString().isEmpty();
                        // User name and password count only together; a user name alone or a
                        // password alone does not tick the box.
                        boolean isNotEmpty = usernameIsNotEmpty && !ctx.proxyPasswordEdit.getText().toString().isEmpty();
                        // Example: an empty proxy URL with a port filled in ticks the box, while
                        // all four fields empty leave it unticked.
                        boolean proxyConfigured = serverAddressIsNotEmpty || serverNameIsNotEmpty ||
                                isNotEmpty;

                        this.activity.useProxyCheck.setChecked(proxyConfigured);
                        McClientInitActivity activity_ = this.activity;
                        // Proxy field visibility follows the checkbox's resulting state, not the
                        // selection itself.
                        activity_.setProxyFieldsVisible(activity_.useProxyCheck.isChecked());
                    } else {
                        boolean verbose = McClientInitActivity.repairRunning;
                        ctx.hideAllFields();
                        ctx.useProxyCheck.setVisibility(0);
                        if (ctx.serverHttpPortEdit.getText().toString().isEmpty()) {
                            ctx.serverHttpPortEdit.setText("80");
                        }
                        ctx.serverHttpPortLabel.setVisibility(0);
                        ctx.serverHttpPortEdit.setVisibility(0);
                        boolean serverAddressIsNotEmpty =
                                !ctx.proxyUrlEdit.getText().toString().isEmpty();
                        boolean serverNameIsNotEmpty =
                                !ctx.proxyPortEdit.getText().toString().isEmpty();
                        boolean usernameIsNotEmpty =
                                !ctx.proxyUserNameEdit.getText().toString().isEmpty();
                        // Same rule as the HTTPS branch: a URL or a port alone is enough, and a
                        // user name needs the password too.
                        boolean proxyConfigured = serverAddressIsNotEmpty || serverNameIsNotEmpty ||
                                (usernameIsNotEmpty && !ctx.proxyPasswordEdit.getText().toString().isEmpty());

                        this.activity.useProxyCheck.setChecked(proxyConfigured);
                        McClientInitActivity activity_2 = this.activity;
                        activity_2.setProxyFieldsVisible(activity_2.useProxyCheck.isChecked());
                    }
                } else {
                    boolean z = McClientInitActivity.repairRunning;
                    ctx.hideAllFields();
                    // The TCP layout does not touch the proxy checkbox or the proxy fields.
                    ctx.clientTcpPortLabel.setVisibility(0);
                    ctx.clientTcpPortEdit.setVisibility(0);
                    if (ctx.clientTcpPortEdit.getText().toString().isEmpty()) {
                        ctx.clientTcpPortEdit.setText("1210");
                    }
                    ctx.serverTcpPortLabel.setVisibility(0);
                    ctx.serverTcpPortEdit.setVisibility(0);
                    if (ctx.serverTcpPortEdit.getText().toString().isEmpty()) {
                        ctx.serverTcpPortEdit.setText("1300");
                    }
                }
                return;
            default:
                // Index 0 shows the web-services HTTP port and hides HTTPS; any other index does
                // the reverse, with 80 and 443 as defaults for empty fields.
                if (index == 0) {
                    ctx.webServicesHttpPortLabel.setVisibility(0);
                    ctx.webServicesHttpPortEdit.setVisibility(0);
                    ctx.webServicesHttpsPortLabel.setVisibility(8);
                    ctx.webServicesHttpsPortEdit.setVisibility(8);
                    if (ctx.webServicesHttpPortEdit.getText().toString().isEmpty()) {
                        ctx.webServicesHttpPortEdit.setText("80");
                        return;
                    }
                    return;
                } else {
                    ctx.webServicesHttpPortLabel.setVisibility(8);
                    ctx.webServicesHttpPortEdit.setVisibility(8);
                    ctx.webServicesHttpsPortLabel.setVisibility(0);
                    ctx.webServicesHttpsPortEdit.setVisibility(0);
                    if (ctx.webServicesHttpsPortEdit.getText().toString().isEmpty()) {
                        ctx.webServicesHttpsPortEdit.setText("443");
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Nothing changes when the selection is cleared.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
        int i = this.mode;
    }
}

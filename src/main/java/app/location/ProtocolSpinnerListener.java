package app.location;

import android.view.View;
import android.widget.AdapterView;

import com.almevel.mediacontactlib.McClientInitActivity;

/**
 * Mode 0 drives the protocol spinner: index 0 shows two port fields, 1 shows the HTTP port and any
 * higher index the HTTPS port. Other modes switch between the HTTP and HTTPS fields.
 */
public final class ProtocolSpinnerListener implements AdapterView.OnItemSelectedListener {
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
                // Each branch calls resetState before making its own fields visible.
                if (index != 0) {
                    if (index != 1) {
                        boolean verbose = McClientInitActivity.verbose;
                        ctx.resetState();
                        ctx.proxyCheckBox.setVisibility(0);
                        // A default port is filled only into an empty field, so a typed port
                        // survives switching protocols.
                        if (ctx.httpsPortField.getText().toString().isEmpty()) {
                            ctx.httpsPortField.setText("443");
                        }
                        ctx.httpsPortLabel.setVisibility(0);
                        ctx.httpsPortField.setVisibility(0);
                        // tick the proxy box when proxy settings are already filled in
                        boolean serverAddressIsNotEmpty =
                                !ctx.serverAddressField.getText().toString().isEmpty();
                        boolean serverNameIsNotEmpty =
                                !ctx.serverNameField.getText().toString().isEmpty();
                        boolean usernameIsNotEmpty =
                                !ctx.usernameField.getText().toString().isEmpty();
                        // A username counts only together with a password. Either server field
                        // alone is enough.
                        boolean isNotEmpty = usernameIsNotEmpty && !ctx.passwordField.getText().toString().isEmpty();
                        boolean proxyConfigured = serverAddressIsNotEmpty || serverNameIsNotEmpty ||
                                isNotEmpty;

                        // The box's state feeds setProxyEnabled, so proxy settings already entered
                        // stay in effect after switching.
                        this.activity.proxyCheckBox.setChecked(proxyConfigured);
                        McClientInitActivity activity_ = this.activity;
                        activity_.setProxyEnabled(activity_.proxyCheckBox.isChecked());
                    } else {
                        boolean verbose = McClientInitActivity.verbose;
                        ctx.resetState();
                        ctx.proxyCheckBox.setVisibility(0);
                        if (ctx.httpPortField.getText().toString().isEmpty()) {
                            ctx.httpPortField.setText("80");
                        }
                        ctx.httpPortLabel.setVisibility(0);
                        ctx.httpPortField.setVisibility(0);
                        boolean serverAddressIsNotEmpty =
                                !ctx.serverAddressField.getText().toString().isEmpty();
                        boolean serverNameIsNotEmpty =
                                !ctx.serverNameField.getText().toString().isEmpty();
                        boolean usernameIsNotEmpty =
                                !ctx.usernameField.getText().toString().isEmpty();
                        // Same rule as the HTTPS branch: server address, server name, or both
                        // username and password.
                        boolean proxyConfigured = serverAddressIsNotEmpty || serverNameIsNotEmpty ||
                                (usernameIsNotEmpty && !ctx.passwordField.getText().toString().isEmpty());

                        this.activity.proxyCheckBox.setChecked(proxyConfigured);
                        McClientInitActivity activity_2 = this.activity;
                        activity_2.setProxyEnabled(activity_2.proxyCheckBox.isChecked());
                    }
                } else {
                    boolean z = McClientInitActivity.verbose;
                    ctx.resetState();
                    ctx.portOneLabel.setVisibility(0);
                    ctx.portOneField.setVisibility(0);
                    // Defaults 1210 and 1300 are written only into empty fields.
                    if (ctx.portOneField.getText().toString().isEmpty()) {
                        ctx.portOneField.setText("1210");
                    }
                    ctx.portTwoLabel.setVisibility(0);
                    ctx.portTwoField.setVisibility(0);
                    if (ctx.portTwoField.getText().toString().isEmpty()) {
                        ctx.portTwoField.setText("1300");
                    }
                }
                return;
            default:
                // Index 0 means HTTP with default 80, and any other index means HTTPS with default
                // 443. Only one of the two fields is visible at a time.
                if (index == 0) {
                    ctx.httpLabel.setVisibility(0);
                    ctx.httpField.setVisibility(0);
                    ctx.httpsLabel.setVisibility(8);
                    ctx.httpsField.setVisibility(8);
                    if (ctx.httpField.getText().toString().isEmpty()) {
                        ctx.httpField.setText("80");
                        return;
                    }
                    return;
                } else {
                    ctx.httpLabel.setVisibility(8);
                    ctx.httpField.setVisibility(8);
                    ctx.httpsLabel.setVisibility(0);
                    ctx.httpsField.setVisibility(0);
                    if (ctx.httpsField.getText().toString().isEmpty()) {
                        ctx.httpsField.setText("443");
                        return;
                    }
                    return;
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        int i = this.mode;
    }
}

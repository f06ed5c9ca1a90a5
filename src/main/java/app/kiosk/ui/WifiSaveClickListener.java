/*
 * Click handler for saving a Wi-Fi password: each click reads the typed text at that moment and
 * starts a new WifiConnectTask with the dialog model and its ssid.
 */
package app.kiosk.ui;

import android.view.View;
import android.widget.EditText;

import java.util.Objects;

import kotlin.Unit;

public final class WifiSaveClickListener implements View.OnClickListener {
    public final EditText input;
    public final WifiPasswordDialog model;

    public WifiSaveClickListener(EditText input, WifiPasswordDialog model) {
        this.input = input;
        this.model = model;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Objects.toString(input.getText());
        String ssidValue = this.model.ssid;
        String text = this.input.getText().toString();
        String ssid = this.model.ssid;
        WifiPasswordDialog wifiNetwork = this.model;
        // A new task is created per click, so repeated clicks start several connection attempts.
        new WifiConnectTask(wifiNetwork, ssid, text).execute(new Unit[0]);
    }
}

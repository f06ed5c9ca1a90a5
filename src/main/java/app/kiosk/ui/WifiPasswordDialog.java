/*
 * Asks for the password of the Wi-Fi network named by ssid. onCreateDialog builds the view and
 * keeps the progress bar and password layout that WifiConnectTask later uses. It hands the
 * password field to the connect button's listener, and cancel closes the dialog through
 * ActionClickListener kind 4. When the fragment is destroyed, it asks the McWifiActivity held by
 * wifiHost to refresh.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.messaging.ViewDelegate;

import com.google.android.material.textfield.TextInputLayout;
import com.almevel.rentaro.McWifiActivity;

public final class WifiPasswordDialog extends DialogFragment {
    public ProgressBar connectProgress;
    public TextInputLayout passwordLayout;
    /**
     * Must be set before the dialog is built, which shows it in the ssid view. WifiConnectTask
     * also reads it.
     */
    public String ssid;
    /**
     * Must be set before the fragment is destroyed, because onDestroy uses it without a null
     * check.
     */
    public ViewDelegate wifiHost;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        // The builder needs an attached activity; without one, IllegalStateException is thrown.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(layoutInflater, "getLayoutInflater(...)");
            View inflate = layoutInflater.inflate(R.layout.mc_wifi_password_dialog, null);
            EditText passwordEdit = (EditText) inflate.findViewById(R.id.mc_wifi_password_edit);
            TextView ssidView = (TextView) inflate.findViewById(R.id.mc_wifi_password_ssid);
            TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.mc_wifi_password_input_layout);
            // Kept in fields because WifiConnectTask shows progress and errors through these
            // views.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textInputLayout, "<set-?>");
            this.passwordLayout = textInputLayout;
            ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.mc_wifi_progressBar);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressBar, "<set-?>");
            this.connectProgress = progressBar;
            passwordEdit.requestFocus();
            ssidView.setText(this.ssid);
            ((TextView) inflate.findViewById(R.id.mc_wifi_button_connect)).setOnClickListener(new WifiSaveClickListener(passwordEdit, this));
            ((TextView) inflate.findViewById(R.id.mc_wifi_button_cancel)).setOnClickListener(new ActionClickListener(this, 4));
            builder.setView(inflate);
            Dialog create = builder.create();
            Window window = create.getWindow();
            if (window != null) {
                // A transparent window background (ColorDrawable(0)) leaves only the inflated
                // layout's own background visible.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            return create;
        }
        throw new IllegalStateException("Activity cannot be null");
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        ViewDelegate viewDelegate = this.wifiHost;
        // getClass() makes a missing wifiHost throw NullPointerException.
        viewDelegate.getClass();
        int index = McWifiActivity.DEFAULT_INDEX;
        ((McWifiActivity) viewDelegate.target).refreshState();
    }
}

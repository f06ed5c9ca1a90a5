/*
 * Joins a Wi-Fi network from the password dialog off the UI thread. onPreExecute shows the
 * dialog's progress bar and clears any old error. doInBackground asks the kiosk interface to
 * activate the network with the given password. onPostExecute hides the progress bar and shows an
 * error if joining failed. The dialog's progress bar and password layout must be set before the
 * task runs, as onCreateDialog does.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.almevel.rentaro.RentaRoInterface;

public final class WifiConnectTask extends AsyncTask {
    public final WifiPasswordDialog dialog;
    public final String password;
    /**
     * Set on the worker thread and read in onPostExecute. AsyncTask makes writes done in
     * doInBackground visible there.
     */
    public boolean failed;

    public WifiConnectTask(WifiPasswordDialog wifiPasswordDialog, String ssid, String password) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ssid, "ssid");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(password, "password");
        this.dialog = wifiPasswordDialog;
        this.password = password;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        kotlin.Unit[] params = (kotlin.Unit[]) objArr;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(params, "params");
        WifiPasswordDialog wifiPasswordDialogFragment = this.dialog;
        Context context = wifiPasswordDialogFragment.getContext();
        // A detached fragment has no context, and then a null package name is passed.
        RentaRoInterface kioskInterface = KioskController.getKioskInterface(context != null ? context.getPackageName() : null);
        // The SSID is read from the dialog's ssid field when the task runs.
        String str = wifiPasswordDialogFragment.ssid;
        String str2 = this.password;
        if (kioskInterface.activateSsid(str, false, str2)) {
            Dialog dialog = wifiPasswordDialogFragment.getDialog();
            if (dialog != null) {
                // Dialog.dismiss may be called from this worker thread because it posts the
                // dismissal to the dialog's own handler.
                dialog.dismiss();
            }
        } else {
            // Failure is only recorded here, because the error text has to be set on the UI thread
            // in onPostExecute.
            this.failed = true;
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        super.onPostExecute((String) obj);
        WifiPasswordDialog wifiPasswordDialogFragment = this.dialog;
        View view = wifiPasswordDialogFragment.connectProgress;
        // Throws UninitializedPropertyAccessException if the dialog never created its views.
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mConnectProgressbar");
            throw null;
        }
        view.setVisibility(View.GONE);
        if (this.failed) {
            TextInputLayout textInputLayout = wifiPasswordDialogFragment.passwordLayout;
            if (textInputLayout == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPasswordLayout");
                throw null;
            }
            // On success nothing is shown, because the dialog was already dismissed.
            textInputLayout.setError(wifiPasswordDialogFragment.getString(R.string.mc_wifi_item_ssid_connection_error));
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        WifiPasswordDialog wifiPasswordDialogFragment = this.dialog;
        View view = wifiPasswordDialogFragment.connectProgress;
        if (view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mConnectProgressbar");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        TextInputLayout textInputLayout = wifiPasswordDialogFragment.passwordLayout;
        if (textInputLayout != null) {
            // Clears the error from an earlier failed attempt before the new one.
            textInputLayout.setError("");
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPasswordLayout");
            throw null;
        }
    }
}

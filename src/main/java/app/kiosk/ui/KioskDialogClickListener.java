/*
 * Click handler whose mode selects which dialog it serves: mode 0 handles items of the kiosk menu,
 * mode 1 the negative button of the exit-password dialog, and any other mode its positive button.
 * Choosing the exit item builds that password dialog, wires modes 1 and 2 of this class to it,
 * stops the watch and locks the status bar. Cancelling, the negative button and a positive click
 * without a valid password restart the watch and unlock the bar again. Dialogs and views live on
 * the shared menu holder, which is how each handler finds the dialog and its text field.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.KioskFocusListener;
import androidx.appcompat.widget.KioskMenu;
import app.helpers.ActivityLauncher;
import com.almevel.rentaro.RentaRoInfoActivity;
import com.almevel.rentaro.RentaRoInterface;
import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;
import kiosk.model.KioskModel;

public final class KioskDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final KioskMenu holder;
    public KioskDialogClickListener(KioskMenu holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                DialogManager.getInstance().dismissDialog((AlertDialog) this.holder.menuDialog);
                // Item 0 is exit: the password dialog is built fresh on each choice and stored on
                // the holder so the cancel and button handlers can reach it.
                if (i == 0) {
                    Activity activity = (Activity) this.holder.activity;
                    this.holder.passwordView = LayoutInflater.from(activity).inflate(R.layout.rentaro_askpwd, null);
                    Dialog kioskAlertDialog = new KioskAlertDialog(activity, (View) this.holder.passwordView);
                    this.holder.passwordDialog = kioskAlertDialog;
                    kioskAlertDialog.setTitle(R.string.rentaro_askpwd_title_quit);
                    EditText editText = (EditText) ((View) this.holder.passwordView).findViewById(R.id.rentaro_askpwd_edit);
                    CompoundButton checkBox = (CheckBox) ((View) this.holder.passwordView).findViewById(R.id.rentaro_askpwd_checkBoxLastChar);
                    checkBox.setOnCheckedChangeListener(new WifiPasswordVisibilityListener(this.holder, editText));
                    // Applies the checkbox's current state once here, since the change listener
                    // only reacts to later toggles.
                    KioskMenu.applyPasswordVisibility(editText, checkBox.isChecked());
                    // With no current profile or an empty admin password, the view with id
                    // rentaro_askpwd_label_default_pwd_is_empty is made visible (0 is
                    // View.VISIBLE).
                    if (KioskController.getCurrentProfile() == null || KioskController.getCurrentProfile().adminPassword == null || KioskController.getCurrentProfile().adminPassword.length() == 0) {
                        ((TextView) ((View) this.holder.passwordView).findViewById(R.id.rentaro_askpwd_label_default_pwd_is_empty)).setVisibility(0);
                    }
                    // The watch and status-bar lock stay suspended while the dialog is open; the
                    // cancel listener, the negative button and a failed positive click each
                    // reverse these two steps.
                    WatchManager.stopWatch();
                    KioskController.statusBarLocked = Boolean.TRUE;
                    editText.setOnFocusChangeListener(new KioskFocusListener(this.holder, 3));
                    // The listeners must be set before show() below, because the dialog's own
                    // show() is what installs them.
                    KioskAlertDialog kioskAlertDialog2 = (KioskAlertDialog) this.holder.passwordDialog;
                    kioskAlertDialog2.cancelListener = new KioskDialogCancelListener(this.holder, 1);
                    KioskAlertDialog kioskAlertDialog3 = (KioskAlertDialog) this.holder.passwordDialog;
                    kioskAlertDialog3.negativeListener = new KioskDialogClickListener(this.holder, 1);
                    KioskAlertDialog kioskAlertDialog4 = (KioskAlertDialog) this.holder.passwordDialog;
                    kioskAlertDialog4.positiveListener = new KioskDialogClickListener(this.holder, 2);
                    // With a dismiss timeout other than -1, typing is watched and the dialog is
                    // registered with the dialog manager; with -1 it is shown without either.
                    if (this.holder.dismissTimeout != -1) {
                        editText.addTextChangedListener(new TextChangeWatcher());
                        DialogManager.getInstance().showDialog((KioskAlertDialog) this.holder.passwordDialog);
                    }
                    ((KioskAlertDialog) this.holder.passwordDialog).show();
                }
                // Item 1 activates the kiosk and connects through the package's kiosk interface,
                // and does nothing when no interface is found.
                if (i == 1) {
                    Context context = (Context) this.holder.context;
                    RentaRoInterface kioskInterface = KioskController.getKioskInterface(context.getPackageName());
                    if (kioskInterface != null) {
                        KioskController.activateKiosk(context, true);
                        kioskInterface.connect(context);
                    }
                }
                // Item 2 opens the client info activity supplied by the kiosk interface, or the
                // default info activity when there is none, passing the holder's dismiss timeout
                // as the DismissTimeout extra.
                if (i == 2) {
                    RentaRoInterface kioskInterface2 = KioskController.getKioskInterface(((Context) this.holder.context).getPackageName());
                    int dismissTimeout = this.holder.dismissTimeout;
                    Activity activity2 = (Activity) this.holder.activity;
                    if (kioskInterface2 != null) {
                        Intent intent = new Intent(activity2, kioskInterface2.getClientInfoActivity());
                        intent.setFlags(402653184);
                        intent.putExtra("DismissTimeout", dismissTimeout);
                        activity2.startActivity(intent);
                        return;
                    }
                    Intent intent2 = new Intent(activity2, RentaRoInfoActivity.class);
                    intent2.setFlags(402653184);
                    intent2.putExtra("DismissTimeout", dismissTimeout);
                    activity2.startActivity(intent2);
                    return;
                }
                return;
            // Negative button of the password dialog: closes it and reverses what opening it did.
            case 1:
                DialogManager.getInstance().dismissDialog((KioskAlertDialog) this.holder.passwordDialog);
                AppLog.debugKiosk("RentaRoMenu", "menuItemExit", "[SINGLE_APP] [" + Thread.currentThread().getId() + "][ " + Process.myTid() + "] onClick  call startWatch");
                WatchManager.startWatch((Context) this.holder.context);
                KioskController.statusBarLocked = Boolean.FALSE;
                return;
            default:
                // Positive button of the password dialog: check the entered password
                DialogManager.getInstance().dismissDialog((KioskAlertDialog) this.holder.passwordDialog);
                TextView passwordEdit = (TextView) ((View) this.holder.passwordView).findViewById(R.id.rentaro_askpwd_edit);
                if (KioskController.getCurrentProfile() != null) {
                    Context context = (Context) this.holder.context;
                    String password = passwordEdit.getText().toString();
                    KioskModel currentProfile = KioskController.getCurrentProfile();
                    boolean valid = false;
                    // With a stored admin password, the entered text goes through the kiosk
                    // interface's cryptPassword and must equal the stored value, so the profile
                    // holds the encrypted form. With no stored password, only an empty entry
                    // passes: stored empty and entry "1234" skips this block and is rejected.
                    if (currentProfile == null || !(KioskController.getCurrentProfile().adminPassword == null || KioskController.getCurrentProfile().adminPassword.equals("")) || password.equals("")) {
                        if (KioskController.getCurrentProfile() != null && !(KioskController.getCurrentProfile().adminPassword == null || KioskController.getCurrentProfile().adminPassword.equals(""))) {
                            // Without a context or a kiosk interface the password cannot be
                            // checked: an error toast is shown and, since valid stays false, the
                            // invalid-password toast follows it.
                            RentaRoInterface kioskInterface3 = context != null ? KioskController.getKioskInterface(context.getPackageName()) : null;
                            if (kioskInterface3 != null) {
                                valid = kioskInterface3.cryptPassword(password).equals(KioskController.getCurrentProfile().adminPassword);
                            } else {
                                if (context != null) {
                                    KioskController.showCustomToast(context, context.getResources().getString(R.string.rentaro_error_during_pwd_checking));
                                }
                            }
                        } else if (KioskController.getCurrentProfile() != null && !KioskController.getCurrentProfile().hasAdminPassword || password.length() == 0) {
                            // This is reached only with no stored password and an empty entry, so
                            // valid is set to true here.
                            valid = true;
                        }
                    }
                    if (!valid && context != null) {
                        KioskController.showCustomToast(context, context.getResources().getString(R.string.rentaro_invalid_pwd));
                    }
                    // A valid password allows exit, finishes the launch and reports a manual kiosk
                    // stop, then returns without restarting the watch.
                    if (valid) {
                        ActivityLauncher.setExitAllowed((Context) this.holder.context, true);
                        ActivityLauncher.finishLaunch((Context) this.holder.context);
                        KioskController.reportProfileStatus((Context) this.holder.context, ProfileType.KIOSK, KioskController.getCurrentProfile().kioskId, ActionType.KIOSK_MANUAL_STOP, StatusLevel.OK, "", null);
                        return;
                    }
                }
                // Reached on an invalid password or when there is no current profile: the kiosk
                // resumes as it was before the dialog opened.
                AppLog.debugKiosk("RentaRoMenu", "setPositiveButtonListenerDismiss", "RentaRoMenu::menuItemExit  [SINGLE_APP] [" + Thread.currentThread().getId() + "][ " + Process.myTid() + "]  call startWatch");
                WatchManager.startWatch((Context) this.holder.context);
                KioskController.statusBarLocked = Boolean.FALSE;
                return;
        }
    }
}

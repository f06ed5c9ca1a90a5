package androidx.appcompat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.appcompat.app.KioskMenuItem;

import app.kiosk.ui.DialogManager;
import app.kiosk.ui.IconArrayAdapter;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskDialogCancelListener;
import app.kiosk.ui.KioskDialogClickListener;
import app.kiosk.ui.KioskDismissListener;
import app.kiosk.ui.PasswordTransformation;

import com.almevel.peltalia.R;

/**
 * The kiosk's admin menu, opened by the close-touch sequence of the kiosk home and by the browser home: quit (the
 * exit-password prompt), reconnect and information, handled by KioskDialogClickListener mode 0. It holds the menu
 * dialog, the password prompt and its view while they are open.
 */
public final class KioskMenu {
    public Object activity;
    public Object context;
    public Object menuDialog;
    public Object passwordDialog;
    public Object passwordView;
    /** The profile's inactivity timeout; -1 when there is none, and the dialogs are then not timed. */
    public int dismissTimeout;

    public KioskMenu(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.dismissTimeout = KioskController.getCurrentProfile() != null ? KioskController.getCurrentProfile().getTimeout() : -1;
    }

    public void show() {
        Activity activity = (Activity) this.activity;
        KioskMenuItem[] items = {
                new KioskMenuItem(activity.getString(R.string.rentaro_menu_quit), android.R.drawable.ic_lock_power_off),
                new KioskMenuItem(activity.getString(R.string.rentaro_menu_reconnect), android.R.drawable.ic_popup_sync),
                new KioskMenuItem(activity.getString(R.string.rentaro_menu_information), android.R.drawable.ic_menu_info_details),
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setAdapter(new IconArrayAdapter(this, activity, items, items), new KioskDialogClickListener(this, 0))
                .setOnCancelListener(new KioskDialogCancelListener(this, 0))
                .create();
        dialog.setOnDismissListener(new KioskDismissListener(this));
        menuDialog = dialog;
        if (dismissTimeout != -1) {
            DialogManager.getInstance().showDialog(dialog);
        }
        dialog.show();
    }

    /**
     * The password prompt's "show the last character" box: checked, the last character typed shows as Android's
     * password fields do; unchecked, every character is masked.
     */
    public static void applyPasswordVisibility(EditText editText, boolean showLastChar) {
        if (showLastChar) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            PasswordTransformation transformation = new PasswordTransformation();
            transformation.maskChar = '\u2022';
            editText.setTransformationMethod(transformation);
        }
    }
}

package androidx.appcompat.widget;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.g_2;
import app.kiosk.ui.DialogManager;
import app.kiosk.ui.IconArrayAdapter;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskDialogCancelListener;
import app.kiosk.ui.KioskDialogClickListener;
import app.kiosk.ui.KioskDismissListener;
import app.kiosk.ui.PasswordTransformation;

/**
 * The kiosk admin menu (quit, reconnect, information), opened by the close-touch sequence of the kiosk
 * home and of the browser home; KioskDialogClickListener handles its items and the exit-password prompt.
 */
public final class KioskMenu {
    public final Activity activity;
    public final Context context;
    public AlertDialog menuDialog;
    public Dialog passwordDialog;
    public View passwordView;
    public final int dismissTimeout;

    public KioskMenu(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.dismissTimeout = KioskController.getCurrentProfile() != null ? KioskController.getCurrentProfile().getTimeout() : -1;
    }

    public void show() {
        g_2[] items = {
                new g_2(activity.getString(R.string.rentaro_menu_quit), android.R.drawable.ic_lock_power_off),
                new g_2(activity.getString(R.string.rentaro_menu_reconnect), android.R.drawable.ic_popup_sync),
                new g_2(activity.getString(R.string.rentaro_menu_information), android.R.drawable.ic_dialog_info)};
        menuDialog = new AlertDialog.Builder(activity)
                .setAdapter(new IconArrayAdapter(this, activity, items, items), new KioskDialogClickListener(this, 0))
                .create();
        menuDialog.setOnCancelListener(new KioskDialogCancelListener(this, 0));
        menuDialog.setOnDismissListener(new KioskDismissListener(this));
        if (dismissTimeout != -1) {
            DialogManager.getInstance().showDialog(menuDialog);
        } else {
            menuDialog.show();
        }
    }

    /** Checked: the platform masking, which shows the last typed char a moment; unchecked: every char masked. */
    public static void applyPasswordVisibility(EditText editText, boolean showLastChar) {
        if (showLastChar) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            PasswordTransformation transformation = new PasswordTransformation();
            transformation.maskChar = '\u2022';
            editText.setTransformationMethod(transformation);
        }
        editText.setSelection(editText.getText().length());
    }
}

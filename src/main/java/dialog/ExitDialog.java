package dialog;

import android.app.Activity;

/**
 * The exit dialog of an activity: its buttons and cancel close the activity (rentaro.browser DialogClickListener and
 * DialogCancelListener, default kind).
 */
public class ExitDialog {
    public Activity activity;
}

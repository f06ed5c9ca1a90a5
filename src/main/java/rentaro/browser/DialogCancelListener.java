/*
 * Reacts to a cancelled dialog according to kind. Kind 0 cancels an HttpAuthHandler target, and
 * every other kind finishes the activity of an ExitDialog target. The target must have the type
 * its kind casts to, or a ClassCastException is thrown.
 */
package rentaro.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

import dialog.ExitDialog;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                ((HttpAuthHandler) this.target).cancel();
                return;
            default:
                ((ExitDialog) this.target).activity.finish();
                return;
        }
    }

    public DialogCancelListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }
}

/*
 * Gives a TextView a highlighted background while it has focus and a transparent one otherwise.
 * The activity is kept only to resolve those drawables.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final FragmentActivity activity;
    public final TextView targetView;

    public FocusBackgroundListener(TextView textView, FragmentActivity fragmentActivity) {
        this.targetView = textView;
        this.activity = fragmentActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        Drawable drawable;
        if (hasFocus) {
            // The drawable is loaded again on every focus change. The transparent case is a color
            // resource, which AppCompatResources returns as a drawable.
            drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.activity, R.drawable.item_bg_focused);
        } else {
            drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.activity, R.color.transparent);
        }
        this.targetView.setBackground(drawable);
    }
}

/*
 * RecyclerView holder that finds the five child views of one Wi-Fi row once, at creation, and
 * keeps them in fields. Binding code then sets the icon, SSID, saved, non-configurable and lock
 * views through these fields.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class WifiItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView ssidView;
    public final TextView savedView;
    public final TextView nonConfigurableView;
    public final ImageView lockView;

    public WifiItemViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.mc_wifi_item_icon);
        // Each lookup is checked: a layout missing any of the five ids throws NullPointerException
        // here, and a view of the wrong class throws ClassCastException on the cast.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.iconView = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.mc_wifi_item_ssid);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.ssidView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.mc_wifi_item_saved);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.savedView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.mc_wifi_item_non_configurable);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.nonConfigurableView = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.mc_wifi_item_secure);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.lockView = (ImageView) findViewById5;
    }
}

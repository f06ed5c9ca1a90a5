package app.location;

import android.widget.TabHost;

import com.almevel.mediacontactlib.McClientTabsActivity;

/**
 * Recolors all tabs on every tab switch; the new tab's tag is ignored.
 */
public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final McClientTabsActivity activity;

    public TabChangeListener(McClientTabsActivity mcClientTabsActivity) {
        this.activity = mcClientTabsActivity;
    }

    @Override // android.widget.TabHost.OnTabChangeListener
    public final void onTabChanged(String str) {
        this.activity.updateTabColors();
    }
}

/*
 * Serves McWifiActivity as both its list click callback and its swipe-to-refresh listener. invoke
 * maps a clicked position to the activity's availableWifis entry, then either starts a
 * BackgroundTask for a saved SSID or opens a WifiPasswordDialog for it; onRefresh calls
 * refreshState.
 */
package app.kiosk.ui;

import com.almevel.rentaro.McWifiActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.messaging.ViewDelegate;
import callback.BinaryCallback;
import kotlin.Unit;

public final class WifiItemClickListener implements SwipeRefreshLayout.OnRefreshListener, BinaryCallback {
    public final McWifiActivity activity;

    public WifiItemClickListener(McWifiActivity mcWifiActivity) {
        this.activity = mcWifiActivity;
    }

    @Override // callback.BinaryCallback
    public final Object invoke(Object view, Object position) {
        // position must be an Integer that is a valid index into availableWifis; the view argument
        // is not read.
        int index = (Integer) position;
        int defaultIndex = McWifiActivity.DEFAULT_INDEX;
        WifiItemModel wifiItemModel = (WifiItemModel) this.activity.availableWifis.get(index);
        // known networks connect directly, others ask for a password first
        if (this.activity.savedSsids.contains(wifiItemModel.textSsid)) {
            new BackgroundTask(this.activity, wifiItemModel.textSsid).execute(new Unit[0]);
        } else {
            ViewDelegate viewDelegate = new ViewDelegate(this.activity, 25);
            WifiPasswordDialog wifiPasswordDialog = new WifiPasswordDialog();
            wifiPasswordDialog.ssid = wifiItemModel.textSsid;
            wifiPasswordDialog.wifiHost = viewDelegate;
            // The dialog gets the SSID and a ViewDelegate host and is shown under the tag
            // passwordFragment; both branches return Unit.INSTANCE.
            wifiPasswordDialog.show(this.activity.getSupportFragmentManager(), "passwordFragment");
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    /** Swipe on the list: scans again. */
    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        this.activity.refreshState();
    }
}

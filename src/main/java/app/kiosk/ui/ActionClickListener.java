/*
 * Sends each click to one action picked by a fixed integer, so one listener class can serve many
 * buttons. The constructor stores the target and kind. onClick casts the target to the type that
 * kind expects and acts on it: it closes a dialog, opens a screen or a settings page, or opens the
 * launcher item behind an app list row.
 */
package app.kiosk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.rentaro.RentaRoInfoActivity;
import com.almevel.rentaro.RentaRoUsageAccess;
import com.almevel.rentaro.McProfileActivity;
import com.almevel.rentaro.McWifiActivity;

import java.util.ArrayList;

/**
 * kind fixes target's type: 0 Dialog, 1 InfoListAdapter, 2 RentaRoUsageAccess, 3 McWifiActivity, 4
 * WifiPasswordDialog, any other AppItemViewHolder. A mismatch throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                ((Dialog) this.target).dismiss();
                return;
            case 1:
                androidx.appcompat.widget.InfoListAdapter holder = (androidx.appcompat.widget.InfoListAdapter) this.target;
                // getClass() only forces a NullPointerException here if holder is null.
                holder.getClass();
                // The intent names its target by package and class string, so the activity is
                // resolved at run time inside this app's own package.
                Intent className = new Intent().setClassName(((RentaRoInfoActivity) holder.activity).getPackageName(), "com.almevel.mediacontactlib.McExternalSdCardActivity");
                RentaRoInfoActivity rentaRoInfoActivity = (RentaRoInfoActivity) holder.activity;
                rentaRoInfoActivity.startActivity(className);
                return;
            case 2:
                int state = RentaRoUsageAccess.DEFAULT_STATE;
                // The application context is passed, so the request does not depend on the
                // usage-access screen staying alive.
                RentaRoActivity.requestUsageAccess(((RentaRoUsageAccess) this.target).getApplicationContext());
                return;
            case 3:
                int index = McWifiActivity.DEFAULT_INDEX;
                Context ctx = ((McWifiActivity) this.target).getApplicationContext();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ctx, "getApplicationContext(...)");
                try {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                    // application context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                    return;
                } catch (Exception e) {
                    // If the settings screen fails to start, for example because no activity
                    // handles the action, the error is printed and the click has no effect.
                    e.printStackTrace();
                    return;
                }
            case 4:
                WifiPasswordDialog wifiPasswordDialogFragment = (WifiPasswordDialog) this.target;
                Dialog dialog = wifiPasswordDialogFragment.getDialog();
                // getDialog() returns null when the fragment holds no dialog, and then the click
                // is ignored.
                if (dialog != null) {
                    dialog.cancel();
                    return;
                }
                return;
            default:
                // A row click looks up its KioskItem by two indexes. itemState is the group index
                // and itemPosition is the index inside that group.
                AppItemViewHolder appItemViewHolder = (AppItemViewHolder) this.target;
                AppListAdapter appListAdapter = appItemViewHolder.adapter;
                FragmentActivity activity = appListAdapter.fragment.getActivity();
                int i = appItemViewHolder.itemState;
                int i2 = appItemViewHolder.itemPosition;
                KioskItem kioskItem = null;
                try {
                    // listType 0 reads groupSlots. Any other list type reads groupItems.
                    if (appListAdapter.listType == 0) {
                        // Indexes out of range give a null item. For example, itemState 1 and
                        // itemPosition 3 on a group of 3 items leave kioskItem null.
                        if (i >= McProfileActivity.groupSlots.size() || i2 >= ((ArrayList) McProfileActivity.groupSlots.get(i)).size()) {
                            kioskItem = null;
                        } else {
                            kioskItem = (KioskItem) ((ArrayList) McProfileActivity.groupSlots.get(i)).get(i2);
                        }
                    } else if (i < McProfileActivity.groupItems.size() && i2 < ((ArrayList) McProfileActivity.groupItems.get(i)).size()) {
                        kioskItem = (KioskItem) ((ArrayList) McProfileActivity.groupItems.get(i)).get(i2);
                    }
                } catch (Exception e2) {
                    // An element of the wrong type throws inside the try, is printed, and leaves
                    // kioskItem null.
                    e2.printStackTrace();
                }
                // The item is passed on even when it is null.
                KioskLauncher.onLauncherItemClick(activity, kioskItem);
                // Rebinds every row so that any state changed by the click shows in the list.
                appListAdapter.notifyDataSetChanged();
                return;
        }
    }
}

package androidx.appcompat.widget;

import com.almevel.peltalia.R;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;

import app.kiosk.ui.ActionClickListener;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.SwitchListener;
import com.almevel.rentaro.RentaRoInfoActivity;

/**
 * List adapter of the info screen (activity: the RentaRoInfoActivity, over its rows TI/ST/VA): a row with only a
 * title is a section header; a data row shows its subtitle and value, with a switch (SwitchListener mode 0)
 * where the value is a state that the row's action changes, and the SD card row opens the SD card screen.
 */
public final class InfoListAdapter extends BaseAdapter {
    public final Object activity;
    public final int kind;

    public InfoListAdapter(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public int getCount() {
        return ((RentaRoInfoActivity) activity).rows.size();
    }

    @Override
    public Object getItem(int position) {
        return ((RentaRoInfoActivity) activity).rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RentaRoInfoActivity activity = (RentaRoInfoActivity) this.activity;
        HashMap<String, String> row = (HashMap<String, String>) getItem(position);
        String subTitle = row.get("ST");
        String value = row.get("VA");
        LinearLayout layout = new LinearLayout(activity);
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 8.0f);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        if (subTitle.isEmpty() && value.isEmpty()) {
            text.setText(row.get("TI"));
            text.setTypeface(Typeface.DEFAULT_BOLD);
            return layout;
        }
        text.setText(subTitle + "\n" + value);
        if (isSwitchRow(activity, value)) {
            Switch onOff = new Switch(activity);
            onOff.setChecked(value.equalsIgnoreCase(activity.getString(R.string.mckioskinfo_location_activated)));
            onOff.setOnCheckedChangeListener(new SwitchListener(this, row,
                    KioskController.getKioskInterface(activity.getPackageName()), 0));
            layout.addView(onOff);
        }
        if (subTitle.equals(activity.getString(R.string.mckioskinfo_permissions_external_sdcard))) {
            layout.setOnClickListener(new ActionClickListener(this, 1));
        }
        return layout;
    }

    private static boolean isSwitchRow(RentaRoInfoActivity activity, String value) {
        int[] states = {R.string.mckioskinfo_location_activated, R.string.mckioskinfo_location_deactivated,
                R.string.pref_peltalia_administrator_off, R.string.mckioskinfo_peltalia_stats_off,
                R.string.mckioskinfo_peltalia_notifications_off, R.string.mckioskinfo_samsung_licence_off,
                R.string.mckioskinfo_permissions_denied};
        for (int state : states) {
            if (value.equalsIgnoreCase(activity.getString(state))) {
                return true;
            }
        }
        return value.contains(activity.getString(R.string.mckioskinfo_administrator_off));
    }
}

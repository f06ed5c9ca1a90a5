/*
 * Stores each spinner selection directly in the native profile, under the key given at
 * construction, as the selected item's string form.
 */
package app.location;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McClientInitActivity;

public final class SpinnerSettingListener implements AdapterView.OnItemSelectedListener {
    public final McClientInitActivity activity;
    public final String settingKey;

    public SpinnerSettingListener(McClientInitActivity activity, String settingKey) {
        this.activity = activity;
        this.settingKey = settingKey;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int index, long id) {
        Context ctx = this.activity.getApplicationContext();
        // The item's toString is what gets saved, so the adapter's items must render exactly as
        // the values to store.
        String selectedItem = parent.getItemAtPosition(index).toString();
        InterfaceJNI.setProfileString(ctx, this.settingKey, selectedItem);
    }

    /**
     * Clearing the selection leaves the stored value unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

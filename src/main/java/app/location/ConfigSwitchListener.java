package app.location;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McConfigurationActivity;

/**
 * Writes MCdrvlog as 0, 1 or 2 and keeps this switch and switchView consistent. Level 2 is written
 * only while both switches are on.
 */
public final class ConfigSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final McConfigurationActivity activity;
    public final int i;
    public final Switch switchView;

    public ConfigSwitchListener(McConfigurationActivity mcConfigurationActivity, Switch switchView, int i) {
        this.i = i;
        this.activity = mcConfigurationActivity;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.i) {
            case 0:
                Context context = this.activity;
                // Branch 0: when checked, writes 2 if switchView is also on, otherwise 1.
                if (isChecked) {
                    if (this.switchView.isChecked()) {
                        InterfaceJNI.setProfileString(context.getApplicationContext(), "MCdrvlog", "2");
                        return;
                    } else {
                        InterfaceJNI.setProfileString(context.getApplicationContext(), "MCdrvlog", "1");
                        return;
                    }
                } else {
                    // Unchecking forces switchView off. setChecked may fire a listener on
                    // switchView, but the write of 0 below runs last.
                    this.switchView.setChecked(false);
                    InterfaceJNI.setProfileString(context.getApplicationContext(), "MCdrvlog", "0");
                    return;
                }
            default:
                Context context2 = this.activity;
                if (isChecked) {
                    // Checking forces switchView on, so 2 is always written with both switches on.
                    this.switchView.setChecked(true);
                    InterfaceJNI.setProfileString(context2.getApplicationContext(), "MCdrvlog", "2");
                    return;
                } else if (this.switchView.isChecked()) {
                    InterfaceJNI.setProfileString(context2.getApplicationContext(), "MCdrvlog", "1");
                    return;
                } else {
                    InterfaceJNI.setProfileString(context2.getApplicationContext(), "MCdrvlog", "0");
                    return;
                }
        }
    }
}

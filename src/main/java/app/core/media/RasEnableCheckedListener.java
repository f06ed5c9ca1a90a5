package app.core.media;

import android.view.View;
import android.widget.CompoundButton;

import com.almevel.mediacontactlib.McCallParametersActivity;

/** Shows the RAS connection fields of McCallParametersActivity while its RAS check box is checked. */
public final class RasEnableCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final McCallParametersActivity activity;

    public RasEnableCheckedListener(McCallParametersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setRASVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}

package app.core.media;

import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.almevel.mediacontactlib.McCallParametersActivity;

/**
 * Opens the system APN list from the RAS connection field of McCallParametersActivity; the chosen
 * entry's name is read back in its onResume.
 */
public final class RasConnectionTouchListener implements View.OnTouchListener {
    public final McCallParametersActivity activity;

    public RasConnectionTouchListener(McCallParametersActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.mReloadRASName = true;
            activity.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
        }
        return true;
    }
}

/*
 * Runs one of two jobs on an activity, chosen by `mode`. Mode 0 recreates the activity unless it
 * is already finishing. Every other mode checks whether the content view starts exactly below a
 * status bar plus an action bar, and stores the answer as a boolean in shared preferences.
 */
package app.compat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

public final class ActivityTask implements Runnable {
    public final Activity activity;
    /**
     * 0 selects recreate; any other value selects the layout probe.
     */
    public final int mode;

    public ActivityTask(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode)
        {
            case 0:
                Activity activity = this.activity;

                // Recreating an activity that is already on its way out would only restart it, so
                // finishing activities are left alone.
                if (activity.isFinishing()) {
                    return;
                }

                // ActivityCompat.recreate goes through ActivityRecreator, then activity.recreate().
                androidx.core.app.ActivityCompat.recreate(activity);

                return;
            default:
                Activity activity1 = this.activity;
                // The top offset is meaningful only after layout, so this runnable is expected to
                // run once the view hierarchy has been measured.
                int top = activity1.findViewById(android.R.id.content).getTop();
                Resources resources = activity1.getResources();
                int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
                int dimensionPixelSize = 0;

                // `getIdentifier` returns 0 when the resource does not exist. In that case the
                // height stays 0, and the check below then always records false.
                if (identifier > 0) {
                    dimensionPixelSize = activity1.getResources().getDimensionPixelSize(identifier);
                }

                TypedArray obtainStyledAttributes = activity1.getApplicationContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
                // The action bar size is truncated to whole pixels. Example: with a status bar of
                // 63 px and an action bar of 147 px, a content top of exactly 210 stores true; 209
                // or 211 stores false.
                int i = (int) obtainStyledAttributes.getDimension(0, 0.0f);

                obtainStyledAttributes.recycle();

                if (dimensionPixelSize != 0 && top == i + dimensionPixelSize) {
                    // `commit` writes synchronously on this thread, so the flag is on disk before
                    // the runnable returns.
                    SharedPreferences.Editor edit = activity1.getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", 0).edit();
                    edit.putBoolean("statusbarview_available", true);
                    edit.commit();

                } else {
                    SharedPreferences.Editor edit2 = activity1.getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", 0).edit();
                    edit2.putBoolean("statusbarview_available", false);
                    edit2.commit();
                }

                return;
        }
    }
}

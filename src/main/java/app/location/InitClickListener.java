/*
 * Click listener for the init activity whose action code picks the behaviour: 0 and 1 toggle the
 * identifiers and connection sections, and any other code starts a barcode scan through ZXing's
 * IntentIntegrator.
 */
package app.location;

import android.view.View;

import com.almevel.mediacontactlib.McClientInitActivity;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.HashMap;

public final class InitClickListener implements View.OnClickListener {
    public final int action;
    public final McClientInitActivity activity;

    public InitClickListener(McClientInitActivity mcClientInitActivity, int i) {
        this.action = i;
        this.activity = mcClientInitActivity;
    }

    @Override
    public final void onClick(View view) {
        McClientInitActivity act = (McClientInitActivity) this.activity;
        switch (this.action) {
            case 0:
                // 8 is View.GONE and 0 is View.VISIBLE; opening a section turns its arrow to -90
                // degrees and closing turns it back to 0, each over 300 ms.
                if (act.identifiersCollapsable.getVisibility() == 8) {
                    act.identifiersCollapsable.setVisibility(0);
                    act.identifiersArrow.animate().rotation(-90.0f).setDuration(300L).start();
                    return;
                } else {
                    act.identifiersCollapsable.setVisibility(8);
                    act.identifiersArrow.animate().rotation(0.0f).setDuration(300L).start();
                    return;
                }
            case 1:
                if (act.connectionCollapsable.getVisibility() == 8) {
                    act.connectionCollapsable.setVisibility(0);
                    act.connectionArrow.animate().rotation(-90.0f).setDuration(300L).start();
                    return;
                } else {
                    act.connectionCollapsable.setVisibility(8);
                    act.connectionArrow.animate().rotation(0.0f).setDuration(300L).start();
                    return;
                }
            default:
                boolean z = McClientInitActivity.repairRunning;
                act.getClass();
                IntentIntegrator scannerIntent = new IntentIntegrator(act);
                Boolean bool = Boolean.FALSE;
                // Beep and orientation lock are both switched off for the scanner screen.
                scannerIntent.addExtra("BEEP_ENABLED", bool);
                scannerIntent.addExtra("SCAN_ORIENTATION_LOCKED", bool);
                // Request code 1 is the code the scan result comes back with to the activity.
                scannerIntent.setRequestCode(1);
                try {
                    scannerIntent.initiateScan();
                    return;
                } catch (Exception e) {
                    // A failure to start the scanner is swallowed, so the click has no visible
                    // effect.
                    e.getMessage();
                    return;
                }
        }
    }
}

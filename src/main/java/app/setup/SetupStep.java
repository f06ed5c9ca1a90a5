package app.setup;

import android.content.Context;
import android.content.Intent;

import app.kiosk.ui.AppLog;

import com.almevel.mediacontactlib.JDataIN;
import com.almevel.mediacontactlib.JDataOUT;

/**
 * Step of executeStep (operation type 5, operation 13): opens the setup screen named by the
 * settings action in szParam_1 (for example android.settings.WIFI_SETTINGS) for the user.
 */
public final class SetupStep {
    public Context context;

    public JDataOUT run(JDataIN in) {
        JDataOUT out = new JDataOUT();
        Intent intent = new Intent(in.szParam_1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            out.bStepResult = false;
            out.szErrorComment = "No setup screen for " + in.szParam_1;
            return out;
        }
        try {
            context.startActivity(intent);
            out.bStepResult = true;
        } catch (RuntimeException e) {
            AppLog.errorPeltaLia("SetupStep", "run", e.getMessage());
            out.bStepResult = false;
            out.szErrorComment = e.getMessage();
        }
        return out;
    }
}

/*
 * Starts the authentication screen of the current kiosk profile and, when the app is device owner,
 * sets lock-task features. One shared instance is handed out through the static holder.
 */
package app.kiosk.ui;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import app.remote.AddonServiceConnector;

import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.rentaro.RentaRoAuthLauncherActivity;

public final class KioskAuthLauncher {
    /**
     * Volatile so that AuthManagerProvider's double-checked locking publishes a fully built
     * instance.
     */
    public static volatile KioskAuthLauncher instance;
    public static boolean authInProgress;
    public static final AuthManagerProvider holder = new AuthManagerProvider();

    public static boolean launchAuth(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        if (KioskController.getCurrentProfile() == null || KioskController.getCurrentProfile().authPackage == null) {
            return false;
        }
        String str = KioskController.getCurrentProfile().authPackage;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(str, "getAuthPackage(...)");
        // While authInProgress is set, nothing is launched. This method only reads the flag.
        if (authInProgress || str.length() <= 0) {
            return false;
        }
        Intent intent = new Intent(context, RentaRoAuthLauncherActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when context is not an activity. 67108864 is
        // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing auth screen in its
        // task instead of stacking a new one.
        intent.addFlags(268435456);
        intent.addFlags(67108864);
        // With no kiosk interface nothing starts, but true is still returned. The result only
        // reports that an auth package is set and no auth is in progress.
        if (KioskController.getKioskInterface(context.getPackageName()) == null) {
            return true;
        }
        KioskController.getKioskInterface(context.getPackageName()).startActivity(context, intent);
        return true;
    }

    /**
     * As device owner, the auth and single applications may run in lock task mode with the global actions.
     */
    public final void enableLockTaskIfOwner() {
        AddonServiceConnector connector = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        if (connector.isDeviceOwner()) {
            connector.setLockTaskFeatures(DevicePolicyManager.LOCK_TASK_FEATURE_GLOBAL_ACTIONS);
        }
    }
}

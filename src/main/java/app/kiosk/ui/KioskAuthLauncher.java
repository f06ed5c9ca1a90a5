package app.kiosk.ui;

import android.content.Context;
import android.content.Intent;

import com.almevel.rentaro.RentaRoAuthLauncherActivity;

public final class KioskAuthLauncher {
    public static volatile KioskAuthLauncher instance;
    public static boolean authInProgress;
    public static final AuthManagerProvider holder = new AuthManagerProvider();

    public static boolean launchAuth(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // No profile or no auth package means there is nothing to launch.
        if (KioskController.getCurrentProfile() == null || KioskController.getCurrentProfile().authPackage == null) {
            return false;
        }
        String str = KioskController.getCurrentProfile().authPackage;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(str, "getAuthPackage(...)");
        // Refuses while an auth is marked in progress or the package name is empty.
        if (authInProgress || str.length() <= 0) {
            return false;
        }
        Intent intent = new Intent(context, RentaRoAuthLauncherActivity.class);
        // FLAG_ACTIVITY_NEW_TASK, needed because context may not be an Activity.
        intent.addFlags(268435456);
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing launcher instance is brought forward instead of
        // stacking a new one.
        intent.addFlags(67108864);
        KioskController.getKioskInterface(context.getPackageName()).startActivity(context, intent);
        return true;
    }
}

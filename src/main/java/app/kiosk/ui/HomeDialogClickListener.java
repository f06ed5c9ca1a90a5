/*
 * Handles clicks on the home-definition screen, and the index fixed at construction picks one of
 * two paths. Index 0 enables the clear-default-home activity, starts a HOME intent in a new task,
 * and then disables that activity again. Any other index asks the kiosk interface to reset the
 * default home and enable kiosk mode. The activity finishes when that succeeds; otherwise a system
 * settings screen opens so the default home can be changed by hand.
 */
package app.kiosk.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.almevel.rentaro.RentaRoClearDefaultHomeActivity;
import com.almevel.rentaro.RentaRoDefineHomeActivity;
import com.almevel.rentaro.RentaRoInterface;

public final class HomeDialogClickListener implements View.OnClickListener {

    /**
     * Chooses the path in onClick: 0 takes the clear-default path, and every other value takes the
     * kiosk-mode path.
     */
    public final int index;
    public final RentaRoDefineHomeActivity activity;

    /**
     * Constructs the listener with its index and activity.
     *
     * @param index the component index
     * @param activity the activity
     */
    public HomeDialogClickListener(RentaRoDefineHomeActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View owner) {
        if (this.index == 0) {
            // briefly enables the clear-default activity while the home chooser is opened
            final RentaRoDefineHomeActivity activity = this.activity;
            final ComponentName componentName
                    = new ComponentName(
                            activity.getApplicationContext(),
                            RentaRoClearDefaultHomeActivity.class);

            // DONT_KILL_APP keeps this application's process running while its own component state
            // changes.
            activity.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(homeIntent);
            // The component is disabled as soon as startActivity returns, so the enabled state
            // brackets only the launch call.
            activity.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            return;
        }

        final RentaRoDefineHomeActivity activity = this.activity;
        final String packageName = activity.getPackageName();
        // Stays false when no kiosk interface is available, which sends control to the settings
        // fallback.
        boolean enabled = false;
        final RentaRoInterface remote =
                KioskController.getKioskInterface(packageName);

        if (remote != null) {
            // The default home is reset before kiosk mode is requested.
            KioskController.resetDefaultHome(
                    activity.getApplicationContext(),
                    activity.getApplicationContext().getPackageName(),
                    activity.getApplicationContext().getPackageManager());
            enabled = remote.enableKioskMode(activity.getApplicationContext().getPackageName(),
                    activity.getApplicationContext());
        }
        // Only a successful enableKioskMode closes the screen; a failure or a missing interface
        // falls through to settings.
        if (enabled) {
            activity.finish();
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_MAIN).
                addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolved = activity
                .getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The package URI is built before the version check, but only versions below O use it.
        final Uri packageUri = Uri.parse("package:" + resolved.activityInfo.packageName);

        // On Android O and later, the general settings screen opens. Earlier versions open the
        // details page of the package that currently resolves HOME.
        final Intent settings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Intent(android.provider.Settings.ACTION_SETTINGS)
                : new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                packageUri);

        activity.startActivity(settings);
    }
}

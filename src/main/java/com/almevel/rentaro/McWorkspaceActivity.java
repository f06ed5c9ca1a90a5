/*
 * Shows the workspace profile screen only once the workspace has been activated, as recorded by
 * the WorkspaceActivated key in the RentaRoPrefsFile preferences. onCreate initializes the profile
 * as WORKSPACE and publishes the activity through the static instance, which onDestroy clears. If
 * the workspace is not activated, onCreate disables the workspace shortcut component and finishes.
 * onResume repeats the same check and, when activated, replaces the kiosk icon with the app name
 * label tinted in the current profile's text color.
 */
package com.almevel.rentaro;

import com.almevel.peltalia.R;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import devicecontrol.ProfileType;

import app.kiosk.ui.KioskController;

public class McWorkspaceActivity extends McProfileActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        initialize(savedInstanceState, ProfileType.WORKSPACE);
        instance = this;

        boolean activated = false;
        Context context = getApplicationContext();
        if(context != null){
            // Mode 0 is Context.MODE_PRIVATE. A missing key yields the default "-1", and any other
            // stored value counts as activated, with the comparison ignoring case.
            SharedPreferences settings = context.getSharedPreferences("RentaRoPrefsFile", 0);
            String value = String.valueOf(settings.getString("WorkspaceActivated", "-1"));
            activated = !value.equalsIgnoreCase("-1");
        }

        if(!activated){
            Context packageContext = getApplicationContext();
            // DONT_KILL_APP disables the shortcut without stopping the running app, so finish()
            // below still runs.
            packageContext.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(packageContext, "com.almevel.rentaro.McWorkspaceActivityShortcut"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static McWorkspaceActivity instance;

    @Override
    public final void onResume() {
        super.onResume();

        boolean activated = false;
        Context context = getApplicationContext();
        if(context != null){
            SharedPreferences settings = context.getSharedPreferences("RentaRoPrefsFile", 0);
            String value = String.valueOf(settings.getString("WorkspaceActivated", "-1"));
            activated = !value.equalsIgnoreCase("-1");
        }

        if(activated){
            View kiosk = findViewById(R.id.rentaro_icon_kiosk);
            kiosk.setVisibility(View.INVISIBLE);

            TextView title = (TextView) findViewById(R.id.rentaro_label_app_name);
            title.setVisibility(View.VISIBLE);
            if(KioskController.getCurrentProfile() != null){
                // Color.parseColor throws IllegalArgumentException when textColor is not a color
                // string it recognizes.
                title.setTextColor(Color.parseColor(KioskController.getCurrentProfile().textColor));
            }
        }
    }
}

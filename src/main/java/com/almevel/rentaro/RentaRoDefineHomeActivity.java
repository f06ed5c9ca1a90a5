/*
 * Screen that asks the user to make this app the default home launcher. onResume shows Continue
 * when the home intent resolves to the system chooser and Clear otherwise; both buttons hand off
 * to HomeDialogClickListener with kinds 0 and 1. onPause acts when one of the kiosk home
 * activities is enabled and the default home is neither this app nor in the profile. It resets the
 * default home and goes home if the chooser is showing, then switches KioskPolicy.mode from 1 to 2
 * and enforces the policy.
 */
package com.almevel.rentaro;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity;

import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskPolicy;
import app.kiosk.ui.HomeDialogClickListener;

public class RentaRoDefineHomeActivity extends Activity {

    /**
     * This static field is filled lazily from KioskController in onPause, only while it is still
     * null, and is shared across instances.
     */
    public static RentaRoInterface sharedKioskInterface = null;

    /**
     * Indique si le sélectionneur d'application appelé via l'intent HOME_ACTION
     * est affiché.
     */
    public final Boolean isHomeChooserShown() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        PackageManager pm = getPackageManager();

        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            String packageName = resolveInfo.activityInfo.packageName;
            String name = resolveInfo.activityInfo.name;
            // When no single default home is set, resolveActivity returns the system resolver,
            // whose class name ends with ".ResolverActivity"; that match is what reports the
            // chooser as shown.
            return name.endsWith(".ResolverActivity");
        }
        // No match at all is treated as if a default home were set.
        return false;
    }

    public Button continueButton;
    public Button clearButton;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mckioskdefinehome);
        TextView howto = (TextView) findViewById(R.id.mckioskdefinehome_label_howto);
        // The localized how-to text is a format string that takes the activity name as its
        // argument.
        String msg = String.format(getResources().getString(R.string.mckioskdefinehome_label_howto),
                getResources().getString(R.string.rentaro_activity_name));
        howto.setText(msg);

        continueButton = (Button) findViewById(R.id.mckioskdefinehome_btn_continue);
        continueButton.setOnClickListener(new HomeDialogClickListener(this,0));
        clearButton = (Button) findViewById(R.id.mckioskdefinehome_btn_clear);
        clearButton.setOnClickListener(new HomeDialogClickListener(this,1));

    }

    @Override
    public final void onPause() {
        super.onPause();

        PackageManager mPackageManager = this.getPackageManager();
        if((KioskController.isActivityEnabled(this.getApplicationContext(), mPackageManager, RentaRoActivity.class) == true)
                || (KioskController.isActivityEnabled(this.getApplicationContext(), mPackageManager, RentaRoBrowserHomeActivity.class) == true) )
        {
            String defPackage = KioskController.getDefaultHomePackage(mPackageManager).toString();
            // With no current profile the policy is always applied. Otherwise it is applied only
            // when the default home package is outside the profile and is not this app.
            if( (KioskController.getCurrentProfile()==null) || (KioskController.getCurrentProfile().containsApplication(defPackage)==false && !defPackage.equals(this.getPackageName()) ))
            {
                if( isHomeChooserShown() == true)
                {
                    // The reset and the jump home happen only while the chooser is showing. The
                    // mode switch below happens in either case.
                    KioskController.resetDefaultHome(this, this.getPackageName(), mPackageManager);

                    KioskController.goToHome(this);
                    if (RentaRoDefineHomeActivity.sharedKioskInterface == null) {
                        RentaRoDefineHomeActivity.sharedKioskInterface = KioskController.getKioskInterface(getPackageName());
                    }
                }
                KioskPolicy.mode = 2;
                KioskPolicy.enforcePolicy(this.getApplicationContext());
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Mode 1 holds while this screen is in front, and onPause moves it to 2.
        KioskPolicy.mode = 1;
        if( continueButton!=null && clearButton!=null)
        {
            if( isHomeChooserShown() == true)
            {
                clearButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);

            }
            else{
                clearButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Activity's default key handling is skipped, and every key is reported as not consumed.
        return false;
    }

}

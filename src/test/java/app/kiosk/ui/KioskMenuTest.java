package app.kiosk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.KioskMenu;
import app.addon.AddonManager;
import com.almevel.peltalia.R;
import com.almevel.peltalia.RentaRoExternal;
import com.almevel.rentaro.RentaRoInfoActivity;
import kiosk.model.KioskModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KioskMenuTest {
    private Activity activity;
    private KioskMenu menu;

    @Before
    public void setUp() {
        KioskModel profile = new KioskModel();
        profile.adminPassword = new RentaRoExternal().cryptPassword("secret");
        profile.hasAdminPassword = true;
        KioskController.activeProfile = profile;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = new KioskMenu(activity);
        menu.show();
    }

    private boolean quitWith(String password) {
        ((AlertDialog) menu.menuDialog).getListView().performItemClick(null, 0, 0);
        ((EditText) ((View) menu.passwordView).findViewById(R.id.rentaro_askpwd_edit)).setText(password);
        ((KioskAlertDialog) menu.passwordDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).getBoolean("ManuallyStopped", false);
    }

    @Test
    public void quitWithTheAdminPasswordStopsTheKiosk() {
        assertTrue(quitWith("secret"));
    }

    @Test
    public void quitWithAnEmptyEntryStopsAKioskWithoutAdminPassword() {
        KioskController.getCurrentProfile().adminPassword = null;
        KioskController.getCurrentProfile().hasAdminPassword = false;
        assertTrue(quitWith(""));
    }

    @Test
    public void quitWithAWrongPasswordKeepsTheKiosk() {
        assertFalse(quitWith("wrong"));
        TextView label = ShadowToast.getLatestToast().getView().findViewById(R.id.rentaro_toast_label);
        assertEquals(activity.getString(R.string.rentaro_invalid_pwd), label.getText().toString());
    }

    @Test
    public void informationOpensTheInfoScreenWithItsSections() {
        // No vendor add-on on this device.
        AddonManager.instance = null;
        ((AlertDialog) menu.menuDialog).getListView().performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RentaRoInfoActivity info = Robolectric.buildActivity(RentaRoInfoActivity.class, intent).setup().get();
        assertEquals(RentaRoInfoActivity.class.getName(), intent.getComponent().getClassName());
        java.util.List<Object> titles = new java.util.ArrayList<>();
        Object version = null;
        for (Object row : info.rows) {
            titles.add(((java.util.Map<?, ?>) row).get("TI"));
            if (info.getString(R.string.pref_peltalia_version).equals(((java.util.Map<?, ?>) row).get("ST"))) {
                version = ((java.util.Map<?, ?>) row).get("VA");
            }
        }
        assertEquals("1.0.0 - Build: 6.16.0.2-fba43924", version);
        assertTrue(titles.contains(info.getString(R.string.mckioskinfo_permissions)));
        assertTrue(titles.contains(info.getString(R.string.mckioskinfo_aboutdevice)));
        assertTrue(info.findViewById(R.id.mckioskinfo_listview) != null);
    }
}

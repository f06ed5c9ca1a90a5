package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.helpers.ActivityLauncher;

import com.almevel.peltalia.R;
import com.almevel.util.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class McGeneralActivityTest {
    private Context context;
    private ShadowApplication application;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        application = shadowOf(RuntimeEnvironment.getApplication());
        context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("installed", true).commit();
        // McService runs: the activity's binding (flags 0) reaches its binder.
        McService running = Robolectric.setupService(McService.class);
        application.setComponentNameAndServiceForBindService(new ComponentName(context, McService.class), running.binder);
    }

    private Intent nextStarted(Class<?> target, boolean service) {
        for (Intent intent; (intent = service ? application.getNextStartedService() : application.getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void connectButtonReachesMcConnect() {
        // The client is enrolled: identifiers in the registry, the server in mcconfig.ini.
        String registry = ActivityLauncher.getConfigPath(context);
        new File(registry).getParentFile().mkdirs();
        String root = context.getApplicationInfo().dataDir + "/root";
        Storage.MyWritePrivateProfileString("Registry", "RootSystemFolder", root, registry);
        Storage.MyWritePrivateProfileString("Registry", "UserIdentifier", "user", registry);
        Storage.MyWritePrivateProfileString("Registry", "CompanyIdentifier", "company", registry);
        Storage.MyWritePrivateProfileString("Registry", "TcpPort", "1210", registry);
        String mcconfig = root + "/mcc/peltalia/config/mcconfig.ini";
        new File(mcconfig).getParentFile().mkdirs();
        Storage.MyWritePrivateProfileString("Connection", "IPAddress", "localhost", mcconfig);
        Storage.MyWritePrivateProfileString("Connection", "PortNumber", "1300", mcconfig);

        McGeneralActivity general = Robolectric.buildActivity(McGeneralActivity.class).setup().get();
        general.findViewById(R.id.mcgeneral_btn_connect).performClick();

        Intent connect = nextStarted(McApiService.class, true);
        assertEquals("-LC -C", connect.getStringExtra("CommandLine"));
        assertNull(nextStarted(McClientInitActivity.class, false));
    }

    @Test
    public void diagnosisOpensOnlyWithTheRightPassword() {
        context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE).edit().putString("mc_password", "1234").commit();
        McGeneralActivity general = Robolectric.buildActivity(McGeneralActivity.class).setup().get();

        general.findViewById(R.id.mcgeneral_btn_diagnosis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.mc_ask_pwd_edit);

        password.setText("0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(McConfigurationActivity.class, false));

        password.setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(nextStarted(McConfigurationActivity.class, false) != null);
    }
}

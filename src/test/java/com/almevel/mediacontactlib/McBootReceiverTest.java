package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.almevel.rentaro.RentaRoActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.kiosk.ui.KioskController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McBootReceiverTest {
    /** Boot reaches McBootReceiver and McMonitoringReceiver, as the manifest declares them. */
    @Test
    public void bootStartsTheServiceAndReactivatesTheForcedKiosk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The kiosk profile that was active, started on boot.
        File kiosk = new File(app.getFilesDir(), "kiosk/1");
        kiosk.mkdirs();
        Files.write(new File(kiosk, "kiosk.xml").toPath(),
                "<Kiosk><ForceLaunchOnBoot>true</ForceLaunchOnBoot></Kiosk>".getBytes(StandardCharsets.UTF_8));
        app.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("KioskActivated", kiosk.getPath()).putBoolean("ForceLaunchOnBoot", true).commit();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The app's own start
        }
        KioskController.resetPending = false;

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
            if (McApiActivity.class.getName().equals(intent.getComponent().getClassName())) {
                assertEquals("McService", intent.getStringExtra("startService"));
            }
        }
        assertTrue(started.toString(), started.contains(McApiActivity.class.getName()));
        assertTrue(started.toString(), started.contains(RentaRoActivity.class.getName()));
        assertTrue(KioskController.resetPending);
    }
}

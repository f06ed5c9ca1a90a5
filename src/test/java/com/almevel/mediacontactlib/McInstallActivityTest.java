package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.helpers.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class McInstallActivityTest {

    @Test
    public void firstInstallCreatesTheConfigurationFilesAndOpensEnrolment() {
        Application app = RuntimeEnvironment.getApplication();
        McInstallActivity activity = Robolectric.buildActivity(McInstallActivity.class).get();

        activity.install(app, true);

        String config = ActivityLauncher.getDefaultRootFolder(app) + "/mcc/peltalia/config/";
        assertTrue(new File(config + "mcconfig.ini").exists());
        assertTrue(new File(config + "mctraces.ini").exists());
        assertTrue(new File(config + "mcmessaging.json").exists());
        assertTrue(app.getSharedPreferences("PeltaLiaPrefsFile", 0).getBoolean("installed", false));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !McClientInitActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(McClientInitActivity.class.getName(), next.getComponent().getClassName());
    }
}

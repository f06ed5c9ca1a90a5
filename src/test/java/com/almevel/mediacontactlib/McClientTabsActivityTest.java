package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import deviceowner.DeviceOwnerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McClientTabsActivityTest {

    @Test
    public void appStartsToTheTabsScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof McClientApplication);
        DeviceOwnerApp.install(application);
        // Android runs the McService that the screens start and bind; Robolectric is handed it.
        McService service = Robolectric.setupService(McService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, McService.class), service.binder);

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        McClientTabsActivity tabs = (McClientTabsActivity) main;
        TabWidget widget = tabs.getTabHost().getTabWidget();
        assertEquals(3, widget.getTabCount());
        assertEquals(tabs.getString(R.string.mcclienttabs_label_processes),
                ((TextView) widget.getChildTabViewAt(2).findViewById(android.R.id.title)).getText().toString());
        assertTrue(tabs.getCurrentActivity() instanceof McGeneralActivity);
    }
}

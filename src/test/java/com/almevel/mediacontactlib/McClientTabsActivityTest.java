package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McClientTabsActivityTest {

    @Test
    public void appStartsToTheTabsScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof McClientApplication);
        McClientTabsActivity tabs = (McClientTabsActivity) ClientSetup.launch(application);
        TabWidget widget = tabs.getTabHost().getTabWidget();
        assertEquals(3, widget.getTabCount());
        assertEquals(tabs.getString(R.string.mcclienttabs_label_processes),
                ((TextView) widget.getChildTabViewAt(2).findViewById(android.R.id.title)).getText().toString());
        assertTrue(tabs.getCurrentActivity() instanceof McGeneralActivity);
    }
}

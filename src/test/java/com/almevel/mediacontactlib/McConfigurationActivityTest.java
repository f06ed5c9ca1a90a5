package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Switch;

import app.helpers.ActivityLauncher;

import com.almevel.peltalia.R;
import com.almevel.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class McConfigurationActivityTest {

    @Test
    public void diagnosisSwitchesWriteMctraces() {
        Context context = RuntimeEnvironment.getApplication();
        String root = ActivityLauncher.getDefaultRootFolder(context);
        new File(root + "/mcc/peltalia/config").mkdirs();
        new File(ActivityLauncher.getConfigPath(context)).getParentFile().mkdirs();
        Storage.MyWritePrivateProfileString("Registry", "RootSystemFolder", root, ActivityLauncher.getConfigPath(context));
        String traces = root + "/mcc/peltalia/config/mctraces.ini";

        McConfigurationActivity activity = Robolectric.buildActivity(McConfigurationActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.mcdiagnosis_switch_taskexec)).setChecked(true);
        ((Switch) activity.findViewById(R.id.mcdiagnosis_switch_commscheduler)).setChecked(true);
        ((Switch) activity.findViewById(R.id.mcdiagnosis_switch_drvtcp2)).setChecked(true);

        assertEquals("1", Storage.MyGetPrivateProfileString("Registry", "TaskExecLog", "", traces));
        assertEquals("2", Storage.MyGetPrivateProfileString("Registry", "CommSchedulerLog", "", traces));
        assertEquals("2", Storage.MyGetPrivateProfileString("Registry", "MCdrvlog", "", traces));
    }
}

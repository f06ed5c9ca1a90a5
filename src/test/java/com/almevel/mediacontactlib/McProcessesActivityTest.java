package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.almevel.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McProcessesActivityTest {

    @Test
    public void listsTheCoresProcessesAndRunsTheOneClicked() {
        Context context = RuntimeEnvironment.getApplication();
        String mcconfig = ClientSetup.mcconfig(context);
        Storage.MyWritePrivateProfileString("Processes", "Zeta", "-P Zeta", mcconfig);
        Storage.MyWritePrivateProfileString("Processes", "alpha", "-P alpha", mcconfig);
        Storage.MyWritePrivateProfileString("Processes", "Beta", "-P Beta", mcconfig);

        McProcessesActivity processes = Robolectric.buildActivity(McProcessesActivity.class).setup().get();
        assertEquals(Arrays.asList("alpha", "Beta", "Zeta"), processes.processes);
        assertEquals(3, processes.getListView().getAdapter().getCount());

        processes.getListView().performItemClick(null, 2, 2);
        Intent run = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(McApiService.class.getName(), run.getComponent().getClassName());
        assertEquals("-P Zeta", run.getStringExtra("CommandLine"));
    }
}

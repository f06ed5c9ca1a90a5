package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class McClientConfigurationServiceTest {
    private int resultCode;
    private Bundle result;

    private void send(String action, String key, String value) {
        Intent intent = new Intent(action).putExtra("KEY", key).putExtra("VALUE", value)
                .putExtra("RESULT_RECEIVER", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        resultCode = code;
                        result = data;
                    }
                });
        Robolectric.buildIntentService(McClientConfigurationService.class, intent).create().handleIntent();
    }

    @Test
    public void aPlayerSettingWrittenIsReadBack() {
        // The install makes the config folder.
        new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "config").mkdirs();
        send("WRITE", "REGISTRY_M4D_Volume", "7");
        assertEquals(1, resultCode);

        send("READ", "REGISTRY_M4D_Volume", null);
        assertEquals(1, resultCode);
        assertEquals("Volume", result.getString("KEY"));
        assertEquals("7", result.getString("VALUE"));
    }

    @Test
    public void aConnectionTypeWrittenIsReportedDoneAndReadBack() {
        testing.ClientSetup.mcconfig(RuntimeEnvironment.getApplication());
        send("WRITE", "ConnectionType", "HTTP");
        assertEquals(1, resultCode);

        send("READ", "ConnectionType", null);
        assertEquals("HTTP", result.getString("VALUE"));
    }
}

package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import app.helpers.ActivityLauncher;

import com.almevel.util.Storage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.ClientSetup;

@RunWith(RobolectricTestRunner.class)
public class McSmsReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers an SMS as Android does: SMS_RECEIVED with a 3GPP SMS-DELIVER PDU, its text in UCS-2. */
    private void receive(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] pdu = ByteBuffer.allocate(16 + body.length)
                .put(new byte[] {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) body.length})
                .put(body).array();
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWakeUpSmsCarryingTheEnrolledIdentifiersConnectsAndAnotherDoesNot() {
        // The client is enrolled as user42 of acme, with wake-up on SMS on.
        ClientSetup.mcconfig(app);
        Storage.MyWritePrivateProfileString("Registry", "UserIdentifier", "user42", ActivityLauncher.getConfigPath(app));
        Storage.MyWritePrivateProfileString("Registry", "CompanyIdentifier", "acme", ActivityLauncher.getConfigPath(app));
        McSmsReceiver.setReceiverEnabled(app, true);
        shadowOf(app).clearStartedServices();

        receive("Meeting at acme at noon");
        assertNull(ClientSetup.nextStarted(app, McApiService.class, true));

        receive("WAKEUP acme user42");
        assertEquals("-LC -C", ClientSetup.nextStarted(app, McApiService.class, true).getStringExtra("CommandLine"));
    }
}

package com.almevel.mediacontactlib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import app.kiosk.ui.AppLog;

/**
 * Wake-up by SMS: while the "wake_up_on_sms" setting is on (ServiceMessageHandler messages 7 and 8 enable and
 * disable this receiver), an incoming SMS that the core accepts (CheckSMSValidity) makes the client connect.
 */
public class McSmsReceiver extends BroadcastReceiver {

    public static void setReceiverEnabled(Context context, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, McSmsReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (message != null && InterfaceJNI.CheckSMSValidity(message.getMessageBody())) {
                AppLog.infoPeltaLia("McSmsReceiver.java", "onReceive", "wake-up SMS received");
                Steps.mcConnect(null);
                return;
            }
        }
    }
}

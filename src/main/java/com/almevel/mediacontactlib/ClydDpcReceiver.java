/*
 * Relays a broadcast to McService.handler as message what=100, with the "data" extra as obj and
 * the "value" extra as arg1 (-1 when that extra is absent); when the handler is null the broadcast
 * is ignored.
 */
package com.almevel.mediacontactlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class ClydDpcReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("data");
        final int RESULT_FROM_CLEAR = intent.getIntExtra("value", -1);
        if (McService.handler != null) {
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = action;
            msg.arg1 = RESULT_FROM_CLEAR;
            msg.setTarget(McService.handler);
            msg.sendToTarget();
        }
    }
}

package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.kiosk.ui.KioskHandler;

import com.almevel.rentaro.McProfileActivity;

/**
 * The app's receivers under one name: kind 1 screen on/off for a KioskHandler (the foreground check
 * runs only while the screen is on), kind 2 the minute tick of a McProfileActivity (last-connection
 * alert).
 */
public final class r_2 extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public r_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                KioskHandler handler = (KioskHandler) target;
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    handler.scheduleCheck();
                } else {
                    handler.cancelCheck();
                }
                return;
            default:
                ((McProfileActivity) target).updateAlert();
        }
    }
}

package com.google.android.material.textfield;

import android.content.Context;
import android.os.PowerManager;

/**
 * The app's runnables under this name (R8 group). Kind 10: the worker of Steps.SystemIdleTimerReset,
 * which wakes the screen and keeps it on for the seconds given as text (10 when the text is no
 * number), as user activity would.
 */
public final class b_2 implements Runnable {
    private static final long DEFAULT_SECONDS = 10;

    public final Object first;
    public final Object second;
    public final int kind;

    public b_2(Object first, Object second, int kind, boolean unused) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        switch (kind) {
            case 10: {
                long seconds;
                try {
                    seconds = Long.parseLong(((String) second).trim());
                } catch (RuntimeException e) {
                    seconds = DEFAULT_SECONDS;
                }
                PowerManager powerManager = (PowerManager) ((Context) first).getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "peltalia:SystemIdleTimerReset");
                wakeLock.acquire(seconds * 1000L);
                return;
            }
        }
    }
}

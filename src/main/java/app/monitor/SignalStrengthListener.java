/*
 * Turns each cell signal change into a 0 to 100 value stored in MonitoringManager.fallbackSignal,
 * and stops the calling thread's looper once the manager's powerState is set.
 */
package app.monitor;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.lang.reflect.Method;

/**
 * Listener for cell signal strength changes.
 * Stores the level as a percentage and quits the current looper when powerState is set.
 */
public final class SignalStrengthListener extends PhoneStateListener {
    public final MonitoringManager monitor;

    public SignalStrengthListener(MonitoringManager monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        int signalLevelPercent;
        MonitoringManager monitor = this.monitor;
        super.onSignalStrengthsChanged(signalStrength);
        try {
            // getLevel is called by reflection, and its 0 to 4 level times 25 gives a percentage,
            // so level 3 becomes 75. Any failure stores 0.
            Method getLevelMethod = SignalStrength.class.getDeclaredMethod("getLevel", new Class[0]);
            getLevelMethod.setAccessible(true);
            signalLevelPercent = ((Integer) getLevelMethod.invoke(signalStrength, new Object[0])) * 25;
        } catch (Exception e) {
            signalLevelPercent = 0;
        }
        try {
            monitor.fallbackSignal = signalLevelPercent;
            // Exceptions here, such as from a thread without a looper, are caught and dropped.
            if (monitor.powerState) {
                Boolean powerState = monitor.powerState;
                Looper.myLooper().quit();
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
        int unused = monitor.fallbackSignal;
    }
}

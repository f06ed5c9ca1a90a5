package app.location;

import com.almevel.mediacontactlib.Steps;

import java.util.TimerTask;

/**
 * On each timer run, calls Steps.mcConnect with a null argument.
 */
public final class ConnectTimerTask extends TimerTask {
    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        Steps.mcConnect(null);
    }
}

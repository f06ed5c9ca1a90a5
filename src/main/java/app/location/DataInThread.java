package app.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.almevel.mediacontactlib.JDataIN;
import com.almevel.mediacontactlib.McService;

/**
 * Runs the task on this thread's own looper; operation type 1 waits 5 s before it starts.
 */
public final class DataInThread extends Thread {
    public final Context context;
    public final JDataIN dataIn;

    public DataInThread(JDataIN jDataIN, Context context) {
        this.context = context;
        this.dataIn = jDataIN;
    }

    @Override
    public final void run() {
        Runnable task = this::disconnect;
        Looper.prepare();
        Handler handler = new Handler();
        if (dataIn.lOperationType == 1) {
            handler.postDelayed(task, 5000L);
        } else {
            handler.post(task);
        }
        // loop() does not return until the looper quits, so the thread stays alive after the task
        // runs.
        Looper.loop();
    }

    /** Turns off what Steps.ConnectNetwork turned on: Wi-Fi (McService.flags 1) or mobile data (2). */
    private void disconnect() {
        WifiNetworkManager network = new WifiNetworkManager(context);
        if (McService.flags == 1) {
            network.disableWifi("");
        } else if (McService.flags == 2) {
            network.disable3G();
        }
        McService.flags = 0;
    }
}

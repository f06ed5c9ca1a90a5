package app.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.almevel.mediacontactlib.JDataIN;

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
        androidx.activity.b_2 task = new androidx.activity.b_2(this, 17);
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
}

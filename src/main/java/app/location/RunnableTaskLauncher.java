package app.location;

import com.almevel.peltalia.R;
import android.content.Context;

import app.monitor.MonitoringManager;
import app.web.http.WebServiceParams;
import app.web.http.WebServiceTask;

import com.almevel.mediacontactlib.McClientInitActivity;
import com.almevel.mediacontactlib.McService;
import com.almevel.mediacontactlib.webservice.api.WebServiceCallback;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import util.DimenUtil;

/**
 * Runs one of two jobs chosen by i: 0 initializes the client; any other value waits for the
 * service, then reports a power-on event.
 */
public final class RunnableTaskLauncher implements Runnable {
    public final Context context;
    public final int i;

    public RunnableTaskLauncher(int i, Context context) {
        this.i = i;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (i) {
            case 0:
                McClientInitActivity.initializeFromConfig(this.context, false);
                return;
            default:
                // Wait up to 100 x 200 ms for the service to connect
                int i = 0;
                while (i < 100 && !McService.connected) {
                    i++;
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException unused) {
                    }
                }
                // Polling stops after 100 tries, about 20 s, even if the service never connects.
                // The power-on report is still sent, and interrupts only skip one sleep.
                Context context = this.context;
                MonitoringManager.getInstance(context).onPowerChanged(Boolean.TRUE);
                String string = context.getString(R.string.mcmonitoring_label_power_on);
                Intrinsics.checkNotNull(string, "log");
                WebServiceParams params = DimenUtil.newRequest();
                params.urls = DimenUtil.buildUrl("task-scheduler-log", true);
                JSONObject body = new JSONObject();
                try {
                    // If put fails, the body stays {} and is still sent.
                    body.put("text", string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.bodyString = body.toString();
                new WebServiceTask(params, new WebServiceCallback(params, 2)).execute(new Void[0]);
                return;
        }
    }
}

/*
 * Runnable whose behaviour is picked by an integer code fixed at construction: 0 stops native task
 * execution, 1 re-runs client initialization from config with the remote-reset step, and any other
 * value sweeps the executors kept as keys of ExecutorRegistry.executors.
 */
package app.location;

import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.mediacontactlib.McClientInitActivity;
import com.almevel.mediacontactlib.Steps;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import concurrency.ExecutorRegistry;

public final class BackgroundTask implements Runnable {
    public final int action;

    public BackgroundTask(int mode) {
        this.action = mode;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                InterfaceJNI.stopTaskExec();
                return;
            case 1:
                McClientInitActivity.initializeFromConfig(McClientApplication.getAppContext(), Steps.remoteResetStation);
                return;
            default:
                // drop shut-down executors, purge cancelled tasks from the others
                ArrayList tasks = new ArrayList(((AbstractMap) ExecutorRegistry.executors).keySet());
                for (Object scheduledExecutor : tasks) {
                    // Each key is cast to ScheduledThreadPoolExecutor, so a key of any other type
                    // ends the sweep with a ClassCastException.
                    ScheduledThreadPoolExecutor executorService = (ScheduledThreadPoolExecutor)
                            scheduledExecutor;

                    if (executorService.isShutdown()) {
                        ExecutorRegistry.executors.remove(executorService);
                    } else {
                        executorService.purge();
                    }
                }
                return;
        }
    }
}

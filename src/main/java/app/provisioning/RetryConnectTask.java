/*
 * One delayed reconnect step on the manager's executor: it logs the prepared message, sleeps
 * delaySeconds, then calls tryToConnect, which may queue another task through scheduleRetry.
 */
package app.provisioning;

import app.kiosk.ui.AppLog;

public final class RetryConnectTask implements Runnable {
    public final String message;
    public final int delaySeconds;
    public final MessagingManager manager;

    public RetryConnectTask(String message, int delaySeconds, MessagingManager manager) {
        this.message = message;
        this.delaySeconds = delaySeconds;
        this.manager = manager;
    }

    @Override
    public final void run() {
        String m = message;
        int delay = delaySeconds;
        MessagingManager mgr = manager;
        AppLog.debugPeltaLia("MessagingManagement", "retryConnect", m);
        try {
            // The sleep blocks the executor's only thread, so tasks submitted meanwhile wait. The
            // long cast keeps delay times 1000 from overflowing int; 14 seconds sleeps 14000 ms.
            Thread.sleep((long) delay * 1000);
        } catch (InterruptedException e) {
            // An interrupt ends the task with the exception rethrown, before tryToConnect is
            // reached.
            throw sneakyThrow(e);
        }
        MessagingManager instance = MessagingManager.instance;
        AppLog.debugPeltaLia("MessagingManagement", "retryConnect", " [" + (instance != null ? instance.hashCode() : 0) + " - " + mgr.executor.hashCode() + "] - Délai de " + delay + " secondes écoulé. lancement d'une nouvelle tentative de connection au Hub.");
        mgr.tryToConnect();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

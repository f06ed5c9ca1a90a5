/*
 * Makes threads for MessagingManager's executor, named "Thread-" plus the manager's incremented
 * threadCounter, so the first is Thread-1, and logs each one on creation.
 */
package app.provisioning;

import java.util.concurrent.ThreadFactory;

import app.kiosk.ui.AppLog;

public final class MessagingThreadFactory implements ThreadFactory {
    public final MessagingManager manager;

    public MessagingThreadFactory(MessagingManager manager) {
        this.manager = manager;
    }

    @Override
    public final Thread newThread(Runnable r) {
        String id = "Thread-" + manager.threadCounter.incrementAndGet();
        Thread thread = new Thread(r, id);
        AppLog.debugPeltaLia("MessagingManagement", "ThreadTracker", " Thread CREATED: name = " + thread.getName() + ", id = " + thread.getId());
        return thread;
    }
}

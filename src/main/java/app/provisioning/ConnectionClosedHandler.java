/*
 * Restarts the hub connection after it closes. While the manager's isAlive flag is set, it queues
 * manager.start on the manager's single-thread executor, so reconnection runs after any work
 * already queued there. Otherwise it only logs.
 */
package app.provisioning;

import com.microsoft.signalr.OnClosedCallback;

import app.kiosk.ui.AppLog;

public final class ConnectionClosedHandler implements OnClosedCallback {
    public final MessagingManager manager;

    public ConnectionClosedHandler(MessagingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void invoke(Exception exception) {
        // isAlive is only read here; start sets it again when it runs.
        if (manager.isAlive) {
            MessagingManager instance = MessagingManager.instance;
            AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (instance != null ? instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Connexion closed. Lancement de la reconnexion");
            manager.executor.execute(manager::start);
        } else {
            MessagingManager instance = MessagingManager.instance;
            AppLog.debugPeltaLia("MessagingManagement", "connectToMessagingHub", " [" + (instance != null ? instance.hashCode() : 0) + " - " + manager.executor.hashCode() + "] - Connexion closed. Pas de reconnexion, isAlive = false");
        }
    }
}

/*
 * Creates the shared KioskAuthLauncher lazily and stores it in that class's static instance field.
 */
package app.kiosk.ui;

public final class AuthManagerProvider {
    public final KioskAuthLauncher getInstance() {
        KioskAuthLauncher kioskAuthLauncher = KioskAuthLauncher.instance;
        if (kioskAuthLauncher == null) {
            // Double-checked locking: the second read inside the lock stops two threads that both
            // saw null from creating two launchers.
            synchronized (this) {
                kioskAuthLauncher = KioskAuthLauncher.instance;
                if (kioskAuthLauncher == null) {
                    kioskAuthLauncher = new KioskAuthLauncher();
                    KioskAuthLauncher.instance = kioskAuthLauncher;
                }
            }
        }
        return kioskAuthLauncher;
    }
}

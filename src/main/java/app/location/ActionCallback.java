package app.location;

/**
 * An action run once the admin password was checked (McGeneralActivity.runAfterPasswordCheck).
 */
public interface ActionCallback {
    void performAction();
}

/*
 * Declares what a host must supply: its application context, lifecycle hooks, a way to start
 * lock-task mode and an enabled flag.
 */
package rentaro.browser;

import android.content.Context;

public interface HostCallbacks {
    Context getAppContext();

    void startLockTaskMode();

    void onResume2();

    void onStop2();

    Boolean getEnabled();
}

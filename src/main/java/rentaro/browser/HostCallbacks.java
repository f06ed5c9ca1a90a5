package rentaro.browser;

import android.content.Context;

public interface HostCallbacks {
    Context getAppContext();

    void onHostStart();

    void onHostResume();

    void onHostStop();

    Boolean isEnabled();
}

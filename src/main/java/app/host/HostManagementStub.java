package app.host;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of a service that answers HostManagement in its own process.
 */
public abstract class HostManagementStub extends Binder implements HostManagement {
    public static final int kind = 0;

    @Override
    public IBinder asBinder() {
        return this;
    }
}

package app.remote2;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of a service that answers DefaultAddonStub in its own process.
 */
public abstract class DefaultAddonServiceBase extends Binder implements DefaultAddonStub {
    public static final int kind = 0;

    @Override
    public IBinder asBinder() {
        return this;
    }
}

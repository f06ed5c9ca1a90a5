package app.remote2;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of a service that answers SonyAddonStub in its own process.
 */
public abstract class SonyAddonServiceBase extends Binder implements SonyAddonStub {
    public static final int kind = 0;

    @Override
    public IBinder asBinder() {
        return this;
    }
}

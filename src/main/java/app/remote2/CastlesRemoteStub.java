package app.remote2;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of a service that answers CastlesRemoteService in its own process.
 */
public abstract class CastlesRemoteStub extends Binder implements CastlesRemoteService {
    public static final int kind = 0;

    @Override
    public IBinder asBinder() {
        return this;
    }
}

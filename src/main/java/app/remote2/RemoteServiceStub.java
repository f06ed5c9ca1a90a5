package app.remote2;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of a service that answers MotorolaRemoteService in its own process.
 */
public abstract class RemoteServiceStub extends Binder implements MotorolaRemoteService {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public IBinder asBinder() {
        return this;
    }
}

package app.remote2;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of a service that answers SamsungElmAidlProxy in its own process.
 */
public abstract class SamsungElmStub extends Binder implements SamsungElmAidlProxy {
    public static final int defaultCode = 0;

    @Override
    public IBinder asBinder() {
        return this;
    }
}

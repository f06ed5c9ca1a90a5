package app.remote2;

import android.os.IBinder;

/**
 * Client proxy of the Castles add-on's com.almevel.addon.IRemoteServiceCastles.
 */
public final class CastlesRemoteProxy implements CastlesRemoteService {
    /** Target of every transaction; a null value makes the call throw NullPointerException. */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}

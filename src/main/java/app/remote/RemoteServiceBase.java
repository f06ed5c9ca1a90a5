/*
 * Abstract Binder base for AddonServiceBinder implementations, with a static kind of 0.
 */
package app.remote;

import android.os.Binder;

public abstract class RemoteServiceBase extends Binder implements AddonServiceBinder {
    public static final int kind;

    static {
        kind = 0;
    }
}

package app.remote2;

import android.os.Binder;

public abstract class RemoteServiceStub2 extends Binder implements RemoteService
{
    /**
     * Assigned in a static block, so it is not a compile-time constant.
     */
    public static final int FLAG_NONE;

    static
    {
        FLAG_NONE = 0;
    }
}

package app.remote2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client proxy of the Sony add-on's com.almevel.addon.IRemoteServiceSony: each call is one transaction
 * on the remote binder, in the layout that SonyAddonStub describes.
 */
public final class SonyAddonService implements SonyAddonStub {
    /** Target of every transaction; a null value makes the call throw NullPointerException. */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final boolean b() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_b));
    }

    @Override
    public final void c() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_c));
    }

    @Override
    public final boolean d(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_d, value));
    }

    @Override
    public final boolean e(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_e, value));
    }

    @Override
    public final void f(String value) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_f, value));
    }

    @Override
    public final String g(String value) throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_g, value));
    }

    @Override
    public final String h() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_h));
    }

    @Override
    public final String i() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_i));
    }

    @Override
    public final boolean j(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_j, value));
    }

    @Override
    public final boolean k() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_k));
    }

    @Override
    public final boolean l() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_l));
    }

    @Override
    public final boolean m() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_m));
    }

    @Override
    public final boolean n(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_n, value));
    }

    @Override
    public final boolean o(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_o, value));
    }

    @Override
    public final boolean p() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_p));
    }

    @Override
    public final boolean q() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_q));
    }

    @Override
    public final boolean r(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_r, flag));
    }

    @Override
    public final boolean s(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_s, flag));
    }

    @Override
    public final void t(boolean flag) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_t, flag));
    }

    @Override
    public final boolean u(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_u, value));
    }
}

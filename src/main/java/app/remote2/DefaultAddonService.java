package app.remote2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client proxy of the generic add-on's com.almevel.addon.IRemoteService: each call is one transaction
 * on the remote binder, in the layout that DefaultAddonStub describes.
 */
public final class DefaultAddonService implements DefaultAddonStub {
    /** Target of every transaction; a null value makes the call throw NullPointerException. */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final boolean b(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_b, flag));
    }

    @Override
    public final void c() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_c));
    }

    @Override
    public final boolean d() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_d));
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
    public final List<String> m(String value1, String value2, long length) throws RemoteException {
        return BinderCalls.readStringList(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_m, value1, value2, length));
    }

    @Override
    public final boolean n() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_n));
    }

    @Override
    public final boolean o() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_o));
    }

    @Override
    public final boolean p() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_p));
    }

    @Override
    public final boolean q(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_q, flag));
    }

    @Override
    public final void r(boolean flag) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_r, flag));
    }

    @Override
    public final boolean s(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_s, value));
    }

    @Override
    public final boolean t(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_t, flag));
    }

    @Override
    public final boolean u(int number, String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_u, number, value));
    }

    @Override
    public final boolean v(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_v, value));
    }
}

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
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_b, data));
    }

    @Override
    public final void c() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_c, data));
    }

    @Override
    public final boolean d() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_d, data));
    }

    @Override
    public final boolean e(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_e, data));
    }

    @Override
    public final void f(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_f, data));
    }

    @Override
    public final String g(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_g, data));
    }

    @Override
    public final String h() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_h, data));
    }

    @Override
    public final String i() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_i, data));
    }

    @Override
    public final boolean j(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_j, data));
    }

    @Override
    public final boolean k() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_k, data));
    }

    @Override
    public final boolean l() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_l, data));
    }

    @Override
    public final List<String> m(String value1, String value2, long length) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value1);
        data.writeString(value2);
        data.writeLong(length);
        return BinderCalls.readStringList(BinderCalls.call(remote, TRANSACTION_m, data));
    }

    @Override
    public final boolean n() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_n, data));
    }

    @Override
    public final boolean o() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_o, data));
    }

    @Override
    public final boolean p() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_p, data));
    }

    @Override
    public final boolean q(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_q, data));
    }

    @Override
    public final void r(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_r, data));
    }

    @Override
    public final boolean s(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_s, data));
    }

    @Override
    public final boolean t(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_t, data));
    }

    @Override
    public final boolean u(int number, String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(number);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_u, data));
    }

    @Override
    public final boolean v(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_v, data));
    }
}

package app.remote2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.almevel.common.Result;

/**
 * Client proxy of the Motorola/Zebra add-on's com.almevel.addon.IRemoteServiceMotorola: each call is
 * one transaction on the remote binder, in the layout that MotorolaRemoteService describes.
 */
public final class MotorolaRemoteProxy implements MotorolaRemoteService {
    /** Target of every transaction; a null value makes the call throw NullPointerException. */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final Result b(Parcelable profile) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.writeParcelable(data, profile);
        return BinderCalls.readResult(BinderCalls.call(remote, TRANSACTION_b, data));
    }

    @Override
    public final boolean c(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_c, data));
    }

    @Override
    public final void d(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_d, data));
    }

    @Override
    public final void e() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_e, data));
    }

    @Override
    public final boolean f(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_f, data));
    }

    @Override
    public final boolean g(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_g, data));
    }

    @Override
    public final boolean h(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_h, data));
    }

    @Override
    public final void i(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_i, data));
    }

    @Override
    public final String j() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_j, data));
    }

    @Override
    public final String k() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_k, data));
    }

    @Override
    public final String l() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_l, data));
    }

    @Override
    public final boolean m() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_m, data));
    }

    @Override
    public final boolean n(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_n, data));
    }

    @Override
    public final boolean o(String value1, String value2, String value3) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value1);
        data.writeString(value2);
        data.writeString(value3);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_o, data));
    }

    @Override
    public final boolean p() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_p, data));
    }

    @Override
    public final boolean q() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_q, data));
    }

    @Override
    public final boolean r() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_r, data));
    }

    @Override
    public final String s(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_s, data));
    }

    @Override
    public final boolean t() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_t, data));
    }

    @Override
    public final boolean u(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_u, data));
    }

    @Override
    public final boolean v() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_v, data));
    }

    @Override
    public final boolean w() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_w, data));
    }

    @Override
    public final boolean x(String value1, String value2) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value1);
        data.writeString(value2);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_x, data));
    }

    @Override
    public final void y(String value1, String value2) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value1);
        data.writeString(value2);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_y, data));
    }

    @Override
    public final Result z(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readResult(BinderCalls.call(remote, TRANSACTION_z, data));
    }

    @Override
    public final void A() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_A, data));
    }

    @Override
    public final void B(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_B, data));
    }

    @Override
    public final void C(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_C, data));
    }

    @Override
    public final boolean D(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_D, data));
    }

    @Override
    public final void E() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_E, data));
    }

    @Override
    public final boolean F(int number, String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(number);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_F, data));
    }

    @Override
    public final boolean G(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_G, data));
    }

    @Override
    public final boolean H(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_H, data));
    }
}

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
        BinderCalls.writeParcelable(data, profile, 0);
        return BinderCalls.readResult(BinderCalls.call(remote, TRANSACTION_b, data));
    }

    @Override
    public final boolean c(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_c, flag));
    }

    @Override
    public final void d(String value) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_d, value));
    }

    @Override
    public final void e() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_e));
    }

    @Override
    public final boolean f(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_f, value));
    }

    @Override
    public final boolean g(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_g, value));
    }

    @Override
    public final boolean h(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_h, value));
    }

    @Override
    public final void i(String value) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_i, value));
    }

    @Override
    public final String j() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_j));
    }

    @Override
    public final String k() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_k));
    }

    @Override
    public final String l() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_l));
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
    public final boolean o(String value1, String value2, String value3) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_o, value1, value2, value3));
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
    public final boolean r() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_r));
    }

    @Override
    public final String s(String value) throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_s, value));
    }

    @Override
    public final boolean t() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_t));
    }

    @Override
    public final boolean u(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_u, value));
    }

    @Override
    public final boolean v() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_v));
    }

    @Override
    public final boolean w() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_w));
    }

    @Override
    public final boolean x(String value1, String value2) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_x, value1, value2));
    }

    @Override
    public final void y(String value1, String value2) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_y, value1, value2));
    }

    @Override
    public final Result z(String value) throws RemoteException {
        return BinderCalls.readResult(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_z, value));
    }

    @Override
    public final void A() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_A));
    }

    @Override
    public final void B(boolean flag) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_B, flag));
    }

    @Override
    public final void C(String value) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_C, value));
    }

    @Override
    public final boolean D(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_D, value));
    }

    @Override
    public final void E() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_E));
    }

    @Override
    public final boolean F(int number, String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_F, number, value));
    }

    @Override
    public final boolean G(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_G, value));
    }

    @Override
    public final boolean H(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_H, value));
    }
}

package app.remote2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.almevel.common.Result;

/**
 * Client proxy of the Samsung ELM add-on's com.almevel.addon.IRemoteServiceSamsungELM: each call is
 * one transaction on the remote binder, in the layout that SamsungElmAidlProxy describes.
 */
public final class SamsungElmProxy implements SamsungElmAidlProxy {
    /** Target of every transaction; a null value makes the call throw NullPointerException. */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final boolean b() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_b, data));
    }

    @Override
    public final Result c(Parcelable profile) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.writeParcelable(data, profile);
        return BinderCalls.readResult(BinderCalls.call(remote, TRANSACTION_c, data));
    }

    @Override
    public final boolean d(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_d, data));
    }

    @Override
    public final boolean e(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_e, data));
    }

    @Override
    public final boolean f(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_f, data));
    }

    @Override
    public final void g(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_g, data));
    }

    @Override
    public final boolean h(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_h, data));
    }

    @Override
    public final void i(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_i, data));
    }

    @Override
    public final boolean j(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_j, data));
    }

    @Override
    public final boolean k(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_k, data));
    }

    @Override
    public final String l(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_l, data));
    }

    @Override
    public final void m() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_m, data));
    }

    @Override
    public final boolean n(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_n, data));
    }

    @Override
    public final boolean o() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_o, data));
    }

    @Override
    public final boolean p(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_p, data));
    }

    @Override
    public final boolean q(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_q, data));
    }

    @Override
    public final void r(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_r, data));
    }

    @Override
    public final boolean s(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_s, data));
    }

    @Override
    public final boolean t(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_t, data));
    }

    @Override
    public final int u() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readInt(BinderCalls.call(remote, TRANSACTION_u, data));
    }

    @Override
    public final String v(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_v, data));
    }

    @Override
    public final String w() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_w, data));
    }

    @Override
    public final String x() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_x, data));
    }

    @Override
    public final String y() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_y, data));
    }

    @Override
    public final String z() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_z, data));
    }

    @Override
    public final boolean A(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_A, data));
    }

    @Override
    public final boolean B(String value1, String value2, String value3) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value1);
        data.writeString(value2);
        data.writeString(value3);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_B, data));
    }

    @Override
    public final boolean C() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_C, data));
    }

    @Override
    public final boolean D() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_D, data));
    }

    @Override
    public final boolean E() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_E, data));
    }

    @Override
    public final void F() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_F, data));
    }

    @Override
    public final String G(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readString(BinderCalls.call(remote, TRANSACTION_G, data));
    }

    @Override
    public final boolean H() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_H, data));
    }

    @Override
    public final boolean I(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_I, data));
    }

    @Override
    public final boolean J(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_J, data));
    }

    @Override
    public final boolean K(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_K, data));
    }

    @Override
    public final boolean L() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_L, data));
    }

    @Override
    public final boolean M() throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_M, data));
    }

    @Override
    public final boolean N(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_N, data));
    }

    @Override
    public final boolean O(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_O, data));
    }

    @Override
    public final boolean P(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_P, data));
    }

    @Override
    public final boolean Q(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_Q, data));
    }

    @Override
    public final boolean R(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_R, data));
    }

    @Override
    public final void S(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        BinderCalls.done(BinderCalls.call(remote, TRANSACTION_S, data));
    }

    @Override
    public final boolean T(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_T, data));
    }

    @Override
    public final boolean U(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_U, data));
    }

    @Override
    public final boolean V(boolean flag) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(flag ? 1 : 0);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_V, data));
    }

    @Override
    public final boolean W(int number, String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeInt(number);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_W, data));
    }

    @Override
    public final boolean X(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_X, data));
    }

    @Override
    public final boolean Y(String value) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        data.writeString(value);
        return BinderCalls.readBoolean(BinderCalls.call(remote, TRANSACTION_Y, data));
    }
}

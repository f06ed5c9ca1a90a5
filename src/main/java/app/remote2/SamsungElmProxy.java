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
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_b));
    }

    @Override
    public final Result c(Parcelable profile) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        BinderCalls.writeParcelable(data, profile, 0);
        return BinderCalls.readResult(BinderCalls.call(remote, TRANSACTION_c, data));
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
    public final boolean f(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_f, flag));
    }

    @Override
    public final void g(boolean flag) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_g, flag));
    }

    @Override
    public final boolean h(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_h, flag));
    }

    @Override
    public final void i(String value) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_i, value));
    }

    @Override
    public final boolean j(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_j, value));
    }

    @Override
    public final boolean k(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_k, value));
    }

    @Override
    public final String l(String value) throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_l, value));
    }

    @Override
    public final void m() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_m));
    }

    @Override
    public final boolean n(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_n, value));
    }

    @Override
    public final boolean o() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_o));
    }

    @Override
    public final boolean p(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_p, value));
    }

    @Override
    public final boolean q(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_q, value));
    }

    @Override
    public final void r(String value) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_r, value));
    }

    @Override
    public final boolean s(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_s, value));
    }

    @Override
    public final boolean t(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_t, value));
    }

    @Override
    public final int u() throws RemoteException {
        return BinderCalls.readInt(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_u));
    }

    @Override
    public final String v(String value) throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_v, value));
    }

    @Override
    public final String w() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_w));
    }

    @Override
    public final String x() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_x));
    }

    @Override
    public final String y() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_y));
    }

    @Override
    public final String z() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_z));
    }

    @Override
    public final boolean A(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_A, value));
    }

    @Override
    public final boolean B(String value1, String value2, String value3) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_B, value1, value2, value3));
    }

    @Override
    public final boolean C() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_C));
    }

    @Override
    public final boolean D() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_D));
    }

    @Override
    public final boolean E() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_E));
    }

    @Override
    public final void F() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_F));
    }

    @Override
    public final String G(String value) throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_G, value));
    }

    @Override
    public final boolean H() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_H));
    }

    @Override
    public final boolean I(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_I, value));
    }

    @Override
    public final boolean J(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_J, value));
    }

    @Override
    public final boolean K(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_K, value));
    }

    @Override
    public final boolean L() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_L));
    }

    @Override
    public final boolean M() throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_M));
    }

    @Override
    public final boolean N(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_N, flag));
    }

    @Override
    public final boolean O(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_O, flag));
    }

    @Override
    public final boolean P(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_P, flag));
    }

    @Override
    public final boolean Q(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_Q, flag));
    }

    @Override
    public final boolean R(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_R, value));
    }

    @Override
    public final void S(boolean flag) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_S, flag));
    }

    @Override
    public final boolean T(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_T, value));
    }

    @Override
    public final boolean U(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_U, value));
    }

    @Override
    public final boolean V(boolean flag) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_V, flag));
    }

    @Override
    public final boolean W(int number, String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_W, number, value));
    }

    @Override
    public final boolean X(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_X, value));
    }

    @Override
    public final boolean Y(String value) throws RemoteException {
        return BinderCalls.readBoolean(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_Y, value));
    }
}

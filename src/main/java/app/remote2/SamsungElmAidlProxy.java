package app.remote2;

import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

import com.almevel.common.Result;

/**
 * Remote interface of the Samsung ELM add-on app (com.almevel.addon.samsung.elm,
 * com.almevel.addon.IRemoteServiceSamsungELM), which AddonServiceBridge(2) binds. Each method is sent
 * as the transaction with its code in AddonTransactions. The arguments are written in declaration
 * order (booleans as int 1 or 0, a WifiProfile as int 1 then its fields); the reply carries the
 * exception header, then the result (a Result as int 1 then its fields, or int 0 for none). The
 * stand-in service uses this file. The profile argument is a com.almevel.common.WifiProfile.
 */
public interface SamsungElmAidlProxy extends IInterface, AddonTransactions {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceSamsungELM";

    boolean b() throws RemoteException;
    Result c(Parcelable profile) throws RemoteException;
    boolean d(String value) throws RemoteException;
    boolean e(String value) throws RemoteException;
    boolean f(boolean flag) throws RemoteException;
    void g(boolean flag) throws RemoteException;
    boolean h(boolean flag) throws RemoteException;
    void i(String value) throws RemoteException;
    boolean j(String value) throws RemoteException;
    boolean k(String value) throws RemoteException;
    String l(String value) throws RemoteException;
    void m() throws RemoteException;
    boolean n(String value) throws RemoteException;
    boolean o() throws RemoteException;
    boolean p(String value) throws RemoteException;
    boolean q(String value) throws RemoteException;
    void r(String value) throws RemoteException;
    boolean s(String value) throws RemoteException;
    boolean t(String value) throws RemoteException;
    int u() throws RemoteException;
    String v(String value) throws RemoteException;
    String w() throws RemoteException;
    String x() throws RemoteException;
    String y() throws RemoteException;
    String z() throws RemoteException;
    boolean A(String value) throws RemoteException;
    boolean B(String value1, String value2, String value3) throws RemoteException;
    boolean C() throws RemoteException;
    boolean D() throws RemoteException;
    boolean E() throws RemoteException;
    void F() throws RemoteException;
    String G(String value) throws RemoteException;
    boolean H() throws RemoteException;
    boolean I(String value) throws RemoteException;
    boolean J(String value) throws RemoteException;
    boolean K(String value) throws RemoteException;
    boolean L() throws RemoteException;
    boolean M() throws RemoteException;
    boolean N(boolean flag) throws RemoteException;
    boolean O(boolean flag) throws RemoteException;
    boolean P(boolean flag) throws RemoteException;
    boolean Q(boolean flag) throws RemoteException;
    boolean R(String value) throws RemoteException;
    void S(boolean flag) throws RemoteException;
    boolean T(String value) throws RemoteException;
    boolean U(String value) throws RemoteException;
    boolean V(boolean flag) throws RemoteException;
    boolean W(int number, String value) throws RemoteException;
    boolean X(String value) throws RemoteException;
    boolean Y(String value) throws RemoteException;
}

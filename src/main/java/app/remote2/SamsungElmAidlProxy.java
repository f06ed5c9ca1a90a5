package app.remote2;

import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

import com.almevel.common.Result;

/**
 * Remote interface of the Samsung ELM add-on app (com.almevel.addon.samsung.elm,
 * com.almevel.addon.IRemoteServiceSamsungELM), which AddonServiceBridge(2) binds. Each method is sent
 * as the transaction with the code below. The arguments are written in declaration order (booleans as
 * int 1 or 0, a WifiProfile as int 1 then its fields); the reply carries the exception header, then
 * the result (a Result as int 1 then its fields, or int 0 for none). The add-on app's interface file
 * is not in this project: the codes are defined here, in the order of the method names, and the stand-
 * in service uses this file. The profile argument is a com.almevel.common.WifiProfile.
 */
public interface SamsungElmAidlProxy extends IInterface {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceSamsungELM";

    int TRANSACTION_b = 1;
    int TRANSACTION_c = 2;
    int TRANSACTION_d = 3;
    int TRANSACTION_e = 4;
    int TRANSACTION_f = 5;
    int TRANSACTION_g = 6;
    int TRANSACTION_h = 7;
    int TRANSACTION_i = 8;
    int TRANSACTION_j = 9;
    int TRANSACTION_k = 10;
    int TRANSACTION_l = 11;
    int TRANSACTION_m = 12;
    int TRANSACTION_n = 13;
    int TRANSACTION_o = 14;
    int TRANSACTION_p = 15;
    int TRANSACTION_q = 16;
    int TRANSACTION_r = 17;
    int TRANSACTION_s = 18;
    int TRANSACTION_t = 19;
    int TRANSACTION_u = 20;
    int TRANSACTION_v = 21;
    int TRANSACTION_w = 22;
    int TRANSACTION_x = 23;
    int TRANSACTION_y = 24;
    int TRANSACTION_z = 25;
    int TRANSACTION_A = 26;
    int TRANSACTION_B = 27;
    int TRANSACTION_C = 28;
    int TRANSACTION_D = 29;
    int TRANSACTION_E = 30;
    int TRANSACTION_F = 31;
    int TRANSACTION_G = 32;
    int TRANSACTION_H = 33;
    int TRANSACTION_I = 34;
    int TRANSACTION_J = 35;
    int TRANSACTION_K = 36;
    int TRANSACTION_L = 37;
    int TRANSACTION_M = 38;
    int TRANSACTION_N = 39;
    int TRANSACTION_O = 40;
    int TRANSACTION_P = 41;
    int TRANSACTION_Q = 42;
    int TRANSACTION_R = 43;
    int TRANSACTION_S = 44;
    int TRANSACTION_T = 45;
    int TRANSACTION_U = 46;
    int TRANSACTION_V = 47;
    int TRANSACTION_W = 48;
    int TRANSACTION_X = 49;
    int TRANSACTION_Y = 50;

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

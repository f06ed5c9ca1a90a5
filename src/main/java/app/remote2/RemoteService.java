package app.remote2;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote interface of the Samsung add-on app (com.almevel.addon.samsung,
 * com.almevel.addon.IRemoteServiceSamsung), which AddonServiceBridge(1) binds; RemoteServiceProxy
 * sends each method as the transaction with the code below (codes 2 to 41, as the proxy has them).
 * The arguments are written in declaration order (booleans as int 1 or 0); the reply carries the
 * exception header, then the result. The add-on app's interface file is not in this project, so
 * which name has which code is known only within each group of methods of one signature; there the
 * names follow the codes in order.
 */
public interface RemoteService extends IInterface {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceSamsung";

    int TRANSACTION_b = 4;
    int TRANSACTION_c = 5;
    int TRANSACTION_d = 2;
    int TRANSACTION_e = 3;
    int TRANSACTION_f = 7;
    int TRANSACTION_g = 9;
    int TRANSACTION_h = 6;
    int TRANSACTION_i = 10;
    int TRANSACTION_j = 8;
    int TRANSACTION_k = 16;
    int TRANSACTION_l = 23;
    int TRANSACTION_m = 11;
    int TRANSACTION_n = 24;
    int TRANSACTION_o = 30;
    int TRANSACTION_p = 12;
    int TRANSACTION_q = 13;
    int TRANSACTION_r = 14;
    int TRANSACTION_s = 15;
    int TRANSACTION_t = 32;
    int TRANSACTION_u = 17;
    int TRANSACTION_v = 18;
    int TRANSACTION_w = 19;
    int TRANSACTION_x = 20;
    int TRANSACTION_y = 21;
    int TRANSACTION_z = 22;
    int TRANSACTION_A = 33;
    int TRANSACTION_B = 36;
    int TRANSACTION_C = 25;
    int TRANSACTION_D = 26;
    int TRANSACTION_E = 27;
    int TRANSACTION_F = 28;
    int TRANSACTION_G = 29;
    int TRANSACTION_H = 37;
    int TRANSACTION_I = 31;
    int TRANSACTION_J = 38;
    int TRANSACTION_K = 39;
    int TRANSACTION_L = 34;
    int TRANSACTION_M = 35;
    int TRANSACTION_N = 40;
    int TRANSACTION_O = 41;

    boolean b(String value) throws RemoteException;
    boolean c(String value) throws RemoteException;
    boolean d(boolean flag) throws RemoteException;
    boolean e(boolean flag) throws RemoteException;
    boolean f(String value) throws RemoteException;
    boolean g(String value) throws RemoteException;
    void h() throws RemoteException;
    boolean i(String value) throws RemoteException;
    boolean j() throws RemoteException;
    boolean k(String value) throws RemoteException;
    boolean l(String value) throws RemoteException;
    void m(String value) throws RemoteException;
    boolean n(String value) throws RemoteException;
    boolean o(String value) throws RemoteException;
    String p(String value) throws RemoteException;
    String q() throws RemoteException;
    String r() throws RemoteException;
    String s() throws RemoteException;
    boolean t(String value) throws RemoteException;
    boolean u(String value1, String value2, String value3) throws RemoteException;
    boolean v() throws RemoteException;
    boolean w() throws RemoteException;
    boolean x() throws RemoteException;
    boolean y() throws RemoteException;
    boolean z() throws RemoteException;
    boolean A(String value) throws RemoteException;
    boolean B(String value) throws RemoteException;
    boolean C() throws RemoteException;
    boolean D() throws RemoteException;
    boolean E(boolean flag) throws RemoteException;
    boolean F(boolean flag) throws RemoteException;
    boolean G(boolean flag) throws RemoteException;
    boolean H(String value) throws RemoteException;
    void I(boolean flag) throws RemoteException;
    boolean J(String value) throws RemoteException;
    boolean K(String value) throws RemoteException;
    boolean L(boolean flag) throws RemoteException;
    boolean M(int number, String value) throws RemoteException;
    boolean N(String value) throws RemoteException;
    boolean O(String value) throws RemoteException;
}

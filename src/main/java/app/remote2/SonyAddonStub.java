package app.remote2;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote interface of the Sony add-on app (com.almevel.addon.sony,
 * com.almevel.addon.IRemoteServiceSony), which DeviceAddon(1) binds. Each method is sent as the
 * transaction with the code below. The arguments are written in declaration order (booleans as int
 * 1 or 0); the reply carries the exception header, then the result. The add-on app's interface
 * file is not in this project: the codes are defined here, in the order of the method names, and
 * the stand-in service uses this file.
 */
public interface SonyAddonStub extends IInterface {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceSony";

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

    boolean b() throws RemoteException;
    void c() throws RemoteException;
    boolean d(String value) throws RemoteException;
    boolean e(String value) throws RemoteException;
    void f(String value) throws RemoteException;
    String g(String value) throws RemoteException;
    String h() throws RemoteException;
    String i() throws RemoteException;
    boolean j(String value) throws RemoteException;
    boolean k() throws RemoteException;
    boolean l() throws RemoteException;
    boolean m() throws RemoteException;
    boolean n(String value) throws RemoteException;
    boolean o(String value) throws RemoteException;
    boolean p() throws RemoteException;
    boolean q() throws RemoteException;
    boolean r(boolean flag) throws RemoteException;
    boolean s(boolean flag) throws RemoteException;
    void t(boolean flag) throws RemoteException;
    boolean u(String value) throws RemoteException;
}

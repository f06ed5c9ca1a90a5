package app.remote2;

import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

import com.almevel.common.Result;

/**
 * Remote interface of the Motorola/Zebra add-on app (com.almevel.addon.motorola,
 * com.almevel.addon.IRemoteServiceMotorola), which AddonServiceBridge(0) binds. Each method is sent as
 * the transaction with the code below. The arguments are written in declaration order (booleans as int
 * 1 or 0, a WifiProfile as int 1 then its fields); the reply carries the exception header, then the
 * result (a Result as int 1 then its fields, or int 0 for none). The add-on app's interface file is
 * not in this project: the codes are defined here, in the order of the method names, and the stand-in
 * service uses this file. The profile argument is a com.almevel.common.WifiProfile.
 */
public interface MotorolaRemoteService extends IInterface {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceMotorola";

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

    Result b(Parcelable profile) throws RemoteException;
    boolean c(boolean flag) throws RemoteException;
    void d(String value) throws RemoteException;
    void e() throws RemoteException;
    boolean f(String value) throws RemoteException;
    boolean g(String value) throws RemoteException;
    boolean h(String value) throws RemoteException;
    void i(String value) throws RemoteException;
    String j() throws RemoteException;
    String k() throws RemoteException;
    String l() throws RemoteException;
    boolean m() throws RemoteException;
    boolean n(String value) throws RemoteException;
    boolean o(String value1, String value2, String value3) throws RemoteException;
    boolean p() throws RemoteException;
    boolean q() throws RemoteException;
    boolean r() throws RemoteException;
    String s(String value) throws RemoteException;
    boolean t() throws RemoteException;
    boolean u(String value) throws RemoteException;
    boolean v() throws RemoteException;
    boolean w() throws RemoteException;
    boolean x(String value1, String value2) throws RemoteException;
    void y(String value1, String value2) throws RemoteException;
    Result z(String value) throws RemoteException;
    void A() throws RemoteException;
    void B(boolean flag) throws RemoteException;
    void C(String value) throws RemoteException;
    boolean D(String value) throws RemoteException;
    void E() throws RemoteException;
    boolean F(int number, String value) throws RemoteException;
    boolean G(String value) throws RemoteException;
    boolean H(String value) throws RemoteException;
}

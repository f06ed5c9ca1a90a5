package app.remote2;

import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

import com.almevel.common.Result;

/**
 * Remote interface of the Motorola/Zebra add-on app (com.almevel.addon.motorola,
 * com.almevel.addon.IRemoteServiceMotorola), which AddonServiceBridge(0) binds. Each method is sent as
 * the transaction with its code in AddonTransactions. The arguments are written in declaration order
 * (booleans as int 1 or 0, a WifiProfile as int 1 then its fields); the reply carries the exception
 * header, then the result (a Result as int 1 then its fields, or int 0 for none). The stand-in service
 * uses this file. The profile argument is a com.almevel.common.WifiProfile.
 */
public interface MotorolaRemoteService extends IInterface, AddonTransactions {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceMotorola";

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

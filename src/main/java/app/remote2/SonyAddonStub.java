package app.remote2;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote interface of the Sony add-on app (com.almevel.addon.sony,
 * com.almevel.addon.IRemoteServiceSony), which DeviceAddon(1) binds. Each method is sent as the
 * transaction with its code in AddonTransactions. The arguments are written in declaration order
 * (booleans as int 1 or 0); the reply carries the exception header, then the result. The stand-in
 * service uses this file.
 */
public interface SonyAddonStub extends IInterface, AddonTransactions {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceSony";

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

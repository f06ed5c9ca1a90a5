package app.remote2;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Remote interface of the generic add-on app (com.almevel.addon.*,
 * com.almevel.addon.IRemoteService), which DeviceAddon(0) binds. Each method is sent as the
 * transaction with its code in AddonTransactions. The arguments are written in declaration order
 * (booleans as int 1 or 0); the reply carries the exception header, then the result. The stand-in
 * service uses this file.
 */
public interface DefaultAddonStub extends IInterface, AddonTransactions {
    String DESCRIPTOR = "com.almevel.addon.IRemoteService";

    boolean b(boolean flag) throws RemoteException;
    void c() throws RemoteException;
    boolean d() throws RemoteException;
    boolean e(String value) throws RemoteException;
    void f(String value) throws RemoteException;
    String g(String value) throws RemoteException;
    String h() throws RemoteException;
    String i() throws RemoteException;
    boolean j(String value) throws RemoteException;
    boolean k() throws RemoteException;
    boolean l() throws RemoteException;
    List<String> m(String value1, String value2, long length) throws RemoteException;
    boolean n() throws RemoteException;
    boolean o() throws RemoteException;
    boolean p() throws RemoteException;
    boolean q(boolean flag) throws RemoteException;
    void r(boolean flag) throws RemoteException;
    boolean s(String value) throws RemoteException;
    boolean t(boolean flag) throws RemoteException;
    boolean u(int number, String value) throws RemoteException;
    boolean v(String value) throws RemoteException;
}

package app.host;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Remote interface of the WiseMo host app (com.wisemo.host.v10), com.wisemo.host.IHostManagement,
 * which McWisemoHostService binds through ServiceConnectionHandler. Each method is sent as the
 * transaction with the code below; ServiceConnectionHandler also sends the raw transactions 3, 4
 * (one int argument) and 9, each answered by an int. The host app's interface file is not in this
 * project, so the codes of the named methods are defined here, clear of those three.
 */
public interface HostManagement extends IInterface {
    String DESCRIPTOR = "com.wisemo.host.IHostManagement";

    int TRANSACTION_getHostName = 1;
    int TRANSACTION_applyChanges = 2;
    int TRANSACTION_setEnabled = 5;
    int TRANSACTION_exportLogs = 6;

    String getHostName() throws RemoteException;

    void applyChanges() throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    /** Writes the host's logs into the given file; answers a result code. */
    int exportLogs(ParcelFileDescriptor file) throws RemoteException;
}

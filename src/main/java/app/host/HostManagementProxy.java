package app.host;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import app.remote2.BinderCalls;

/**
 * Client proxy of the WiseMo host's com.wisemo.host.IHostManagement: each call is one synchronous
 * transaction on the remote binder, in the layout that HostManagement describes (a file argument
 * as int 1 then the descriptor).
 */
public final class HostManagementProxy implements HostManagement {
    /** Target of every transaction; a null value makes the call throw NullPointerException. */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final String getHostName() throws RemoteException {
        return BinderCalls.readString(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_getHostName));
    }

    @Override
    public final void applyChanges() throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_applyChanges));
    }

    @Override
    public final void setEnabled(boolean enabled) throws RemoteException {
        BinderCalls.done(BinderCalls.call(remote, DESCRIPTOR, TRANSACTION_setEnabled, enabled));
    }

    @Override
    public final int exportLogs(ParcelFileDescriptor file) throws RemoteException {
        Parcel data = BinderCalls.request(DESCRIPTOR);
        // The parcel holds its own copy of the descriptor, and the host writes through it: the
        // caller's copy is closed once written, as the caller keeps no use for it.
        BinderCalls.writeParcelable(data, file, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        return BinderCalls.readInt(BinderCalls.call(remote, TRANSACTION_exportLogs, data));
    }
}

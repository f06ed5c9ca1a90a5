package app.host;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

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

    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    @Override
    public final String getHostName() throws RemoteException {
        Parcel reply = call(TRANSACTION_getHostName, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public final void applyChanges() throws RemoteException {
        call(TRANSACTION_applyChanges, request()).recycle();
    }

    @Override
    public final void setEnabled(boolean enabled) throws RemoteException {
        Parcel data = request();
        data.writeInt(enabled ? 1 : 0);
        call(TRANSACTION_setEnabled, data).recycle();
    }

    @Override
    public final int exportLogs(ParcelFileDescriptor file) throws RemoteException {
        Parcel data = request();
        if (file != null) {
            data.writeInt(1);
            // The parcel holds its own copy of the descriptor, and the host writes through it:
            // the caller's copy is closed once written, as the caller keeps no use for it.
            file.writeToParcel(data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
            data.writeInt(0);
        }
        Parcel reply = call(TRANSACTION_exportLogs, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }
}

/*
 * Answers binder transactions for the client service interface. User call codes must carry the
 * interface token, the descriptor query is answered directly, code 1 becomes a
 * McProfileLog.addProfileLog call, and every other code goes to Binder's default handling.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.almevel.mediacontactlib.webservice.api.McProfileLog;

/**
 * Server side of com.almevel.afw.IClientService. Call code 1 adds a profile log entry.
 */
public final class ClientServiceStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1 to 16777215 is the user call range, FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION;
        // system codes such as the descriptor query skip the token check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.almevel.afw.IClientService");
        }
        // Interface descriptor query
        if (code == 1598968902) {
            reply.writeString("com.almevel.afw.IClientService");
            return true;
        }
        if (code == 1) {
            // Fields are read in the caller's write order: three longs, a string, then a last long
            // read inline as the final argument.
            long profileId = data.readLong();
            long objectId = data.readLong();
            long status = data.readLong();
            String comment = data.readString();
            McProfileLog.addProfileLog(profileId, objectId, status, comment, data.readLong());
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}

package app.remote2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.almevel.common.Result;

import java.util.List;

/**
 * The wire steps shared by the client proxies (add-ons, device owner, remote-control host): a
 * request carrying the interface token, one synchronous transaction, and the reply read after its
 * exception header. The request is always recycled, the reply by the reader.
 */
public final class BinderCalls {
    private BinderCalls() {}

    public static Parcel request(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** A parcelable argument (written with these flags) follows an int 1; a null one is sent as int 0. */
    public static void writeParcelable(Parcel data, Parcelable value, int flags) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, flags);
        } else {
            data.writeInt(0);
        }
    }

    /**
     * Sends a request with these arguments, written in order (a boolean as int 1 or 0, an int, a
     * long, a String), and returns the reply as the call below does.
     */
    public static Parcel call(IBinder remote, String descriptor, int code, Object... args) throws RemoteException {
        Parcel data = request(descriptor);
        for (Object arg : args) {
            if (arg instanceof Boolean) {
                data.writeInt((Boolean) arg ? 1 : 0);
            } else if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof Long) {
                data.writeLong((Long) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        return call(remote, code, data);
    }

    /** Sends the request and returns the reply; an exception written by the remote side is rethrown. */
    public static Parcel call(IBinder remote, int code, Parcel data) throws RemoteException {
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

    public static void done(Parcel reply) {
        reply.recycle();
    }

    /** Any nonzero int counts as true. */
    public static boolean readBoolean(Parcel reply) {
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    public static int readInt(Parcel reply) {
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    public static long readLong(Parcel reply) {
        try {
            return reply.readLong();
        } finally {
            reply.recycle();
        }
    }

    public static String readString(Parcel reply) {
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    public static List<String> readStringList(Parcel reply) {
        try {
            return reply.createStringArrayList();
        } finally {
            reply.recycle();
        }
    }

    /** A Result follows a non-zero int; an int 0 means no result, returned as null. */
    public static Result readResult(Parcel reply) {
        try {
            return reply.readInt() != 0 ? Result.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }
}

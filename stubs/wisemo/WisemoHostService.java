package wisemo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import app.host.HostManagement;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the remote-control host app (com.wisemo.host.v10) and its host-management service
 * com.wisemo.host.IHostManagement, which the real app runs in its own process. It decodes the
 * transactions that app.host.HostManagement describes (and the raw ones 3, 4 and 9) and answers
 * from its own state: the host name, whether it is enabled, and a log of the calls it got, which
 * exportLogs writes into the given file as a zip. It controls no screen.
 */
public class WisemoHostService extends Service {
    public String hostName = "host";
    public boolean enabled;
    public int changesApplied;
    public final List<String> log = new ArrayList<>();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return false;
            }
            data.enforceInterface(HostManagement.DESCRIPTOR);
            log.add("transaction " + code);
            reply.writeNoException();
            switch (code) {
                case HostManagement.TRANSACTION_getHostName:
                    reply.writeString(hostName);
                    break;
                case HostManagement.TRANSACTION_applyChanges:
                    changesApplied++;
                    break;
                case HostManagement.TRANSACTION_setEnabled:
                    enabled = data.readInt() != 0;
                    break;
                case HostManagement.TRANSACTION_exportLogs:
                    ParcelFileDescriptor file = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                    reply.writeInt(exportLogs(file));
                    break;
                default:
                    // The raw transactions 3, 4 and 9 answer one int: 0, done.
                    reply.writeInt(0);
                    break;
            }
            return true;
        }
    };

    /** Writes the call log as host.log in a zip; 0 when written, 1 when it could not be. */
    private int exportLogs(ParcelFileDescriptor file) {
        if (file == null) {
            return 1;
        }
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(file);
             ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("host.log"));
            zip.write(String.join("\n", log).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.helpers.ActivityLauncher;
import app.remote.AddonServiceConnector;

import com.almevel.mediacontactlib.McService;
import com.almevel.util.Storage;

import deviceowner.DeviceOwnerApp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;

import server.ManagementServer;

/**
 * Setup that several test classes share: the client's configuration files and server, started intents, the
 * device-owner connector, the app's start.
 */
public final class ClientSetup {
    private ClientSetup() {}

    /** Sets the client's root folder in the registry and makes its config folder; returns the path of mcconfig.ini. */
    public static String mcconfig(Context context) {
        String registry = ActivityLauncher.getConfigPath(context);
        new File(registry).getParentFile().mkdirs();
        String root = context.getApplicationInfo().dataDir + "/root";
        Storage.MyWritePrivateProfileString("Registry", "RootSystemFolder", root, registry);
        String mcconfig = root + "/mcc/peltalia/config/mcconfig.ini";
        new File(mcconfig).getParentFile().mkdirs();
        return mcconfig;
    }

    /** The client's server, as its configuration names it: the stand-in on this machine, at this port. */
    public static void serverAt(Context context, int port) {
        String mcconfig = mcconfig(context);
        Storage.MyWritePrivateProfileString("Connection", "IPAddress", "127.0.0.1", mcconfig);
        Storage.MyWritePrivateProfileString("WebServices", "ConnectionType", "HTTP", mcconfig);
        Storage.MyWritePrivateProfileString("WebServices", "HttpPort", String.valueOf(port), mcconfig);
    }

    /** Starts the management server stand-in on this machine and names it in the client's configuration. */
    public static ManagementServer startServer(Context context) {
        try {
            ManagementServer server = new ManagementServer(0, null);
            serverAt(context, server.getPort());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the server received at this endpoint, once it has something or after 5 s, the main looper running meanwhile. */
    public static List<ManagementServer.Received> awaitReceived(ManagementServer server, String endpoint) throws InterruptedException {
        for (int i = 0; i < 250 && server.received(endpoint).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return server.received(endpoint);
    }

    /** A profile log's date, as the client writes it (its own time zone, marked Z), lies in [from, to]. */
    public static void assertDatedBetween(JSONObject profileLog, long from, long to) throws Exception {
        long date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).parse(profileLog.getString("profileActionDate")).getTime();
        Assert.assertTrue(profileLog.toString(), date >= from && date <= to);
    }

    /** The next started service (or activity) of this class, the others passed over; null when none is left. */
    public static Intent nextStarted(Application app, Class<?> target, boolean service) {
        for (Intent intent; (intent = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The device-owner connector, one per process, unbound and on this application. */
    public static AddonServiceConnector unboundConnector(Application application) {
        AddonServiceConnector connector = AddonServiceConnector.getInstance(application);
        connector.context = application;
        connector.binder = null;
        return connector;
    }

    /**
     * Starts the app as the launcher does, with the device-owner app installed and McService running; returns the
     * first screen.
     */
    public static Activity launch(Application application) throws ClassNotFoundException {
        DeviceOwnerApp.install(application);
        // Android runs the McService that the screens start and bind; Robolectric is handed it.
        McService service = Robolectric.setupService(McService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, McService.class), service.binder);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }
}

package com.almevel.mediacontactlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.almevel.util.DeviceAdminHelper;
import com.almevel.util.Storage;

import app.helpers.MediaUtils;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskStartupThread;
import app.location.McServiceBinder;
import app.location.ServiceMessageHandler;

/**
 * The client's main service. It runs in the foreground with the status notification (channel
 * "McService"), opens the client file mapping and the scheduler of the native core, starts and
 * stops its task executor, and serves the messages of the core and of the screens through its
 * static handler (a ServiceMessageHandler of type 3).
 */
public class McService extends Service {
    public static final String CHANNEL_ID = "McService";
    public static final int NOTIFICATION_ID = 1;

    // Handler of the service messages; null while the service is not running
    public static ServiceMessageHandler handler = null;
    public static Context serviceContext = null;
    // true from onCreate to onDestroy
    public static boolean running = false;
    // true while the task executor of the scheduler runs
    public static boolean connected = false;
    // Network opened by Steps.ConnectNetwork: ready for a persistent connection, flags 1 Wi-Fi, 2 mobile data
    public static boolean ready = false;
    public static int flags = 0;
    // The scheduler starts with the service (PeltaLiaPrefsFile forceStartSchedulerAtBoot)
    public static boolean autoStart = false;

    public final McServiceBinder binder = new McServiceBinder(this);
    // A start or stop asked from the general screen is under way
    public boolean pendingStart = false;
    // Flags read from mcconfig.ini by loadConfigFlags
    public boolean canStopScheduler = true;
    public boolean canCallServer = true;
    public boolean openActivityOnEveryCom = false;
    public boolean showComErrors = false;
    // false while a communication is in progress
    public boolean notificationEnabled = true;
    public boolean comErrorPending = false;
    public boolean operationInProgress = false;
    // Set by stopForeground: the status notification is removed until startForeground
    public boolean foregroundStopped = false;
    public Notification notification;

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static void launch(Context context) {
        context.startService(new Intent(context, McService.class));
    }

    public static void launchForeground(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, McService.class));
    }

    // Starts the task executor on a worker thread; autoConnect asks the core to call the server at once
    public static void start(final Boolean autoConnect) {
        new Thread(new Runnable() {
            public void run() {
                startTask(autoConnect);
            }
        }).start();
    }

    public static void startTask(Boolean autoConnect) {
        AppLog.infoPeltaLia("McService.java", "startTask", "[SCHEDULER] start autoConnect=" + autoConnect);
        if (Boolean.TRUE.equals(autoConnect)) {
            InterfaceJNI.SetMCClientFMAutoConnect(true);
        }
        // The core signals the start to the handler through Steps.SignalMcServiceEvent
        connected = InterfaceJNI.startTaskExec();
    }

    // Stops the task executor on a worker thread
    public static void launchWorkerThread() {
        connected = false;
        new Thread(new Runnable() {
            public void run() {
                AppLog.infoPeltaLia("McService.java", "launchWorkerThread", "[SCHEDULER] stop");
                InterfaceJNI.stopTaskExec();
            }
        }).start();
    }

    public static void setRestartAtBoot(boolean restart) {
        autoStart = restart;
        McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", 0).edit()
                .putBoolean("forceStartSchedulerAtBoot", restart).apply();
    }

    public static void startForeground() {
        McService service = handler != null ? (McService) handler.target : null;
        if (service != null) {
            service.foregroundStopped = false;
            service.startForeground(NOTIFICATION_ID, service.notification);
        }
    }

    public static void stopForeground() {
        McService service = handler != null ? (McService) handler.target : null;
        if (service != null) {
            service.foregroundStopped = true;
            service.stopForeground(true);
        }
    }

    // true while the status notification is shown
    public static boolean isPlayingFlagCleared(McService service) {
        return !service.foregroundStopped;
    }

    public static void wipeDevice(McService service, Context context) {
        AppLog.warningPeltaLia("McService.java", "wipeDevice", "[MC_WIPE] wipe");
        new DeviceAdminHelper(context, McSecurityActivity.getAdminComponent(context)).wipeStorage();
    }

    // A command sent by the device-owner app (ClydDpcReceiver), with its result value
    public static void executeCommand(McService service, String command, int value) {
        AppLog.infoPeltaLia("McService.java", "executeCommand", "[CLYD_DPC] command=" + command + " value=" + value);
        MediaUtils.executeCommand(service.getApplicationContext(), command, String.valueOf(value));
    }

    public void loadConfigFlags() {
        String configPath = InterfaceJNI.getProfileString(this, "RootSystemFolder", "") + "/mcc/peltalia/config/mcconfig.ini";
        openActivityOnEveryCom = "1".equals(Storage.MyGetPrivateProfileString("Connection", "OpenMcActivityOnEveryCom", "0", configPath));
        showComErrors = "1".equals(Storage.MyGetPrivateProfileString("Connection", "ShowComErrorMsgBox", "0", configPath));
        canStopScheduler = "1".equals(Storage.MyGetPrivateProfileString("Connection", "CanStopScheduler", "1", configPath));
        canCallServer = "1".equals(Storage.MyGetPrivateProfileString("Connection", "CanCallServer", "1", configPath));
    }

    public void updateNotification(int icon, String title, String text, String ticker) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true);
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        notification = builder.build();
        if (!foregroundStopped) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = getApplicationContext();
        updateNotification(McClientApplication.getLibExternal(this).getServiceStopIconId(),
                getString(R.string.mcservice_label_stop), InterfaceJNI.GetLastConnectionDate(), null);
        startForeground(NOTIFICATION_ID, notification);
        handler = new ServiceMessageHandler(this, Looper.getMainLooper(), 3);
        running = true;

        InterfaceJNI.OpenClientFM();
        InterfaceJNI.InitScheduler();
        loadConfigFlags();
        autoStart = getSharedPreferences("PeltaLiaPrefsFile", 0).getBoolean("forceStartSchedulerAtBoot", false);
        AppLog.infoPeltaLia("McService.java", "onCreate", "[SCHEDULER] service created autoStart=" + autoStart);
        if (autoStart) {
            start(Boolean.FALSE);
        }
        new KioskStartupThread(this, 2).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (connected) {
            connected = false;
            InterfaceJNI.stopTaskExec();
        }
        InterfaceJNI.ReleaseScheduler();
        InterfaceJNI.CloseClientFM();
        handler = null;
        running = false;
        super.onDestroy();
    }
}

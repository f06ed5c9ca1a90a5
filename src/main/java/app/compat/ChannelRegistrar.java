package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.almevel.mediacontactlib.McClientApplication;

/** Registers a notification channel with the system, through the app's NotificationManager. */
public final class ChannelRegistrar {
    public static void register(NotificationChannel channel) {
        NotificationManager manager = McClientApplication.getAppContext().getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }
}

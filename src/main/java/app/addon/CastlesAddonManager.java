package app.addon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import app.remote2.CastlesRemoteService;

/**
 * The Castles add-on (com.almevel.addon.castles). Its service is bound as the other add-ons' are;
 * no action goes through it yet, so every call takes AddonManager's default.
 */
public final class CastlesAddonManager extends AddonManager {
    public CastlesRemoteService service;

    /** The debug-log flag pushed once the service is bound (see AddonManager.onServiceReady). */
    public Object pendingValue = false;

    public CastlesAddonManager(Context context) {
        super(context);
    }

    public void bindService(Context context) {
        // Flag 1 is Context.BIND_AUTO_CREATE; payload holds the ServiceConnectionHandler.
        context.bindService(new Intent().setClassName("com.almevel.addon.castles", "com.almevel.addon.RemoteServiceCastles"),
                (ServiceConnection) payload, 1);
    }
}

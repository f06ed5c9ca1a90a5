package app.remote2;

import android.os.IInterface;

/**
 * Remote interface of the Castles add-on app (com.almevel.addon.castles,
 * com.almevel.addon.IRemoteServiceCastles), which CastlesAddonManager binds. No method of it is called
 * yet.
 */
public interface CastlesRemoteService extends IInterface {
    String DESCRIPTOR = "com.almevel.addon.IRemoteServiceCastles";
}

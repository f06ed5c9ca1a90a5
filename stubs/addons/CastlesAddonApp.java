package addons;

import android.app.Application;
import android.content.Intent;

import app.remote2.CastlesRemoteService;

/**
 * Stand-in for the Castles add-on app (com.almevel.addon.castles) and its service
 * com.almevel.addon.RemoteServiceCastles (interface com.almevel.addon.IRemoteServiceCastles, which
 * has no method yet), which the real device runs in its own process. It answers as AddonStandIn
 * describes; the table names the AddonManager action behind each method of CastlesRemoteService.
 */
public class CastlesAddonApp extends AddonStandIn {
    public static final String PACKAGE = "com.almevel.addon.castles";

    public CastlesAddonApp() {
        super(CastlesRemoteService.class,
                "");
    }

    /** Installs the add-on app on the Robolectric device; its service answers binds from now on. */
    public static CastlesAddonApp install(Application application) {
        return install(application, CastlesAddonApp.class, PACKAGE, new Intent().setClassName(PACKAGE, "com.almevel.addon.RemoteServiceCastles"));
    }
}

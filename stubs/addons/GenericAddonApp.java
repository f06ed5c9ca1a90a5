package addons;

import android.app.Application;
import android.content.Intent;

import app.remote2.DefaultAddonStub;

/**
 * Stand-in for the generic add-on app (com.almevel.addon.*) and its service
 * com.almevel.addon.RemoteService (interface com.almevel.addon.IRemoteService), which the real
 * device runs in its own process. It answers as AddonStandIn describes; the table names the
 * AddonManager action behind each method of DefaultAddonStub.
 */
public class GenericAddonApp extends AddonStandIn {
    public static final String PACKAGE = "com.almevel.addon.generic";

    public GenericAddonApp() {
        super(DefaultAddonStub.class,
                "b=setAdbEnabled c=unbind d=isSecure e=isPackageEnabled f=setDefaultLauncher g=getProperty " +
                "h=getName i=getSignedManufacturer j=installApplication k=isAdministrator l=isRebootAvailable " +
                "m=runCommand n=reboot o=setAdministrator p=setAdministrator q=setDebugging r=setDebugLogging " +
                "s=setAutoTimeZone t=setUnknownSourcesAllowed u=setTime v=uninstallApplication");
    }

    /** Installs the add-on app on the Robolectric device; its service answers binds from now on. */
    public static GenericAddonApp install(Application application) {
        return install(application, GenericAddonApp.class, PACKAGE, new Intent().setClassName(PACKAGE, "com.almevel.addon.RemoteService"));
    }
}

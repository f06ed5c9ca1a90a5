package addons;

import android.app.Application;
import android.content.Intent;

import app.remote2.SonyAddonStub;

/**
 * Stand-in for the Sony add-on app (com.almevel.addon.sony) and its service
 * com.almevel.addon.RemoteServiceSony (interface com.almevel.addon.IRemoteServiceSony), which the
 * real device runs in its own process. It answers as AddonStandIn describes; the table names the
 * AddonManager action behind each method of SonyAddonStub.
 */
public class SonyAddonApp extends AddonStandIn {
    public static final String PACKAGE = "com.almevel.addon.sony";

    public SonyAddonApp() {
        super(SonyAddonStub.class,
                "b=isRooted c=unbind d=disablePackage e=enablePackage f=setDefaultLauncher g=getProperty " +
                "h=getName i=getSignedManufacturer j=installApplication k=isAdministrator l=isRebootAvailable " +
                "m=reboot n=isPackageInstalled o=isPackageHidden p=setAdministrator q=setAdministrator " +
                "r=setAutoTimeEnabled s=setDebugging t=setDebugLogging u=uninstallApplication");
    }

    /** Installs the add-on app on the Robolectric device; its service answers binds from now on. */
    public static SonyAddonApp install(Application application) {
        return install(application, SonyAddonApp.class, PACKAGE, new Intent().setClassName(PACKAGE, "com.almevel.addon.RemoteServiceSony"));
    }
}

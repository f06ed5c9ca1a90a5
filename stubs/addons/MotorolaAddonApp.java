package addons;

import android.app.Application;
import android.content.Intent;

import app.remote2.MotorolaRemoteService;

/**
 * Stand-in for the Motorola/Zebra add-on app (com.almevel.addon.motorola) and its service
 * com.almevel.addon.RemoteServiceMotorola (interface com.almevel.addon.IRemoteServiceMotorola,
 * over Zebra MX), which the real device runs in its own process. It answers as AddonStandIn
 * describes; the table names the AddonManager action behind each method of MotorolaRemoteService.
 */
public class MotorolaAddonApp extends AddonStandIn {
    public static final String PACKAGE = "com.almevel.addon.motorola";

    public MotorolaAddonApp() {
        super(MotorolaRemoteService.class,
                "b=applyWifiProfile c=allowStatusBarExpansion d=setDefaultApp e=reset f=isAppLocked " +
                "g=grantPermission h=installApplication i=setDefaultLauncher j=getMxmfVersion k=getName " +
                "l=getSignedManufacturer m=ignoreBatteryOptimizations n=isAppAllowed o=installCertificate " +
                "p=isAdministrator q=checkBoolState r=isRebootAvailable s=provisionMx t=checkRemoteState " +
                "u=removeWifiNetwork v=setAdministrator w=setAdministrator x=setDataAccessPermission " +
                "y=setProperty z=setDefaultSsid A=setAdministrator B=setDebugLogging C=setOverlayPermission " +
                "D=removeAppLock E=setWisemoApiAccess F=setSettingInt G=uninstallApplication " +
                "H=uninstallCertificate");
    }

    /** Installs the add-on app on the Robolectric device; its service answers binds from now on. */
    public static MotorolaAddonApp install(Application application) {
        return install(application, MotorolaAddonApp.class, PACKAGE, new Intent().setClassName(PACKAGE, "com.almevel.addon.RemoteServiceMotorola"));
    }
}

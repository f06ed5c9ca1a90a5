package addons;

import android.app.Application;
import android.content.Intent;

import app.remote2.RemoteService;

/**
 * Stand-in for the Samsung add-on app (com.almevel.addon.samsung) and its service, bound by the
 * action com.almevel.addon.samsung.RemoteServiceSamsung (interface
 * com.almevel.addon.IRemoteServiceSamsung, over Samsung Knox), which the real device runs in its
 * own process. It answers as AddonStandIn describes; the table names the AddonManager action
 * behind each method of RemoteService.
 */
public class SamsungAddonApp extends AddonStandIn {
    public static final String PACKAGE = "com.almevel.addon.samsung";

    public SamsungAddonApp() {
        super(RemoteService.class,
                "b=checkAppState c=isPackageSupported d=setFlag e=setEnabledAndApply f=isPackageEnabled " +
                "g=configureExchangeAccount h=reset i=isAppLocked j=isFeatureOn k=grantPermission " +
                "l=installApplication m=setDefaultLauncher n=setAllowedPackage o=addPackageToWhitelist " +
                "p=getSettingValue q=getName r=getDeviceId s=getSignedManufacturer t=isAppAllowed " +
                "u=installCertificate v=isAdministrator w=checkRemoteState x=isRebootAvailable " +
                "y=applySettings z=checkRemoteState A=applyStringSetting B=removeWifiProfile " +
                "C=setAdministrator D=setAdministrator E=setLocationEnabled F=setNfcEnabled G=setUsbEnabled " +
                "H=isEnabledForPackage I=setDebugLogging J=setPolicyForApp K=removeAppLock L=setEnabledMode " +
                "M=setSettingInt N=uninstallApplication O=uninstallCertificate");
    }

    /** Installs the add-on app on the Robolectric device; its service answers binds from now on. */
    public static SamsungAddonApp install(Application application) {
        return install(application, SamsungAddonApp.class, PACKAGE, new Intent("com.almevel.addon.samsung.RemoteServiceSamsung").setPackage(PACKAGE));
    }
}

package addons;

import android.app.Application;
import android.content.Intent;

import app.remote2.SamsungElmAidlProxy;

/**
 * Stand-in for the Samsung ELM add-on app (com.almevel.addon.samsung.elm) and its service
 * com.almevel.addon.RemoteServiceSamsungELM (interface com.almevel.addon.IRemoteServiceSamsungELM,
 * over Samsung Knox), which the real device runs in its own process. It answers as AddonStandIn
 * describes; the table names the AddonManager action behind each method of SamsungElmAidlProxy.
 */
public class SamsungElmAddonApp extends AddonStandIn {
    public static final String PACKAGE = "com.almevel.addon.samsung.elm";

    public SamsungElmAddonApp() {
        super(SamsungElmAidlProxy.class,
                "b=checkConnection c=applyWifiProfile d=checkAppState e=isPackageSupported f=setBooleanFlag " +
                "g=setFlag h=setEnabledAndApply i=setDefaultApp j=isPackageEnabled k=configureExchangeAccount " +
                "l=getStringProperty m=reset n=isAppLocked o=isFeatureOn p=grantPermission q=installApplication " +
                "r=setDefaultLauncher s=setAllowedPackage t=addPackageToWhitelist u=getLimit " +
                "v=getSettingValue w=getServerUrl x=getName y=getDeviceId z=getSignedManufacturer " +
                "A=isAppAllowed B=installCertificate C=isAdministrator D=isEnabledState E=isRebootAvailable " +
                "F=applySettings G=getStringValue H=checkRemoteState I=removeWifiNetwork J=applyStringSetting " +
                "K=removeWifiProfile L=setAdministrator M=setAdministrator N=setLocationEnabled " +
                "O=setNfcEnabled P=setUsbEnabled Q=setFeature R=isEnabledForPackage S=setDebugLogging " +
                "T=setPolicyForApp U=removeAppLock V=setEnabledMode W=setSettingInt X=uninstallApplication " +
                "Y=uninstallCertificate");
    }

    /** Installs the add-on app on the Robolectric device; its service answers binds from now on. */
    public static SamsungElmAddonApp install(Application application) {
        return install(application, SamsungElmAddonApp.class, PACKAGE, new Intent().setClassName(PACKAGE, "com.almevel.addon.RemoteServiceSamsungELM"));
    }
}

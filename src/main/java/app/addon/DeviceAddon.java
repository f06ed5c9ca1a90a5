/*
 * Routes device-management requests to one of two bound remote services, choosing the service type
 * by the variant number fixed at construction. Each overridden operation switches on variant: 0
 * goes through the DefaultAddonStub/DefaultAddonService types, 1 through the second pair of
 * service types, and several operations hand other values back to AddonManager's own
 * implementation. All calls share the service field, which this class only reads, so it must hold
 * the right remote interface before any call can succeed. While it is null, each call raises a
 * NullPointerException, which its handler logs and, in most methods, answers with a new bind
 * through bindToService or bindSonyService using the inherited payload connection. Exceptions from
 * the remote calls are caught in each method, which then returns false, null, 0 or an empty string
 * instead.
 */
package app.addon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IInterface;
import android.os.RemoteException;

import app.kiosk.ui.AppLog;

import java.util.List;

import app.monitor.MonitoringUtils;

import app.remote2.DefaultAddonService;
import app.remote2.DefaultAddonStub;
import app.remote2.SonyAddonService;
import app.remote2.SonyAddonStub;

/**
 * Each remote method below follows the same shape: start from a default result, cast service to
 * the stub and service types for the variant, call it inside try, and keep the default if anything
 * is thrown. A rebind after a failure never retries the call in the same invocation, so the caller
 * still gets the default value that time.
 */
public final class DeviceAddon extends AddonManager {
    // 0 selects the default addon, any other value the Sony addon
    public final int variant;
    /**
     * Cast at every call to the types that match variant; an object of the other type would raise
     * ClassCastException, which the generic catch blocks absorb as a plain failure. Because
     * casting null always succeeds, a null field fails only at the method call, as a
     * NullPointerException.
     */
    public IInterface service;

    /**
     * The variant is final, so the service type chosen here holds for the object's whole life; the
     * context is handed to AddonManager.
     */
    public DeviceAddon(int type, Context context) {
        super(context);

        this.variant = type;
    }

    @Override
    public final boolean installApplication(String apkPath) {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    // If service is still null, this call throws NullPointerException, result
                    // stays false, and the handler below starts a new bind.
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).j(apkPath);
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder().append("RemoteException AILDL Service bind KO =>"), "AddonDefault.java", "installApplication");
                } catch (NullPointerException e) {
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder().append("NullPointerException AILDL  Service bind KO =>"), "AddonDefault.java", "installApplication");
                    // bindService is asynchronous, so this only prepares a later call; the current
                    // call has already failed and returns false.
                    bindToService((Context) this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;

            default:
                boolean result2 = false;

                try {
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).j(apkPath);
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSony.java", "installApplication");
                } catch (NullPointerException e) {
                    // This handler for the second service type logs the failure but does not
                    // rebind.
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSony.java", "installApplication");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result2;

        }
    }

    /**
     * Binds with flag 1, Context.BIND_AUTO_CREATE, through the inherited payload connection. The
     * component is fixed here, unlike bindToService, which looks up the package first. bindService
     * returns before any connection callback runs, so a caller that rebinds after a failure still
     * returns its default value.
     */
    public void bindSonyService(Context context) {
        Intent service = new Intent();
        service.setClassName("com.almevel.addon.sony", "com.almevel.addon.RemoteServiceSony");
        context.bindService(service, (ServiceConnection) this.payload, 1);
    }

    /**
     * The flag doubles as the result holder: true calls p and false calls o, and the returned
     * boolean replaces the flag. setAdministratorAndWaitForResult passes true and setAdministrator
     * passes false, matching the two log texts. Every failure returns false, and no handler here
     * rebinds.
     */
    public boolean setAdministratorDefault(boolean activated) {
        try {
            if (activated) {
                AppLog.infoAddonManager("AddonDefault.java", "setAdministrator", "call setAdministratorAndWaitForResult");
                activated = ((DefaultAddonService)((DefaultAddonStub) this.service)).p();
            } else {
                AppLog.infoAddonManager("AddonDefault.java", "setAdministrator", "call setAdministrator");
                activated = ((DefaultAddonService)((DefaultAddonStub) this.service)).o();
            }
            return activated;
        } catch (RemoteException e) {
            MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonDefault.java", "setAdministrator");
            return false;
        } catch (NullPointerException e2) {
            MonitoringUtils.nullPointerAddonError(e2, new StringBuilder("Service bind NullPointerException KO =>"), "AddonDefault.java", "setAdministrator");
            return false;
        } catch (Exception e3) {
            e3.printStackTrace();
            return false;
        }
    }

    /**
     * Same shape as setAdministratorDefault, but on the second service type true calls q and false
     * calls p, and nothing is logged before the call.
     */
    public boolean setAdministratorSony(boolean activated) {
        try {
            if (activated) {
                activated = ((SonyAddonService)((SonyAddonStub) this.service)).q();
            } else {
                activated = ((SonyAddonService)((SonyAddonStub) this.service)).p();
            }
            return activated;
        } catch (RemoteException e) {
            MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSony.java", "setAdministrator");
            return false;
        } catch (NullPointerException e2) {
            MonitoringUtils.nullPointerAddonError(e2, new StringBuilder("Service bind NullPointerException KO =>"), "AddonSony.java", "setAdministrator");
            return false;
        } catch (Exception e3) {
            e3.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true for every variant value, including ones outside 0 and 1, without touching the
     * service, so it does not show whether a bind has succeeded.
     */
    @Override
    public final boolean isAvailable() {
        switch (this.variant) {
            case 0:
                return true;
            case 1:
                return true;
        }
        return true;
    }

    /**
     * A missing connection yields false here, which the caller cannot tell apart from a remote
     * answer of false. Both branches rebind on NullPointerException, the second through
     * bindSonyService.
     */
    @Override
    public final boolean isAdministrator() {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).k();
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO AIDL=>"), "AddonDefault.java", "isAdministrator");
                } catch (NullPointerException e) {
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO AIDL=>"), "AddonDefault.java", "isAdministrator");
                    bindToService((Context) this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;

            default:
                boolean result2 = false;

                try {
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).k();
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO AIDL=>"), "AddonSony.java", "isAdministrator");
                } catch (NullPointerException e) {
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO AIDL=>"), "AddonSony.java", "isAdministrator");
                    bindSonyService((Context) this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result2;

        }
    }

    /**
     * Only variant 0 uses the remote service; every other value defers to AddonManager. Failures
     * here are printed as stack traces and not reported through MonitoringUtils.
     */
    @Override
    public boolean setAdbEnabled(boolean activated) {
        switch (this.variant) {
            case 0:
                try {
                    return ((DefaultAddonService)((DefaultAddonStub) this.service)).b(activated);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return false;

            default:
                return super.setAdbEnabled(activated);

        }
    }

    /**
     * Both branches read availability through l on their own service type. A NullPointerException
     * rebinds without logging, and false is returned.
     */
    @Override
    public final boolean isRebootAvailable() {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).l();
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonDefault.java", "isRebootAvailable");
                } catch (NullPointerException e2) {
                    // The variant-0 branch rebinds through bindToService, which does nothing when
                    // findAddonPackage returns null.
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                boolean result2 = false;

                try {
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).l();
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSony.java", "isRebootAvailable");
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result2;

        }
    }

    @Override
    public void clearPackageData(String packageName) {
        switch (this.variant) {
            case 0:
                String cmd;
                try {
                    // For example, package name x.y gives "pm clear x.y". It is passed with an
                    // empty second argument and -1 as the third, the same pattern disablePackage
                    // and enablePackage use.
                    cmd = "pm clear " + packageName;
                    List<String> ret = ((DefaultAddonService)((DefaultAddonStub) this.service)).m(cmd, "", -1);
                    if (ret != null && !ret.isEmpty()) {
                        ((String) ret.get(0)).equalsIgnoreCase("1");
                    }
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

            // Case 0 has no break, so after its try block it falls into this return. Variants
            // other than 0 and 1 leave the switch without a matching label, so only variant 0 does
            // any work.
            case 1:
                return;

        }
    }

    @Override
    public List runCommand(String command, String workdir, long workingtime) {
        switch (this.variant) {
            case 0:
                List ret = null;
                PackageManager packageManager = ((Context) this.context).getPackageManager();
                // 2 is the fallback when the addon's package info cannot be read; being below 3,
                // it makes the method return null without any remote call.
                int platformVersion = 2;
                try {
                    // The installed addon's versionCode decides the path: versionCode 3 or 4 sends
                    // the command, while versionCode 2, or any exception from the lookup
                    // (swallowed below), returns null.
                    platformVersion = packageManager.getPackageInfo(AddonManager.findAddonPackage((Context) this.context), 0).versionCode;
                } catch (Exception e) {
                }
                // commands are only sent to addon version 3 or later
                if (platformVersion >= 3) {
                    try {
                        ret = ((DefaultAddonService)((DefaultAddonStub) this.service)).m(command, workdir, workingtime);
                        // Reading element 0 makes a null returned list throw NullPointerException,
                        // which triggers a rebind while null is still returned. An empty list
                        // throws IndexOutOfBoundsException, caught by the generic handler, and the
                        // empty list is returned.
                        String first = (String) ret.get(0);
                    } catch (RemoteException e2) {
                        e2.toString();
                        e2.printStackTrace();
                    } catch (NullPointerException e3) {
                        bindToService((Context) this.context);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    return ret;
                }
                return ret;

            default:
                // Other variants skip the version check and hand all three arguments to
                // AddonManager unchanged.
                return super.runCommand(command, workdir, workingtime);

        }
    }

    @Override
    public final void unbind() {
        switch (this.variant) {
            case 0:
                try {
                    ((DefaultAddonService)((DefaultAddonStub) this.service)).c();
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.toString();
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;

            default:
                try {
                    ((SonyAddonService)((SonyAddonStub) this.service)).c();
                    return;
                } catch (RemoteException e4) {
                    e4.toString();
                    e4.printStackTrace();
                    return;
                } catch (NullPointerException e5) {
                    e5.toString();
                    e5.printStackTrace();
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }

        }
    }

    /**
     * Passes false to q on the default type, or to s on the second type; enableDebugging passes
     * true to the same remote methods, so the two methods must stay in step.
     */
    @Override
    public final boolean setDebugging() {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).q(false);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                boolean result2 = false;

                try {
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).s(false);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    // The second branch rebinds through bindSonyService; the fixed component does
                    // not depend on findAddonPackage.
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result2;

        }
    }

    @Override
    public final boolean disablePackage(String packageName) {
        switch (this.variant) {
            case 0:
                boolean ret = false;

                try {
                    String cmd = "pm disable " + packageName;
                    List<String> ret2 = ((DefaultAddonService)((DefaultAddonStub) this.service)).m(cmd, "", -1);
                    if (ret2 != null && !ret2.isEmpty()) {
                        // Success requires the first element of the returned list to equal "1",
                        // compared case-insensitively; a null or empty list leaves ret false.
                        ret = ((String) ret2.get(0)).equalsIgnoreCase("1");
                    }
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return ret;

            default:
                boolean result = false;
                try {
                    // The second service type takes the package name directly through d, rather
                    // than a command string.
                    result = ((SonyAddonService)((SonyAddonStub) this.service)).d(packageName);
                } catch (RemoteException e4) {
                    e4.toString();
                    e4.printStackTrace();
                } catch (NullPointerException e5) {
                    bindSonyService((Context) this.context);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                return result;

        }
    }

    /**
     * The two service types expose this through different letters, n on the default type and m on
     * the second, so the branches cannot be merged by sharing one call.
     */
    @Override
    public final boolean reboot() {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).n();
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                boolean result2 = false;

                try {
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).m();
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result2;

        }
    }

    /**
     * Only variant 0 asks the remote service through d; every other variant defers to
     * AddonManager.isSecure.
     */
    @Override
    public boolean isSecure() {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).d();
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                return super.isSecure();

        }
    }

    /**
     * Mirrors setDebugging with true as the argument; a failure returns false, like a refusal from
     * the service.
     */
    @Override
    public final boolean enableDebugging() {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).q(true);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                boolean result2 = false;

                try {
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).s(true);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result2;

        }
    }

    /**
     * Builds "pm enable <name>" and applies the same "1" check as disablePackage. The letters do
     * not line up between types: e on the default type serves isPackageEnabled below, while e on
     * the second type serves this method.
     */
    @Override
    public final boolean enablePackage(String packageName) {
        switch (this.variant) {
            case 0:
                boolean ret = false;

                try {
                    String cmd = "pm enable " + packageName;
                    List<String> ret2 = ((DefaultAddonService)((DefaultAddonStub) this.service)).m(cmd, "", -1);
                    if (ret2 != null && !ret2.isEmpty()) {
                        ret = ((String) ret2.get(0)).equalsIgnoreCase("1");
                    }
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return ret;

            default:
                boolean result = false;
                try {
                    result = ((SonyAddonService)((SonyAddonStub) this.service)).e(packageName);
                } catch (RemoteException e4) {
                    e4.toString();
                    e4.printStackTrace();
                } catch (NullPointerException e5) {
                    bindSonyService((Context) this.context);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                return result;

        }
    }

    /**
     * Only variant 0 asks the remote service; any failure reads as "not enabled", since result
     * starts false.
     */
    @Override
    public boolean isPackageEnabled(String packageName) {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).e(packageName);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                return super.isPackageEnabled(packageName);

        }
    }

    /**
     * The default label comes before case 1, but label order does not change matching: variant 0
     * and every value other than 1 defer to AddonManager, and only variant 1 asks the second
     * service through n.
     */
    @Override
    public boolean isPackageInstalled(String packageName) {
        switch (this.variant) {
            default:
                return super.isPackageInstalled(packageName);

            case 1:
                boolean result = false;

                try {
                    result = ((SonyAddonService)((SonyAddonStub) this.service)).n(packageName);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

        }
    }

    /**
     * Same dispatch as isPackageInstalled: only variant 1 uses the remote call o, and any other
     * value defers to AddonManager.
     */
    @Override
    public boolean isPackageHidden(String packageName) {
        switch (this.variant) {
            default:
                return super.isPackageHidden(packageName);

            case 1:
                boolean result = false;

                try {
                    result = ((SonyAddonService)((SonyAddonStub) this.service)).o(packageName);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

        }
    }

    /**
     * Only the variant-0 branch rebinds on NullPointerException; the second branch just prints the
     * exception and returns.
     */
    @Override
    public final void setDefaultLauncher(String packageName) {
        switch (this.variant) {
            case 0:
                try {
                    ((DefaultAddonService)((DefaultAddonStub) this.service)).f(packageName);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.toString();
                    bindToService((Context) this.context);
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;

            default:
                try {
                    ((SonyAddonService)((SonyAddonStub) this.service)).f(packageName);
                    return;
                } catch (RemoteException e4) {
                    e4.toString();
                    e4.printStackTrace();
                    return;
                } catch (NullPointerException e5) {
                    e5.toString();
                    e5.printStackTrace();
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }

        }
    }

    @Override
    public boolean isRooted() {
        // result is declared before the switch because case 1 has no return of its own. It falls
        // out of the switch and returns result at the end, while variant 0 and every value other
        // than 1 return AddonManager's answer.
        boolean result = false;
        switch (this.variant) {
            default:
                return super.isRooted();

            case 1:
                try {
                    result = ((SonyAddonService)((SonyAddonStub) this.service)).b();
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
        }
        return result;
    }

    @Override
    public final boolean setAdministrator() {
        switch (this.variant) {
            case 0:
                // false selects the call path that does not wait, as the log text in
                // setAdministratorDefault states.
                return setAdministratorDefault(false);

            default:
                return setAdministratorSony(false);

        }
    }

    @Override
    public final boolean setAdministratorAndWaitForResult() {
        switch (this.variant) {
            case 0:
                return setAdministratorDefault(true);

            default:
                return setAdministratorSony(true);

        }
    }

    /**
     * Returns null on any failure, not an empty string as getSignedManufacturer does, so callers
     * must handle null. Only the variant-0 branch rebinds.
     */
    @Override
    public final String getName() {
        switch (this.variant) {
            case 0:
                String name = null;

                try {
                    name = ((DefaultAddonService)((DefaultAddonStub) this.service)).h();
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonDefault.java", "getName");
                } catch (NullPointerException e) {
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO =>"), "AddonDefault.java", "getName");
                    bindToService((Context) this.context);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return name;

            default:
                String name2 = null;

                try {
                    name2 = ((SonyAddonService)((SonyAddonStub) this.service)).h();
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSony.java", "getName");
                } catch (NullPointerException e) {
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO =>"), "AddonSony.java", "getName");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return name2;

        }
    }

    /**
     * Only variant 1 sets this remotely, through r; variant 0 and other values defer to
     * AddonManager.
     */
    @Override
    public boolean setAutoTimeEnabled(boolean activated) {
        switch (this.variant) {
            default:
                return super.setAutoTimeEnabled(activated);

            case 1:
                boolean result = false;

                try {
                    result = ((SonyAddonService)((SonyAddonStub) this.service)).r(activated);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

        }
    }

    @Override
    public boolean grantUsageStats(String packageName, String action) {
        switch (this.variant) {
            case 0:
                boolean ret = false;

                try {
                    // For example, package name x.y gives "appops set x.y android:get_usage_stats
                    // allow". The action argument is not used on this path. Unlike the pm
                    // commands, the third argument here is 1.
                    String cmd = "appops set " + packageName + " android:get_usage_stats allow";
                    List<String> ret2 = ((DefaultAddonService)((DefaultAddonStub) this.service)).m(cmd, "", 1);
                    if (ret2 != null && !ret2.isEmpty()) {
                        ret = ((String) ret2.get(0)).equalsIgnoreCase("1");
                    }
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return ret;

            default:
                // Other variants pass both arguments, including action, to AddonManager.
                return super.grantUsageStats(packageName, action);

        }
    }

    @Override
    public int getCpuUsage() {
        switch (this.variant) {
            case 0:
                int ret2 = 0;

                try {
                    // The pipeline takes the last line of dumpsys cpuinfo, strips everything from
                    // the first % onward, and rounds the remaining number with printf to zero
                    // decimals. It then exits with that value as its status, so a last line
                    // beginning "12.7% ..." gives 12.7, then 13, then exit status 13. Shell exit
                    // statuses only reach 255, which fits a percentage.
                    List<String> ret = ((DefaultAddonService)((DefaultAddonStub) this.service)).m("dumpsys cpuinfo | tail -1 | sed 's/%.*$//' | { read total ; result=$(printf \"%.*f\\n\" 0 $total) ; exit $result; }", "", 1);
                    // size > 1 is needed because element 1, not element 0, is parsed; a
                    // one-element list leaves 0.
                    if (ret != null && ret.size() > 1) {
                        // Text that is not a whole number makes Integer.valueOf throw
                        // NumberFormatException, which the generic catch below absorbs.
                        ret2 = Integer.valueOf((String) ret.get(1)).intValue();
                    }
                } catch (RemoteException e) {
                    // Exceptions here are only logged, so a failure still returns 0, the same as
                    // an idle reading.
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonDefault.java", "getCpuUsage");
                } catch (NullPointerException e2) {
                    MonitoringUtils.nullPointerAddonError(e2, new StringBuilder("Service bind NullPointerException KO =>"), "AddonDefault.java", "getCpuUsage");
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return ret2;

            default:
                return super.getCpuUsage();

        }
    }

    @Override
    public final String getProperty(String property) {
        switch (this.variant) {
            case 0:
                String result = null;

                try {
                    // Both service types take the property name through g; null is returned when
                    // the call fails or the service is not bound.
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).g(property);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                String result2 = null;

                try {
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).g(property);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindSonyService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result2;

        }
    }

    @Override
    public void activateDeviceAdmin() {
        switch (this.variant) {
            case 0:
                List<String> ret;

                try {
                    // The command string is fixed and sent with an empty second argument and 1 as
                    // the third argument. As in clearPackageData, case 0 runs on into case 1's
                    // return, and variants above 1 do nothing.
                    ret = ((DefaultAddonService)((DefaultAddonStub) this.service)).m("dpm set-active-admin --user current com.almevel.peltalia/com.almevel.peltalia.McDeviceAdminReceiver", "", 1);
                    if (ret != null && !ret.isEmpty()) {
                        ((String) ret.get(0)).equalsIgnoreCase("1");
                    }
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

            case 1:
                return;

        }
    }

    @Override
    public final void setDebugLogging(boolean activated) {
        switch (this.variant) {
            case 0:
                // The extra field and local logging change before the remote call, so local
                // logging follows the flag even when the service is unreachable. extra holds the
                // flag boxed as a Boolean, which the log line casts back.
                this.extra = activated;
                AppLog.setup((Context) this.context, activated);
                AppLog.infoAddonManager("AddonDefault.java", "setJavaLog", new StringBuilder("mLogActivated =>").append((Boolean) this.extra).toString());
                try {
                    ((DefaultAddonService)((DefaultAddonStub) this.service)).r(activated);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.toString();
                    e2.printStackTrace();
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;

            default:
                // Same order for the second service type, whose remote call is t; its
                // NullPointerException handler also rebinds, through bindSonyService.
                this.extra = activated;
                AppLog.setup((Context) this.context, activated);
                AppLog.infoAddonManager("AddonSony.java", "setJavaLog", new StringBuilder("mLogActivated =>").append((Boolean) this.extra).toString());
                try {
                    ((SonyAddonService)((SonyAddonStub) this.service)).t(activated);
                    return;
                } catch (RemoteException e4) {
                    e4.toString();
                    e4.printStackTrace();
                    return;
                } catch (NullPointerException e5) {
                    e5.toString();
                    e5.printStackTrace();
                    bindSonyService((Context) this.context);
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }

        }

    }

    @Override
    public void grantOverlayPermission(String packageName) {
        switch (this.variant) {
            case 0:
                List<String> ret;

                try {
                    // For example, package name x.y gives "appops set x.y SYSTEM_ALERT_WINDOW
                    // allow". The check on the first element does not change what the method
                    // returns, since the method is void.
                    String cmd = "appops set " + packageName + " SYSTEM_ALERT_WINDOW allow";
                    ret = ((DefaultAddonService)((DefaultAddonStub) this.service)).m(cmd, "", 1);
                    if (ret != null && !ret.isEmpty()) {
                        ((String) ret.get(0)).equalsIgnoreCase("1");
                    }
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;

            case 1:
                // Variant 1 grants nothing here, and variants above 1 match no label and also
                // return without a call.
                return;

        }
    }

    @Override
    public boolean setAutoTimeZone(String timeZone) {
        boolean result;

        switch (this.variant) {
            case 0:
                result = false;
                try {
                    // The result comes from s alone. The settings command runs afterwards, so if s
                    // returns true and the second call throws RemoteException, true is still
                    // returned. If s throws, the settings command is skipped.
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).s(timeZone);
                    ((DefaultAddonService)((DefaultAddonStub) this.service)).m("settings put global auto_time_zone 1", "", -1);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                // Non-zero variants defer to AddonManager, without the extra settings command.
                return super.setAutoTimeZone(timeZone);

        }
    }

    @Override
    public boolean setUnknownSourcesAllowed(boolean allowed) {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    // Only variant 0 uses the remote call t; a failure returns false whether the
                    // intent was to allow or to forbid.
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).t(allowed);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                return super.setUnknownSourcesAllowed(allowed);

        }
    }

    @Override
    public final String getSignedManufacturer() {
        switch (this.variant) {
            case 0:
                String ret = "";

                try {
                    // A successful read makes two remote calls to i, one to test for null and one
                    // to fetch the value, and the value kept is the second answer. A null answer
                    // is logged as an error and starts a rebind.
                    if (((DefaultAddonService)((DefaultAddonStub) this.service)).i() != null) {
                        ret = ((DefaultAddonService)((DefaultAddonStub) this.service)).i();
                    } else {
                        AppLog.errorAddonManager("AddonDefault.java", "getSignedManufacturer", " AIDL Service bind return null");
                        bindToService((Context) this.context);
                    }
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonDefault.java", "getSignedManufacturer");
                } catch (NullPointerException e2) {
                    MonitoringUtils.nullPointerAddonError(e2, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonDefault.java", "getSignedManufacturer");
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return ret;

            default:
                // Starts from an empty string rather than null, so a failure returns "". This
                // branch logs a null answer but never rebinds.
                String ret2 = "";

                try {
                    if (((SonyAddonService)((SonyAddonStub) this.service)).i() != null) {
                        ret2 = ((SonyAddonService)((SonyAddonStub) this.service)).i();
                    } else {
                        AppLog.errorAddonManager("AddonSony.java", "getSignedManufacturer", " AIDL Service bind return null");
                    }
                } catch (RemoteException e4) {
                    MonitoringUtils.remoteExceptionAddonError(e4, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSony.java", "getSignedManufacturer");
                } catch (NullPointerException e5) {
                    MonitoringUtils.nullPointerAddonError(e5, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSony.java", "getSignedManufacturer");
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                return ret2;

        }
    }

    @Override
    public boolean setTime(int hhmm, String timeZone) {
        boolean result;

        switch (this.variant) {
            case 0:
                result = false;
                try {
                    // Same order as setAutoTimeZone: u's answer is the result, and the following
                    // auto_time settings command only runs if u returned without throwing. A
                    // failure of that command leaves the result unchanged.
                    result = ((DefaultAddonService)((DefaultAddonStub) this.service)).u(hhmm, timeZone);
                    ((DefaultAddonService)((DefaultAddonStub) this.service)).m("settings put global auto_time 1", "", -1);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                return super.setTime(hhmm, timeZone);

        }
    }

    @Override
    public final boolean uninstallApplication(String packageApplication) {
        switch (this.variant) {
            case 0:
                boolean result = false;

                try {
                    // The outcome is logged with the package name before it is stored. Neither
                    // branch rebinds on NullPointerException, so uninstall failures do not trigger
                    // a new bind.
                    boolean uninstalled = ((DefaultAddonService)((DefaultAddonStub) this.service)).v(packageApplication);
                    AppLog.infoAddonManager("AddonDefault.java", "uninstallApplication", " for  " + packageApplication + " result=" + uninstalled);
                    result = uninstalled;
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonDefault.java", "uninstallApplication");
                } catch (NullPointerException e) {
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonDefault.java", "uninstallApplication");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return result;

            default:
                boolean result2 = false;

                try {
                    // The second service type takes the package name through u, the same letter
                    // the default type uses for setTime.
                    result2 = ((SonyAddonService)((SonyAddonStub) this.service)).u(packageApplication);
                } catch (RemoteException e) {
                    MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSony.java", "uninstallApplication");
                } catch (NullPointerException e) {
                    MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSony.java", "uninstallApplication");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return result2;

        }
    }

    @Override
    public boolean whitelistBatteryOptimization() {
        switch (this.variant) {
            case 0:
                boolean result = false;
                try {
                    ((DefaultAddonService)((DefaultAddonStub) this.service)).m("dumpsys deviceidle whitelist +com.wisemo.host.v10", "", -1);
                    // true means only that the call returned without an exception, not that the
                    // whitelist changed.
                    result = true;
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    bindToService((Context) this.context);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return result;

            default:
                // Non-zero variants defer to AddonManager.
                return super.whitelistBatteryOptimization();

        }
    }

    public void bindToService(Context context) {
        // The package comes from AddonManager.findAddonPackage at each call, so a change of
        // installed addon is picked up on the next rebind. When it returns null, nothing is bound
        // and nothing is logged.
        String packageName = AddonManager.findAddonPackage(context);
        if (packageName != null) {
            Intent service = new Intent().setClassName(packageName, "com.almevel.addon.RemoteService");
            AppLog.infoAddonManager("AddonDefault.java", "bindToService", " bind to " + packageName + "/com.almevel.addon.RemoteService");
            // Flag 1 is Context.BIND_AUTO_CREATE. The inherited payload, cast to
            // ServiceConnection, receives the connection callbacks, and the call returns before
            // the connection exists.
            context.bindService(service, (ServiceConnection) this.payload, 1);
        }
    }

}

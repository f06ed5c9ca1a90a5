/*
 * Forwards each AddonManager operation to one of three remote service interfaces, picked by the
 * kind number fixed at construction. Every override switches on kind2, casts the shared service
 * field to the proxy type for that kind, makes one remote call and returns its answer. When the
 * call throws, it returns a default such as false, null, an empty string, zero or a fresh Result.
 * A NullPointerException, raised while service is still unset, starts an asynchronous bind through
 * the matching bind method in many branches, using context2; the failing call still returns its
 * default and only later calls can succeed. Where a value-returning method has no branch for a
 * kind it defers to the superclass, and a void method with no matching branch does nothing.
 */
package app.addon;

import com.almevel.peltalia.R;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IInterface;
import android.os.RemoteException;

import app.kiosk.ui.AppLog;
import app.monitor.MonitoringUtils;
import app.remote2.MotorolaRemoteProxy;
import app.remote2.MotorolaRemoteService;
import app.remote2.RemoteService;
import app.remote2.SamsungElmAidlProxy;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;

import java.util.Objects;

// kind 0: Motorola add-on, 1: Samsung add-on, anything else: Samsung ELM add-on
public final class AddonServiceBridge extends AddonManager {

    // ── identity ──────────────────────────────────────────────────────────────
    public final int kind2;

    // ── bound remote service ──────────────────────────────────────────────────
    public IInterface service;
    /**
     * Supplies the Context for rebinding after a NullPointerException and for loading the
     * localized error text in the kind-0 string and Result fallbacks. The constructor passes its
     * ctx only to the superclass and leaves this public field unset, so it has to hold a Context
     * before any call reaches a rebind or one of those fallbacks.
     */
    public Context    context2;

    /** The debug-log flag last set, pushed again once the service is bound. */
    public boolean debugLog;

    /**
     * Fixes the add-on kind for the object's life, since kind2 is final. Many methods match 2
     * explicitly and send every other value to the superclass, while others treat the third add-on
     * as their default branch. A kind outside 0 to 2 therefore reaches the third add-on only in
     * that second group, for example getName but not getServerUrl.
     */
    public AddonServiceBridge(int kind, Context ctx) {
        super(ctx);
        this.kind2 = kind;
    }

    // ── service binding (a NullPointerException on a call means the service is not bound yet) ──
    public void bindSamsungService(Context ctx) {
        // Targets the add-on by action name plus package, whereas bindSamsungElmService and
        // bindMotorolaService name the exact service class through setClassName.
        Intent intent = new Intent();
        // With only an action and a package, the platform resolves the service through the intent
        // filters declared in that package, so the action string has to match one of them exactly.
        intent.setAction("com.almevel.addon.samsung.RemoteServiceSamsung");
        intent.setPackage("com.almevel.addon.samsung");
        // The flag 1 is Context.BIND_AUTO_CREATE, so the bind also starts the service if it is not
        // running. The intent names the add-on's package, as a service bind must. Binding is
        // asynchronous. This method does not assign service, so the call that triggered the rebind
        // has already returned its default.
        ctx.bindService(intent, (ServiceConnection) payload, 1);
    }

    /**
     * Binds the third add-on with the same auto-create flag and the same payload connection as
     * bindSamsungService, so binding for every kind is reported to one ServiceConnection object.
     * The component is given explicitly as package plus class instead of through an action.
     */
    public void bindSamsungElmService(Context ctx) {
        // setClassName takes the application package first and the fully qualified class second;
        // the two need not share a prefix, which is why the class name here differs from the
        // package.
        ctx.bindService(new Intent()
                .setClassName("com.almevel.addon.samsung.elm", "com.almevel.addon.RemoteServiceSamsungELM"),
                (ServiceConnection) payload, 1);
    }

    /**
     * Only this bind method writes a log line before binding. The message carries the file label
     * AddonDefault.java and the method label bindToService exactly as the strings stand, which
     * matters when searching logs for kind-0 bind attempts.
     */
    public void bindMotorolaService(Context ctx) {
        Intent intent = new Intent()
                .setClassName("com.almevel.addon.motorola", "com.almevel.addon.RemoteServiceMotorola");
        AppLog.infoAddonManager("AddonDefault.java", "bindToService",
                " bind to com.almevel.addon.motorola/com.almevel.addon.RemoteServiceMotorola");
        ctx.bindService(intent, (ServiceConnection) payload, 1);
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  BOOL / INT / STRING
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public final boolean setSettingInt(int type, String value) {
        // Covers every kind: 0 and 1 by case, 2 and any other value through default. Each branch
        // starts with b false and returns that false unchanged when the call throws, so false
        // means either a negative remote answer or a failed call, and the caller cannot tell them
        // apart.
        switch (kind2) {
            case 0: {
                boolean b = false;
                // The inner cast checks the interface type, the outer cast requires the object to
                // be the concrete MotorolaRemoteProxy class. An object of any other class throws
                // ClassCastException, which the generic catch absorbs, leaving b false. The same
                // double cast appears in every kind-0 branch below.
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).F(type, value); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                // The value is returned after the catch, so a rebind never retries this call; the
                // caller sees false and has to call again once service has been set.
                return b;
            }
            case 1: {
                boolean b = false;
                // Kind-1 branches here and throughout catch only RemoteException and
                // NullPointerException. Any other runtime exception, such as a ClassCastException
                // when service holds a different interface, propagates to the caller instead of
                // turning into false.
                try { b = ((RemoteService) service).M(type, value); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).W(type, value); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  BOOL / VOID
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public void setDefaultApp(String packageName) {
        // Only kinds 0 and 2 reach a remote call. With kind 1 or any other value the switch
        // matches nothing, and the method returns with no effect and without consulting the
        // superclass. Failures are swallowed after a printed trace or a bind, so the caller gets
        // no signal either way.
        switch (kind2) {
            case 0: {
                try { ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).d(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
            case 2: {
                try { ((SamsungElmAidlProxy) service).i(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  APPLY / TOGGLE
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public Result applyWifiProfile(WifiProfile profile) {
        // Kind 0 and kind 2 ask the remote side to apply the profile; kind 1 and any other value
        // use the superclass implementation unchanged.
        switch (kind2) {
            case 0: {
                Result r = new Result();
                // r starts as a fresh Result and is replaced only when the remote call returns
                // normally, so a failed or unbound call hands back that empty Result rather than
                // null.
                try   { r = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).b(profile); Objects.toString(r); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return r;
            }
            case 2: {
                Result r = new Result();
                try   { r = ((SamsungElmAidlProxy) service).c(profile); Objects.toString(r); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return r;
            }
            default: return super.applyWifiProfile(profile);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  PACKAGE MANAGEMENT
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public boolean configureExchangeAccount(String packageName) {
        // A RemoteException here is reported through MonitoringUtils.remoteExceptionAddonError
        // with a message-prefix builder, a file label and the method name, instead of a printed
        // stack trace. A NullPointerException still starts a bind for the matching kind, and the
        // call returns false either way.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).g(packageName); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSamsung.java", "configureExchangeAccount"); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).k(packageName); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSamsungELM.java", "configureExchangeAccount"); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.configureExchangeAccount(packageName);
        }
    }

    /**
     * Answers from the remote side for kinds 1 and 2, each through its own remote method, and
     * falls back to the superclass for kind 0 and other values. A false result covers a negative
     * answer as well as a failed or unbound call.
     */
    @Override
    public boolean isPackageSupported(String packageName) {
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).c(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).e(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.isPackageSupported(packageName);
        }
    }

    /**
     * The kind-2 branch writes no log entry for a RemoteException or any other exception; only a
     * NullPointerException leaves a trace, by starting a bind. A false result for kind 2 therefore
     * gives no local clue about its cause, while kind 1 prints the RemoteException stack trace.
     */
    @Override
    public boolean setPolicyForApp(String packageName) {
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).J(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).T(packageName); }
                catch (RemoteException e)       { e.getMessage(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.getMessage(); }
                return b;
            }
            default: return super.setPolicyForApp(packageName);
        }
    }

    /**
     * Same dispatch as setPolicyForApp with different remote methods, but both branches print the
     * stack trace of a RemoteException. Kind 0 and other values use the superclass result.
     */
    @Override
    public boolean addPackageToWhitelist(String packageName) {
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).o(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).t(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.addPackageToWhitelist(packageName);
        }
    }

    /**
     * Void, so a failure disappears apart from a printed stack trace or a started bind. Kinds
     * other than 1 and 2 match no case and leave the call with no effect, without consulting the
     * superclass.
     */
    @Override
    public void setFlag(boolean flag) {
        switch (kind2) {
            case 1: {
                try { ((RemoteService) service).d(flag); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                break;
            }
            case 2: {
                try { ((SamsungElmAidlProxy) service).g(flag); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
        }
    }

    /**
     * Only kind 2 has a remote version; every other kind, including 0 and 1, uses the superclass
     * result. Failures in the kind-2 branch leave no log entry, and only a NullPointerException
     * starts a bind.
     */
    @Override
    public boolean setBooleanFlag(boolean flag) {
        switch (kind2) {
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).f(flag); }
                catch (RemoteException e)       { e.getMessage(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.getMessage(); }
                return b;
            }
            default: return super.setBooleanFlag(flag);
        }
    }

    /**
     * Makes two remote calls in order inside one try: the first passes the flag and supplies the
     * result, the second takes no argument and runs only if the first returned normally. If the
     * second throws, b already holds the first answer and that is returned; a first answer of true
     * followed by a RemoteException still returns true.
     */
    @Override
    public boolean setEnabledAndApply(boolean flag) {
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).e(flag); ((RemoteService) service).y(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).h(flag); ((SamsungElmAidlProxy) service).F(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.setEnabledAndApply(flag);
        }
    }

    /**
     * Only kind 0 calls the remote side. Its NullPointerException is reported through
     * MonitoringUtils.nullPointerAddonError and does not start a bind, so repeated calls on an
     * unbound kind-0 bridge keep returning false until service is set.
     */
    @Override
    public boolean allowStatusBarExpansion(boolean allow) {
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).c(allow); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "allowStatusBarExpansion"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "allowStatusBarExpansion"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.allowStatusBarExpansion(allow);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  SETTINGS / PROPERTIES
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public String getSettingValue(String settingName) {
        // Returns null, not an empty string, when the call fails or the service is unbound, so
        // callers must null-check the value. Kind 0 and other values use the superclass lookup.
        switch (kind2) {
            case 1: {
                String s = null;
                try { s = ((RemoteService) service).p(settingName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return s;
            }
            case 2: {
                String s = null;
                try { s = ((SamsungElmAidlProxy) service).v(settingName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return s;
            }
            default: return super.getSettingValue(settingName);
        }
    }


    @Override
    public String getServerUrl() {
        // Only kind 2 asks the remote side, and null is returned on any caught failure there;
        // kinds 0, 1 and any other value get the superclass value.
        switch (kind2) {
            case 2: {
                String s = null;
                try { s = ((SamsungElmAidlProxy) service).w(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return s;
            }
            default: return super.getServerUrl();
        }
    }

    @Override
    public Result setDefaultSsid(String ssid) {
        // Reads context2 once into ctx before the call. Every path assigns r, so no default is
        // needed: success keeps the remote Result, and each failure builds a new Result from the
        // localized addon_manager_remote_exception string with false. A NullPointerException is
        // logged through AppLog.errorAddonManager and does not start a bind.
        switch (kind2) {
            case 0: {
                Context ctx = context2;
                Result r;
                try   { r = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).z(ssid); }
                catch (RemoteException e)       { AppLog.errorAddonManager("AddonMotorola.java",       "setDefaultSsid", "RemoteException AILDL Service bind KO =>"               + Objects.toString(e)); r = new Result(ctx.getString(R.string.addon_manager_remote_exception), false); }
                catch (NullPointerException e)  { AppLog.errorAddonManager("AddonMotorola.java", "setDefaultSsid", "NullPointerException AILDL  Service bind KO =>"      + Objects.toString(e)); r = new Result(ctx.getString(R.string.addon_manager_remote_exception), false); }
                catch (Exception e)             { AppLog.errorAddonManager("AddonMotorola.java",            "setDefaultSsid", "Exception AILDL  Service bind KO =>"            + e.getMessage()); r = new Result(ctx.getString(R.string.addon_manager_remote_exception), false); }
                return r;
            }
            default: return super.setDefaultSsid(ssid);
        }
    }

    @Override
    public boolean setNfcEnabled(boolean enable) {
        // Passes enable straight to the kind-specific remote method and returns its answer, or
        // false on failure; kind 0 and other values use the superclass.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).F(enable); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).O(enable); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.setNfcEnabled(enable);
        }
    }

    @Override
    public boolean setEnabledMode(boolean flag) {
        // Same dispatch as setNfcEnabled with different remote methods; false can mean a refusal
        // or a failed call, and an unset service starts a bind for kinds 1 and 2.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).L(flag); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).V(flag); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.setEnabledMode(flag);
        }
    }

    @Override
    public boolean setLocationEnabled(boolean enable) {
        // Same pattern again: the kind-1 branch rebinds on NullPointerException and lets other
        // runtime exceptions through, while the kind-2 branch also swallows any other exception
        // and returns false.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).E(enable); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).N(enable); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.setLocationEnabled(enable);
        }
    }

    @Override
    public boolean setUsbEnabled(boolean enable) {
        // Forwards enable to kinds 1 and 2 and returns their answer, with false on any caught
        // failure; kind 0 and others use the superclass.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).G(enable); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).P(enable); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.setUsbEnabled(enable);
        }
    }

    @Override
    public String getDeviceId() {
        // Returns null on failure for kinds 1 and 2, so callers must handle a missing identifier;
        // kind 0 and other values use the superclass identifier.
        switch (kind2) {
            case 1: {
                String s = null;
                try { s = ((RemoteService) service).r(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return s;
            }
            case 2: {
                String s = null;
                try { s = ((SamsungElmAidlProxy) service).y(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return s;
            }
            default: return super.getDeviceId();
        }
    }

    @Override
    public boolean  isEnabledState() {
        // In both branches a NullPointerException prints its stack trace as well as starting a
        // bind, unlike isPackageEnabled, which rebinds without printing anything.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).w(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); bindSamsungService(context2); e.printStackTrace(); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).D(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); bindSamsungElmService(context2); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.isEnabledState();
        }
    }

    @Override
    public boolean ignoreBatteryOptimizations() {
        // Only kind 0 asks the remote side. A NullPointerException is reported through
        // MonitoringUtils and no bind is started, so the answer stays false while service is
        // unset; other kinds use the superclass.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).m(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "ignoreBatteryOptimizations"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "ignoreBatteryOptimizations"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.ignoreBatteryOptimizations();
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  PERMISSIONS
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public boolean setAllowedPackage(String packageName) {
        // Forwards the package name to kind 1 or kind 2 and returns the answer, or false on
        // failure; kind 0 and other values use the superclass.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).n(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).s(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.setAllowedPackage(packageName);
        }
    }

    @Override
    public boolean removeWifiNetwork(String ssid) {
        // Kind 0 and kind 2 treat a NullPointerException differently: kind 0 only reports it
        // through MonitoringUtils, kind 2 starts a bind. Kind 1 and other values use the
        // superclass.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).u(ssid); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "removeWifiNetwork"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "removeWifiNetwork"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).I(ssid); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.removeWifiNetwork(ssid);
        }
    }

    @Override
    public boolean setDataAccessPermission(String packageName, String permission) {
        // Only kind 0 forwards both strings, in the given order, to the remote side; a
        // NullPointerException is reported and no bind is started, so false is returned.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).x(packageName, permission); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "setDataAccessPermission"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "setDataAccessPermission"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.setDataAccessPermission(packageName, permission);
        }
    }

    @Override
    public final boolean grantPermission(String permission) {
        // The kind-0 branch has no NullPointerException catch, so an unset service lands in the
        // generic Exception catch: the stack trace is printed and no bind happens. Kinds 1 and 2
        // start a bind on the same condition.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).g(permission); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).k(permission); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).p(permission); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  CERTIFICATE / APP
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public final boolean uninstallApplication(String packageName) {
        // Every branch reports RemoteException and NullPointerException through MonitoringUtils
        // and none starts a bind, so an unbound service makes this return false with a log entry
        // only. The file labels passed differ per kind and are spelled as they stand.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).G(packageName); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "uninstallApplication"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "uninstallApplication"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).N(packageName); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamung.java", "uninstallApplication"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamung.java", "uninstallApplication"); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).X(packageName); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamungELM.java", "uninstallApplication"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamungELM.java", "uninstallApplication"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public final boolean installCertificate(String certificate, String password, String certPassword) {
        // Passes the three strings unchanged and in order to the kind's remote method. Failures
        // are reported through MonitoringUtils without a rebind, and false is returned.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).o(certificate, password, certPassword); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "installCertificate"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "installCertificate"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).u(certificate, password, certPassword); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamsung.java", "installCertificate"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamsung.java", "installCertificate"); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).B(certificate, password, certPassword); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamsungELM.java", "installCertificate"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamsungELM.java", "installCertificate"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public final boolean uninstallCertificate(String certificate) {
        // Same handling as installCertificate with one argument: a MonitoringUtils report on
        // failure, no bind, and false as the result.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).H(certificate); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "uninstallCertificate"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "uninstallCertificate"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).O(certificate); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamung.java", "uninstallCertificate"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamung.java", "uninstallCertificate"); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).Y(certificate); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamungELM.java", "uninstallCertificate"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamungELM.java", "uninstallCertificate"); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  IS-CHECK / TOGGLE
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public boolean checkAppState(String packageName) {
        // Kinds 1 and 2 query their own remote method with the package name; false covers both a
        // negative answer and a failed call, and kind 0 uses the superclass.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).b(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).d(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.checkAppState(packageName);
        }
    }

    @Override
    public boolean isEnabledForPackage(String packageName) {
        // Same dispatch as checkAppState with different remote methods; an unset service starts a
        // bind for kinds 1 and 2 and yields false this time.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).H(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).R(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.isEnabledForPackage(packageName);
        }
    }

    @Override
    public boolean checkBoolState() {
        // Only kind 0 queries the remote side. With no NullPointerException catch, an unbound
        // service goes to the generic catch, prints a trace and returns false without a bind.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).q(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.checkBoolState();
        }
    }

    @Override
    public boolean removeWifiProfile(String ssid) {
        // Kinds 1 and 2 call their own removal methods with the SSID and return the answer; kind 0
        // and other values use the superclass.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).B(ssid); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).K(ssid); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.removeWifiProfile(ssid);
        }
    }

    @Override
    public boolean applyStringSetting(String value) {
        // Forwards the value unchanged to kind 1 or kind 2 and returns the answer, or false when
        // the call fails; kind 0 uses the superclass.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).A(value); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).J(value); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.applyStringSetting(value);
        }
    }

    @Override
    public final boolean installApplication(String packageName) {
        // Handles all three kinds, with kind 2 and any other value in the default branch; each
        // branch starts a bind of its own add-on on a NullPointerException and returns false.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).h(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).l(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).q(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public boolean enableFeature() {
        // enableFeature and disableFeature share one remote method on kind 2, passing true and
        // false respectively, so their remote behavior differs only by that flag.
        switch (kind2) {
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).Q(true); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.enableFeature();
        }
    }

    @Override
    public boolean disableFeature() {
        // Mirror of enableFeature with false; other kinds use the superclass.
        switch (kind2) {
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).Q(false); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.disableFeature();
        }
    }

    @Override
    public boolean isFeatureOn() {
        // Kinds 1 and 2 ask the remote side whether the feature is on; false covers both an off
        // state and a failed call.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).j(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).o(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.isFeatureOn();
        }
    }

    @Override
    public final boolean checkRemoteState() {
        // Covers all kinds; each branch rebinds its own add-on on NullPointerException, so this
        // query can also serve to start a bind when service is unset.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).t(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).z(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).H(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public boolean isPackageEnabled(String packageName) {
        // Kinds 1 and 2 forward the package name and rebind without logging when service is unset;
        // kind 0 and others use the superclass.
        switch (kind2) {
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).f(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            case 2: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).j(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            default: return super.isPackageEnabled(packageName);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  STRING
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public String getStringProperty(String propertyName) {
        // Kind 1 is named explicitly but does the same as the default branch, delegating to the
        // superclass. Kind 2 returns an empty string rather than null on failure and has no
        // generic catch, so a ClassCastException would propagate.
        switch (kind2) {
            case 1: return super.getStringProperty(propertyName);
            case 2: {
                String s = "";
                try { s = ((SamsungElmAidlProxy) service).l(propertyName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                return s;
            }
            default: return super.getStringProperty(propertyName);
        }
    }

    @Override
    public String getStringValue(String key) {
        // Only kind 2 asks the remote side, returning an empty string on failure; other kinds use
        // the superclass.
        switch (kind2) {
            case 2: {
                String s = "";
                try { s = ((SamsungElmAidlProxy) service).G(key); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                return s;
            }
            default: return super.getStringValue(key);
        }
    }

    @Override
    public final String getName() {
        // Returns null on any failure. No branch starts a bind, so an unbound bridge writes a
        // MonitoringUtils report and returns null on every call until service is set.
        switch (kind2) {
            case 0: {
                String s = null;
                try { s = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).k(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonMotorola.java", "getName"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO =>"), "AddonMotorola.java", "getName"); }
                catch (Exception e)             { e.printStackTrace(); }
                return s;
            }
            case 1: {
                String s = null;
                try { s = ((RemoteService) service).q(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSamsung.java", "getName"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO =>"), "AddonSamsung.java", "getName"); }
                return s;
            }
            default: {
                String s = null;
                try { s = ((SamsungElmAidlProxy) service).x(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSamsungELM.java", "getName"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO =>"), "AddonSamsungELM.java", "getName"); }
                catch (Exception e)             { e.printStackTrace(); }
                return s;
            }
        }
    }

    @Override
    public final String getSignedManufacturer() {
        // Uses an empty string as its default, so unlike getName a failure returns "" rather than
        // null; failures are reported through MonitoringUtils without a bind.
        switch (kind2) {
            case 0: {
                String s = "";
                try { s = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).l(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "getSignedManufacturer"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "getSignedManufacturer"); }
                catch (Exception e)             { e.printStackTrace(); }
                return s;
            }
            case 1: {
                String s = "";
                try { s = ((RemoteService) service).s(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamsung.java", "getSignedManufacturer"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamsung.java", "getSignedManufacturer"); }
                return s;
            }
            default: {
                String s = "";
                try { s = ((SamsungElmAidlProxy) service).z(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonSamsungELM.java", "getSignedManufacturer"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonSamsungELM.java", "getSignedManufacturer"); }
                catch (Exception e)             { e.printStackTrace(); }
                return s;
            }
        }
    }

    @Override
    public int getLimit() {
        // Only kind 2 asks the remote side; 0 is returned on any failure, and a
        // NullPointerException also starts a bind. Other kinds use the superclass limit.
        switch (kind2) {
            case 2: {
                int i = 0;
                try { i = ((SamsungElmAidlProxy) service).u(); }
                catch (RemoteException e)       { e.getMessage(); }
                catch (NullPointerException e)  { e.getMessage(); bindSamsungElmService(context2); }
                catch (Exception e)             { e.getMessage(); }
                return i;
            }
            default: return super.getLimit();
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  LOGGING
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public final void setDebugLogging(boolean debugLogging) {
        // Kinds 0 and 1 also reconfigure local logging through AppLog.setup with context2; the
        // default branch, which covers kind 2 and other values, only stores the flag and forwards
        // it.
        switch (kind2) {
            case 0: {
                // Assigned before the remote call, so the stored flag matches the request even
                // when the call fails.
                debugLog = debugLogging;
                // Local logging is reconfigured before the remote call, so it takes effect even
                // when the add-on cannot be reached.
                AppLog.setup(context2, debugLogging);
                try { ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).B(debugLogging); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
            case 1: {
                debugLog = debugLogging;
                AppLog.setup(context2, debugLogging);
                try { ((RemoteService) service).I(debugLogging); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); bindSamsungService(context2); }
                break;
            }
            default: {
                debugLog = debugLogging;
                // No AppLog.setup here; for kind 2 and other values only the stored flag and the
                // remote call apply.
                try { ((SamsungElmAidlProxy) service).S(debugLogging); }
                catch (RemoteException e)       { e.getMessage(); }
                catch (NullPointerException e)  { e.getMessage(); bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  SIMPLE QUERIES
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public final boolean isAdministrator() {
        // Each branch both reports a NullPointerException through MonitoringUtils and starts a
        // bind, combining the two handling styles used elsewhere; false is returned in every
        // failure case.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).p(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO AIDL=>"), "AddonMotorola.java", "isAdministrator"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO AIDL=>"), "AddonMotorola.java", "isAdministrator"); bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).v(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO AIDL=>"), "AddonSamsung.java", "isAdministrator"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO AIDL=>"), "AddonSamsung.java", "isAdministrator"); bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).C(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO AIDL=>"), "AddonSamsungELM.java", "isAdministrator"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO AIDL=>"), "AddonSamsungELM.java", "isAdministrator"); bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public final boolean isAppAllowed(String packageName) {
        // All kinds forward the package name; each branch starts a bind of its own add-on on
        // NullPointerException and returns false.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).n(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).t(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).A(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public final boolean isAppLocked(String packageName) {
        // Kind 0 has no NullPointerException catch, so an unbound service prints a trace and
        // returns false without a bind; kinds 1 and 2 start a bind instead.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).f(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).i(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).n(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public final boolean isSupported() {
        // Returns true for every kind; the case-1 arm and the default give the same value and no
        // remote call is made.
        switch (kind2) {
            case 1: return true;
            default: return true;
        }
    }

    @Override
    public final boolean isAvailable() {
        // The add-on answers once its service is bound; a disconnect clears service.
        return service != null;
    }

    @Override
    public final boolean isMotorolaDevice() {
        // Only the Motorola/Zebra add-on (kind 0) runs MX provisioning.
        return kind2 == 0;
    }

    @Override
    public final boolean isRebootAvailable() {
        // A RemoteException is reported through MonitoringUtils, while a NullPointerException
        // starts a bind without logging; false covers every failure.
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).r(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonMotorola.java", "isRebootAvailable"); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).x(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSamsung.java", "isRebootAvailable"); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).E(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSamsungELM.java", "isRebootAvailable"); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public final void setDefaultLauncher(String launcherPackage) {
        // No branch starts a bind: a NullPointerException only prints a stack trace, so on an
        // unbound bridge the request is dropped and not retried.
        switch (kind2) {
            case 0: {
                try { ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).i(launcherPackage); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
            case 1: {
                try { ((RemoteService) service).m(launcherPackage); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); }
                break;
            }
            default: {
                try { ((SamsungElmAidlProxy) service).r(launcherPackage); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
        }
    }

    @Override
    public void setDeviceAdministrator() {
        // Only kind 0 does anything; failures are reported through MonitoringUtils, and every
        // other kind returns at once.
        switch (kind2) {
            case 0: {
                try { ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).A(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "setDeviceAdministrator"); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "setDeviceAdministrator"); }
                catch (Exception e)             { e.printStackTrace(); }
                return;
            }
            default: return;
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  ADMIN LIFECYCLE
    // ══════════════════════════════════════════════════════════════════════════

    public boolean toggleAdminStateSamsung(boolean activate) {
        // Not dispatched by kind: it always casts service to RemoteService, and true calls D while
        // false calls C. Of the methods here, only setAdministrator and
        // setAdministratorAndWaitForResult call it, and only for kind 1. A ClassCastException is
        // not caught; caught failures return false without a rebind.
        try {
            // The ternary evaluates only the chosen remote call, so exactly one of D or C runs per
            // invocation.
            return activate
                    ? ((RemoteService) service).D()
                    : ((RemoteService) service).C();
        } catch (RemoteException e) {
            MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonSamsung.java", "setAdministrator");
        } catch (NullPointerException e) {
            MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO =>"), "AddonSamsung.java", "setAdministrator");
        }
        return false;
    }

    /**
     * Logs the activate value under the label waitForResult before the remote call; true calls M
     * and false calls L. Any exception yields false, with RemoteException and NullPointerException
     * reported through MonitoringUtils and no bind started.
     */
    public boolean setAdministratorElm(boolean activate) {
        try {
            AppLog.infoAddonManager("AddonSamsungELM.java", "setAdministrator",
                    "call remote setAdministrator waitForResult=" + activate);
            return activate
                    ? ((SamsungElmAidlProxy) service).M()
                    : ((SamsungElmAidlProxy) service).L();
        } catch (RemoteException e) {
            MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("setAdministrator Service bind KO =>"), "AddonSamsungELM.java", "setAdministrator");
        } catch (NullPointerException e) {
            MonitoringUtils.nullPointerAddonError(e, new StringBuilder("setAdministrator Service bind NullPointerException KO =>"), "AddonSamsungELM.java", "setAdministrator");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Kind-0 counterpart: true calls w, false calls v, and any caught exception, including a
     * ClassCastException in the generic catch, returns false.
     */
    public boolean setAdministratorState(boolean activate) {
        try {
            return activate
                    ? ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).w()
                    : ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).v();
        } catch (RemoteException e) {
            MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("Service bind KO =>"), "AddonMotorola.java", "setAdministrator");
        } catch (NullPointerException e) {
            MonitoringUtils.nullPointerAddonError(e, new StringBuilder("Service bind NullPointerException KO =>"), "AddonMotorola.java", "setAdministrator");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean setAdministrator() {
        // Passes false to the kind's helper. For example, kind 1 leads to
        // toggleAdminStateSamsung(false), which calls the remote C; kind 5 falls to the default
        // and reaches the remote L through setAdministratorElm(false).
        switch (kind2) {
            case 0: return setAdministratorState(false);
            case 1: return toggleAdminStateSamsung(false);
            default: return setAdministratorElm(false);
        }
    }

    @Override
    public final boolean setAdministratorAndWaitForResult() {
        // Same dispatch with true: kind 0 reaches the remote w, kind 1 the remote D, and every
        // other kind the remote M through setAdministratorElm.
        switch (kind2) {
            case 0: return setAdministratorState(true);
            case 1: return toggleAdminStateSamsung(true);
            default: return setAdministratorElm(true);
        }
    }

    @Override
    public final void reset() {
        // Fire-and-forget for every kind; no branch rebinds, and a NullPointerException only
        // prints its trace.
        switch (kind2) {
            case 0: {
                try { ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).e(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
            case 1: {
                try { ((RemoteService) service).h(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); }
                break;
            }
            default: {
                try { ((SamsungElmAidlProxy) service).m(); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)             { e.printStackTrace(); }
                break;
            }
        }
    }

    @Override
    public String provisionMx(String json) {
        // Kind 0 passes the JSON text unchanged and returns the remote reply. Each failure path
        // sets s to the localized addon_manager_remote_exception string, so a failed call returns
        // that text instead of null. Other kinds use the superclass.
        switch (kind2) {
            case 0: {
                Context ctx = context2;
                String s;
                try   { s = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).s(json); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AIDL Service bind KO =>"), "AddonMotorola.java", "provMx"); s = ctx.getString(R.string.addon_manager_remote_exception); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AIDL  Service bind KO =>"), "AddonMotorola.java", "provMx"); s = ctx.getString(R.string.addon_manager_remote_exception); }
                catch (Exception e)             { e.printStackTrace(); s = ctx.getString(R.string.addon_manager_remote_exception); }
                return s;
            }
            default: return super.provisionMx(json);
        }
    }

    /**
     * Same fallback as provisionMx: the remote string on success, the localized remote-exception
     * string on any caught failure; other kinds use the superclass.
     */
    @Override
    public String getMxmfVersion() {
        switch (kind2) {
            case 0: {
                Context ctx = context2;
                String s;
                try   { s = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).j(); }
                catch (RemoteException e)       { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AIDL Service bind KO =>"), "AddonMotorola.java", "getMxmfVersion"); s = ctx.getString(R.string.addon_manager_remote_exception); }
                catch (NullPointerException e)  { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AIDL  Service bind KO =>"), "AddonMotorola.java", "getMxmfVersion"); s = ctx.getString(R.string.addon_manager_remote_exception); }
                catch (Exception e)             { e.printStackTrace(); s = ctx.getString(R.string.addon_manager_remote_exception); }
                return s;
            }
            default: return super.getMxmfVersion();
        }
    }

    /**
     * All kinds forward the package name; each branch rebinds its own add-on on
     * NullPointerException and returns false.
     */
    @Override
    public final boolean removeAppLock(String packageName) {
        switch (kind2) {
            case 0: {
                boolean b = false;
                try { b = ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).D(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindMotorolaService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
            case 1: {
                boolean b = false;
                try { b = ((RemoteService) service).K(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungService(context2); }
                return b;
            }
            default: {
                boolean b = false;
                try { b = ((SamsungElmAidlProxy) service).U(packageName); }
                catch (RemoteException e)       { Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e)  { bindSamsungElmService(context2); }
                catch (Exception e)             { e.printStackTrace(); }
                return b;
            }
        }
    }

    @Override
    public void setProperty(String key, String value) {
        // Only kind 0 forwards the key and value in that order. An unset service lands in the
        // generic catch, so nothing is bound and the call only prints a trace.
        switch (kind2) {
            case 0: {
                try {
                    ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).y(key, value);
                } catch (RemoteException e) { Objects.toString(e); e.printStackTrace(); }
                catch (Exception e)         { e.printStackTrace(); }
                return;
            }
        }
    }

    @Override
    public void setWisemoApiAccess() {
        // Only kind 0 makes the remote call, which takes no argument; as a void method it gives
        // the caller no sign of failure beyond the MonitoringUtils report or the printed trace.
        switch (kind2) {
            case 0: {
                Context ctx = context2;
                try {
                    ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).E();
                } catch (RemoteException e)      { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AIDL Service bind KO =>"), "AddonMotorola.java", "setWisemoApiAccess");    ctx.getString(R.string.addon_manager_remote_exception); }
                catch (NullPointerException e)   { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AIDL  Service bind KO =>"), "AddonMotorola.java", "setWisemoApiAccess"); ctx.getString(R.string.addon_manager_remote_exception); }
                catch (Exception e)              { e.printStackTrace(); ctx.getString(R.string.addon_manager_remote_exception); }
                return;
            }
        }
    }

    @Override
    public void setOverlayPermission(String packageName) {
        // Only kind 0 forwards the package name; failures are reported through MonitoringUtils and
        // no bind is started.
        switch (kind2) {
            case 0: {
                try {
                    ((MotorolaRemoteProxy) ((MotorolaRemoteService) service)).C(packageName);
                } catch (RemoteException e)      { MonitoringUtils.remoteExceptionAddonError(e, new StringBuilder("RemoteException AILDL Service bind KO =>"), "AddonMotorola.java", "setOverlayPermission"); }
                catch (NullPointerException e)   { MonitoringUtils.nullPointerAddonError(e, new StringBuilder("NullPointerException AILDL  Service bind KO =>"), "AddonMotorola.java", "setOverlayPermission"); }
                catch (Exception e)              { e.printStackTrace(); }
                return;
            }
        }
    }

    @Override
    public boolean checkConnection() {
        // Kind 2 is the only branch in these methods that starts a bind on a RemoteException as
        // well as on a NullPointerException, so a failing connection also triggers a new bind
        // before false is returned. Kind 1 is named explicitly but goes to the superclass like the
        // default.
        switch (kind2) {
            case 1: return super.checkConnection();
            case 2: {
                Context ctx = context2;
                boolean b = false;
                // b stays false unless the remote call returns normally.
                try { b = ((SamsungElmAidlProxy) service).b(); }
                catch (RemoteException e)      { bindSamsungElmService(ctx); Objects.toString(e); e.printStackTrace(); }
                catch (NullPointerException e) { bindSamsungElmService(ctx); }
                catch (Exception e)            { e.printStackTrace(); }
                return b;
            }
            default: return super.checkConnection();
        }
    }
}

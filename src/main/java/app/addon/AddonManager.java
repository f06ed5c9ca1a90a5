/*
 * Combines a device add-on facade with several unrelated helper roles in one class; the
 * constructor used sets kind and decides what the three untyped fields context, payload and extra
 * hold. As a facade, getInstance picks once, from the manufacturer string and the installed add-on
 * packages, a service-bound subclass or a plain instance whose device actions mostly report no
 * support. The other roles read their own casts of the same fields: decoding RSS expanded
 * general-purpose bits and Data Matrix modules with ZXing types, tracking hidden RecyclerView
 * children, measuring ConstraintLayout widgets, reading styled attributes, collecting ECI-switched
 * text, interpolating a variable-period wave, queuing logger events and writing log records after
 * web-service errors. A method that casts a field meant for another role throws
 * ClassCastException, so each instance must only be used through the methods of the role its
 * constructor set up.
 */
package app.addon;

import com.almevel.peltalia.R;
import android.animation.ValueAnimator;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;

import app.kiosk.ui.AppLog;
import app.remote.ServiceConnectionHandler;


import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.CharacterSetECI;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;



/**
 * The implemented interfaces are served by the same three fields: the logger callbacks queue
 * events, onWebServiceSuccess and onWebServiceError dispatch on kind, and get, getName and
 * toString also switch on kind with a default branch for every other value.
 */
public class AddonManager implements app.web.callback.WebServiceCallback, ObjectConstructor, EventLogger, ContentInfo, javax.inject.Provider
{

    // Selects which behaviour of this shared class is active
    public int kind;

    /**
     * Per role: a Context (kinds 0, 1, 2, 6, 7), the Data Matrix version (4), the private key (5),
     * the hidden-view list (3), the reused decode buffer (10), the allocator's Type (11), the
     * accumulated phase array (15), the laid-out container (16), the current Charset (20), or the
     * rename target path in the default web-service case.
     */
    public Object context;
    /**
     * Per role: the LocationManager (1), the TypedArray (2), the callback whose field a is the
     * RecyclerView (3), the extracted data-region matrix (4), the certificate (5), the web-service
     * request (6, 7), the BitArray being decoded (10), the instance allocator (11), the period
     * array (15), the variable-widget list (16), the pending byte characters (20), or a backend
     * name or file path.
     */
    public Object payload;
    /**
     * Per role: the hidden-state bucket (3), the read-mark matrix (4), the certificate chain (5),
     * the log entry (6, 7), the parsing state (10), the target Class (11), the sorted position
     * array (15), the reused Measure (16), the lazily made TypedValue (2), or the text decoded so
     * far (20).
     */
    public Object extra;

    /**
     * Set once inside getInstance under the class lock; later calls return the same object
     * whatever context they pass.
     */
    public static AddonManager instance;
    /**
     * A one-shot task: runPendingRunnable starts it at most once and then clears it.
     */
    public static Runnable pendingRunnable;
    public static AddonManager fallbackInstance;

    //************************************************************
    public static boolean isStandardManufacturer()
    {
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("motorola") ||
                Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("zebra") ||
                Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("castles"))
            return false;
        return true;
    }

    /**
     * Installed-check by lookup: getPackageInfo either returns, meaning the package exists, or
     * throws NameNotFoundException; the PackageInfo itself is discarded, and the returned Boolean
     * is never null.
     */
    public static Boolean hasPackage(Context context, String packageName)
    {
        PackageManager packageManager = context.getPackageManager();
        Boolean bContains = false;
        try
        {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            bContains = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            bContains = false;
        }
        return bContains;
    }

    /**
     * Only queries PackageManager when the lower-cased manufacturer contains the expected
     * substring; on any other device it returns false without a lookup. The package checked is the
     * same one getInstance tests in its second branch.
     */
    public static Boolean hasSamsungElmAddon(Context context)
    {
        Boolean bContains = false;
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung"))
        {
            PackageManager packageManager = context.getPackageManager();
            try
            {
                packageManager.getPackageInfo("com.almevel.addon.samsung.elm", PackageManager.GET_META_DATA);
                bContains = true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                bContains = false;
            }
        }
        return bContains;
    }

    /**
     * Wraps the TypedArray in a kind-2 instance so getColorStateList, getDrawable and getFont
     * resolve resources through the same Context; the caller must call recycle when done, since
     * the array is not released here.
     */
    public static AddonManager obtainStyledAttributes(Context context, AttributeSet set, int[] attrs)
    {
        return new AddonManager(context, context.obtainStyledAttributes(set, attrs));
    }

    /**
     * Same as the three-argument form, with defStyleRes 0 so only the theme attribute defStyleAttr
     * supplies default values.
     */
    public static AddonManager obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr)
    {
        return new AddonManager(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    private final void trace(String message)
    {
    }

    public boolean isKnownPackage(String packagename)
    {
        return false;
    }


    /**
     * Runs the task on a new thread and returns at once; clearing the field after start means a
     * second call does nothing until a new task is stored.
     */
    public static void runPendingRunnable()
    {
        if (null == pendingRunnable)
            return;
        Thread t1 = new Thread(pendingRunnable);
        t1.start();
        pendingRunnable = null;
    }


    public boolean removeWifiNetwork(String ssid)
    {
        return false;
    }

    public boolean setHiddenApp(String packageName)
    {
        return false;
    }


    public boolean isAppAllowed(String packageName)
    {
        return false;
    }

    public boolean setAllowedPackage(String packageName) {
        return false;
    }


    public boolean setLocationEnabled(boolean enable) {
        return false;
    }

    /**
     * Unlike most defaults here this reports true, so callers that check administrator status go
     * on without a bound add-on.
     */
    public boolean isAdministrator()
    {
        return true;
    }

    public void setDeviceAdministrator()
    {

    }

    public boolean isSecure()
    {
        return false;
    }

    public boolean addPackageToWhitelist(String packageName) {
        return false;
    }

    public boolean setBooleanFlag(boolean enabled) {
        return false;
    }

    public void setFlag(boolean flagEnabled) {

    }

    public boolean setEnabledAndApply(boolean enabled) {
        return false;
    }

    public boolean setSettingInt(int item, String value) {
        return false;
    }

    public boolean isDebugEnabled() {
        return false;
    }



    public boolean applyStringSetting(String json) {
        return false;
    }

    /**
     * Set a setting property value
     *
     * @param name  Property name
     * @param value Property value
     */
    public void setProperty(String name, String value) {
    }

    /**
     * Get a setting property value
     *
     * @param name Property name
     * @return property value
     */
    public String getSettingValue(String name) {
        return null;
    }


    public boolean uninstallApplication(String packageName) {
        return false;
    }

    public boolean uninstallCertificate(String certificate) {
        return false;
    }

    public boolean grantPermission(String packageName) {
        return false;
    }

    /**
     * The failure Result has an empty message, unlike activateWifiProfile, which supplies a
     * localized one.
     */
    public Result setDefaultSsid(String ssid) {
        return new Result("", false);
    }

    /**
     * Passes the stored context to AppLog.setup; it casts context to Context, so it works only for
     * roles whose context field holds one, such as the kind-0 and kind-1 instances.
     */
    public void setDebugLogging2(boolean debugLoggingEnabled)
    {
        AppLog.setup((Context) context, debugLoggingEnabled);
    }

    public void setDebugLogging(boolean debugLoggingEnabled) {
    }


    @SuppressWarnings("unused")
    public boolean isFeatureDisabled() {
        return false;
    }

    public boolean isPackageHidden(String packagename)
    {
        return false;
    }


    public Result applyWifiProfile(WifiProfile wifiProfile) {
        return new  Result("", false);
    }

    public boolean setDataAccessPermission(String packageName, String tableName) {
        return false;
    }

    /**
     * Logs that the action is not supported and still reports success, so flows that wait on
     * administrator rights continue.
     */
    public boolean setAdministrator()
    {
        AppLog.infoAddonManager("AddonManger.java","setAdministrator","not supported but return true");
        return true;
    }

    public boolean setAdministratorAndWaitForResult()
    {
        AppLog.infoAddonManager("AddonManger.java","setAdministratorAndWaitForResult","not supported but return true");
        return true;
    }

    public boolean isRemoteEnabled()
    {
        return false;
    }

    public boolean allowStatusBarExpansion(boolean allow)
    {
        return false;
    }

    public boolean isPackageEnabled(String packageName)
    {
        return false;
    }

    public boolean isPackageSupported(String packageName)
    {
        return false;
    }

    public boolean isAppLocked(String packageName)
    {
        return false;
    }

    public boolean removeAppLock(String packageName)
    {
        return false;
    }

    public boolean isRebootAvailable()
    {
        AppLog.infoAddonManager("AddonManger.java","isRebootAvailable","CST_MANAGE_REBOOT not supported");
        return false;
    }

    public boolean setEnabledMode(boolean enabled)
    {
        return false;
    }

    /**
     * Both reboot and isRebootAvailable log the missing capability and return false.
     */
    public boolean reboot()
    {
        AppLog.infoAddonManager("AddonManger.java","reboot","CST_MANAGE_REBOOT not supported");
        return false;
    }

    public String getMxmfVersion()
    {
        return null;
    }

    public boolean isRemoteLocked(String packageName)
    {
        return false;
    }

    public int getNumberOfDeviceLED()
    {
        return 0;
    }

    public boolean isSystemMute()
    {
        return false;
    }

    /**
     * An instanceof test, so subclasses of CastlesAddonManager also count.
     */
    public boolean isCastlesAddon()
    {
        return this instanceof CastlesAddonManager;
    }

    /**
     * Reads one module of the Data Matrix mapping, wrapping coordinates that fall outside it: a
     * negative row i adds the row count k and shifts the column by 4 - ((k + 4) & 7), a negative
     * column j adds the column count l and shifts the row the same way, and a row of k or more
     * wraps back. For k = 10 and i = -1, i becomes 9 and j moves by 4 - 6 = -2. The module is
     * marked in extra before its bit is read from payload.
     */
    public boolean getModuleValue(int i, int j, int k, int l)
    {
        if (i < 0)
        {
            i += k;
            j += 4 - (k + 4 & 7);
        }
        if (j < 0)
        {
            j += l;
            i += 4 - (l + 4 & 7);
        }
        if (i >= k)
        {
            i -= k;
        }
        ((BitMatrix) extra).set(j, i);
        // BitMatrix takes x then y, so j is the column and i the row in both the mark and the
        // read.
        return ((BitMatrix) payload).get(j, i);
    }

    /**
     * Packs eight modules into one codeword, the first read being the most significant bit; the
     * offsets cover rows i-2 to i and columns j-2 to j. If only (i-2, j-2) is set the result is
     * 128, if only (i, j) it is 1.
     */
    public int readModuleBits(int i, int j, int k, int l)
    {
        int i1 = (getModuleValue(i - 2, j - 2, k, l)) ? 1 : 0;
        i1 <<= 1;
        i1 += (getModuleValue(i - 2, j - 1, k, l)) ? 1 : 0;
        i1 <<= 1;
        i1 += (getModuleValue(i - 1, j - 2, k, l)) ? 1 : 0;
        i1 <<= 1;
        i1 += (getModuleValue(i - 1, j - 1, k, l)) ? 1 : 0;
        i1 <<= 1;
        i1 += (getModuleValue(i - 1, j, k, l)) ? 1 : 0;
        i1 <<= 1;
        i1 += (getModuleValue(i, j - 2, k, l)) ? 1 : 0;
        i1 <<= 1;
        i1 += (getModuleValue(i, j - 1, k, l)) ? 1 : 0;
        i1 <<= 1;
        i1 += (getModuleValue(i, j, k, l)) ? 1 : 0;
        return i1;
    }

    /**
     * Kind-1 role: keeps the Context and the LocationManager, with a fresh b0_2 in extra.
     */
    public AddonManager(Context context, LocationManager locationManager)
    {
        this.kind = 1;
        this.extra = new b0_2();


        this.context = context;

        this.payload = locationManager;
    }

    /**
     * Tests for the five-bit pattern 00100 at i in the BitArray: bit i+2 must be set and the other
     * bits clear. Bits beyond the end are not checked, so near the end a shorter prefix such as
     * 001 also passes; an i at or past the size returns false. The decoder uses a true result to
     * switch encodings and skip five bits.
     */
    public boolean isValidSegmentStart(int i)
    {
        BitArray bits = (BitArray) payload;
        if (i + 1 > bits.getSize())
        {
            return false;
        }
        for (int k = 0; k < 5; k++)
        {
            if (k + i >= bits.getSize())
            {
                break;
            }
            if (k == 2)
            {
                if (!bits.get(i + 2))
                {
                    return false;
                }
            }
            else if (bits.get(k + i))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads bitCount bits from position as an unsigned big-endian number, the first bit weighing
     * 2^(bitCount-1). Bits 1, 0, 1 with bitCount 3 give 4 + 1 = 5. No length check is made here,
     * so callers test the remaining size first, as the decoder does.
     */
    public static int extractNumericValue(int position, int bitCount, BitArray bits)
    {
        int value = 0;
        for (int i = 0; i < bitCount; i++)
        {
            if (bits.get(position + i))
            {
                value |= 1 << bitCount - i - 1;
            }
        }
        return value;
    }

    /**
     * Returns the first installed package, in the order PackageManager lists them, whose name
     * starts with the add-on prefix, or null when none does; when several match, that order
     * decides which one is returned.
     */
    static public String findAddonPackage(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        String packageName = null;
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++)
        {
            PackageInfo packageInfo = packageInfoList.get(i);
            if (packageInfo.packageName.startsWith("com.almevel.addon"))
            {
                packageName = packageInfo.packageName;
                break;
            }
        }
        return packageName;
    }

    /**
     * Lazily builds the process-wide manager with double-checked locking, switching to the
     * application context so the singleton does not keep the caller's Activity. Branches are tried
     * in order and the first match wins: each pairs a manufacturer substring with its add-on
     * package, a device whose own package is absent falls through to the generic prefix search,
     * and with nothing found a plain kind-0 instance with the default behaviour is used.
     */
    public static AddonManager getInstance(Context context)
    {
        if (instance == null && context != null)
        {
            context = context.getApplicationContext();
            synchronized (AddonManager.class)
            {
                if (instance == null)
                {
                    hasPackage(context, "com.almevel.addon.samsung");
                    hasSamsungElmAddon(context);

                    hasPackage(context, "com.almevel.addon.motorola");
                    hasPackage(context, "com.almevel.addon.sony");
                    hasPackage(context, "com.almevel.addon.castles");
                    findAddonPackage(context);

                    // Each service-backed branch wires the add-on the same way: store the context,
                    // give it a ServiceConnectionHandler with a branch-specific code, start the
                    // bind, then publish it as instance.
                    if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung") && hasPackage(context, "com.almevel.addon.samsung"))
                    {
                        AddonServiceBridge addon = new AddonServiceBridge(1, context);
                        addon.context2 = context;
                        addon.payload = new ServiceConnectionHandler(addon, 6);
                        addon.bindSamsungService(context);
                        instance = addon;
                    }
                    else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung") && hasPackage(context, "com.almevel.addon.samsung.elm"))
                    {
                        AddonServiceBridge addon = new AddonServiceBridge(2, context);
                        addon.context2 = context;
                        addon.payload = new ServiceConnectionHandler(addon, 7);
                        addon.bindSamsungElmService(context);
                        instance = addon;
                    }
                    else if ((Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("motorola") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("zebra")) && hasPackage(context, "com.almevel.addon.motorola"))
                    {
                        // Two manufacturer substrings share one add-on package in this branch.
                        AddonServiceBridge addon = new AddonServiceBridge(0, context);
                        addon.context2 = context;
                        addon.payload = new ServiceConnectionHandler(addon, 5);
                        addon.bindMotorolaService(context);
                        instance = addon;
                    }
                    else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("sony") && hasPackage(context, "com.almevel.addon.sony"))
                    {
                        DeviceAddon addon = new DeviceAddon(1, context);
                        addon.service = null;
                        addon.context = context;
                        addon.payload = new ServiceConnectionHandler(addon, 8);
                        addon.bindSonyService(context);
                        instance = addon;
                    }
                    else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("castles") && hasPackage(context, "com.almevel.addon.castles"))
                    {
                        CastlesAddonManager addon = new CastlesAddonManager(context);
                        addon.service = null;
                        addon.context = context;
                        addon.payload = new ServiceConnectionHandler(addon, 3);
                        addon.bindService(context);
                        instance = addon;
                    }
                    else if (findAddonPackage(context) != null)
                    {
                        // Any remaining device gets a DeviceAddon bound to whichever prefixed
                        // package findAddonPackage returns first.
                        DeviceAddon addon = new DeviceAddon(0, context);
                        addon.service = null;
                        addon.context = context;
                        addon.payload = new ServiceConnectionHandler(addon, 4);
                        addon.bindToService(context);
                        instance = addon;
                    }
                    else
                        instance = new AddonManager(context);
                }

            }
        }
        instance.getName();

        return instance;
    }

    public void setOverlayPermission(String packageName){
    }

    public void grantOverlayPermission(String packageName){


    }

    public void cleanup() {}

    public void clearPackageData(String packageName){

    }

    public List runCommand(String cmd,String newObj, long timeout)
    {
        return null;
    }

    /**
     * The NFC defaults report available and enabled rather than unsupported.
     */
    public boolean isNfcAvailable()
    {
        return true;
    }

    public boolean setNfcEnabled(boolean enabled)
    {
        return true;
    }

    /**
     * Kind-0 role, the fallback when no add-on is found: payload null and extra Boolean false;
     * getName returns null for this kind.
     */
    public AddonManager(Context context)
    {
        this.kind = 0;

        this.payload = null;
        this.extra = false;

        this.context = context;
    }

    /**
     * All three error strings ignore serviceName and return the same localized resource, read
     * through the context field cast to Context.
     */
    public String getRemoteErrorString(String serviceName)
    {
        return ((Context) context).getString(R.string.addon_manager_remote_exception);
    }

    public String getServiceErrorString(String serviceName)
    {
        return ((Context) context).getString(R.string.addon_manager_remote_exception);
    }

    public String getAddonErrorString(String serviceName)
    {
        return ((Context) context).getString(R.string.addon_manager_remote_exception);
    }

    /**
     * Always fails, carrying the localized Wi-Fi activation error as its message.
     */
    public Result activateWifiProfile(String profile)
    {
        return new Result(((Context) context).getString(R.string.steps_prov_error_prov_wifi_activate), false);
    }

    public boolean isTethering()
    {
        return false;
    }

    public boolean isLocationEnabled()
    {
        return false;
    }

    public String getDeviceId() {
        return null;
    }

    public String getModel() {
        return null;
    }

    public void takeScreenshot(String uri)
    {
    }

    public void reset()
    {

    }

    public boolean installCertificateEntry(String path, String alias,String keyStoreUri){
        return false;
    }

    public String getInstalledCaCertificates() {
        return "";
    }

    // Defaults for a device without an add-on: each action is not supported (false, null, 0 or
    // nothing done), and the add-on classes override what their service can do.

    /** Called once the add-on service is bound: pushes the debug-log flag set before the bind. */
    public void onServiceReady(Boolean debugLogging) {
        // setDebugLogging is empty in this class, so the flag only takes effect where a subclass
        // overrides it.
        setDebugLogging(debugLogging);
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isRooted() {
        return false;
    }

    public boolean isMotorolaDevice() {
        return false;
    }

    public String getSignedManufacturer() {
        return "";
    }

    public String getProperty(String property) {
        return null;
    }

    public String getServerUrl() {
        return null;
    }

    public String getStringProperty(String propertyName) {
        return null;
    }

    public String getStringValue(String key) {
        return null;
    }

    public String provisionMx(String json) {
        return null;
    }

    public int getCpuUsage() {
        return 0;
    }

    public int getLimit() {
        return 0;
    }

    public boolean installApplication(String apkPath) {
        return false;
    }

    public boolean isPackageInstalled(String packageName) {
        return false;
    }

    public boolean enablePackage(String packageName) {
        return false;
    }

    public boolean disablePackage(String packageName) {
        return false;
    }

    public boolean checkAppState(String packageName) {
        return false;
    }

    public boolean isEnabledForPackage(String packageName) {
        return false;
    }

    public boolean setPolicyForApp(String packageName) {
        return false;
    }

    public boolean configureExchangeAccount(String packageName) {
        return false;
    }

    public boolean grantUsageStats(String packageName, String action) {
        return false;
    }

    public void setDefaultApp(String packageName) {
    }

    public void setDefaultLauncher(String launcherPackage) {
    }

    public boolean installCertificate(String certificate, String password, String certPassword) {
        return false;
    }

    public boolean installCertificate(String packageName, String certificate) {
        return false;
    }

    public boolean removeWifiProfile(String ssid) {
        return false;
    }

    public boolean isEnabledState() {
        return false;
    }

    public boolean checkBoolState() {
        return false;
    }

    public boolean checkRemoteState() {
        return false;
    }

    public boolean checkConnection() {
        return false;
    }

    public boolean enableFeature() {
        return false;
    }

    public boolean disableFeature() {
        return false;
    }

    public boolean isFeatureOn() {
        return false;
    }

    public boolean ignoreBatteryOptimizations() {
        return false;
    }

    public boolean whitelistBatteryOptimization() {
        return false;
    }

    public boolean setUsbEnabled(boolean enable) {
        return false;
    }

    public boolean setAdbEnabled(boolean activated) {
        return false;
    }

    public boolean setDebugging() {
        return false;
    }

    public boolean enableDebugging() {
        return false;
    }

    public boolean setUnknownSourcesAllowed(boolean allowed) {
        return false;
    }

    public boolean setAutoTimeEnabled(boolean activated) {
        return false;
    }

    public boolean setAutoTimeZone(String timeZone) {
        return false;
    }

    public boolean setTime(int hhmm, String timeZone) {
        return false;
    }

    public void activateDeviceAdmin() {
    }

    public void setWisemoApiAccess() {
    }

    public void unbind() {
    }

    public void applyPermissions() {
    }

    public void registerPackage(String packageName) {
    }

    public void refresh() {
    }

    public void ensureDeviceOwner() {
    }

    public void onTracesDeleted() {
    }

    public void extractTo(String path) {
    }

    public boolean activateLicense() {
        return false;
    }

    public boolean isLicenseActivated() {
        return false;
    }

    public boolean hasInstallPolicy() {
        return false;
    }

    public boolean hasStatusBarAccess() {
        return false;
    }

    public boolean isStatusBarExpansionAllowed(Boolean allowed) {
        return false;
    }

    public boolean enableKioskModeForPackage(String packageName) {
        return false;
    }

    public boolean disableKioskMode() {
        return false;
    }

    public boolean setEdgeScreenAllowed(boolean allowed) {
        return false;
    }

    public boolean enableMobileData() {
        return false;
    }

    public boolean disableMobileData() {
        return false;
    }

    public String getApnValue(String field) {
        return null;
    }

    public boolean isApnLocked(String field) {
        return false;
    }

    public void setApnDefault(String label, String value) {
    }

    public boolean setApnByName(String name) {
        return false;
    }

    public String provisionApn(String apn) {
        return null;
    }

    public String provisionApnXml(String xml) {
        return null;
    }

    public boolean enableFirewall() {
        return false;
    }

    public boolean addFirewallRule(String rule) {
        return false;
    }

    public boolean removeFirewallRule(String rule) {
        return false;
    }

    public boolean executeAction(String action) {
        return false;
    }

    public boolean applyPolicy(String policy) {
        return false;
    }

    public boolean setLockPolicy(String policy) {
        return false;
    }

    public boolean setAddonParameters(String name, String first, String rest) {
        return false;
    }

    public boolean setPin(String pin) {
        return false;
    }

    public boolean setDeviceKey(String key) {
        return false;
    }

    public boolean setLockKeys(String keys) {
        return false;
    }

    public boolean setBluetoothEnabled(String enabled) {
        return false;
    }

    public void setDeviceButtonsLocked(boolean locked) {
    }

    public boolean setOsUpdateBlocked(boolean blocked) {
        return false;
    }

    public boolean setSafeModeBlocked(boolean blocked) {
        return false;
    }

    public boolean setUsbBlocked(boolean blocked) {
        return false;
    }

    /**
     * Adds a child through the ChildHelper role (kind 3). A negative index appends at the
     * RecyclerView's raw end; otherwise getOffset turns the visible index into a raw offset that
     * skips hidden children. The bucket receives the offset and hidden flag before the view itself
     * is added, keeping bucket positions aligned with the raw child list, and a hidden view goes
     * through hideView first so its accessibility importance is saved.
     */
    public void addView(View view, int index, boolean hidden)
    {
        RecyclerView recyclerView = ((y_2) payload).a;
        int offset;
        if (index < 0)
        {
            offset = recyclerView.getChildCount();
        }
        else
        {
            offset = getOffset(index);
        }
        ((Bucket) extra).f(offset, hidden);
        if (hidden)
        {
            hideView(view);
        }
        recyclerView.addView(view, offset);
        RecyclerView.J(view);
        // When listeners are registered in field C, each pass of this loop checks the new view:
        // width and height must both be -1, otherwise IllegalStateException is thrown after the
        // view has already been added.
        ArrayList listeners = recyclerView.C;
        if (listeners != null)
        {
            for (int i = listeners.size() - 1; i >= 0; i--)
            {
                ((h_2) recyclerView.C.get(i)).getClass();
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (layoutParams.width != -1 || layoutParams.height != -1)
                {
                    throw new IllegalStateException("Pages must fill the whole ViewPager2 (use match_parent)");
                }
            }
        }
    }

    /**
     * Keeps only the low eight bits, so each stored char stands for one raw byte; 0x1E9 is stored
     * as 0xE9. flushBytes later re-encodes these chars as ISO-8859-1 to recover the bytes.
     */
    public void append(char value)
    {
        ((StringBuilder) payload).append((char) (value & 0xff));
    }

    /**
     * Switches the charset used for later bytes. Pending bytes are flushed first so they decode
     * with the charset that was current when they were appended. An ECI value with no known
     * CharacterSetECI throws FormatException and leaves the charset unchanged.
     */
    public void appendEci(int value) throws FormatException
    {
        flushBytes();
        CharacterSetECI characterSet = CharacterSetECI.getCharacterSetECIByValue(value);
        if (characterSet == null)
        {
            throw FormatException.getFormatInstance();
        }
        context = Charset.forName(characterSet.name());
    }

    /**
     * Re-attaches a child at the raw offset for index, with the same bucket and hidden handling as
     * addView. The holder must report k() or p() true, otherwise IllegalArgumentException; then
     * bit 0x100 of holder.j is cleared, the value detachViewFromParent passes to holder.a, before
     * the view goes back into the RecyclerView with the given params.
     */
    public void attachViewToParent(View view, int index, ViewGroup.LayoutParams params, boolean hidden)
    {
        RecyclerView recyclerView = ((y_2) payload).a;
        int offset;
        if (index < 0)
        {
            offset = recyclerView.getChildCount();
        }
        else
        {
            offset = getOffset(index);
        }
        ((Bucket) extra).f(offset, hidden);
        if (hidden)
        {
            hideView(view);
        }
        x0_2 holder = RecyclerView.J(view);
        if (holder != null)
        {
            if (!holder.k() && !holder.p())
            {
                throw new IllegalArgumentException("Called attach on a child which is not detached: " + holder + recyclerView.z());
            }
            holder.j &= ~0x100;
        }
        RecyclerView.a(recyclerView, view, offset, params);
    }

    /**
     * Requires backendName (payload) and priority (context); extras (extra) may be null. Every
     * missing property is named in one message, so with both absent it reads "Missing required
     * properties: backendName priority".
     */
    public com.google.android.datatransport.runtime.TransportContext build()
    {
        String missing;
        if (payload == null)
        {
            missing = " backendName";
        }
        else
        {
            missing = "";
        }
        if (context == null)
        {
            missing = missing.concat(" priority");
        }
        if (!missing.isEmpty())
        {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // AutoValue's TransportContext constructor is package-private; its builder makes the same
        // value.
        return com.google.android.datatransport.runtime.TransportContext.builder().setBackendName((String) payload)
                .setExtras((byte[]) extra).setPriority((com.google.android.datatransport.Priority) context).build();
    }

    /**
     * Measures one widget through the ConstraintLayout measurer using the reused Measure in extra;
     * index 0 of the behaviour array is horizontal and 1 vertical. The result reports whether the
     * measurer asked for another solver pass.
     */
    public boolean measure(int measureStrategy, ConstraintWidget widget, BasicMeasure.Measurer measurer)
    {
        ConstraintWidget.DimensionBehaviour[] behaviours = widget.mListDimensionBehaviors;
        BasicMeasure.Measure measure = (BasicMeasure.Measure) extra;
        measure.horizontalBehavior = behaviours[0];
        measure.verticalBehavior = behaviours[1];
        measure.horizontalDimension = widget.getWidth();
        measure.verticalDimension = widget.getHeight();
        measure.measuredNeedsSolverPass = false;
        measure.measureStrategy = measureStrategy;
        boolean horizontalMatch = measure.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatch = measure.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalUseRatio = horizontalMatch && widget.mDimensionRatio > 0.0F;
        boolean verticalUseRatio = verticalMatch && widget.mDimensionRatio > 0.0F;
        int[] resolvedMatchConstraint = widget.mResolvedMatchConstraintDefault;
        // A MATCH_CONSTRAINT side with a positive dimension ratio whose resolved default is 4 is
        // passed to the measurer as FIXED, together with the widget's current size.
        if (horizontalUseRatio && resolvedMatchConstraint[0] == 4)
        {
            measure.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalUseRatio && resolvedMatchConstraint[1] == 4)
        {
            measure.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        measurer.measure(widget, measure);
        // The measured size, baseline flag and baseline distance are written back to the widget;
        // the strategy is then reset to SELF_DIMENSIONS so the shared Measure does not carry this
        // call's strategy into the next one.
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.setHasBaseline(measure.measuredHasBaseline);
        widget.setBaselineDistance(measure.measuredBaseline);
        measure.measureStrategy = BasicMeasure.Measure.SELF_DIMENSIONS;
        return measure.measuredNeedsSolverPass;
    }

    /**
     * Decodes the general-purpose field block by block from position: each block's raw text goes
     * through k_2.a and is appended when that returns non-null, and a leftover digit from a block
     * (information.d set) is passed into the next block as a one-character string. Decoding stops
     * when a block ends at the position it started, and the appended text is returned.
     */
    public String decodeAllCodes(StringBuilder buffer, int position) throws FormatException, NotFoundException
    {
        String remaining = null;
        while (true)
        {
            j4.h_2 information = decodeGeneralPurposeField(position, remaining);
            String parsedFields = k_2.a(information.b);
            if (parsedFields != null)
            {
                buffer.append(parsedFields);
            }
            remaining = information.d ? String.valueOf(information.c) : null;
            int newPosition = information.a;
            if (position == newPosition)
            {
                return buffer.toString();
            }
            position = newPosition;
        }
    }

    /**
     * Reads one block from the BitArray in payload, using the parsing state in extra (b the bit
     * position, c the encoding: 1 numeric, 2 alphanumeric, 3 the extended set with lowercase and
     * punctuation) and the StringBuilder in context, which is cleared on every call and seeded
     * with any carried digit. Each pass of the do-while runs one encoding step that either ends
     * the block or moves the position and possibly latches to another encoding.
     */
    public j4.h_2 decodeGeneralPurposeField(int position, String remaining) throws FormatException
    {
        StringBuilder buffer = (StringBuilder) context;
        buffer.setLength(0);
        if (remaining != null)
        {
            buffer.append(remaining);
        }
        e0_2 state = (e0_2) extra;
        state.b = position;
        int startPosition;
        BlockParsedResult result;
        boolean finished;
        int endPosition;
        do
        {
            startPosition = state.b;
            int encoding = state.c;
            BitArray bits = (BitArray) payload;
            if (encoding == 2)
            {
                while (true)
                {
                    int pos = state.b;
                    int size = bits.getSize();
                    alphaBlock:
                    {
                        // A character needs a five-bit value of 5 to 15, or else a six-bit value
                        // of 16 to 62; if neither fits in the bits left, control leaves the block
                        // to test for a latch.
                        if (pos + 5 <= size)
                        {
                            int fiveBits = extractNumericValue(pos, 5, bits);
                            if (fiveBits < 5 || fiveBits >= 16)
                            {
                                if (pos + 6 > size)
                                {
                                    break alphaBlock;
                                }
                                int sixBits = extractNumericValue(pos, 6, bits);
                                if (sixBits < 16 || sixBits >= 63)
                                {
                                    break alphaBlock;
                                }
                            }
                            int charPos = state.b;
                            int value = extractNumericValue(charPos, 5, bits);
                            g_2 decodedChar;
                            // Value 15 is FNC1, kept as '$' and ending the block.
                            if (value == 15)
                            {
                                decodedChar = new g_2('$', charPos + 5);
                            }
                            else if (value >= 5 && value < 15)
                            {
                                // Values 5 to 14 are digits: 5 + 43 = 48 is '0' and 14 + 43 = 57
                                // is '9'.
                                decodedChar = new g_2((char) (value + 43), charPos + 5);
                            }
                            else
                            {
                                int sixBitValue = extractNumericValue(charPos, 6, bits);
                                if (sixBitValue >= 32 && sixBitValue < 58)
                                {
                                    // Six-bit values 32 to 57 are capitals: 32 + 33 = 65 is 'A'.
                                    decodedChar = new g_2((char) (sixBitValue + 33), charPos + 6);
                                }
                                else
                                {
                                    int c;
                                    // The remaining six-bit codes 58 to 62 map to punctuation, for
                                    // example 58 to '*' (42); any other value is rejected with
                                    // IllegalStateException.
                                    switch (sixBitValue)
                                    {
                                        case 58:
                                            c = 42;
                                            break;
                                        case 59:
                                            c = 44;
                                            break;
                                        case 60:
                                            c = 45;
                                            break;
                                        case 61:
                                            c = 46;
                                            break;
                                        case 62:
                                            c = 47;
                                            break;
                                        default:
                                            throw new IllegalStateException("Decoding invalid alphanumeric value: " + sixBitValue);
                                    }
                                    decodedChar = new g_2((char) c, charPos + 6);
                                }
                            }
                            // The position advances past the five or six bits just read.
                            int newPosition = state.b = decodedChar.a;
                            char decoded = decodedChar.b;
                            // On FNC1 the block ends with the text so far and the position after
                            // the FNC1 bits; the '$' itself is not appended.
                            if (decoded == '$')
                            {
                                j4.h_2 information = new j4.h_2(newPosition, buffer.toString());
                                result = new BlockParsedResult(information, true);
                                break;
                            }
                            buffer.append(decoded);
                            continue;
                        }
                    }
                    // Latch test: three clear bits return to numeric (c = 1) after skipping them;
                    // with fewer than three bits left, or a set bit among them, the 00100 test is
                    // tried instead.
                    int latchPos = state.b;
                    int latchEnd = latchPos + 3;
                    alphaLatch:
                    {
                        if (latchEnd <= bits.getSize())
                        {
                            while (true)
                            {
                                if (latchPos >= latchEnd)
                                {
                                    state.b += 3;
                                    state.c = 1;
                                    break alphaLatch;
                                }
                                if (bits.get(latchPos))
                                {
                                    break;
                                }
                                latchPos++;
                            }
                        }
                        // A 00100 pattern switches to the extended set (c = 3) and skips five
                        // bits, or moves to the end when five more bits would reach or pass the
                        // size; for size 20 and position 16 the position becomes 20.
                        if (isValidSegmentStart(state.b))
                        {
                            int next = state.b;
                            if (next + 5 < size)
                            {
                                next += 5;
                                state.b = next;
                            }
                            else
                            {
                                state.b = size;
                            }
                            state.c = 3;
                        }
                    }
                    // An unfinished result: the do-while repeats only if the position moved, which
                    // a latch does and a failed latch test does not.
                    result = new BlockParsedResult();
                    break;
                }
                finished = result.d;
            }
            else if (encoding == 3)
            {
                while (true)
                {
                    int pos = state.b;
                    int size = bits.getSize();
                    isoBlock:
                    {
                        if (pos + 5 <= size)
                        {
                            // Extended-set character test: five bits of 5 to 15, else seven bits
                            // of 64 to 115, else eight bits of 232 to 252, each tried only while
                            // that many bits remain.
                            int fiveBits = extractNumericValue(pos, 5, bits);
                            if (fiveBits < 5 || fiveBits >= 16)
                            {
                                if (pos + 7 > size)
                                {
                                    break isoBlock;
                                }
                                int sevenBits = extractNumericValue(pos, 7, bits);
                                if (sevenBits < 64 || sevenBits >= 116)
                                {
                                    if (pos + 8 > size)
                                    {
                                        break isoBlock;
                                    }
                                    int eightBits = extractNumericValue(pos, 8, bits);
                                    if (eightBits < 232 || eightBits >= 253)
                                    {
                                        break isoBlock;
                                    }
                                }
                            }
                            int charPos = state.b;
                            int value = extractNumericValue(charPos, 5, bits);
                            g_2 decodedChar;
                            if (value == 15)
                            {
                                decodedChar = new g_2('$', charPos + 5);
                            }
                            else if (value >= 5 && value < 15)
                            {
                                decodedChar = new g_2((char) (value + 43), charPos + 5);
                            }
                            else
                            {
                                int sevenBitValue = extractNumericValue(charPos, 7, bits);
                                if (sevenBitValue >= 64 && sevenBitValue < 90)
                                {
                                    // Seven-bit 64 to 89 are capitals (64 + 1 = 65, 'A') and 90 to
                                    // 115 are lowercase (90 + 7 = 97, 'a').
                                    decodedChar = new g_2((char) (sevenBitValue + 1), charPos + 7);
                                }
                                else if (sevenBitValue >= 90 && sevenBitValue < 116)
                                {
                                    decodedChar = new g_2((char) (sevenBitValue + 7), charPos + 7);
                                }
                                else
                                {
                                    int c;
                                    // Eight-bit codes 232 to 252 map to punctuation and space, for
                                    // example 232 to '!' (33) and 252 to ' ' (32); other values
                                    // throw FormatException, unlike the alphanumeric table's
                                    // IllegalStateException.
                                    switch (extractNumericValue(charPos, 8, bits))
                                    {
                                        case 232:
                                            c = 33;
                                            break;
                                        case 233:
                                            c = 34;
                                            break;
                                        case 234:
                                            c = 37;
                                            break;
                                        case 235:
                                            c = 38;
                                            break;
                                        case 236:
                                            c = 39;
                                            break;
                                        case 237:
                                            c = 40;
                                            break;
                                        case 238:
                                            c = 41;
                                            break;
                                        case 239:
                                            c = 42;
                                            break;
                                        case 240:
                                            c = 43;
                                            break;
                                        case 241:
                                            c = 44;
                                            break;
                                        case 242:
                                            c = 45;
                                            break;
                                        case 243:
                                            c = 46;
                                            break;
                                        case 244:
                                            c = 47;
                                            break;
                                        case 245:
                                            c = 58;
                                            break;
                                        case 246:
                                            c = 59;
                                            break;
                                        case 247:
                                            c = 60;
                                            break;
                                        case 248:
                                            c = 61;
                                            break;
                                        case 249:
                                            c = 62;
                                            break;
                                        case 250:
                                            c = 63;
                                            break;
                                        case 251:
                                            c = 95;
                                            break;
                                        case 252:
                                            c = 32;
                                            break;
                                        default:
                                            throw FormatException.getFormatInstance();
                                    }
                                    decodedChar = new g_2((char) c, charPos + 8);
                                }
                            }
                            int newPosition = state.b = decodedChar.a;
                            char decoded = decodedChar.b;
                            if (decoded == '$')
                            {
                                j4.h_2 information = new j4.h_2(newPosition, buffer.toString());
                                result = new BlockParsedResult(information, true);
                                break;
                            }
                            buffer.append(decoded);
                            continue;
                        }
                    }
                    // Same latch test as the alphanumeric block, except that 00100 here switches
                    // to alphanumeric (c = 2).
                    int latchPos = state.b;
                    int latchEnd = latchPos + 3;
                    isoLatch:
                    {
                        if (latchEnd <= bits.getSize())
                        {
                            while (true)
                            {
                                if (latchPos >= latchEnd)
                                {
                                    state.b += 3;
                                    state.c = 1;
                                    break isoLatch;
                                }
                                if (bits.get(latchPos))
                                {
                                    break;
                                }
                                latchPos++;
                            }
                        }
                        if (isValidSegmentStart(state.b))
                        {
                            int next = state.b;
                            if (next + 5 < size)
                            {
                                next += 5;
                                state.b = next;
                            }
                            else
                            {
                                state.b = size;
                            }
                            state.c = 2;
                        }
                    }
                    result = new BlockParsedResult();
                    break;
                }
                finished = result.d;
            }
            else
            {
                while (true)
                {
                    int pos = state.b;
                    int size = bits.getSize();
                    boolean stillNumeric;
                    numericCheck:
                    {
                        // With at least seven bits left the encoding stays numeric unless the
                        // first four bits are all clear: a set bit among the first three keeps it,
                        // otherwise bit pos + 3 decides. With fewer than seven bits it stays
                        // numeric only if at least four bits remain.
                        if (pos + 7 <= size)
                        {
                            int i = pos;
                            while (true)
                            {
                                int end = pos + 3;
                                if (i >= end)
                                {
                                    stillNumeric = bits.get(end);
                                    break numericCheck;
                                }
                                if (bits.get(i))
                                {
                                    break;
                                }
                                i++;
                            }
                            stillNumeric = true;
                        }
                        else
                        {
                            // pos is a local copy here; state.b is not moved by this check.
                            pos += 4;
                            if (pos > size)
                            {
                                stillNumeric = false;
                            }
                            else
                            {
                                stillNumeric = true;
                            }
                        }
                    }
                    int totalSize = bits.getSize();
                    if (stillNumeric)
                    {
                        int numericPos = state.b;
                        int numericEnd = numericPos + 7;
                        i_2 numeric;
                        // A tail shorter than seven bits holds one four-bit value: 0 means two
                        // FNC1 digits, any other value v gives digit v - 1 followed by FNC1, and
                        // the position jumps to the end. A tail of 0101 gives digit 4.
                        if (numericEnd > totalSize)
                        {
                            int fourBits = extractNumericValue(numericPos, 4, bits);
                            if (fourBits == 0)
                            {
                                numeric = new i_2(totalSize, 10, 10);
                            }
                            else
                            {
                                numeric = new i_2(totalSize, fourBits - 1, 10);
                            }
                        }
                        else
                        {
                            // A seven-bit value minus 8 holds two base-11 digits, where 10 means
                            // FNC1: bits 0011111 are 31, 31 - 8 = 23, and 23 splits into 2 and 1.
                            int numericValue = extractNumericValue(numericPos, 7, bits) - 8;
                            int firstDigit = numericValue / 11;
                            int secondDigit = numericValue % 11;
                            numeric = new i_2(numericEnd, firstDigit, secondDigit);
                        }
                        int newPosition = numeric.a;
                        state.b = newPosition;
                        int first = numeric.b;
                        boolean firstIsFnc1 = first == 10;
                        int second = numeric.c;
                        // A leading FNC1 ends the block; if the second digit is a real digit it
                        // travels out as the remaining value, which decodeAllCodes feeds into the
                        // next block.
                        if (firstIsFnc1)
                        {
                            j4.h_2 information = second == 10 ? new j4.h_2(newPosition, buffer.toString()) : new j4.h_2(newPosition, buffer.toString(), second);
                            result = new BlockParsedResult(information, true);
                        }
                        else
                        {
                            buffer.append(first);
                            // Two real digits are appended and decoding continues; a trailing FNC1
                            // ends the block after the first digit.
                            if (second != 10)
                            {
                                buffer.append(second);
                                continue;
                            }
                            j4.h_2 information = new j4.h_2(state.b, buffer.toString());
                            result = new BlockParsedResult(information, true);
                        }
                    }
                    else
                    {
                        // Leaving numeric: if the next up to four bits are clear, or the data ends
                        // first, the encoding becomes alphanumeric and the position moves four
                        // bits; a set bit leaves the state unchanged, so the outer loop stops for
                        // lack of progress.
                        int latchPos = state.b;
                        if (latchPos + 1 <= totalSize)
                        {
                            int i = 0;
                            while (true)
                            {
                                if (i < 4)
                                {
                                    int bitPos = i + latchPos;
                                    if (bitPos < totalSize)
                                    {
                                        if (bits.get(bitPos))
                                        {
                                            break;
                                        }
                                        i++;
                                        continue;
                                    }
                                }
                                state.c = 2;
                                state.b += 4;
                                break;
                            }
                        }
                        result = new BlockParsedResult();
                    }
                    finished = result.d;
                    break;
                }
            }
            // The condition reduces to: repeat while the step moved the position and did not
            // finish the block.
            endPosition = state.b;
        } while ((startPosition != endPosition || finished) && !finished);
        // A finished block that carries a remaining digit returns it with the final position;
        // every other case returns only the position and the text.
        j4.h_2 decoded = (j4.h_2) result.e;
        if (decoded != null && decoded.d)
        {
            return new j4.h_2(endPosition, buffer.toString(), decoded.c);
        }
        return new j4.h_2(endPosition, buffer.toString());
    }

    /**
     * Detaches the child at the visible index: the raw offset comes from getOffset and is passed
     * to the bucket's h, and a holder that reports k() true and p() false throws
     * IllegalArgumentException before holder.a(256) is called, the value attachViewToParent later
     * clears.
     */
    public void detachViewFromParent(int index)
    {
        int offset = getOffset(index);
        ((Bucket) extra).h(offset);
        RecyclerView recyclerView = ((y_2) payload).a;
        View child = recyclerView.getChildAt(offset);
        if (child != null)
        {
            x0_2 holder = RecyclerView.J(child);
            if (holder != null)
            {
                if (holder.k() && !holder.p())
                {
                    throw new IllegalArgumentException("called detach on an already detached child " + holder + recyclerView.z());
                }
                holder.a(256);
            }
        }
        RecyclerView.b(recyclerView, offset);
    }

    /**
     * Wraps the arguments, which several callers below pass as null, with the logger object held
     * in extra and adds the event to the queue held in context.
     */
    public void enqueueEvent(Object[] arguments)
    {
        n8.a_2 event = new n8.a_2();
        System.currentTimeMillis();
        event.a = (o8.c_2) extra;
        event.b = arguments;
        Thread.currentThread().getName();
        ((LinkedBlockingQueue) context).add(event);
    }

    /**
     * Returns the TypedArray to the system; none of the attribute readers may be called on this
     * instance afterwards.
     */
    public void recycle()
    {
        ((TypedArray) payload).recycle();
    }

    /**
     * The logging callbacks all lead into enqueueEvent; this one keeps the object and drops the
     * message string.
     */
    @Override
    public void a(Object o, String s)
    {
        enqueueEvent(new Object[]{o});
    }

    // Turns the pending ISO-8859-1 bytes into text of the current charset
    public void flushBytes()
    {
        // When the charset is ISO-8859-1 the pending chars already are the text, so they are moved
        // without re-encoding: the pending builder itself becomes the result if none exists yet,
        // else it is appended. Otherwise the chars are turned back into their raw bytes with
        // ISO-8859-1 and decoded with the current charset, so bytes C3 A9 under UTF-8 become 'é'.
        // Either way payload is left as an empty builder whenever it had content.
        Charset currentCharset = (Charset) context;
        Charset charset = StandardCharsets.ISO_8859_1;
        if (currentCharset.equals(charset))
        {
            if (((StringBuilder) payload).length() > 0)
            {
                StringBuilder result = (StringBuilder) extra;
                if (result == null)
                {
                    extra = (StringBuilder) payload;
                    payload = new StringBuilder();
                }
                else
                {
                    result.append((StringBuilder) payload);
                    payload = new StringBuilder();
                }
            }
        }
        else if (((StringBuilder) payload).length() > 0)
        {
            byte[] bytes = ((StringBuilder) payload).toString().getBytes(charset);
            payload = new StringBuilder();
            StringBuilder result = (StringBuilder) extra;
            if (result == null)
            {
                extra = new StringBuilder(new String(bytes, (Charset) context));
            }
            else
            {
                result.append(new String(bytes, (Charset) context));
            }
        }
    }

    @Override
    public void b()
    {
    }

    @Override
    public void c(Object... os)
    {
        enqueueEvent(os);
    }

    @Override
    public void d(Object o)
    {
        enqueueEvent(new Object[]{o});
    }

    @Override
    public void e(String s, Object o, Object o1)
    {
        enqueueEvent(new Object[]{o, o1});
    }

    /**
     * Rejects null so that build can treat a non-null payload as a set backend name.
     */
    public void setBackendName(String backendName)
    {
        if (backendName == null)
        {
            throw new NullPointerException("Null backendName");
        }
        this.payload = backendName;
    }

    @Override
    public Uri f()
    {
        return (Uri) context;
    }

    /**
     * Visible-index form of getChildAt: index goes through getOffset, and an index past the
     * visible children gives offset -1, for which ViewGroup.getChildAt returns null.
     */
    public View getChildAt(int index)
    {
        int offset = getOffset(index);
        return ((y_2) payload).a.getChildAt(offset);
    }

    @Override
    public void g(String s, Exception exception)
    {
        enqueueEvent(new Object[]{s, exception});
    }

    /**
     * Counts only visible children: the raw count minus the size of the hidden-view list, which
     * relies on each hidden view being listed once.
     */
    public int getChildCount()
    {
        return ((y_2) payload).a.getChildCount() - ((ArrayList) context).size();
    }

    /**
     * Kind 18 builds a v1.h_2 from two fixed z2.e_2 values and three providers; every other kind
     * builds a z1.c_2 from the context in payload's d field and two providers. Each call asks the
     * providers again, so nothing is cached here.
     */
    @Override
    public Object get()
    {
        switch (kind)
        {
            case 18:
            {
                z2.e_2 first = new z2.e_2(6);
                z2.e_2 second = new z2.e_2(5);
                y1.c_2 c_ = (y1.c_2) ((a5.b_2) payload).get();
                z1.h_2 h_ = (z1.h_2) ((x_2) extra).get();
                z1.i_2 i_ = (z1.i_2) ((l_2) context).get();
                return new v1.h_2(first, second, c_, h_, i_);
            }
            default:
            {
                Context applicationContext = (Context) ((a3.e_2) payload).d;
                a2.c_2 c_ = (a2.c_2) ((r6.a_2) extra).get();
                z1.a_2 a_ = (z1.a_2) ((o8.b_2) context).get();
                return new z1.c_2(applicationContext, c_, a_);
            }
        }
    }

    /**
     * Kind 0 has no name; for every other kind payload is cast to String, which throws
     * ClassCastException if it holds anything else.
     */
    @Override
    public String getName()
    {
        switch (kind)
        {
            case 0:
                return null;
            default:
                return (String) payload;
        }
    }

    @Override
    public void h(Object... os)
    {
        enqueueEvent(os);
    }

    /**
     * Resolves through the context first, so a color state list named by resource id is loaded
     * with the context's theme; when the attribute is absent, has resource id 0, or the lookup
     * yields null, the TypedArray's own value is returned.
     */
    public ColorStateList getColorStateList(int index)
    {
        TypedArray array = (TypedArray) payload;
        if (array.hasValue(index))
        {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0)
            {
                ColorStateList colorStateList = ((Context) context).getColorStateList(resourceId);
                if (colorStateList != null)
                {
                    return colorStateList;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Like r, s and w, this queues an event with a null argument array, dropping its input.
     */
    @Override
    public void i(String s)
    {
        enqueueEvent(null);
    }

    @Override
    public void j(String s)
    {
        enqueueEvent(null);
    }

    /**
     * Kind 6 does nothing; kind 7 deletes the geofencing log file; every other kind deletes the
     * file whose path is in payload, ignoring File.delete's result.
     */
    @Override
    public void onWebServiceSuccess(String s)
    {
        switch (kind)
        {
            case 6:
                break;
            case 7:
                app.peltalia.util.PeltaLiaUtils.deleteOutputFile((Context) context, "geofencingprofilelog.txt");
                break;
            default:
            {
                new File((String) payload).delete();
                return;
            }
        }
    }

    @Override
    public void l(Object o, String s)
    {
        enqueueEvent(new Object[]{o});
    }

    /**
     * Only the second string is queued.
     */
    @Override
    public void m(String s, String s2)
    {
        enqueueEvent(new Object[]{s2});
    }

    /**
     * An attribute that names a resource is loaded with AppCompatResources through the context;
     * otherwise, including a resource id of 0, the TypedArray supplies the drawable.
     */
    public Drawable getDrawable(int index)
    {
        TypedArray array = (TypedArray) payload;
        if (array.hasValue(index))
        {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0)
            {
                return f.a_2.a((Context) context, resourceId);
            }
        }
        return array.getDrawable(index);
    }

    @Override
    public ClipDescription n()
    {
        return (ClipDescription) extra;
    }

    /**
     * Returns null unless the attribute names a resource; the lookup passes true as its last
     * argument and runs while holding the manager's lock.
     */
    public Drawable getDrawableIfKnown(int index)
    {
        if (((TypedArray) payload).hasValue(index))
        {
            int resourceId = ((TypedArray) payload).getResourceId(index, 0);
            if (resourceId != 0)
            {
                DrawableManager manager = DrawableManager.a();
                Context appContext = (Context) context;
                Drawable drawable;
                synchronized (manager)
                {
                    drawable = manager.a.g(appContext, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Kind 6 appends a profile record to profilelog.txt, kind 7 writes a geofencing update and
     * insert line to geofencingprofilelog.txt, and every other kind renames the file at payload to
     * the path in context.
     */
    @Override
    public void onWebServiceError(String s)
    {
        switch (kind)
        {
            case 6:
            {
                app.web.http.WebServiceParams request = (app.web.http.WebServiceParams) payload;
                Objects.toString(request.urls);
                String line = z7.l_2.G((dto.ProfileLogEntry) extra);
                app.peltalia.util.PeltaLiaUtils.writeOutputFile((Context) context, "profilelog.txt", line);
                return;
            }
            case 7:
            {
                Objects.toString(((app.web.http.WebServiceParams) payload).urls);
                t5.e_2 entry = (t5.e_2) extra;
                u5.b_2 status = entry.l;
                long userId = entry.f;
                // The line starts with an UPDATE of the user's geofencing status, followed by an
                // insert record whose values list is built from the entry, with single quotes
                // doubled in each text field.
                String query = "UPDATE T_Users SET lngGeofencingStatus = " + status.d + " WHERE Id = " + userId
                        + ",ExecuteQuery,,,,,\r\nT_GeofencingProfilesLog,I,\"(GeofencingProfileId, strProfileName, lngUserId, strUserName, strUserIdentifier, lngCompanyId, strCompanyName, strCompanyIdentifier, lngAction, dtmActionDate, lngStatus, strComment )\",,,,\"("
                        + entry.a + ""
                        + entry.d.replace("'", "''") + ""
                        + userId + ""
                        + entry.h.replace("'", "''") + ""
                        + entry.g.replace("'", "''") + ""
                        + entry.i + ""
                        + entry.k.replace("'", "''") + ""
                        + entry.j.replace("'", "''") + ""
                        + entry.b.d + ""
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(entry.m) + ""
                        + status.d + "";
                // In the comment, double quotes and newlines are replaced by control characters so
                // the comment cannot close the quoted values list or split the CRLF-terminated
                // line.
                String comment = entry.c.replace("'", "''").replace('"', '\u0019');
                String escapedComment = comment.replace('\n', '\u001a');
                String line = query + escapedComment + "" + ")\"\r\n";
                app.peltalia.util.PeltaLiaUtils.writeOutputFile((Context) context, "geofencingprofilelog.txt", line);
                return;
            }
            default:
            {
                app.web.http.WebServiceParams request = (app.web.http.WebServiceParams) extra;
                Objects.toString(request.urls);
                new File((String) payload).renameTo(new File((String) context));
                return;
            }
        }
    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted; otherwise
     * loads the font with the given style and callback. The TypedValue in extra is created on
     * first use and reused by later calls.
     */
    public Typeface getFont(int index, int style, l0_2 fontCallback)
    {
        int resourceId = ((TypedArray) payload).getResourceId(index, 0);
        Typeface typeface = null;
        if (resourceId == 0)
        {
            return null;
        }
        if (extra == null)
        {
            extra = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) extra;
        Context appContext = (Context) context;
        return !appContext.isRestricted() ? f0.e_2.g(appContext, resourceId, typedValue, style, fontCallback, true, false) : typeface;
    }

    /**
     * Creates an instance of the Class in extra without running a constructor, through the
     * allocator chosen when this kind-11 instance was built; any failure, including the fallback
     * allocator's, is rethrown as RuntimeException naming the Type in context.
     */
    @Override
    public Object p()
    {
        try
        {
            return ((l3.d_2) payload).h((Class) extra);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Unable to invoke no-args constructor for " + (Type) context
                    + ". Registering an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }

    @Override
    public void q(Integer integer, String s)
    {
        enqueueEvent(new Object[]{integer, s});
    }

    @Override
    public void r(String s)
    {
        enqueueEvent(null);
    }

    /**
     * Maps a visible index to a raw child offset. Starting at offset = index, it moves forward by
     * index minus (offset minus bucket.c(offset)) until that difference is 0, then steps past each
     * offset for which bucket.e is true. With index 3 and bucket.c(3) returning 1, the difference
     * is 1 and offset becomes 4. A negative index, or an offset reaching the raw count, gives -1.
     */
    public int getOffset(int index)
    {
        if (index < 0)
        {
            return -1;
        }
        int childCount = ((y_2) payload).a.getChildCount();
        int diff;
        for (int offset = index; offset < childCount; offset += diff)
        {
            Bucket bucket = (Bucket) extra;
            diff = index - (offset - bucket.c(offset));
            if (diff == 0)
            {
                while (bucket.e(offset))
                {
                    offset++;
                }
                return offset;
            }
        }
        return -1;
    }

    @Override
    public void s(Exception exception)
    {
        enqueueEvent(null);
    }

    /**
     * Returns the wave's accumulated phase at time, clamped to 0..1: between the neighbouring
     * positions it integrates a period that changes linearly from lowerPeriod to upperPeriod, and
     * adds the stored phase at the lower position from context. An exact match at index 0 gives 0
     * and at any later index gives 1. The positions must cover the clamped time, otherwise the
     * lower or upper index falls outside the arrays.
     */
    public double getPhase(double time)
    {
        double phase = 0.0;
        if (time < 0.0)
        {
            time = 0.0;
        }
        else if (time > 1.0)
        {
            time = 1.0;
        }
        int index = Arrays.binarySearch((double[]) extra, time);
        if (index > 0)
        {
            phase = 1.0;
        }
        else if (index != 0)
        {
            // binarySearch returned -(insertion point) - 1, so insertion here is the insertion
            // point plus one, upper is the insertion point and lower the slot before it.
            int insertion = -index;
            int upper = insertion - 1;
            float[] periods = (float[]) payload;
            float upperPeriod = periods[upper];
            int lower = insertion - 2;
            float lowerPeriod = periods[lower];
            double[] positions = (double[]) extra;
            double upperPosition = positions[upper];
            double lowerPosition = positions[lower];
            double slope = (upperPeriod - lowerPeriod) / (upperPosition - lowerPosition);
            // The integral of lowerPeriod + slope * (t - lowerPosition) from lowerPosition to
            // time. With positions {0, 1}, periods {1, 3}, context[0] = 0 and time 0.5: slope 2,
            // phase 0.25 + 0.5 = 0.75.
            phase = (time * time - lowerPosition * lowerPosition) * slope / 2.0
                    + ((time - lowerPosition) * (lowerPeriod - slope * lowerPosition) + ((double[]) context)[lower]);
        }
        return phase;
    }

    @Override
    public Object t()
    {
        return null;
    }

    /**
     * Applies a trial width and height to layout with its minimums lowered to 0, so the new size
     * is not clamped while set, then restores the saved minimums, raising negative ones to 0. The
     * container laid out afterwards is the one in context, not the layout argument.
     */
    public void solveLinearSystem(ConstraintWidgetContainer layout, int pass, int width, int height)
    {
        int minWidth = layout.getMinWidth();
        int minHeight = layout.getMinHeight();
        layout.setMinWidth(0);
        layout.setMinHeight(0);
        layout.setWidth(width);
        layout.setHeight(height);
        if (minWidth < 0)
        {
            layout.setMinWidth(0);
        }
        else
        {
            layout.setMinWidth(minWidth);
        }
        if (minHeight < 0)
        {
            layout.setMinHeight(0);
        }
        else
        {
            layout.setMinHeight(minHeight);
        }
        ConstraintWidgetContainer container = (ConstraintWidgetContainer) context;
        // The pass number is only recorded by newer containers; this one counts its own passes.
        container.layout();
    }

    /**
     * Kind 3 reports the bucket and hidden count, kind 15 the position and period arrays, kind 20
     * the decoded text after flushing pending bytes (empty when nothing was collected), and other
     * kinds Object.toString.
     */
    @Override
    public String toString()
    {
        switch (kind)
        {
            case 3:
                return ((Bucket) extra).toString() + ", hidden list:"
                        + ((ArrayList) context).size();
            case 15:
                return "pos =" + Arrays.toString((double[]) extra) + " period=" + Arrays.toString((float[]) payload);
            case 20:
            {
                flushBytes();
                StringBuilder result = (StringBuilder) extra;
                return result == null ? "" : result.toString();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public Uri u()
    {
        return (Uri) payload;
    }

    @Override
    public void v(String s)
    {
        enqueueEvent(new Object[]{s});
    }

    /**
     * Raw index, counting hidden children too.
     */
    public View getUnfilteredChildAt(int index)
    {
        return ((y_2) payload).a.getChildAt(index);
    }

    /**
     * Only a view actually removed from the hidden list is restored, to the importance hideView
     * saved in holder.p, which is then reset to 0. When recyclerView.M() is true the value goes to
     * holder.q and the holder joins list u0 instead of being applied at once.
     */
    public void unhideView(View view)
    {
        if (((ArrayList) context).remove(view))
        {
            y_2 callback = (y_2) payload;
            x0_2 holder = RecyclerView.J(view);
            if (holder != null)
            {
                int importance = holder.p;
                RecyclerView recyclerView = callback.a;
                if (recyclerView.M())
                {
                    holder.q = importance;
                    recyclerView.u0.add(holder);
                }
                else
                {
                    holder.a.setImportantForAccessibility(importance);
                }
                holder.p = 0;
            }
        }
    }

    @Override
    public void w(Throwable throwable)
    {
        enqueueEvent(null);
    }

    public int getUnfilteredChildCount()
    {
        return ((y_2) payload).a.getChildCount();
    }

    /**
     * Sine of the accumulated phase plus an offset, both in full turns: phase 0.25 with offset 0
     * gives sin(pi/2) = 1.
     */
    public double getValue(double time, double phase)
    {
        return Math.sin((getPhase(time) + phase) * 6.283185307179586);
    }

    /**
     * Inserts a point and grows both arrays by one; the position goes to its binary-search slot so
     * the positions stay sorted, and an equal position is placed at the index binarySearch found.
     * context is replaced by a zero-filled array of the new length, so the accumulated phases that
     * getPhase reads are all zero after this call.
     */
    public void addPoint(double position, float period)
    {
        int length = ((float[]) payload).length + 1;
        int index = Arrays.binarySearch((double[]) extra, position);
        if (index < 0)
        {
            index = -index - 1;
        }
        extra = Arrays.copyOf((double[]) extra, length);
        payload = Arrays.copyOf((float[]) payload, length);
        context = new double[length];
        double[] positions = (double[]) extra;
        // Shifts the positions from index one slot right, into the grown tail, to open the slot
        // for the new one.
        System.arraycopy(positions, index, positions, index + 1, length - index - 1);
        ((double[]) extra)[index] = position;
        ((float[]) payload)[index] = period;
    }

    /**
     * Adds the view to the hidden list (a view already there is added again) and saves its
     * accessibility importance in holder.p, taking holder.q when it is not -1 and the view's
     * current value otherwise. The view is then given importance 4, at once, or through holder.q
     * and the u0 list when recyclerView.M() is true.
     */
    public void hideView(View view)
    {
        ((ArrayList) context).add(view);
        y_2 callback = (y_2) payload;
        x0_2 holder = RecyclerView.J(view);
        if (holder != null)
        {
            int pendingState = holder.q;
            View itemView = holder.a;
            if (pendingState != -1)
            {
                holder.p = pendingState;
            }
            else
            {
                holder.p = itemView.getImportantForAccessibility();
            }
            RecyclerView recyclerView = callback.a;
            if (recyclerView.M())
            {
                holder.q = 4;
                recyclerView.u0.add(holder);
            }
            else
            {
                itemView.setImportantForAccessibility(4);
            }
        }
    }

    /**
     * Refills payload with every child whose horizontal or vertical behaviour is MATCH_CONSTRAINT,
     * then invalidates the container's dependency graph.
     */
    public void updateHierarchy(ConstraintWidgetContainer layout)
    {
        ArrayList variableWidgets = (ArrayList) payload;
        variableWidgets.clear();
        int size = layout.mChildren.size();
        for (int i = 0; i < size; i++)
        {
            ConstraintWidget widget = layout.mChildren.get(i);
            ConstraintWidget.DimensionBehaviour[] behaviours = widget.mListDimensionBehaviors;
            if (behaviours[0] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || behaviours[1] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
            {
                variableWidgets.add(widget);
            }
        }
        layout.mDependencyGraph.invalidateGraph();
    }

    /**
     * Registers the shared listener from context on the animator and appends a new tuple to the
     * list in payload.
     */
    public void addState(int[] specs, ValueAnimator animator)
    {
        r_2 tuple = new r_2();
        animator.addListener((StateAnimatorListener) context);
        ((ArrayList) payload).add(tuple);
    }

    /** A PKCS12 key entry: its certificate, certificate chain and private key. */
    public AddonManager(X509Certificate certificate, X509Certificate[] chain, PrivateKey key)
    {
        this.kind = 5;
        this.payload = certificate;
        this.extra = chain;
        this.context = key;
    }

    /**
     * The char only selects this overload; apart from kind, every field stays null.
     */
    public AddonManager(char marker, int kind)
    {
        this.kind = kind;
    }

    /**
     * Stores the three fields exactly as passed, for roles whose objects are made by the caller.
     */
    public AddonManager(Object payload, Object extra, Object context, int kind)
    {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
        this.context = context;
    }

    /**
     * Builds the Data Matrix reading role (kind 4). The matrix height must be even and between 8
     * and 144, the width even, and the pair must match the row and column counts of one of the
     * first 48 versions, otherwise FormatException. Each data region is copied without its
     * one-module border on every side into a contiguous matrix in payload, and extra gets an empty
     * matrix of the same size for marking read modules.
     */
    public AddonManager(BitMatrix bitMatrix) throws FormatException
    {
        this.kind = 4;
        int dimension = bitMatrix.getHeight();
        if (dimension >= 8 && dimension <= 144)
        {
            int odd = dimension & 1;
            if (odd == 0)
            {
                int columns = bitMatrix.getWidth();
                if (odd != 0 || (columns & 1) != 0)
                {
                    throw FormatException.getFormatInstance();
                }
                b4.d_2[] versions = b4.d_2.h;
                for (int v = 0; v < 48; v++)
                {
                    b4.d_2 version = versions[v];
                    int symbolRows = version.b;
                    if (symbolRows == dimension)
                    {
                        int symbolColumns = version.c;
                        if (symbolColumns == columns)
                        {
                            this.context = version;
                            if (bitMatrix.getHeight() != symbolRows)
                            {
                                throw new IllegalArgumentException("Dimension of bitMatrix must match the version size");
                            }
                            int regionRows = version.d;
                            int regionsPerColumn = symbolRows / regionRows;
                            int regionColumns = version.e;
                            int regionsPerRow = symbolColumns / regionColumns;
                            // BitMatrix takes width then height.
                            BitMatrix mapping = new BitMatrix(regionsPerRow * regionColumns, regionsPerColumn * regionRows);
                            for (int regionRow = 0; regionRow < regionsPerColumn; regionRow++)
                            {
                                int rowOffset = regionRow * regionRows;
                                for (int regionColumn = 0; regionColumn < regionsPerRow; regionColumn++)
                                {
                                    int columnOffset = regionColumn * regionColumns;
                                    for (int i = 0; i < regionRows; i++)
                                    {
                                        // Regions sit (regionRows + 2) rows apart with one border
                                        // row before each; with 8-row regions, region row 1 starts
                                        // reading at row 11 and writes from row 8.
                                        int readRow = (regionRows + 2) * regionRow + 1 + i;
                                        int writeRow = rowOffset + i;
                                        for (int j = 0; j < regionColumns; j++)
                                        {
                                            if (bitMatrix.get((regionColumns + 2) * regionColumn + 1 + j, readRow))
                                            {
                                                mapping.set(columnOffset + j, writeRow);
                                            }
                                        }
                                    }
                                }
                            }
                            this.payload = mapping;
                            this.extra = new BitMatrix(mapping.getWidth(), mapping.getHeight());
                            return;
                        }
                    }
                }
                throw FormatException.getFormatInstance();
            }
        }
        throw FormatException.getFormatInstance();
    }

    /**
     * Text-collecting role (kind 20): bytes are read as ISO-8859-1 until appendEci switches the
     * charset; capacity only sizes the pending buffer.
     */
    public AddonManager(int capacity)
    {
        this.kind = 20;
        this.context = StandardCharsets.ISO_8859_1;
        this.payload = new StringBuilder(capacity);
    }

    /**
     * The byte only selects this overload. Kind 20 gives the same text role as above; any other
     * kind sets up an empty tuple list, no extra, and an animator listener bound to this instance.
     */
    public AddonManager(int kind, byte marker)
    {
        this.kind = kind;
        switch (kind)
        {
            case 20:
                this.context = StandardCharsets.ISO_8859_1;
                this.payload = new StringBuilder();
                return;
            default:
                this.payload = new ArrayList<>();
                this.extra = null;
                this.context = new StateAnimatorListener(this, 1);
                return;
        }
    }

    /**
     * Decoder role (kind 10): parsing starts at bit 0 in numeric encoding, since c is set to 1
     * after the e0_2 constructor stored 2.
     */
    public AddonManager(BitArray bits)
    {
        this.kind = 10;
        e0_2 state = new e0_2(2);
        state.b = 0;
        state.c = 1;
        this.extra = state;
        this.context = new StringBuilder();
        this.payload = bits;
    }

    /**
     * ChildHelper role (kind 3): a fresh bucket built with 0 and an empty hidden-view list.
     */
    public AddonManager(y_2 callback)
    {
        this.kind = 3;
        this.payload = callback;
        this.extra = new Bucket(0);
        this.context = new ArrayList<>();
    }

    /**
     * Geofencing upload role (kind 7) for onWebServiceSuccess and onWebServiceError.
     */
    public AddonManager(Context context, app.web.http.WebServiceParams request, t5.e_2 entry)
    {
        this.kind = 7;
        this.context = context;
        this.payload = request;
        this.extra = entry;
    }

    /**
     * Attribute-reading role (kind 2); extra stays null until getFont needs a TypedValue.
     */
    public AddonManager(Context context, TypedArray array)
    {
        this.kind = 2;
        this.context = context;
        this.payload = array;
    }

    /**
     * Measuring role (kind 16) with one Measure shared by every measure call.
     */
    public AddonManager(ConstraintWidgetContainer layout)
    {
        this.kind = 16;
        this.payload = new ArrayList<>();
        this.extra = new BasicMeasure.Measure();
        this.context = layout;
    }

    /**
     * Profile-log upload role (kind 6); the request goes to payload and the log to extra, the same
     * placement as kind 7.
     */
    public AddonManager(Context context, dto.ProfileLogEntry log, app.web.http.WebServiceParams request)
    {
        this.kind = 6;
        this.payload = request;
        this.context = context;
        this.extra = log;
    }

    /**
     * Kind 19 keeps the dispatcher, the current thread's Choreographer and a w0.a_2 made with this
     * instance; Choreographer.getInstance needs a thread with a Looper.
     */
    public AddonManager(k.d_2 dispatcher)
    {
        this.kind = 19;
        this.kind = 19;
        this.payload = dispatcher;
        this.extra = Choreographer.getInstance();
        this.context = new w0.a_2(this);
    }

    /**
     * Constructor-free allocation role (kind 11). Three reflective allocators are tried in order,
     * each only if the previous setup threw: Unsafe.allocateInstance,
     * ObjectStreamClass.newInstance with a constructor id, then ObjectInputStream.newInstance; if
     * all fail, an l3.r_2 is used, whose inherited h throws, so p() then always fails.
     */
    public AddonManager(Class type, Type mType)
    {
        this.kind = 11;
        this.extra = type;
        this.context = mType;

        l3.d_2 rrtype;
        try
        {
            Class<?> c = Class.forName("sun.misc.Unsafe");
            Field fU = c.getDeclaredField("theUnsafe");
            fU.setAccessible(true);
            final Object theUsafe = fU.get(null);
            final Method allocator = c.getMethod("allocateInstance", Class.class);
            rrtype = new o_2(allocator, theUsafe);
        }
        catch (Exception e)
        {
            try
            {
                Method newInstanceMethod = ObjectStreamClass.class.getDeclaredMethod(
                        "getConstructorId", Class.class);
                newInstanceMethod.setAccessible(true);
                // The id is looked up once for Object.class and kept for every class the allocator
                // makes.
                final int constructorId = (int) newInstanceMethod.invoke(null, Object.class);

                final Method allocator = ObjectStreamClass.class.getDeclaredMethod("newInstance",
                        Class.class, int.class);
                allocator.setAccessible(true);

                rrtype = new p_2(allocator, constructorId);

            }
            catch (Exception e2)
            {
                try
                {
                    Method nvm = ObjectInputStream.class.getDeclaredMethod("newInstance", Class.class, Class.class);
                    nvm.setAccessible(true);

                    rrtype = new q_2(nvm);
                }
                catch (Exception e3)
                {
                    rrtype = new l3.r_2();
                }
            }

        }
        this.payload = rrtype;
    }

    // Stand-ins for the library internals that the library part above touches; the app never takes
    // those paths, so they only declare what that code reads and calls. Holders named like a
    // library package (j4, z1, ...) stand for the library classes that the code names through them.

    /** appcompat TwilightManager.TwilightState. */
    private static final class b0_2 {
    }

    /** core ResourcesCompat.FontCallback. */
    private abstract static class l0_2 {
    }

    /** Dagger Provider of a datatransport part. */
    private interface x_2 {
        Object get();
    }

    /** Dagger Provider of a datatransport part. */
    private interface l_2 {
        Object get();
    }

    /** viewpager2 page-transformer listener. */
    private abstract static class h_2 {
    }

    /** ZXing rss-expanded CurrentParsingState (position, encoding). */
    private static final class e0_2 {
        public int b;
        public int c;

        e0_2(int encoding) {
            this.c = encoding;
        }
    }

    /** ZXing rss-expanded BlockParsedResult (finished, decoded information). */
    private static final class BlockParsedResult {
        public boolean d;
        public Object e;

        BlockParsedResult() {
        }

        /**
         * finished is what the decoder's do-while tests, and the information stored in e is what
         * it returns.
         */
        BlockParsedResult(j4.h_2 information, boolean finished) {
            this.e = information;
            this.d = finished;
        }
    }

    /** recyclerview ChildHelper.Bucket. */
    private static final class Bucket {
        Bucket(int mData) {
        }

        void f(int index, boolean value) {
            throw new UnsupportedOperationException();
        }

        void h(int index) {
            throw new UnsupportedOperationException();
        }

        int c(int index) {
            throw new UnsupportedOperationException();
        }

        boolean e(int index) {
            throw new UnsupportedOperationException();
        }
    }

    /** recyclerview RecyclerView (its package-private members). */
    private abstract static class RecyclerView extends ViewGroup {
        public ArrayList C;
        public ArrayList u0;

        RecyclerView(Context context) {
            super(context);
        }

        static x0_2 J(View view) {
            throw new UnsupportedOperationException();
        }

        static void a(RecyclerView recyclerView, View view, int index, ViewGroup.LayoutParams params) {
            throw new UnsupportedOperationException();
        }

        static void b(RecyclerView recyclerView, int index) {
            throw new UnsupportedOperationException();
        }

        public abstract String z();

        public abstract boolean M();

        /** recyclerview RecyclerView.LayoutParams. */
        static class LayoutParams extends ViewGroup.MarginLayoutParams {
            LayoutParams(int width, int height) {
                super(width, height);
            }
        }
    }

    /** recyclerview RecyclerView.ViewHolder. */
    private abstract static class x0_2 {
        public View a;
        public int j;
        public int p;
        public int q;

        public abstract boolean k();

        public abstract boolean p();

        public abstract void a(int flags);
    }

    /** recyclerview ChildHelper.Callback (its RecyclerView). */
    private abstract static class y_2 {
        public RecyclerView a;
    }

    /** Material StateListAnimator.Tuple. */
    private static final class r_2 {
    }

    /** Material StateListAnimator's animator listener. */
    private static final class StateAnimatorListener extends android.animation.AnimatorListenerAdapter {
        StateAnimatorListener(AddonManager owner, int kind) {
        }
    }

    /** appcompat AppCompatDrawableManager (its ResourceManagerInternal). */
    private abstract static class DrawableManager {
        public ResourceManagerInternal a;

        static DrawableManager a() {
            throw new UnsupportedOperationException();
        }

        /** appcompat ResourceManagerInternal. */
        abstract static class ResourceManagerInternal {
            abstract Drawable g(Context context, int resId, boolean failIfNotKnown);
        }
    }

    /** Gson UnsafeAllocator over Unsafe.allocateInstance. */
    private static final class o_2 extends l3.d_2 {
        o_2(Method allocator, Object unsafe) {
        }
    }

    /** Gson UnsafeAllocator over ObjectStreamClass.newInstance. */
    private static final class p_2 extends l3.d_2 {
        p_2(Method allocator, int constructorId) {
        }
    }

    /** Gson UnsafeAllocator over ObjectInputStream.newInstance. */
    private static final class q_2 extends l3.d_2 {
        q_2(Method allocator) {
        }
    }

    /** ZXing rss-expanded DecodedChar. */
    private static final class g_2 {
        public int a;
        public char b;

        /**
         * a is the bit position just after the character.
         */
        g_2(char value, int newPosition) {
            this.b = value;
            this.a = newPosition;
        }
    }

    /** ZXing rss-expanded DecodedNumeric. */
    private static final class i_2 {
        public int a;
        public int b;
        public int c;

        /**
         * Each digit is 0 to 9, or 10 for FNC1.
         */
        i_2(int newPosition, int firstDigit, int secondDigit) {
            this.a = newPosition;
            this.b = firstDigit;
            this.c = secondDigit;
        }
    }

    /** ZXing rss-expanded FieldParser. */
    private static final class k_2 {
        static String a(String rawInformation) {
            throw new UnsupportedOperationException();
        }
    }

    /** ZXing rss-expanded decoder classes. */
    private static final class j4 {
        /** DecodedInformation. */
        static final class h_2 {
            public int a;
            public String b;
            public int c;
            public boolean d;

            /**
             * Without a remaining value d stays false, so decodeAllCodes carries nothing into the
             * next block.
             */
            h_2(int newPosition, String newString) {
                this.a = newPosition;
                this.b = newString;
            }

            /**
             * Sets d so callers know c holds a leftover digit.
             */
            h_2(int newPosition, String newString, int remainingValue) {
                this(newPosition, newString);
                this.c = remainingValue;
                this.d = true;
            }
        }
    }

    /** ZXing datamatrix Version. */
    private static final class b4 {
        abstract static class d_2 {
            static d_2[] h;
            public int b;
            public int c;
            public int d;
            public int e;
        }
    }

    /** Gson UnsafeAllocator. */
    private static final class l3 {
        abstract static class d_2 {
            /**
             * The default allocation throws UnsupportedOperationException, which p() wraps.
             */
            Object h(Class type) throws Exception {
                throw new UnsupportedOperationException();
            }
        }

        /** UnsafeAllocator that refuses. */
        static final class r_2 extends d_2 {
        }
    }

    /** SLF4J SubstituteLoggingEvent and its logger. */
    private static final class n8 {
        static final class a_2 {
            public o8.c_2 a;
            public Object[] b;
        }
    }

    /** SLF4J / Dagger helpers. */
    private static final class o8 {
        abstract static class c_2 {
        }

        interface b_2 {
            Object get();
        }
    }

    /** datatransport Dagger-made parts. */
    private static final class z2 {
        static final class e_2 {
            e_2(int kind) {
            }
        }
    }

    private static final class y1 {
        abstract static class c_2 {
        }
    }

    private static final class a5 {
        interface b_2 {
            Object get();
        }
    }

    private static final class z1 {
        abstract static class h_2 {
        }

        abstract static class i_2 {
        }

        abstract static class a_2 {
        }

        static final class c_2 {
            c_2(Context context, a2.c_2 backendRegistry, a_2 store) {
            }
        }
    }

    private static final class v1 {
        static final class h_2 {
            h_2(z2.e_2 first, z2.e_2 second, y1.c_2 scheduler, z1.h_2 uploader, z1.i_2 initializer) {
            }
        }
    }

    private static final class a3 {
        abstract static class e_2 {
            public Object d;
        }
    }

    private static final class a2 {
        abstract static class c_2 {
        }
    }

    private static final class r6 {
        interface a_2 {
            Object get();
        }
    }

    /** appcompat AppCompatResources. */
    private static final class f {
        static final class a_2 {
            /**
             * Delegates to AppCompatResources.getDrawable, which getDrawable above uses for
             * attribute resource ids.
             */
            static Drawable a(Context context, int resId) {
                return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
            }
        }
    }

    /** core ResourcesCompat.loadFont. */
    private static final class f0 {
        static final class e_2 {
            static Typeface g(Context context, int id, TypedValue value, int style, l0_2 callback, boolean unused, boolean isXmlRequest) {
                throw new UnsupportedOperationException();
            }
        }
    }

    /** dynamicanimation AnimationHandler and its frame callback. */
    private static final class k {
        abstract static class d_2 {
        }
    }

    private static final class w0 {
        static final class a_2 {
            a_2(AddonManager provider) {
            }
        }
    }

    /** The geofencing profile log entry (no caller makes one yet). */
    private static final class t5 {
        abstract static class e_2 {
            public long a;
            public u5.b_2 b;
            public String c;
            public String d;
            public long f;
            public String g;
            public String h;
            public long i;
            public String j;
            public String k;
            public u5.b_2 l;
            public java.util.Date m;
        }
    }

    /** Geofencing action and status codes. */
    private static final class u5 {
        abstract static class b_2 {
            public int d;
        }
    }

    /** The profile-log record of profilelog.txt (webservice McProfileLog.formatProfileLog's layout). */
    private static final class z7 {
        static final class l_2 {
            /**
             * Builds one insert record: fields are joined by the character in field, text fields
             * are wrapped in text and the date in date, single quotes are doubled, lngTypeOS is
             * written as the literal 2, and the line ends by closing the values list with a CRLF.
             */
            static String G(dto.ProfileLogEntry log) {
                char field = 24;
                char text = 22;
                char date = 23;
                String record = "T_MYDProfilesLog,I,\"(MYDProfileId, strProfileName, "
                        + "lngProfileVersion, lngUserId, strUserName, strUserIdentifier, lngCompanyId, strCompanyName, "
                        + "strCompanyIdentifier, lngTypeOS, lngAction, dtmActionDate, lngStatus, strComment, lngProfileType )\",,,,\"(";
                record += String.valueOf(log.profileId) + field;
                record += text + log.profile.name.replace("'", "''") + text + field;
                record += String.valueOf(log.profile.version) + field;
                record += String.valueOf(log.client.userId) + field;
                record += text + log.client.userName.replace("'", "''") + text + field;
                record += text + log.client.userIdentifier.replace("'", "''") + text + field;
                record += String.valueOf(log.client.companyId) + field;
                record += text + log.client.companyName.replace("'", "''") + text + field;
                record += text + log.client.companyIdentifier.replace("'", "''") + text + field;
                record += "2" + field;
                record += String.valueOf(log.action.value) + field;
                record += date + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(log.date) + date + field;
                record += String.valueOf(log.status) + field;
                // In the comment, double quote (34) and newline (10) become 25 and 26, the same
                // replacement the geofencing line applies.
                record += text + log.comment.replace("'", "''").replace((char) 34, (char) 25).replace((char) 10, (char) 26) + text
                        + field;
                record += log.profileType.value;
                return record + ")\"\r\n";
            }
        }
    }
}

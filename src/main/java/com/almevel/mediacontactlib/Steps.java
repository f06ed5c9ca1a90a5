/*
 * Static step handlers that turn a JDataIN request (szParam_1, szParam_2, lOperation,
 * lOperationType) into device actions and report back through a JDataOUT (bStepResult, lReturn,
 * szResult_1, szErrorComment). Many handlers get the context from
 * McClientApplication.getAppContext() and, for a privileged action, try the bound remote service
 * through AddonServiceConnector's binder first, then AddonManager, and for install or uninstall
 * finally a system dialog shown to the user. Others post numbered Message codes to
 * McService.handler, start McSecurityActivity with an operation code and read the policy state
 * after a fixed one-second pause, or walk Storage Access Framework documents resolved by
 * McExternalSdCardActivity. executeStep and launchCommand are dispatchers that route an operation
 * code or a command string to the other methods. Several handlers sleep and poll for seconds or
 * minutes, so the caller's thread is held until they return.
 */
package com.almevel.mediacontactlib;

import app.remote.AddonServiceConnector;
import app.remote.RemoteServiceProxy;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.microsoft.signalr.HubConnectionState;
import com.almevel.rentaro.McProfileActivity;
import com.almevel.util.AppFileUtils;
import com.almevel.util.PackageUtils;
import com.almevel.util.Storage;

import app.addon.AddonManager;
import app.device.WifiCommand;
import app.geofence.GeofenceManager;
import app.helpers.ActivityLauncher;
import app.helpers.MediaUtils;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.ProxySettings;
import app.location.BackgroundTask;
import app.location.BadgeStepsIds;
import app.location.DataInThread;
import app.location.DefaultSettings;
import app.location.LocationTracker;
import app.location.TimeoutDefaults;
import app.location.WifiNetworkManager;
import app.peltalia.util.PeltaLiaUtils;
import app.monitor.MonitoringManager;
import app.monitor.MonitoringUtils;
import app.monitor.PrefetchRegistry;
import app.provisioning.ContactsStep;
import app.provisioning.MessagingManager;
import app.provisioning.ProvisionSettings;
import app.provisioning.WifiStep;
import app.service.LockInVehicleManager;
import app.setup.SetupStep;
import util.DimenUtil;
import androidx.documentfile.provider.DocumentFile;
import kotlin.text.StringsKt;
import app.web.http.WebServiceParams;
import app.web.http.WebServiceTask;
import client.McClientConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Steps 
{
    /**
     * Service class name that startService searches for in its service string; when it is present,
     * startService first checks that the package in CLYD_DPC_PACKAGE_NAME is installed and
     * otherwise reports success without starting anything.
     */
    private static final String CLYD_DPC_MCUPDATE_SERVICE = "com.almevel.clyddpc.service.McUpdateService";
    /**
     * Package that gets special treatment: InstallApplication only installs an apk with this
     * package name as a strictly newer version of a copy already installed, and startService skips
     * the update service when this package is absent.
     */
    private static final String CLYD_DPC_PACKAGE_NAME = "com.almevel.clyddpc";
    /**
     * Written by ResetStation just before it starts the reset thread: true only when szParam_1 is
     * exactly "-R", false for any other value, a null parameter or a null request. It is public
     * and static, so other classes can read the choice after ResetStation returns.
     */
    public static boolean remoteResetStation = false;

    private static final String TAG = "Steps";
    /**
     * Values of the native synchro status read by SignalMcServiceEvent; once SYNCHRO_FINISHED is
     * seen the status is set back to SYNCHRO_NONE, so each finished synchro is acted on once.
     */
    private static final int SYNCHRO_NONE = 0;
    private static final int SYNCHRO_FINISHED = 2;
    private static final int FILE_UNKNOWN = 0;
    private static final int FILE_EXISTS = 1;
    private static final int FILE_NOT_EXISTS = 2;

    /**
     * File name endings compared with the end of the apk path in InstallApplication; a match makes
     * it ensure device-owner status when not provisioned and reset the default home before
     * installing.
     */
    public static final String FILENAME_PELTALIA_APK = "PeltaLiaClient.apk";
    public static final String FILENAME_PELTALIA_SAMSUNG_APK = "PeltaLiaClientSamsung.apk";

    /**
     * Cancels or sets an exact wake-up alarm that broadcasts to McAutoWakeUp. lOperationType 0
     * cancels; any other value parses szParam_1 as six colon-separated numbers,
     * year:month:day:hour:minute:second, in the device's local time zone. The PendingIntent
     * request code is McAutoWakeUp.wakeUpAttempts in both branches, so a cancel only matches an
     * alarm set while that static held the same value. Every path returns an empty JDataOUT;
     * problems are only logged.
     */
    public static JDataOUT AutoWakeUp(JDataIN _param) {
        new McAutoWakeUp();

        if(_param.lOperationType == 0) // Annulation de l'alarme
        {
            Context context = McClientApplication.getAppContext();
            if (context != null) {
                Intent intentAlarm;
                intentAlarm = new Intent(context, McAutoWakeUp.class);
                // FLAG_UPDATE_CURRENT with the same class and request code yields a PendingIntent
                // equal to the one used when setting, which is what AlarmManager.cancel needs to
                // find the alarm.
                PendingIntent sender = PendingIntent.getBroadcast(McClientApplication.getAppContext(), McAutoWakeUp.wakeUpAttempts, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

                // Get the AlarmManager service
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(sender);
            }
            else
                AppLog.errorPeltaLia("McAutoWakeUp.java", "CancelAlarm", "context is null");
        }
        else // Mise à l'heure de l'alarme
        {
            Context context = McClientApplication.getAppContext();
            String date = _param.szParam_1;
            if(context != null && date != null)
            {
                Intent intentAlarm;

                try
                {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    intentAlarm = new Intent(context, McAutoWakeUp.class);

                    // The request code is only chosen once per process; later calls reuse it, so
                    // each new alarm replaces the previous one instead of adding a second.
                    if(McAutoWakeUp.wakeUpAttempts == 0) {
                        // Request code taken from the current time, so it differs between startups
                        McAutoWakeUp.wakeUpAttempts = (int) System.currentTimeMillis();
                    }

                    // Built from the same intent and request code as in the cancel branch, so a
                    // later call with lOperationType 0 removes exactly this alarm.
                    PendingIntent sender = PendingIntent.getBroadcast(context, McAutoWakeUp.wakeUpAttempts, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar calendar = Calendar.getInstance();
                    String []dateTable = date.split(":");
                    // Exactly six fields are required; any other count is logged and no alarm is
                    // set. A field that is not a number throws NumberFormatException in parseInt
                    // below, which the catch logs.
                    if(dateTable.length != 6)
                        AppLog.errorPeltaLia("McAutoWakeUp.java", "SetAlarm", " ERROR date format ");
                    else
                    {
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // clear() resets every field, milliseconds included, after the
                        // setTimeInMillis call, so the alarm time is exactly the second given with
                        // no leftover fraction from now.
                        calendar.clear();
                        // Only the month is shifted: input month 3 is stored as Calendar month 2,
                        // since Calendar counts months from 0 while the string counts from 1.
                        calendar.set(Integer.parseInt(dateTable[0]), Integer.parseInt(dateTable[1])-1, Integer.parseInt(dateTable[2]), Integer.parseInt(dateTable[3]), Integer.parseInt(dateTable[4]), Integer.parseInt(dateTable[5]));
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                        String s = sdf.format(calendar.getTime());
                        AppLog.infoPeltaLia("McAutoWakeUp.java", "SetAlarm", " date["+s+"]");

                        // Removes any alarm already registered with this PendingIntent before the
                        // new time is set, so at most one wake-up alarm exists for this request
                        // code.
                        am.cancel(sender);
                        // Wakes up the device in Doze Mode
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                    }
                } catch (Exception e) { e.printStackTrace(); AppLog.errorPeltaLia("McAutoWakeUp.java", "SetAlarm", " ERROR Exception"); }
            }
            else
                AppLog.errorPeltaLia("McAutoWakeUp.java", "SetAlarm", " date is null or context is null");
        }
        return new JDataOUT();
    }

    /**
     * Passes szParam_1 unchanged to AddonManager.configureExchangeAccount and returns its boolean
     * as bStepResult; no other field is set.
     */
    public static JDataOUT ConfigureExchangeAccount(JDataIN _param)
    {
        JDataOUT jDataOUT = new JDataOUT();
        jDataOUT.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).configureExchangeAccount(_param.szParam_1);

        return jDataOUT;
    }

    /**
     * Brings up a network when none is connected. lOperation non-zero takes the mobile data path
     * with the APN in szParam_1; zero tries Wi-Fi, and only when Wi-Fi is off. lOperationType
     * non-zero marks a request from the persistent connection, and only such a request can set
     * McService.ready to true. McService.flags is set to 2 after the mobile path came up and to 1
     * when Wi-Fi ended enabled; DisconnectNetwork later reads ready.
     */
    public static JDataOUT ConnectNetwork(JDataIN _param) {
        int RAS_Demandee = _param.lOperation;
        int nAPN = _param.lOperationType;

        AppLog.verbosePeltaLia("Step.java","ConnectNetwork", "Steps ConnectNetwork Activation RAS demand\u00e9e=" + RAS_Demandee + " APN=" + _param.szParam_1 + " RequestedByPersistentConnection=" + nAPN);

        WifiNetworkManager wNetwork = new WifiNetworkManager(McClientApplication.getAppContext());
        boolean bConnected = wNetwork.isNetworkConnected();

        if (!bConnected) {
            if (RAS_Demandee != 0) {
                // enable3G must succeed and the network must then come up within waitNetworkOn's
                // twenty one-second polls before flags and ready change; a link that comes up
                // later is not recorded.
                if (wNetwork.enable3G(_param.szParam_1) && waitNetworkOn(wNetwork)) {
                    McService.flags = 2;
                    McService.ready = (nAPN != 0);
                }
            }
            else {
                WifiManager mWiFi = (WifiManager) McClientApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
                // With Wi-Fi already enabled but not connected, nothing is attempted and the
                // method returns without touching flags or ready.
                if (mWiFi == null || !mWiFi.isWifiEnabled()) {
                    boolean bWifiConnected = wNetwork.connectWifi("", "", false);
                    // flags follows the Wi-Fi state after the attempt, whatever connectWifi
                    // returned, while ready additionally needs a connection within the polling
                    // window.
                    if (mWiFi != null && mWiFi.isWifiEnabled())
                        McService.flags = 1;
                    if (bWifiConnected && waitNetworkOn(wNetwork))
                        McService.ready = (nAPN != 0);
                }
            }
        }
        else {
            // Already connected: a persistent-connection request is marked ready only when flags
            // is non-zero, that is after an earlier call here recorded which path it opened.
            if ((nAPN != 0) && (McService.flags != 0)) {
                McService.ready = true;
            }
        }

        return new JDataOUT();
    }

    /**
     * Tears down the link only when the request matches the current state: a persistent-connection
     * request (lOperationType non-zero) acts when McService.ready is true, a plain request acts
     * when it is false. ready is cleared in both cases. A persistent-connection request then skips
     * the actual disconnection while native communication is in progress, leaving the link up but
     * ready false.
     */
    public static JDataOUT DisconnectNetwork(JDataIN _param) {
        int CNXPersistante = _param.lOperationType;

        AppLog.verbosePeltaLia("Step.java", "DisconnectNetwork", "Steps DisconnectNetwork RequestedByPersistentConnection=" + CNXPersistante);

        Context context = McClientApplication.getAppContext();
        if (context != null) {
            if (((CNXPersistante != 0) && McService.ready) || ((CNXPersistante == 0) && !McService.ready)) {
                McService.ready = false;
                if ((CNXPersistante == 0) || !InterfaceJNI.GetMCClientFMCommInProgress()) {
                    // The disconnection runs on a DataInThread that receives the whole request, so
                    // this step returns at once without knowing whether it worked.
                    new DataInThread(_param, context).start();
                }
            }
        }

        return new JDataOUT();
    }

    /**
     * Posts message code 7 to McService.handler when lOperation is 1 and code 8 for any other
     * value; with no handler set yet nothing is posted and the step still returns normally.
     */
    public static JDataOUT EnableWakeUpOnSms(JDataIN _param) {
        if (McService.handler != null) {
            Message msg = Message.obtain();
            if (_param.lOperation == 1)
                msg.what = 7;
            else
                msg.what = 8;
            msg.setTarget(McService.handler);
            msg.sendToTarget();
        }

        return new JDataOUT();
    }

    /**
     * Restarts messaging through MessagingManager.cache whenever MessagingManager.instance, its
     * hub connection, or a CONNECTED state is missing. bStepResult is true in every case, so the
     * result does not say whether messaging actually came up.
     */
    public static JDataOUT ensureMessagingConnection(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        boolean connected = false;
        try {
            AppLog.debugPeltaLia("MessagingManagement", "isConnected", " ["+ (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + "] - HubConnectionState : " + (MessagingManager.instance != null && MessagingManager.instance.hubConnection != null ? MessagingManager.instance.hubConnection.getConnectionState() : null));
            // An exception while reading the state leaves connected false, so it leads to a
            // restart rather than to an error result.
            connected = MessagingManager.instance != null && MessagingManager.instance.hubConnection != null && MessagingManager.instance.hubConnection.getConnectionState() == HubConnectionState.CONNECTED;
        }
        catch (Exception e) {
            AppLog.errorPeltaLia("MessagingManagement", "isConnected", " ["+ (MessagingManager.instance != null ? MessagingManager.instance.hashCode() : 0) + "] - Exception : " + e.getMessage());
        }
        if (!connected)
            MessagingManager.cache.startMessaging();
        _out.bStepResult = true;

        return _out;
    }

    /**
     * Returns the app's private data directory path, or null when the context is missing or any
     * exception is thrown; the exception is swallowed.
     */
    public static String GetApplicationDataDir() {
        String strReturn = null;
        try {
            Context context = McClientApplication.getAppContext();
            strReturn = context.getApplicationInfo().dataDir.toString();
        } catch (Exception e) {
        }
        return strReturn;
    }

    /**
     * szResult_1 starts as "00000" and is replaced by the network operator code only when the SIM
     * is READY. An absent or network-locked SIM also sets szErrorComment; any other SIM state
     * keeps the default silently. bStepResult is not set here.
     */
    public static JDataOUT GetMobileCountryAndNetworkCodes(JDataIN _param) {
        Context context = McClientApplication.getAppContext();
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telManager.getSimState();
        JDataOUT out = new JDataOUT();
        out.szResult_1 = "00000";
        switch (simState) {
            case (TelephonyManager.SIM_STATE_ABSENT):
                out.szErrorComment = "NO SIM";
                break;
            case (TelephonyManager.SIM_STATE_NETWORK_LOCKED):
                out.szErrorComment = "NETWORK LOCKED";
                break;
            case (TelephonyManager.SIM_STATE_READY):
                out.szResult_1 = telManager.getNetworkOperator();
                break;
        }

        return out;
    }

    /**
     * Builds the data directory path followed by "/lib/"; returns null without a context or when
     * the lookup throws.
     */
    public static String GetModuleFileName() {
        String strReturn = null;
        try {
            Context context = McClientApplication.getAppContext();
            if (context != null) {
                strReturn = context.getApplicationInfo().dataDir.toString() + "/lib/";
            }
        } catch (Exception e) {
        }
        return strReturn;
    }

    public static JDataOUT GetSDCardName(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            // Any exception from Storage leaves szResult_1 at its JDataOUT default; bStepResult is
            // not set either way.
            _out.szResult_1 = Storage.getExternalStorageDirectory().toString();
        } catch (Exception e) {
            e.getMessage();
        }

        return _out;
    }

    /**
     * Falls back to "localhost" twice: as the default passed to getComputerName and again when the
     * lookup throws.
     */
    static public JDataOUT GetStationComputerName(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            _out.szResult_1 = ActivityLauncher.getComputerName(McClientApplication.getAppContext(), "localhost");
        } catch (Exception e) {
            _out.szResult_1 = "localhost";
            e.printStackTrace();
        }

        return _out;
    }

    /**
     * Login name lookup with "" as the default; no exception handling, so a failure propagates to
     * the caller.
     */
    public static JDataOUT GetStationLoginName(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        _out.szResult_1 = ActivityLauncher.getLoginName(McClientApplication.getAppContext(), "");
        return _out;
    }

    /**
     * Parses the XML file named in szParam_1 and evaluates the XPath in szParam_2 as a string,
     * trimmed into szResult_1. An empty path or expression sets bStepResult false; parse, I/O or
     * expression errors are swallowed and leave bStepResult at its default, so a caller can't tell
     * a bad file from a bad expression.
     */
    public static JDataOUT GetXPATHValue(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // With a namespace-aware builder, elements in a default namespace do not match plain
            // unprefixed names in the expression, since no namespace context is given to the XPath
            // object.
            dbFactory.setNamespaceAware(true);

            // Backslashes become forward slashes, so a path written as dir\sub\a.xml becomes
            // dir/sub/a.xml. A null path or expression throws here or in the length checks, and
            // the outer catch then returns the untouched JDataOUT.
            String szXML = _param.szParam_1.replaceAll("\\\\", "/");
            String szXPATH = _param.szParam_2;

            if ((szXML.length() != 0) && (szXPATH.length() != 0)) {
                try
                {
                    DocumentBuilder builder = dbFactory.newDocumentBuilder();
                    Document doc = builder.parse(new File(szXML));
                    XPathFactory factory = XPathFactory.newInstance();
                    XPath xpath = factory.newXPath();
                    XPathExpression expr = xpath.compile(szXPATH);
                    // STRING evaluation gives the text of the first matching node, or "" when
                    // nothing matches, so a missing node still yields bStepResult true with an
                    // empty szResult_1.
                    Object result = expr.evaluate(doc, XPathConstants.STRING);
                    _out.szResult_1 = ((String)result).trim();
                    _out.bStepResult = true;
                } catch (ParserConfigurationException e) {
                    e.getMessage();
                } catch (XPathExpressionException e) {
                    e.getMessage();
                } catch (SAXException e) {
                    e.getMessage();
                } catch (IOException e) {
                    e.getMessage();
                } catch (Exception e) {
                    e.getMessage();
                }
            } else
                _out.bStepResult = false;
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage().toString();
        }
        return _out;
    }

    /**
     * Installs the apk at szParam_1 and can wait for the installed version to match. szParam_2 is
     * a wait in seconds, -1 when absent or not a number. lOperationType 1 sends the whole request
     * to the work profile through the remote service. lReturn is 1 by default, 3 when the file is
     * missing, 4 after a timed-out wait, or the remote result code in the work-profile case.
     */
    public static JDataOUT InstallApplication(JDataIN _param, Context context) {
        JDataOUT _out = new JDataOUT();
        // Start from success with code 1; the branches below only ever lower these.
        _out.lReturn = 1;
        _out.bStepResult = true;
        int timeout = -1;
        boolean useWorkProfile = false;

        AppLog.infoPeltaLia("Steps", "InstallApplication", "szParam_1=" + _param.szParam_1 + " szParam_2=" + _param.szParam_2);
        try {
            // A parse failure keeps timeout at -1, which later disables the completion wait
            // entirely.
            timeout = Integer.parseInt(_param.szParam_2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if(_param.lOperationType == 1) {
            useWorkProfile = true;
        }
        AppLog.infoPeltaLia("Steps", "InstallApplication", "timeout=" + timeout + ", workProfile=" + useWorkProfile);
        if (context != null) {
            if (useWorkProfile == true) {
                AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
                long realResultCode = 0;
                try {
                    // The remote service receives the wait and the path and answers with a long
                    // code that becomes lReturn; any value other than 1 is a failure.
                    realResultCode = ((RemoteServiceProxy) instance.binder).getLongForString(timeout, _param.szParam_1);
                } catch (RemoteException e) {
                    e.toString();
                    e.printStackTrace();
                } catch (NullPointerException exception) {
                    // A null binder throws NullPointerException here; reconnect is requested and
                    // realResultCode stays 0, so the step reports failure with lReturn 0.
                    instance.reconnect((Context) instance.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _out.lReturn = realResultCode;
                if(realResultCode != 1) {
                    _out.bStepResult = false;
                }
            }
            else {
                File f = new File(_param.szParam_1);
                if (!f.exists()) {
                    AppLog.errorPeltaLia("Steps", "InstallApplication", "file not exists");
                    _out.bStepResult = false;
                    _out.lReturn = 3;
                } else {
                    boolean installDone = true;

                    boolean unknownSourcesAllowed = false;
                    try {
                        // Reads the legacy global "install_non_market_apps" secure setting; a
                        // missing setting counts as not allowed.
                        unknownSourcesAllowed = Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps") != 0;
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (!unknownSourcesAllowed) {
                        // Unknown sources are only switched on through AddonManager when there is
                        // neither an install policy nor a work profile; otherwise the setting is
                        // left as it is.
                        if (!AddonManager.getInstance(McClientApplication.getAppContext()).hasInstallPolicy()
                                && !AddonServiceConnector.getInstance(McClientApplication.getAppContext()).hasWorkProfile())
                            AddonManager.getInstance(McClientApplication.getAppContext()).setUnknownSourcesAllowed(true);
                    }

                    // Installing the client's own apk: device-owner status is ensured when the
                    // connector is not provisioned, the default home is reset and the home screen
                    // shown. Any failure in this block is only logged and installation continues.
                    if (_param.szParam_1.endsWith(FILENAME_PELTALIA_APK) || _param.szParam_1.endsWith(FILENAME_PELTALIA_SAMSUNG_APK)) {
                        AppLog.infoPeltaLia("Steps", "InstallApplication", "endsWith " + FILENAME_PELTALIA_APK + " or " + FILENAME_PELTALIA_SAMSUNG_APK);

                        try {
                            if(!AddonServiceConnector.getInstance(context).isProvisioned())
                                AddonManager.getInstance(context).ensureDeviceOwner();

                            KioskController.resetDefaultHome(context, "", context.getPackageManager());
                            KioskController.goToHome(context);
                        } catch (Exception Ime) {
                            AppLog.warningPeltaLia("Steps", "InstallApplication", "Failed to clear home package");
                        }
                    }
                    String tmpFile = _param.szParam_1;
                    PackageManager packageManager;
                    packageManager = context.getPackageManager();
                    // Package name read from the archive itself; it stays "" when the file can't
                    // be parsed as an apk.
                    PackageInfo packageInfo = packageManager
                            .getPackageArchiveInfo(tmpFile, 0);
                    String packagenameToInstall = "";
                    if (packageInfo != null) {
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        if (appInfo != null)
                            packagenameToInstall = appInfo.packageName;
                    }

                    String tmp2File = _param.szParam_1;
                    // The archive is parsed a second time for its version code, -1 when
                    // unreadable; this is the target the completion wait compares against.
                    PackageInfo packageInfo2 = context.getPackageManager().getPackageArchiveInfo(tmp2File, 0);
                    int versionCodeToInstall;
                    if (packageInfo2 != null) {
                        versionCodeToInstall = packageInfo2.versionCode;
                    } else {
                        versionCodeToInstall = -1;
                    }
                    // Installed version of the same package, used both for the downgrade guard
                    // below and as the starting point of the wait loop.
                    int versionCodeInstalled = PackageUtils.getVersionCode(context, packagenameToInstall);
                    boolean installAllowed = true;
                    if (packagenameToInstall.equals(CLYD_DPC_PACKAGE_NAME)) {
                        // Clyd DPC is only updated when already installed and the apk is more recent
                        installAllowed = false;
                        try {
                            // NameNotFoundException means the package is absent, which keeps
                            // installAllowed false, so a first install of this package is refused.
                            context.getPackageManager().getPackageInfo(packagenameToInstall, PackageManager.GET_ACTIVITIES);
                            // Only a strictly higher version code passes; an equal version is
                            // refused as well.
                            if (versionCodeInstalled < versionCodeToInstall)
                                installAllowed = true;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (!installAllowed)
                            AppLog.errorPeltaLia("Steps", "InstallApplication", "trying to downgrade Clyd DPC or installing it on a non EMM device, skipping installation");
                    }

                    if (installAllowed) {
                        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
                        String apkFilePath = _param.szParam_1;
                        boolean newInstallSuccess;
                        try {
                            // First attempt: the remote service installs from the path and returns
                            // whether it did.
                            newInstallSuccess = ((RemoteServiceProxy) instance.binder).checkString(apkFilePath);
                        } catch (RemoteException e) {
                            e.toString();
                            e.printStackTrace();
                            newInstallSuccess = false;
                        } catch (NullPointerException exception) {
                            instance.reconnect((Context) instance.context);
                            newInstallSuccess = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            newInstallSuccess = false;
                        }
                        // Second attempt through AddonManager when the remote call failed, threw,
                        // or was unreachable.
                        if (Boolean.FALSE.equals(newInstallSuccess)) {
                            newInstallSuccess = AddonManager.getInstance(McClientApplication.getAppContext()).installApplication(_param.szParam_1);
                            AppLog.infoPeltaLia("Steps", "InstallApplication", "try AddonManager = " + newInstallSuccess);
                        }
                        // Third attempt: the system installer screen is opened, which needs the
                        // user to confirm, so success is only visible through the wait below.
                        if (Boolean.FALSE.equals(newInstallSuccess)) {
                            AppLog.infoPeltaLia("Steps", "InstallApplication", "default other than Samsung");

                            Intent intent;
                            if (Build.VERSION.SDK_INT < 24) {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(_param.szParam_1)),
                                        "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                // Android N specific signature
                                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                Uri apkURI = FileProvider.getUriForFile(context, "com.almevel.peltalia.provider", new File(_param.szParam_1));
                                intent.setData(apkURI);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            ActivityLauncher.startActivityIntent(context, intent);
                        }

                        // The wait runs after whichever attempt succeeded, polling every 100 ms: a
                        // timeout of 30 gives nbTics 300, about 30 seconds.
                        if (timeout != -1) {
                            int nbTics = timeout * 10; // en dixiemes de secondes
                            AppLog.infoPeltaLia("Steps", "InstallApplication", "packagenameToInstall="
                                    + packagenameToInstall);
                            int cpt = 0;
                            while (cpt < nbTics) {
                                // Done as soon as the installed version code equals the archive's;
                                // the installed value is refreshed after each sleep.
                                if ((versionCodeToInstall == versionCodeInstalled))
                                    break;
                                cpt++;
                                try {
                                    Thread.sleep(100);
                                    versionCodeInstalled = PackageUtils.getVersionCode(context, packagenameToInstall);
                                } catch (InterruptedException e) {
                                    // An interrupt ends the wait early; the comparison after the
                                    // loop still decides installDone.
                                    break;
                                }
                            }

                            // cpt equals nbTics only when every poll ran without a match, so
                            // lReturn 4 marks a timeout. With timeout 0, nbTics is 0, the loop
                            // never runs and this is true at once.
                            if (cpt == nbTics) // timeout
                            {
                                _out.lReturn = 4;
                            }

                            // With timeout -1 this check is skipped, so installDone stays true
                            // even if the version never changed.
                            if (versionCodeToInstall != versionCodeInstalled)
                                installDone = false;
                        }
                    }
                    AppLog.debugPeltaLia("Steps", "InstallApplication", "packagenameToInstall=" + packagenameToInstall + "versionCodeToInstall="
                            + versionCodeToInstall
                            + " versionCodeInstalled= " + versionCodeInstalled
                            + " installDone=" + installDone);

                    // When installAllowed was false, installDone is still true here, so a refused
                    // upgrade of the DPC package reports success with lReturn 1.
                    _out.bStepResult = installDone;
                }
            }
        } else {
            AppLog.errorPeltaLia("Steps", "InstallApplication", "context is null");
            _out.bStepResult = false;
        }
        return _out;
    }

    /**
     * bStepResult starts from McSecurityActivity.isProtected; when that is false,
     * McSecurityActivity is opened with operation 102. On a standard manufacturer the value is
     * ANDed with AddonManager.setAdministrator, so a false start stays false even when
     * setAdministrator succeeds. lReturn is 1 when isRooted reports root, else 0.
     */
    public static JDataOUT IsAdminAndRooted(JDataIN _param) {
        boolean bResult = false;
        bResult = McSecurityActivity.isProtected(McClientApplication.getAppContext());

        JDataOUT _out = new JDataOUT();
        _out.bStepResult = bResult;
        if (!bResult) {
            Context context = McClientApplication.getAppContext();
            if (context != null) {
                Bundle extras = new Bundle();
                extras.putInt("operation", 102);

                Intent intentSecurity = new Intent(context, McSecurityActivity.class);
                intentSecurity.putExtras(extras);
                intentSecurity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.startActivityIntent(context, intentSecurity);
            } else
                AppLog.errorPeltaLia("Steps.java", "IsAdminAndRooted", "context is null");
        }
        if (AddonManager.isStandardManufacturer()) {
            bResult &= AddonManager.getInstance(McClientApplication.getAppContext()).setAdministrator();
        }
        _out.bStepResult = bResult;
        _out.lReturn = 0;
        if (McSecurityActivity.isRooted())
            _out.lReturn = 1;

        return _out;
    }

    /**
     * Handles "START", "STOP" and "STATUS" in szParam_1; other values do nothing. The context
     * falls back from the application to McService.serviceContext, then McApiService.appContext,
     * and with none nothing happens. START launches the foreground service only if it is not
     * running and starts the task only if not connected, so a repeated START skips whatever is
     * already up. STATUS sets bStepResult to McService.connected.
     */
    public static JDataOUT McTaskSchedulerServiceRequest(JDataIN _param) {
        String strCommand = _param.szParam_1;
        JDataOUT _out = new JDataOUT();

        Context context = McClientApplication.getAppContext();
        if (context == null) {
            context = McService.serviceContext;
            if (context == null)
                context = McApiService.appContext;
        }
        if (context != null) {
            if (_param.szParam_1.equals("START")) {
                if (!McService.running) {
                    McService.launchForeground(context);
                }
                if (!McService.connected) {
                    McService.startTask(Boolean.FALSE);
                }
            } else if (_param.szParam_1.equals("STOP")) {
                McService.launchWorkerThread();
            } else if (_param.szParam_1.equals("STATUS")) {
                _out.bStepResult = McService.connected;
            }
        }

        return _out;
    }

    /**
     * Opens McMessageBoxActivity with Button = lOperationType, Delay = lOperation, Title =
     * szParam_1 and Message = szParam_2, and returns at once without the user's answer.
     */
    public static JDataOUT MessageBox(JDataIN _param) {
        String strCommand = _param.szParam_1;
        JDataOUT _out = new JDataOUT();

        if(McClientApplication.getAppContext() == null)
            AppLog.errorPeltaLia("Steps.java", "MessageBox", "MessageBox McClientApplication.getAppContext() is null");
        else
        {
            Intent messageBoxIntent = new Intent (McClientApplication.getAppContext().getApplicationContext(), McMessageBoxActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Button", _param.lOperationType);
            bundle.putInt("Delay", _param.lOperation);
            bundle.putString("Title", _param.szParam_1);
            bundle.putString("Message", _param.szParam_2);
            messageBoxIntent.putExtras(bundle);
            messageBoxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
            // CLEAR_TOP makes an instance already in the task receive this intent and removes
            // activities above it, so a new box replaces an open one instead of stacking.
            messageBoxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            ActivityLauncher.startActivityIntent(McClientApplication.getAppContext(), messageBoxIntent);
        }

        return _out;
    }

    /**
     * With a monitoring config, calls PrefetchRegistry.trimLog with config.count and reports
     * whether it threw. With a context but no config the result is true; without a context it is
     * false; if getInstance returns null bStepResult keeps its default.
     */
    public static JDataOUT PurgeMonitoring(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        if (McClientApplication.getAppContext() != null) {
            if (MonitoringManager.getInstance(McClientApplication.getAppContext()) != null) {
                Boolean bErreur = false;
                PrefetchRegistry monitoringConfig = MonitoringManager.getInstance(McClientApplication.getAppContext()).config;
                if (monitoringConfig != null) {
                    try {
                        PrefetchRegistry.trimLog(monitoringConfig.count);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bErreur = true;
                    }
                }
                _out.bStepResult = !bErreur;
            }
        }
        else
            _out.bStepResult = false;

        return _out;
    }

    /**
     * Stores the remote flag and starts BackgroundTask(1) on a new thread. The field is written
     * before Thread.start, so the thread sees the value of this call, though a second call could
     * change it while the task runs.
     */
    public static JDataOUT ResetStation(JDataIN _param) {
        if (_param != null) {
            if(_param.szParam_1 != null) {
                if (_param.szParam_1.equals("-R"))
                    remoteResetStation = true;
                else
                    remoteResetStation = false;
            }
            else
                remoteResetStation = false;
        }
        else
            remoteResetStation = false;

        Thread worker = new Thread(new BackgroundTask(1));
        worker.start();

        return new JDataOUT();
    }

    /**
     * Posts message code 19 to McService.handler and returns at once without a result.
     */
    public static JDataOUT SetLicenseError(JDataIN _param) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.setTarget(McService.handler);
        msg.sendToTarget();

        return new JDataOUT();
    }

    /**
     * Passes the restriction string in szParam_1 to the connector. lReturn is 0 even when the call
     * throws; bStepResult then keeps its default.
     */
    public static JDataOUT SetRestrictions(JDataIN _param) {
        JDataOUT jDataOUT = new JDataOUT();
        try {
            jDataOUT.bStepResult = AddonServiceConnector.getInstance(McClientApplication.getAppContext()).setRestrictions(_param.szParam_1);
        }
        catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        jDataOUT.lReturn = 0;// ok
        return jDataOUT;
    }

    /**
     * Turns a native state change into McService handler messages, choosing by substring of
     * szParam_1 in this order: "MclActivity", "Driver", "CommScheduler", "HTTPSynchro", so a
     * string containing two of them takes the first. Without a handler nothing happens at all.
     * Before the dispatch, a finished synchro is consumed: its status goes back to SYNCHRO_NONE
     * and a non-zero result posts code 13.
     */
    public static JDataOUT SignalMcServiceEvent(JDataIN _param) {
        String strCommand = _param.szParam_1;
        if (McService.handler != null) {
            Message msg = Message.obtain();
            msg.setTarget(McService.handler);

            long synchroStatus = InterfaceJNI.GetMCClientFMSynchroStatus();
            if (synchroStatus == SYNCHRO_FINISHED) {
                InterfaceJNI.SetMCClientFMSynchroStatus(SYNCHRO_NONE);
                long synchroResult = InterfaceJNI.GetMCClientFMSynchroResult();
                if (synchroResult != 0) {
                    AppLog.warningPeltaLia("Steps.java", "SignalMcServiceEvent", "[ARCHOS] InterfaceJNI.GetMCClientFMSynchroResult() != 0  MessageBox");
                    // A separate Message is used because msg may still be sent by the branches
                    // below, and a Message can be queued only once.
                    Message msg2 = Message.obtain();
                    msg2.what = 13;
                    msg2.setTarget(McService.handler);
                    msg2.sendToTarget();
                }
            }

            // Communication in progress posts 3; otherwise 4 is posted, followed by 9 when the
            // native side asks for a parameter reload.
            if (strCommand.contains("MclActivity")) {
                if (InterfaceJNI.GetMCClientFMCommInProgress()) {
                    msg.what = 3;
                    msg.sendToTarget();
                } else {
                    msg.what = 4;
                    msg.sendToTarget();
                    boolean refreshParameters = InterfaceJNI.GetMCClientFMReloadParameters();
                    if (refreshParameters) {
                        Message msg2 = Message.obtain();
                        msg2.what = 9;
                        msg2.setTarget(McService.handler);
                        msg2.sendToTarget();
                    }
                }
            } else if (strCommand.contains("Driver")) {
                // The driver case posts 10 only when the driver is ready; otherwise nothing is
                // sent.
                boolean ready = InterfaceJNI.GetMCClientFMDriverReady();
                if (ready) {
                    msg.what = 10;
                    msg.sendToTarget();
                }
            } else if (strCommand.contains("CommScheduler")) {
                boolean isStarted = InterfaceJNI.GetMCClientFMStatusCS();
                // Scheduler started gives code 1, stopped gives code 2.
                if (isStarted)
                    msg.what = 1;
                else
                    msg.what = 2;
                msg.sendToTarget();
            } else if (strCommand.contains("HTTPSynchro")) {
                // Same codes as the MclActivity case: ON gives 3, OFF gives 4 followed by 9 on a
                // pending reload.
                if (strCommand.contains("ON")) {
                    msg.what = 3;
                    msg.sendToTarget();
                }
                if (strCommand.contains("OFF")) {
                    msg.what = 4;
                    msg.sendToTarget();
                    boolean refreshParameters = InterfaceJNI.GetMCClientFMReloadParameters();
                    if (refreshParameters) {
                        Message msg2 = Message.obtain();
                        msg2.what = 9;
                        msg2.setTarget(McService.handler);
                        msg2.sendToTarget();
                    }
                }
            }
        }

        return new JDataOUT();
    }

    /**
     * Starts a worker thread built from the context, szParam_1, 10 and false; nothing is reported
     * back and failures are only logged.
     */
    public static JDataOUT SystemIdleTimerReset(JDataIN _param) {
        Context context = McClientApplication.getAppContext();
        String value = _param.szParam_1;
        try {
            if (context != null) {
                Thread worker = new Thread(new com.google.android.material.textfield.b_2(context, value, 10, false));
                worker.start();
            } else {
                AppLog.errorPeltaLia("Steps.java", "Steps", "Steps::SystemIdleTimerReset ERROR context null");
            }
        } catch (Exception e) {
            AppLog.errorPeltaLia("Steps.java", "Steps", "Steps::SystemIdleTimerReset Exception");
            e.printStackTrace();
        }
        return new JDataOUT();
    }

    public static JDataOUT Trace(JDataIN _param) {
        JDataOUT _out = new JDataOUT();

        // Log passthrough: szParam_1 fills the method field and szParam_2 the message, under the
        // "NDK" file tag.
        AppLog.infoPeltaLia("NDK", _param.szParam_1, _param.szParam_2);

        return _out;
    }

    /**
     * Removes package szParam_1: the remote service first, then AddonManager, then the system
     * uninstall dialog. A package that is not installed counts as already removed. szParam_2 is a
     * wait in seconds used only for the dialog path, where completion is seen when
     * McOnUpgradeReceiver.lastUpdatedPackage names the package; lReturn 4 marks a timeout.
     */
    public static JDataOUT UninstallApplication(JDataIN _param, Context context) {
        JDataOUT _out = new JDataOUT();
        boolean uninstallDone = false;
        int timeout = -1;
        _out.bStepResult = false;

        AppLog.infoPeltaLia("Steps.java", "UninstallApplication", " szParam_1=" + _param.szParam_1 + " szParam_2=" + _param.szParam_2);
        try {
            timeout = Integer.parseInt(_param.szParam_2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        AppLog.infoPeltaLia("Steps.java", "UninstallApplication", " timeout=" + timeout);
        if (context != null) {
            String package_name = _param.szParam_1;
            PackageManager packageManager = context.getPackageManager();
            try {
                // NameNotFoundException is the not-installed case and returns success immediately,
                // before any block is lifted.
                packageManager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.infoPeltaLia("Steps.java", "UninstallApplication", "app not exists");
                uninstallDone = true;
                _out.bStepResult = uninstallDone;
                return _out;
            }

            // Remove any uninstall block before uninstalling
            AddonServiceConnector.getInstance(McClientApplication.getAppContext()).setUninstallBlocked(_param.szParam_1, false);

            // try to uninstall via addon
            AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
            // Any uninstall block was lifted just above, so the remote service and AddonManager
            // can remove the package.
            String apkFilePath = _param.szParam_1;
            boolean flag = false;
            try {
                flag = ((RemoteServiceProxy) instance.binder).isEnabledFor(apkFilePath);
            } catch (RemoteException e) {
                e.toString();
                e.printStackTrace();
                flag = false;
            } catch (NullPointerException exception) {
                instance.reconnect((Context) instance.context);
                flag = false;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
            uninstallDone = flag;
            if (uninstallDone != true) {
                // or via AddonManager
                uninstallDone = AddonManager.getInstance(McClientApplication.getAppContext()).uninstallApplication(_param.szParam_1);
            }
            if (uninstallDone != true) {
                AppLog.infoPeltaLia("Steps.java", "UninstallApplication", "defaut autre que samsung");
                // Cleared before the dialog opens, so only a broadcast arriving after this point
                // can end the wait.
                McOnUpgradeReceiver.lastUpdatedPackage = null;
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", _param.szParam_1, null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.startActivityIntent(context, intent);

                if (timeout != -1) {
                    int nbTics = timeout * 10; // en dixiemes de secondes
                    AppLog.infoPeltaLia("Steps.java", "UninstallApplication", "installAPK  packagenameToUninstall="
                            + _param.szParam_1);
                    int cpt = 0;
                    while (cpt < nbTics) {
                        // The loop stops on a match ignoring case, while the result below uses
                        // exact equals.
                        if (McOnUpgradeReceiver.lastUpdatedPackage != null && _param.szParam_1.equalsIgnoreCase(McOnUpgradeReceiver.lastUpdatedPackage))
                            break;
                        cpt++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // Unlike InstallApplication, an interrupt does not stop this loop;
                            // polling continues until the timeout.
                            e.printStackTrace();
                        }
                    }

                    if (cpt == nbTics) // timeout
                    {
                        _out.lReturn = 4;
                    }

                    // Without a wait (timeout -1) uninstallDone stays false on the dialog path,
                    // because only the remote or AddonManager attempts set it true.
                    if (McOnUpgradeReceiver.lastUpdatedPackage != null && McOnUpgradeReceiver.lastUpdatedPackage.equals(_param.szParam_1))
                        uninstallDone = true;
                    else
                        uninstallDone = false;
                }
                AppLog.infoPeltaLia("Steps.java", "UninstallApplication", " uninstallDone=" + uninstallDone + " McOnUpgradeReceiver.lastUpdatedPackage= " + McOnUpgradeReceiver.lastUpdatedPackage);
            }
        }
        else
            AppLog.errorPeltaLia("Steps.java", "UninstallApplication", "context is null");

        _out.bStepResult = uninstallDone;
        return _out;
    }

    public static JDataOUT UpdateProcessesList(JDataIN _param) {
        // Posts code 6 to McProcessesActivity.dialog when that handler is set; otherwise nothing
        // happens.
        if (McProcessesActivity.dialog != null) {
            Message msg = Message.obtain();
            msg.what = 6;
            msg.setTarget(McProcessesActivity.dialog);
            msg.sendToTarget();
        }

        return new JDataOUT();
    }

    /**
     * Writes one file as a zip entry named path/fileName, or just fileName when path is empty; a
     * directory is handed to addFolderToZip, so the two methods recurse through a tree. The file
     * is copied in 1 KB chunks and closed in finally even if writing fails. closeEntry is not
     * needed: putNextEntry closes the previous entry and closing the stream finishes the last.
     */
    private static void addFileToZip(String path, String srcFile, ZipOutputStream zip)
            throws IOException {
        File folder = new File(srcFile);
        if (folder.isDirectory()) {
            // absolute false: from the second level down, the folder's own name becomes part of
            // the entry path.
            addFolderToZip(path, srcFile, zip, false);
        }
        else {
            byte[] buf = new byte[1024];
            int len;
            FileInputStream in = new FileInputStream(srcFile);
            try {
            if (path.equals("")) {
                zip.putNextEntry(new ZipEntry(folder.getName()));

            }
            else {
                zip.putNextEntry(new ZipEntry(new StringBuilder(path).append("/").append(folder.getName()).toString()));

            }
            while ((len = in.read(buf)) > 0) {
                zip.write(buf, 0, len);
            }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Adds every child of srcFolder through addFileToZip. With path "" and absolute true children
     * sit at the archive root; with absolute false they go under the folder's name; with a
     * non-empty path under path/folderName. Example: createZipArchive passes ("", "/x/logs",
     * true), so "/x/logs/a.txt" becomes "a.txt" and "/x/logs/sub/deep/c.txt" becomes
     * "sub/deep/c.txt".
     */
    private static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip, boolean absolute)
            throws IOException {
        File folder = new File(srcFolder);
        // list() returns null for a path that is not a directory or can't be read; such a folder
        // is skipped without error.
        if(folder.list() != null) {
            for (String fileName : Objects.requireNonNull(folder.list())) {
                if (path.equals("")) {
                    String  name = "";
                    if (!absolute)
                        name = folder.getName();

                    addFileToZip(name, srcFolder + "/" + fileName, zip);
                }
                else {
                    addFileToZip(new StringBuilder(path).append("/").append(folder.getName()).toString(), srcFolder + "/" + fileName, zip);
                }
            }
        }
    }

    /***********************************************************************************************************
     * Adds a launcher shortcut which starts McApiActivity with the given command line
     ***********************************************************************************************************/
    public static JDataOUT addProcessLinkToDesktop(JDataIN in) {
        // bStepResult starts true and only the API check or bad input makes it false; a sent
        // broadcast counts as success, as the launcher's reaction is not observed.
        JDataOUT _out = new JDataOUT();
        boolean bResult = true;
        String name = in.szParam_1;
        String commande = in.szParam_2;

        Context context = McClientApplication.getAppContext();

        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // From API 26 the INSTALL_SHORTCUT broadcast is no longer acted on by the platform's
        // launcher contract, so the step fails without trying.
        if (sdkVersion >= 26) {
            bResult = false;
        }
        else {
            AppLog.debugPeltaLia("Util.java", "[SHORTCUT] addProcessLinkToDesktop", " name= :" + name);

            // The name must be non-empty; the command may be empty but not null.
            if ((name != null) && (name.length() != 0) && (context != null) && (commande != null)) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(context, McApiActivity.class);
                mainIntent.setAction(Intent.ACTION_MAIN);
                // The shortcut opens McApiActivity with the "CommandLine" extra set to szParam_2.
                mainIntent.putExtra("CommandLine", commande);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent shortcutIntent = new Intent();
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                        context,
                        R.drawable.ic_process_shortcut));
                shortcutIntent.putExtra("duplicate", false); // ne rajoute pas le raccourci s'il existe
                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                context.sendBroadcast(shortcutIntent); // ajout raccourci
                AppLog.debugPeltaLia("Util.java", "addShortcut",
                        "[SHORTCUT] name=" + name + " commande= :" + commande
                );
            }
            else {
                bResult = false;
                AppLog.errorPeltaLia("Util.java", "[SHORTCUT] addProcessLinkToDesktop", "name=" + name + "   commande=" + commande + "  context="
                        + context);
            }
        }
        _out.bStepResult = bResult;
        return _out;
    }

    /***************************************************************************
     * Allow configuration for screen off timeout when it has been locked
     * Is paired with disallowConfigScreenTimeout method
     **************************************************************************/
    private static void allowConfigScreenTimeout() {
        // Failures are swallowed, so setScreenOffTimeout goes on writing the setting even if the
        // restriction could not be lifted.
        try {
            AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
            addonServiceConnector.clearUserRestriction(getDisallowConfigScreenTimeoutKey());
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    public static JDataOUT applyProfileContact(JDataIN _param) {
        JDataOUT jDataOUT = new JDataOUT();
        try {
            // The ContactsStep fills jDataOUT itself; only an exception is turned into false here.
            new ContactsStep(_param.szParam_1, _param.szParam_2, _param.lOperationType, McClientApplication.getAppContext()).execute(jDataOUT);
        }
        catch (Exception e) {
            e.printStackTrace();
            jDataOUT.bStepResult = false;
        }
        return jDataOUT;
    }

    public static JDataOUT applyProfileWifi(JDataIN _param) {
        JDataOUT jDataOUT = new JDataOUT();
        try {
            // Same pattern with a WifiStep: the step fills jDataOUT and an exception becomes
            // false.
            new WifiStep(_param.szParam_1, _param.szParam_2, _param.lOperationType, McClientApplication.getAppContext()).execute(jDataOUT);
        }
        catch (Exception e) {
            e.printStackTrace();
            jDataOUT.bStepResult = false;
        }
        return jDataOUT;
    }

    /**
     * Asks McSecurityActivity to apply a complexity requirement (operation 103, extra "complexity"
     * = lOperationType), then reads the outcome after a fixed one-second pause rather than after
     * the activity reports back. Without administrator status the step fails and the requirement
     * is not evaluated.
     */
    public static JDataOUT checkPasswordComplexity(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        Context context = McClientApplication.getAppContext();
        int complexity = _param.lOperationType;
        if (context != null) {
            Bundle extras = new Bundle();
            extras.putInt("operation", 103);
            extras.putInt("complexity", _param.lOperationType);

            Intent intentSecurity = new Intent(context, McSecurityActivity.class);
            intentSecurity.putExtras(extras);
            // getIntentFlags leaves out CLEAR_TASK while the lock-in-vehicle manager is locked.
            intentSecurity.addFlags(getIntentFlags(context));
            ActivityLauncher.startActivityIntent(context, intentSecurity);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            boolean admin = McSecurityActivity.isProtected(context);
            if (admin)
                _out.bStepResult = McSecurityActivity.isPasswordSufficient(context);
            else {
                AppLog.errorPeltaLia("Steps.java", "checkPasswordComplexity", "PeltaLia Client is not a device administrator");
                _out.bStepResult = false;
            }
        } else {
            AppLog.errorPeltaLia("Steps.java", "checkPasswordComplexity", "context is null");
            _out.bStepResult = false;
        }

        return _out;
    }

    /**
     * Same flow as checkPasswordComplexity with operation 100 and extras "type" = lOperationType
     * and "length" = lOperation; the result is isPasswordSufficient after one second when the app
     * is protected, false otherwise.
     */
    public static JDataOUT checkPasswordPolicies(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        Context context = McClientApplication.getAppContext();

        if (context != null) {
            Bundle extras = new Bundle();
            extras.putInt("operation", 100);
            extras.putInt("type", _param.lOperationType);
            extras.putInt("length", _param.lOperation);

            Intent intentSecurity = new Intent(context, McSecurityActivity.class);
            intentSecurity.putExtras(extras);
            intentSecurity.addFlags(getIntentFlags(context));
            ActivityLauncher.startActivityIntent(context, intentSecurity);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            boolean bResult = McSecurityActivity.isProtected(context);

            if (bResult) {
                bResult = McSecurityActivity.isPasswordSufficient(context);
                _out.bStepResult = bResult;
            }
            else {
                AppLog.errorPeltaLia("Steps.java", "checkPasswordPolicies", "PeltaLia Client is not a device administrator");
                _out.bStepResult = false;
            }
        } else {
            AppLog.errorPeltaLia("Steps.java", "checkPasswordPolicies", "context is null");
            _out.bStepResult = false;
        }

        return _out;
    }

    /**
     * bStepResult starts as isProtected and lReturn as 0. On a rooted device lReturn becomes 1,
     * lOperationType 1 also posts a wipe request whose result is not read, and a non-empty
     * szParam_1 replaces bStepResult with the outcome of setPassword for that value.
     */
    public static JDataOUT checkRootedPolicies(JDataIN _param) {
        boolean bResult = McSecurityActivity.isProtected(McClientApplication.getAppContext());

        JDataOUT _out = new JDataOUT();
        _out.bStepResult = bResult;
        _out.lReturn = 0; // 0 => non roote, 1 => root detecte
        if (McSecurityActivity.isRooted()) {
            _out.lReturn = 1;
            if (_param.lOperationType == 1) {
                wipe();
            }
            if (!_param.szParam_1.equals("")) {
                _out.bStepResult = setPassword(_param.szParam_1);
            }
        }

        return _out;
    }

    public static JDataOUT checkSimCard(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            // true when the SIM is reported changed; an exception leaves bStepResult at its
            // default.
            boolean bSimCardChanged = McSecurityActivity.hasSimCardChanged();
            _out.bStepResult = bSimCardChanged;
        } catch (Exception e) {
        }
        return _out;
    }

    public static JDataOUT clearLastGeofenceStatus(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            if (McClientApplication.getAppContext() != null) {
                Context context = McClientApplication.getAppContext();
                // The remove and the put share one editor, where the later put replaces the
                // remove, so the key ends as "" and commit writes it synchronously. Without a
                // context bStepResult keeps its default.
                SharedPreferences sharedPrefs = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();

                editor.remove("last_action");
                editor.putString("last_action", "");
                editor.commit();
                _out.bStepResult = true;
            }
        } catch (Exception ei) {
            AppLog.errorPeltaLia("Steps.java", "clearLastGeofenceStatus", ei.toString());
            _out.bStepResult = false;
        }

        return _out;
    }

    /**
     * Writes priority 9 for both kiosk and workspace; isGreatestPriority reads these keys and,
     * against 9, accepts any loaded priority from 1 to 9.
     */
    public static JDataOUT clearProfilesPriorities(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        _out.bStepResult = true;

        // Remise à la priorité la plus basse pour tous les profils (9 est la plus basse)
        Context context = McClientApplication.getAppContext();

        SharedPreferences preferences = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
        // First Kiosk
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ProfileKioskPriority", 9);
        editor.commit();

        preferences = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
        // Then Workspace
        editor = preferences.edit();
        editor.putInt("ProfileWorkspacePriority", 9);
        editor.commit();

        return _out;
    }

    /**
     * Asks the remote service to act on apk szParam_1 with store id szParam_2, then waits for
     * getProvisionState(szParam_2) to reach 1. Double slashes in both strings are collapsed to one
     * first, and the request fields are changed in place.
     */
    public static JDataOUT copyToWorkProfile(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        in.szParam_1 = in.szParam_1.replace("//", "/");
        in.szParam_2 = in.szParam_2.replace("//", "/");
        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        String apkFilePath = in.szParam_1;
        String appStoreId = in.szParam_2;
        boolean status = false;
        try {
            status = ((RemoteServiceProxy) instance.binder).setPair(apkFilePath, appStoreId);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
            status = false;
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
            status = false;
        }
        catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        _out.bStepResult = status;
        if (status) {
            int propPending = 0;
            // Wait for the provision state to be installed (up to 10 seconds)
            while (AddonServiceConnector.getInstance(McClientApplication.getAppContext()).getProvisionState(in.szParam_2) != 1) {
                // After 100 polls of 100 ms, about ten seconds, the loop gives up.
                if (propPending >= 100)
                    break;
                propPending++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException exception) {
                    // An interrupt marks failure, but the loop goes on polling until state 1 or
                    // the limit.
                    _out.bStepResult = false;
                }
            }
            // propPending is 100 both when the loop gave up and when state 1 appeared only at the
            // check after the 100th sleep; both count as failure.
            if (propPending == 100) { // Provision timed out
                _out.bStepResult = false;
            }
        }
        AppLog.infoPeltaLia("Steps", "copyToWorkProfile", "result = " + _out.bStepResult);

        return _out;
    }

    public static JDataOUT couldBeKiosked(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        _out.bStepResult = false;

        try {
            Context context = McClientApplication.getAppContext();
            // An exception is logged and leaves bStepResult false.
            _out.bStepResult = ActivityLauncher.isKioskCapable(context);
        } catch (Exception e) {
            android.support.v4.media.AppHelpers.logError(e, new StringBuilder("Exception is"), "Steps", "couldBeKiosked");
        }
        AppLog.debugPeltaLia("Steps", "couldBeKiosked", "ends with " + _out.bStepResult);

        return _out;
    }

    /**
     * Exports every certificate of the "AndroidCAStore" key store, which holds system and
     * user-installed CAs, to dataDir/tmp/AndroidCAStore.pem as PEM blocks, and returns the path in
     * szResult_1. FileWriter without append truncates an existing file. A missing tmp directory
     * makes FileWriter throw and the step fails.
     */
    public static JDataOUT createPemCertificatesFile(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        FileWriter writer = null;
        try {
            String fileName = McClientApplication.getAppContext().getApplicationInfo().dataDir.toString() + "/tmp/AndroidCAStore.pem";
            writer = new FileWriter(fileName);
            writer.write("");
            KeyStore keyStore = null;
            keyStore = KeyStore.getInstance("AndroidCAStore");
            // This key store takes no stream or password; load(null, null) initialises it.
            keyStore.load(null, null);
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
                String CERT_BEGIN = "-----BEGIN CERTIFICATE-----";
                String CERT_END = "-----END CERTIFICATE-----";
                String LINE_SEP = System.getProperty("line.separator");

                byte[] derCert = cert.getEncoded();
                // Base64.DEFAULT wraps at 76 characters and ends with a newline, so the END line
                // follows directly.
                String pemCertPre = new String(Base64.encode(derCert, Base64.DEFAULT));
                String pemCert = CERT_BEGIN + LINE_SEP + pemCertPre + CERT_END + LINE_SEP;
                writer.append(pemCert);
            }
            _out.szResult_1 = fileName;
            _out.bStepResult = true;
        } catch (Exception e) {
            _out.bStepResult = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        }
        return _out;
    }

    /***************************************************************************************************
     * Creates a zip archive Filename from Folder
     ***************************************************************************************************/
    public static JDataOUT createZipArchive(JDataIN _param) {
        AppLog.debugPeltaLia("Steps", "createZipArchive", "Steps::createZipArchive starts");
        JDataOUT _out = new JDataOUT();
        // An empty or unreadable folder skips the work and leaves bStepResult at its default.
        File originFolder = new File(_param.szParam_2);
        String[] folderContent = originFolder.list();
        if ((folderContent != null) && (folderContent.length != 0)) {
            try {
                // The archive is first written in the external cache dir, then moved into the folder
                String filePath = McClientApplication.getAppContext().getExternalCacheDir().getAbsolutePath() + "/" + UUID.randomUUID();
                // A null external cache directory throws here, which is caught and reported as
                // failure.
                FileOutputStream outputStream = new FileOutputStream(filePath);
                ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
                try {
                    // absolute true puts the folder's children at the archive root; the archive
                    // itself lives in the cache directory, so it is not zipped into itself.
                    addFolderToZip("", _param.szParam_2, zipOutputStream, true);
                    zipOutputStream.flush();
                } finally {
                    // Nested finally closes the file stream even when closing the zip stream
                    // throws.
                    try {
                        zipOutputStream.close();
                    } finally {
                        outputStream.close();
                    }
                }
                // The archive moves into the zipped folder as szParam_1; the rename's outcome is
                // not checked before reporting success.
                AppFileUtils.renameFile(filePath, _param.szParam_2 +"/"+ _param.szParam_1);
                _out.bStepResult = true;
            } catch (Exception e) {
                android.support.v4.media.AppHelpers.logError(e, new StringBuilder("Steps::createZipArchive Exception : "), "Steps", "createZipArchive");
                _out.bStepResult = false;
            }
        }
        AppLog.debugPeltaLia("Steps", "createZipArchive", "Steps::createZipArchive returns : " + _out.bStepResult);
        return _out;
    }

    /**
     * Sends a DailyUsersReport starting at lOperationType. lOperation 1 makes it a one-time
     * registration: it is sent only while "registration_sent" is false, and the flag is set
     * afterwards whatever send returned; once set, later calls leave bStepResult at its default.
     * Other lOperation values send every time.
     */
    public static JDataOUT dailyUsersInfos(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        long startTime = in.lOperationType;

        SharedPreferences settings = McClientApplication.getAppContext().getSharedPreferences(DimenUtil.class.getSimpleName(), Context.MODE_PRIVATE);

        boolean registrationSent = settings.getBoolean("registration_sent", false);

        if (in.lOperation == 1) {
            if (!McClientApplication.getAppContext().getSharedPreferences(DimenUtil.class.getSimpleName(), Context.MODE_PRIVATE).getBoolean("registration_sent", false)) {
                _out.bStepResult = new androidx.recyclerview.widget.DailyUsersReport(McClientApplication.getAppContext(), startTime).send();

                SharedPreferences.Editor editor = McClientApplication.getAppContext().getSharedPreferences(DimenUtil.class.getSimpleName(), Context.MODE_PRIVATE).edit();
                editor.putBoolean("registration_sent", true);
                editor.commit();
            }
        }
        else
            _out.bStepResult = new androidx.recyclerview.widget.DailyUsersReport(McClientApplication.getAppContext(), startTime).send();

        return _out;
    }

    /**
     * Each char of szParam_1 has the code of saltChar[0] subtracted; char arithmetic wraps modulo
     * 65536, so codes below it wrap to high values. Only the first salt character is used.
     */
    static public JDataOUT decryptPwd(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        char[] saltChar = "PeltaLia".toCharArray();
        char[] strCharTab = in.szParam_1.toCharArray();

        for (int i = 0; i < in.szParam_1.length(); i++) {

            strCharTab[i] -= saltChar[0];
        }

        String data = new String(strCharTab);
        _out.szResult_1 = data;


        return _out;
    }

    /***************************************************************************************************
     * Delete the ProcessLinkToDesktop shortcut which has been added on the desktop
     ***************************************************************************************************/
    public static JDataOUT deleteProcessLinkToDesktop(JDataIN in)
    {
        JDataOUT _out = new JDataOUT();
        String name = in.szParam_1;
        // Result of ActivityLauncher.deleteShortcut for the name in szParam_1.
        _out.bStepResult = ActivityLauncher.deleteShortcut(McClientApplication.getAppContext(), name);

        return _out;
    }

    /**
     * true when the provision state of szParam_1 is 2; copyToWorkProfile waits for state 1 through
     * the same lookup. Double slashes are collapsed first.
     */
    static public JDataOUT deletedFromWorkProfile(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        in.szParam_1 = in.szParam_1.replace("//", "/");
        int status = AddonServiceConnector.getInstance(McClientApplication.getAppContext()).getProvisionState(in.szParam_1);
        _out.bStepResult = (status == 2);
        AppLog.infoPeltaLia("Steps", "deletedFromWorkProfile", "result = " + _out.bStepResult);
        return _out;
    }

    /**
     * Disables a package: when the name starts with a quote every quote is removed, then the
     * remote isAvailable call is tried and AddonManager.disablePackage is the fallback.
     * McProfileActivity.sendCancelMessage runs whatever the outcome. Only RemoteException and
     * NullPointerException are caught here; other runtime exceptions reach the caller.
     */
    public static boolean disableApplication(String appPackageName) {
        boolean bResult = false;
        if (appPackageName.startsWith("\"")) {
            appPackageName = appPackageName.replace("\"", "");
        }
        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        boolean status = false;
        try {
            status = ((RemoteServiceProxy) instance.binder).isAvailable(appPackageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            status = false;
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            instance.reconnect((Context) instance.context);
            status = false;
        }
        bResult = status;
        if (!bResult) {
            bResult = AddonManager.getInstance(McClientApplication.getAppContext()).disablePackage(appPackageName);
        }
        McProfileActivity.sendCancelMessage();
        return bResult;
    }

    /***************************************************************************
     * Disallow configuration for screen off timeout
     * Shared keys with Clyd DPC
     **************************************************************************/
    private static void disallowConfigScreenTimeout() {
        // Builds "{ key: true }" from the same restriction key that allowConfigScreenTimeout
        // clears and sends it through the connector's setRestrictions, the entry point of the
        // SetRestrictions step; failures are swallowed.
        try {
            String restrictionKeyValueSequence = "{ " + getDisallowConfigScreenTimeoutKey() + ": true }";

            AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
            addonServiceConnector.setRestrictions(restrictionKeyValueSequence);
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    /**
     * Mirror of disableApplication using the remote enableItem call and AddonManager.enablePackage
     * as fallback.
     */
    public static boolean enableApplication(String appPackageName) {
        boolean bResult = false;
        if (appPackageName.startsWith("\"")) {
            appPackageName = appPackageName.replace("\"", "");
        }
        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        boolean status = false;
        try {
            status = ((RemoteServiceProxy) instance.binder).enableItem(appPackageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            status = false;
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            instance.reconnect((Context) instance.context);
            status = false;
        }
        bResult = status;
        if (!bResult) {
            bResult = AddonManager.getInstance(McClientApplication.getAppContext()).enablePackage(appPackageName);
        }
        McProfileActivity.sendCancelMessage();
        return bResult;
    }

    /**
     * Dispatches on lOperationType then lOperation: 3/11 installs or starts an app, 5/13 runs a
     * SetupStep, 6/14 and 6/15 take inventory, and 12 selects a device action. bStepResult starts
     * false, so unknown codes and mismatched pairs such as 3 with an operation other than 11
     * report failure after logging. Any exception is logged and turns the result false.
     */
    public static JDataOUT executeStep(JDataIN _param) {
        // Passwords (operations 14 and 15) are not written to the log
        String loggedParam1 = (_param.lOperationType == 12 && (_param.lOperation == 14 || _param.lOperation == 15)) ? "***" : _param.szParam_1;
        AppLog.infoPeltaLia("Steps.java", "executeStep", "PARAM Operation[" + _param.lOperation + "] OperationType[" + _param.lOperationType + "] szParam_1[" + loggedParam1 + "] szParam_2[" + _param.szParam_2 + "]");

        JDataOUT _out = new JDataOUT();
        _out.bStepResult = false;
        try {
            int cstManagementOperation = _param.lOperation;

            switch (_param.lOperationType) {
                case 3:
                    if (11 == cstManagementOperation) {
                        // launchApplication chooses install or start by the ".apk" ending of
                        // szParam_1.
                        _out = launchApplication(_param, McClientApplication.getAppContext());
                    }
                    break;

                case 5:
                    if (13 == cstManagementOperation) {
                        Context context = McClientApplication.getAppContext();
                        SetupStep setupStep = new SetupStep();
                        setupStep.context = context;
                        _out = setupStep.run(_param);
                    }
                    break;

                case 6:
                    if (14 == cstManagementOperation) {
                        _out = new McInventory().hardwareInventory(_param, McClientApplication.getAppContext());
                    } else if (15 == cstManagementOperation) {
                        // Only the word "packageVersionName", in any case, asks for one package's
                        // version; any other szParam_1 returns the full software inventory.
                        if (_param.szParam_1.equalsIgnoreCase("packageVersionName"))
                            _out = new McInventory().packageVersionName(_param, McClientApplication.getAppContext());
                        else
                            _out = new McInventory().softwareInventory(McClientApplication.getAppContext());
                    }
                    break;

                case 12:
                    switch (cstManagementOperation) {
                        case 1:
                            AppLog.debugPeltaLia("Steps.java", "executeStep", "CST_MANAGE_REBOOT  TO REMOVE TL");
                            _out.bStepResult = rebootDevice(McClientApplication.getAppContext());
                            break;

                        case 2:
                            // Service start, stop and restart all parse the same service string
                            // through ActivityLauncher.createServiceIntent.
                            _out.bStepResult = startService(_param.szParam_1);
                            break;

                        case 3:
                            _out.bStepResult = stopService(_param.szParam_1);
                            break;

                        case 6:
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).executeAction(_param.szParam_1);
                            break;

                        case 7:
                            _out.bStepResult = restartService(_param.szParam_1);
                            break;

                        case 14:
                        case 15:
                            // Both 14 and 15 call setPassword, which picks the security operation
                            // from whether the password is empty, not from this code.
                            _out.bStepResult = setPassword(_param.szParam_1);
                            break;

                        case 19:
                            AppLog.infoPeltaLia("Steps.java", "executeStep", " TO REMOVE TL CST_MANAGE_WINCE_LOCK_FUNCTIONS");
                            // lockFunctions returns 0 when it handled the function and -1
                            // otherwise, so only 0 counts as success.
                            _out.lReturn = lockFunctions(_param);
                            if(_out.lReturn == 0)
                                _out.bStepResult = true;
                            break;

                        case 20:
                            // bStepResult is set before applyKioskProfile runs, and that call's
                            // outcome is not read.
                            _out.bStepResult = true;
                            KioskController.applyKioskProfile(McClientApplication.getAppContext(), _param.szParam_1, _param.szParam_2);
                            break;

                        case 21:
                            _out.bStepResult = KioskController.deleteKiosk(McClientApplication.getAppContext());
                            break;

                        case 28: {
                            WifiNetworkManager wNetwork = new WifiNetworkManager(McClientApplication.getAppContext());
                            _out.bStepResult = wNetwork.connectWifi(_param.szParam_1, _param.szParam_2, false);
                            break;
                        }

                        case 29: {
                            WifiNetworkManager wNetwork = new WifiNetworkManager(McClientApplication.getAppContext());
                            _out.bStepResult = wNetwork.disableWifi(_param.szParam_1);
                            break;
                        }

                        case 30: {
                            WifiNetworkManager wNetwork = new WifiNetworkManager(McClientApplication.getAppContext());
                            _out.bStepResult = wNetwork.enable3G(_param.szParam_1);
                            break;
                        }

                        case 31: {
                            WifiNetworkManager wNetwork = new WifiNetworkManager(McClientApplication.getAppContext());
                            _out.bStepResult = wNetwork.disable3G();
                            break;
                        }

                        case 32:
                            _out.bStepResult = wipe();
                            break;

                        case 33:
                            _out.bStepResult = sleep();
                            break;

                        case 34:
                            _out.bStepResult = wakeup();
                            break;

                        case 35:
                            _out.bStepResult = disableApplication(_param.szParam_1);
                            break;

                        case 36:
                            _out.bStepResult = enableApplication(_param.szParam_1);
                            break;

                        case 37: {
                            // szParam_2 = "first;rest"
                            int indexOf = _param.szParam_2.indexOf(";");
                            String rest = "";
                            String first;
                            // Without ";" the whole of szParam_2 is first and rest stays empty;
                            // "a;b;c" gives first "a" and rest "b;c".
                            if (indexOf == -1) {
                                first = _param.szParam_2;
                            } else {
                                first = _param.szParam_2.substring(0, indexOf);
                                rest = _param.szParam_2.substring(indexOf + 1);
                            }
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setAddonParameters(_param.szParam_1, first, rest);
                            break;
                        }

                        case 38:
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setPin(_param.szParam_1);
                            break;

                        case 39:
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setDeviceKey(_param.szParam_1);
                            break;

                        case 40:
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setBluetoothEnabled(_param.szParam_1);
                            break;

                        case 41:
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).applyPolicy(_param.szParam_1);
                            break;

                        case 42:
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setLockPolicy(_param.szParam_1);
                            break;

                        case 43:
                            // 43 passes false and 44 passes true to setUnknownSourcesAllowed.
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setUnknownSourcesAllowed(false);
                            break;

                        case 44:
                            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setUnknownSourcesAllowed(true);
                            break;

                        case 45:
                            AppLog.infoPeltaLia("Steps.java", "executeStep", "PARAM [WORKSPACE] CST_MANAGE_WINCE_CREATE_WORKSPACE call activateWorkspace");
                            // As with the kiosk profile, success is set before
                            // applyWorkspaceProfile runs.
                            _out.bStepResult = true;
                            KioskController.applyWorkspaceProfile(McClientApplication.getAppContext(), _param.szParam_1, _param.szParam_2);
                            AppLog.infoPeltaLia("Steps.java", "executeStep", "PARAM [WORKSPACE] CST_MANAGE_WINCE_CREATE_WORKSPACE ends");
                            break;

                        case 46:
                            try {
                                AppLog.infoPeltaLia("Steps.java", "executeStep", "PARAM [WORKSPACE] CST_MANAGE_WINCE_DELETE_WORKSPACE Operation[" + _param.lOperation + "] OperationType[" + _param.lOperationType + "] szParam_1["
                                        + _param.szParam_1 + "] szParam_2[" + _param.szParam_2 + "]");
                                _out.bStepResult = KioskController.deactivateWorkspace(McClientApplication.getAppContext());
                            } catch (Exception ie) {
                                ie.printStackTrace();
                                AppLog.errorPeltaLia("Steps.java", "executeStep", "PARAM [WORKSPACE] CST_MANAGE_WINCE_DELETE_WORKSPACE Op");
                                _out.bStepResult = false;
                            }
                            break;

                        case 47:
                            // Codes 47 to 50 leave bStepResult false, since their calls return
                            // nothing to read.
                            MediaUtils.activateProfile(McClientApplication.getAppContext(), _param.szParam_1);
                            break;

                        case 48:
                            MediaUtils.deactivateProfile(McClientApplication.getAppContext());
                            break;

                        case 49:
                            ActivityLauncher.applyLauncherSetting(McClientApplication.getAppContext(), _param.szParam_1);
                            break;

                        case 50:
                            ActivityLauncher.clearLauncherSetting(McClientApplication.getAppContext());
                            break;

                        default:
                            AppLog.errorPeltaLia("Steps.java", "executeStep", "iOperation[cstManagementOperation] but iOperation[not Found]");
                            break;
                    }
                    break;

                default:
                    AppLog.errorPeltaLia("Steps.java", "executeStep", "iOperationType[" + _param.lOperationType + "] not Found");
                    break;
            }
        } catch (Exception e) {
            android.support.v4.media.AppHelpers.logError(e, new StringBuilder(" Exception : "), "Steps.java", "executeStep");
            _out.bStepResult = false;
        }
        AppLog.infoPeltaLia("Steps.java", "executeStep", "StepResult[" + _out.bStepResult + "] Return[" + _out.lReturn + "] ErrorComment[" + _out.szErrorComment + "] Result1[" + _out.szResult_1 + "] Result2[" + _out.szResult_1 + "]");
        return _out;
    }

    /**
     * Maps the "ConnectionType" profile value to "0" for TCP, "1" for HTTP and "2" for any other
     * text, ignoring case. When the profile has no value, the "HttpSynchro" entry of the config
     * file is returned as read, "0" by default. bStepResult is not set.
     */
    static public JDataOUT getConnectionMode(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        _out.szResult_1 = "";
        try {
            Context context = McClientApplication.getAppContext();
            _out.szResult_1 = InterfaceJNI.getProfileString(context, "ConnectionType", "");
            if (!_out.szResult_1.isEmpty()) {
                if (_out.szResult_1.equalsIgnoreCase("TCP"))
                    _out.szResult_1 = "0";
                else if (_out.szResult_1.equalsIgnoreCase("HTTP"))
                    _out.szResult_1 = "1";
                else
                    _out.szResult_1 = "2";
            } else {
                _out.szResult_1 = Storage.MyGetPrivateProfileString("HKEY_LOCAL_MACHINE\\Software\\Almevel\\Media4Display Client", "HttpSynchro", "0", ActivityLauncher.getConfigPath(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.errorPeltaLia("Steps.java", "getConnectionMode", "Exception");
        }
        return _out;
    }

    /***************************************************************************
     * User restriction key locking the screen timeout configuration
     * (empty below Android 10)
     **************************************************************************/
    private static String getDisallowConfigScreenTimeoutKey() {
        String disallowConfigScreenTimeout = "";

        // Same API threshold as isDisallowConfigScreenTimeout, so the key cleared or set here and
        // the restriction checked there agree.
        if (Build.VERSION.SDK_INT > 28) {
            disallowConfigScreenTimeout = UserManager.DISALLOW_CONFIG_SCREEN_TIMEOUT;
        }

        return disallowConfigScreenTimeout;
    }

    public static JDataOUT getExternalSdCardStorageDirectory(JDataIN _param)
    {
        JDataOUT _out = new JDataOUT();
        // The path is returned only when isExternalSdcardIgnored answers true; otherwise
        // szResult_1 and bStepResult keep their defaults.
        if(McExternalSdCardActivity.isExternalSdcardIgnored(McClientApplication.getAppContext())) {
            _out.szResult_1 = Storage.getExternalSdCardStorageDirectory(McClientApplication.getAppContext());
            _out.bStepResult = true;
        }
        return _out;
    }

    /**
     * Returns the first non-loopback IPv4 address found, walking interfaces and addresses in the
     * order NetworkInterface reports them, so with several active interfaces the one listed first
     * wins. With none, bStepResult keeps its default; a null enumeration throws and is swallowed.
     */
    static public JDataOUT getIPV4(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        boolean bResult = false;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address)
                        {
                            String strHostAddress = inetAddress.getHostAddress();
                            if (strHostAddress.length() > 0) {
                                bResult = true;
                                _out.szResult_1 = strHostAddress;
                                _out.bStepResult = true;
                            }
                            // bResult breaks the inner loop and then the outer one, so the first
                            // hit is kept.
                            if (bResult) {
                                break;
                            }
                        }
                    }
                }
                if (bResult) {
                    break;
                }
            }
        } catch (Exception e) {
            e.toString();
        }

        return _out;
    }

    /**
     * While the lock-in-vehicle manager reports locked, only NEW_TASK is used, so the security
     * activity starts without clearing its existing task; otherwise CLEAR_TASK also clears that
     * task first.
     */
    private static int getIntentFlags(Context context) {
        LockInVehicleManager manager = LockInVehicleManager.sLock.getLockInVehicleManager(context);
        if (manager.isLocked) {
            return Intent.FLAG_ACTIVITY_NEW_TASK;
        } else {
            return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
    }

    static public JDataOUT getLocationFound(JDataIN i) {
        JDataOUT o = new JDataOUT();
        try {
            // Exceptions are logged under the "singleLocation" method name.
            o.bStepResult = DefaultSettings.defaults.requestPending;
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "singleLocation", exception.toString());
        }
        return o;
    }

    public static String getM4DRootFolder() {
        // The folder name is appended to the external storage directory.
        return Storage.getExternalStorageDirectory() + "/Media4Display";
    }

    /**
     * Reads "KioskActivated" from the kiosk preferences file, where "-1" or a missing key means
     * none. The value is used as a path whose last segment is the numeric id: "/profiles/12" gives
     * lReturn 12 and true. A non-numeric last segment leaves bStepResult false. Exceptions are
     * logged under the "stopLockInVehicle" method name.
     */
    static public JDataOUT getMydProfileId(JDataIN i) {
        JDataOUT o = new JDataOUT();
        o.bStepResult = false;
        String s;
        try {
            if (McClientApplication.getAppContext() == null)
                return o;
            s = McClientApplication.getAppContext()
                    .getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE)
                    .getString("KioskActivated", "-1");
            if (s == null || s.equals("-1"))
                return o;
        } catch (Exception e) {
            AppLog.errorPeltaLia("Steps.java", "stopLockInVehicle", e.toString());
            return o;
        }
        try {
            o.lReturn = Integer.parseInt((new File(s)).getName());
            o.bStepResult = true;
        } catch (Exception e) {
        }
        return o;
    }

    static public JDataOUT getProxyUrl(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            String proxyStr = _param.szParam_1;
            // A string ProxySettings can't parse throws and turns the step false.
            ProxySettings proxySettings = new ProxySettings(proxyStr);
            _out.szResult_1 = proxySettings.getUrl();
            _out.bStepResult = true;
        } catch (Exception e) {
            _out.bStepResult = false;
        }
        return _out;
    }

    /**
     * Turns a rule "occurrence-th weekday of month at h:m:s.ms" into a UTC Calendar. month is
     * 1-based, dayOfWeek 0-based with 0 for Sunday, so month 3 becomes Calendar month 2 and
     * dayOfWeek 0 becomes Calendar.SUNDAY. Year 0 keeps the current year. Occurrence 0 leaves the
     * first of the month.
     */
    private static Calendar getTransitionDateTime(int year, int month, int dayOfWeek, int occurrence, int hour, int minute, int second, int millis) {
        // Switching date calculation
        month--;
        // Calendar counts weekdays from 1 for Sunday, hence the increment after the month
        // decrement above.
        dayOfWeek++;
        java.util.Calendar dt = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        if (year != 0)
            dt.set(java.util.Calendar.YEAR, year);
        dt.set(java.util.Calendar.MONTH, month);
        dt.set(java.util.Calendar.DAY_OF_MONTH, 1);

        int count = 0;
        // Walks day by day from the first of the month, counting days on the wanted weekday until
        // occurrence of them are seen.
        while (count < occurrence) {
            if (dt.get(java.util.Calendar.DAY_OF_WEEK) == dayOfWeek)
                count++;

            if (count == occurrence) // Switching day is found
                break;

            dt.add(java.util.Calendar.DAY_OF_MONTH, 1);
            // Leaving the month means fewer matches exist than asked for: with occurrence 5 in a
            // month holding four Sundays, the walk steps back to the last day and then to the last
            // Sunday, so 5 acts as "last".
            if (dt.get(java.util.Calendar.MONTH) != month) {
                // Past the end of the month: back to the last matching weekday of the month
                dt.add(java.util.Calendar.DAY_OF_MONTH, -1);

                while (dt.get(java.util.Calendar.DAY_OF_WEEK) != dayOfWeek)
                    dt.add(java.util.Calendar.DAY_OF_MONTH, -1);
                break;
            }
        }

        dt.set(java.util.Calendar.HOUR_OF_DAY, hour);
        dt.set(java.util.Calendar.MINUTE, minute);
        dt.set(java.util.Calendar.SECOND, second);
        dt.set(java.util.Calendar.MILLISECOND, millis);
        return dt;
    }

    /**
     * Builds the User-Agent string from the app's versionName, the Android release, the
     * identifiers in szParam_1 and szParam_2 and a fixed build tag; versionName stays "" when the
     * package lookup fails.
     */
    public static JDataOUT getUserAgent(JDataIN _param) {
        JDataOUT _out = new JDataOUT();

        String pinfo = "";
        try {
            Context context = McClientApplication.getAppContext();
            PackageInfo pinfo2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            pinfo = pinfo2.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        _out.szResult_1 = "PeltaLia/" + pinfo + " (OS: Android " + Build.VERSION.RELEASE +
                "; CompanyIdentifier: " + _param.szParam_1 +
                "; UserIdentifier: " + _param.szParam_2 + "; Build: 6.16.0.2-fba43924)";

        return _out;
    }

    static public JDataOUT hasSecurityProfile(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            Context context = McClientApplication.getAppContext();
            SharedPreferences sharedPrefs = context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
            // TimeoutDefaults.timeoutValue serves both as the no-profile marker and as the default
            // for a missing key, so a never-stored id reports false.
            Long CST_SECURITY_PROFILE_NO_PROFILE = TimeoutDefaults.timeoutValue;
            long security_profile_current_id = sharedPrefs.getLong("security_profile_current_id", CST_SECURITY_PROFILE_NO_PROFILE.longValue());
            _out.bStepResult = (CST_SECURITY_PROFILE_NO_PROFILE.longValue() != security_profile_current_id);
        } catch (Exception ie) {
            ie.getMessage();
            _out.bStepResult = false;
        }

        return _out;
    }

    static public JDataOUT internetOpen(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        ConnectivityManager conMgr = (ConnectivityManager) McClientApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which gives false.
        _out.bStepResult = (activeNetwork != null && activeNetwork.isConnected());
        return _out;
    }

    static public JDataOUT isCurrentProfile(JDataIN i) {
        JDataOUT o = new JDataOUT();
        o.bStepResult = false;
        // lOperationType 1 compares lOperation with the kiosk profile id, 2 with the workspace
        // profile id; any other type gives false.
        if (i.lOperationType == 1)
            o.bStepResult = (ActivityLauncher.getKioskProfileId(McClientApplication.getAppContext()) == i.lOperation);
        else if (i.lOperationType == 2)
            o.bStepResult = (ActivityLauncher.getWorkspaceProfileId(McClientApplication.getAppContext()) == i.lOperation);
        return o;
    }

    /**
     * Compares the stored id and date with lOperationType and lOperation; when either differs, the
     * new pair is committed and the step returns true, so a second call with the same pair returns
     * false. Missing keys read as 0, so a first call with 0 and 0 returns false.
     */
    static public JDataOUT isCurrentSecurityProfileDifferent(JDataIN _param) {
        JDataOUT _out = new JDataOUT();


        SharedPreferences settings = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);

        _out.bStepResult = false;

        int loadedProfileID = settings.getInt("current_security_profile_id", 0);
        int loadedProfileDate = settings.getInt("current_security_profile_date", 0);
        if ((loadedProfileID != _param.lOperationType) || (loadedProfileDate != _param.lOperation)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("current_security_profile_id", _param.lOperationType);
            editor.putInt("current_security_profile_date", _param.lOperation);
            editor.commit();
            _out.bStepResult = true;
        }
        return _out;
    }

    /***************************************************************************
     * Check if config screen timeout is disallowed
     * Shared keys with Clyd DPC
     **************************************************************************/
    private static boolean isDisallowConfigScreenTimeout() {
        // Reads the same restriction that allowConfigScreenTimeout clears; below API 29 it returns
        // false, and setScreenOffTimeout then skips the clear and restore pair.
        boolean disallowed = false;

        Context context = McClientApplication.getAppContext();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

        if (Build.VERSION.SDK_INT > 28) {
            if (userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_SCREEN_TIMEOUT)) {
                disallowed = true;
            }
        }

        return disallowed;
    }

    /**
     * Lower numbers mean higher priority: the step fails when the stored priority of the chosen
     * profile type is strictly lower than the loaded one. lOperation 0 means a loaded priority of
     * 5 and stored values default to 9. Stored 3 against loaded 5 gives false; stored 9 against
     * loaded 5 gives true; lOperationType other than 1 or 2 gives true.
     */
    static public JDataOUT isGreatestPriority(JDataIN i) {
        JDataOUT o = new JDataOUT();
        o.bStepResult = true;
        int currentPriority = 0;
        if (i.lOperationType == 1) {
            int loadedPriority = 5;
            if (i.lOperation != 0)
                loadedPriority = i.lOperation;
            Context context = McClientApplication.getAppContext();
            SharedPreferences settings = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
            currentPriority = settings.getInt("ProfileKioskPriority", 9);
            if (currentPriority < loadedPriority) {
                o.bStepResult = false; // Already running profile has a better priority than loaded one.
            }
        }
        else if (i.lOperationType == 2) {
            int loadedPriority = 5;
            if (i.lOperation != 0)
                loadedPriority = i.lOperation;
            Context context = McClientApplication.getAppContext();
            SharedPreferences settings = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
            currentPriority = settings.getInt("ProfileWorkspacePriority", 9);
            if (currentPriority < loadedPriority) {
                o.bStepResult = false; // Already running profile has a better priority than loaded one.
            }
        }
        return o;
    }

    static public JDataOUT isKioskProfileActivated(JDataIN i) {
        JDataOUT o = new JDataOUT();
        o.bStepResult = false;
        // Kiosk mode must be flagged active and a profile id other than -1 recorded.
        if (ActivityLauncher.isKioskActivated(McClientApplication.getAppContext())
                && (ActivityLauncher.getKioskProfileId(McClientApplication.getAppContext()) != -1))
            o.bStepResult = true;

        return o;
    }

    static public JDataOUT isMotorola(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        // AddonManager's device check is returned as is.
        _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).isMotorolaDevice();
        return _out;
    }

    /**
     * Asks the remote service first; when it answers false or is unreachable, AddonManager
     * decides. Only RemoteException and NullPointerException from the remote call are caught.
     */
    static public JDataOUT isRebootAvailable(JDataIN _param) {
        JDataOUT jDataOUT = new JDataOUT();
        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        boolean result = false;
        try {
            result = ((RemoteServiceProxy) instance.binder).isActive();
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
            instance.reconnect((Context) instance.context);
            result = false;
        }
        jDataOUT.bStepResult = result;
        if (!result) {
            jDataOUT.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).isRebootAvailable();
        }
        return jDataOUT;
    }

    public static JDataOUT launchApplication(JDataIN _param, Context context) {
        // The ".apk" test is case-sensitive; any other value is treated as a package name to
        // start.
        if (_param.szParam_1.endsWith(".apk"))
            return InstallApplication(_param, context);
        else
            return startApplication(_param, context);
    }

    public static JDataOUT launchCommand(JDataIN _param) {
        int cstManagementOperation;
        JDataOUT _out = new JDataOUT();
        int doNotFakeForWorkProfile = 0;

        cstManagementOperation = _param.lOperation;

        String strCmd = _param.szParam_1;

        // Work Profile detection code
        String prefix = ":work:";
        if (strCmd.startsWith(prefix)) {
            strCmd = strCmd.substring(prefix.length());
            doNotFakeForWorkProfile = 1;
        }

        if (AppFileUtils.startsWithIgnoreCase(strCmd, "uninstall")) {
            // substring(10) drops "uninstall" and one separator, so the command needs text after
            // them: "uninstall com.x.y" gives "com.x.y", while a bare "uninstall" throws.
            strCmd = strCmd.substring(10).trim();
            if (strCmd.startsWith("\""))
                strCmd = strCmd.replace("\"", "");
            String param_2 = String.valueOf(_param.lOperation);
            // Rebuilt as lOperationType 0 with the wait as text in szParam_2, the form
            // UninstallApplication parses.
            JDataIN jDataIN = new JDataIN(0, 0, strCmd, param_2);
            _out = UninstallApplication(jDataIN, McClientApplication.getAppContext());
        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "install")) {
            strCmd = strCmd.substring(8).trim();
            if (strCmd.startsWith("\""))
                strCmd = strCmd.replace("\"", "");
            String param_2 = String.valueOf(_param.lOperation);
            // doNotFakeForWorkProfile becomes lOperationType, and 1 selects InstallApplication's
            // work-profile path.
            JDataIN jDataIN = new JDataIN(doNotFakeForWorkProfile, 0, strCmd, param_2);
            _out = InstallApplication(jDataIN, McClientApplication.getAppContext());
        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "prov_wifi")) {
            Context context = McClientApplication.getAppContext();
            // "-d <arg>" and "-a <arg>" each add one WifiCommand to the step's action list;
            // anything else is taken as a file path for the step.
            WifiStep step = new WifiStep(context);
            ArrayList actions = step.actions;

            String arg = "";
            if (StringsKt.startsWith(strCmd, "prov_wifi ", true)) {
                // substring(9) removes "prov_wifi" and the trim the separator; a bare "prov_wifi"
                // leaves arg "" and reaches setFilePath("").
                arg = strCmd.substring(9); // Remove prov_wifi command
                arg = StringsKt.trim(arg).toString();
            }
            // The flag tests are case-sensitive, unlike the keyword test above.
            if (StringsKt.startsWith(arg, "-d", false)) {
                arg = arg.substring(2);
                arg = StringsKt.trim(arg).toString();
                actions.add(new WifiCommand(arg, "-d"));
            } else if (StringsKt.startsWith(arg, "-a", false)) {
                arg = arg.substring(2);
                arg = StringsKt.trim(arg).toString();
                actions.add(new WifiCommand(arg, "-a"));
            } else
                step.setFilePath(arg);
            step.execute(_out);

        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "prov_contact")) {
            stepProvContact(strCmd, _out);
        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "prov_mx")) {
            Context context = McClientApplication.getAppContext();
            ProvisionSettings provure = new ProvisionSettings();
            provure.context = context;
            provure.states = "";
            provure.attempts = 1;
            provure.delay = 100;
            provure.errors = "";

            List<String> matchList = new ArrayList<String>();
            // Tokens are either a quoted run, quotes kept, or a run of non-space characters:
            // prov_mx "a b.xml" -ATTEMPTS 3 gives four tokens, the second being "a b.xml" with its
            // quotes.
            Pattern regex = Pattern.compile("([^\"]\\S*|\".+?\")\\s*");
            Matcher regexMatcher = regex.matcher(strCmd);
            while (regexMatcher.find()) {
                matchList.add(regexMatcher.group(1));
                regexMatcher.group(1);
            }

            try {
                int size = matchList.size();
                // Each token is read as the value of the one before it, keyword compared ignoring
                // case; a keyword at the end without a value is ignored.
                for (int i = 1; i < size; i++) {
                    if (StringsKt.equals(matchList.get(i - 1), "prov_mx", true)) {
                        provure.setFilePath(matchList.get(i));
                    } else if (StringsKt.equals(matchList.get(i - 1), "-ATTEMPTS", true)) {
                        provure.setAttempts(matchList.get(i));
                    } else if (StringsKt.equals(matchList.get(i - 1), "-DELAY", true)) {
                        provure.setDelay(matchList.get(i));
                    }
                }
            }
            catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }

            if (((String) provure.errors).length() == 0) {
                int attempts = 0;
                // Up to provure.attempts tries, stopping at the first without error and sleeping
                // provure.delay ms between tries but not after the last.
                while (attempts < provure.attempts) {
                    Context addonContext = McClientApplication.getAppContext();
                    String status;

                    // provisionMx is only reached on devices AddonManager recognises; elsewhere
                    // every attempt records the not-found error.
                    if (AddonManager.getInstance(addonContext).isMotorolaDevice()) {
                        try {
                            // The file named by provure.states is read whole and its text passed
                            // on; a non-empty returned status is an error message.
                            File file = new File((String) provure.states);
                            String xmlText = MediaUtils.readFileToString(file);

                            status = AddonManager.getInstance(addonContext).provisionMx(xmlText);
                        } catch (Exception e) {
                            e.getMessage();
                            e.printStackTrace();
                            status = addonContext.getString(R.string.steps_prov_error_file_exception);
                        }
                    } else {
                        status = addonContext.getString(R.string.steps_prov_error_addon_zebra_not_found);
                    }

                    // errors is replaced on each failing attempt, so the last attempt's message is
                    // the one reported.
                    if (status.length() > 0) {
                        provure.errors = ((Context) provure.context).getString(R.string.steps_prov_error_prov_mx_addon_error) + " " + status;
                    }
                    attempts++;
                    if (((String) provure.errors).length() == 0)
                        break;
                    if (attempts < provure.attempts) {
                        try {
                            Thread.sleep(provure.delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Plural resource with the attempt count as both quantity and argument, so 1 and 3
                // attempts select their own grammatical forms.
                _out.szErrorComment = ((Context) provure.context).getResources().getQuantityString(BadgeStepsIds.steps_prov_mx_attempts_made, attempts, attempts);
            }

            if (((String) provure.errors).length() == 0) {
                _out.bStepResult = true;
            } else {
                _out.bStepResult = false;
                // On failure the last error follows the attempts text.
                _out.szErrorComment = _out.szErrorComment + " " + (String) provure.errors;
            }
        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "prov_apn")) {
            stepProvApn(strCmd, _out);
        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "prov_cert")) {
            stepProvCert(strCmd, _out);
        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "enable")) {
            // substring(7) drops "enable" and one separator; quotes are left for enableApplication
            // to strip.
            strCmd = strCmd.substring(7).trim();
            _out.bStepResult = enableApplication(strCmd);
        } else if (AppFileUtils.startsWithIgnoreCase(strCmd, "disable")) {
            // substring(8) drops "disable" and one separator.
            strCmd = strCmd.substring(8).trim();
            _out.bStepResult = disableApplication(strCmd);
        } else if (MediaUtils.executeCommand(McClientApplication.getAppContext().getApplicationContext(), strCmd, null)) {
            _out.bStepResult = true;
        } else {
            boolean bResult = true;
            switch (AppFileUtils.getUriScheme(strCmd)) {
                case "application://":
                case "intent://":
                case "command://": {
                    Context context = McClientApplication.getAppContext();
                    String scheme = AppFileUtils.getUriScheme(strCmd);
                    switch (scheme) {
                        case "application://": {
                            AppFileUtils.stripUriScheme(strCmd);
                            String applicationWithFlag = AppFileUtils.stripUriScheme(strCmd);
                            // Launch flags come from the application string; 0 falls back to
                            // NEW_TASK, which starting an activity from a non-activity context
                            // requires.
                            int flag = AppFileUtils.parseLaunchFlags(applicationWithFlag);
                            String packageName = AppFileUtils.stripLaunchFlags(applicationWithFlag);
                            if (flag == 0)
                                flag = Intent.FLAG_ACTIVITY_NEW_TASK;

                            try {
                                // A string containing "McApiService" starts this app's
                                // McApiService with the text after the first ":" as CommandLine,
                                // "McApiService:-LC" giving "-LC"; without ":" the whole string is
                                // passed.
                                if (packageName.contains("McApiService")) {
                                    int colonIndex = packageName.indexOf(":");
                                    String CommandLine = packageName.substring(colonIndex+1);
                                    Intent intent = new Intent();
                                    intent.setClassName(context.getPackageName(), McApiService.class.getName());
                                    intent.putExtra("CommandLine", CommandLine);
                                    intent.setFlags(flag);
                                    context.startService(intent);
                                }
                                else {
                                    ActivityLauncher.startActivityIntent(context, PackageUtils.getLaunchIntent(context.getPackageManager(), packageName, flag));
                                }
                            } catch (Exception ae) {
                                android.support.v4.media.AppHelpers.logError(ae, new StringBuilder("Package not found: ").append(packageName).append(" - error: "), "SchemeHelper", "performApplication");
                                bResult = false;
                            }

                            break;
                        }
                        case "intent://": {
                            // This action is sent as an explicit broadcast to one receiver of a
                            // fixed package, with extras from ";"-separated items: "S.key=value"
                            // adds a string, "i.key=value" an int, the prefixes Intent.toUri
                            // writes.
                            if (strCmd.contains("com.canal.intent.action.MDM_UPDATE")) {
                                context = McClientApplication.getAppContext();
                                Intent intent = new Intent();
                                intent.setAction("com.canal.intent.action.MDM_UPDATE");
                                try {
                                    List<String> strkeyValue = (List<String>) StringsKt.split(strCmd, new String[]{";"}, false, 0);
                                    for (String keyValue : strkeyValue) {
                                        if (StringsKt.startsWith(keyValue, "S.", false) || StringsKt.startsWith(keyValue, "i.", false)) {
                                            // The key runs from after the two-character prefix to
                                            // the first "="; an item without "=" makes substring
                                            // throw, which the catch turns into failure, as does a
                                            // non-numeric int value.
                                            String key = keyValue.substring(2, StringsKt.indexOf(keyValue, "=", 0, false));
                                            String value = keyValue.substring(StringsKt.indexOf(keyValue, "=", 0, false) + 1);
                                            // Checking just "i" is enough, since the outer test
                                            // already required "i." or "S.".
                                            if (StringsKt.startsWith(keyValue, "i", false))
                                                intent.putExtra(key, Integer.parseInt(value));
                                            else
                                                intent.putExtra(key, value);
                                        }
                                    }
                                    // Receivers are resolved first so the intent can be sent to a
                                    // named component, which reaches manifest receivers that
                                    // implicit broadcasts do not reach from API 26;
                                    // FLAG_INCLUDE_STOPPED_PACKAGES also reaches an app that is
                                    // stopped.
                                    List<ResolveInfo> resInfos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                                    // Last receiver belonging to the target package
                                    ResolveInfo result = null;
                                    // Iterating from listIterator(size) backwards picks the last
                                    // match in the resolver's order.
                                    ListIterator<ResolveInfo> iterator = resInfos.listIterator(resInfos.size());
                                    while (iterator.hasPrevious()) {
                                        ResolveInfo candidate = iterator.previous();
                                        if (candidate.activityInfo.applicationInfo.packageName.equals("com.canal.android.canal")) {
                                            result = candidate;
                                            break;
                                        }
                                    }
                                    if (result != null) {
                                        Intent intentToSend = new Intent(intent);
                                        intentToSend.setComponent(new ComponentName(result.activityInfo.applicationInfo.packageName, result.activityInfo.name));
                                        intentToSend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                        context.sendBroadcast(intentToSend, null);

                                    } else
                                        bResult = false;
                                } catch (Exception e) {
                                    android.support.v4.media.AppHelpers.logError(e, new StringBuilder("exception "), "canal", "sendExplicitBroadcast");
                                    bResult = false;
                                }
                                break;
                            }

                            AppFileUtils.stripUriScheme(strCmd);
                            try {
                                String strScheme = AppFileUtils.stripUriScheme(strCmd);
                                Intent intent = Intent.parseUri(strScheme, 0);
                                // A URI without flags gets NEW_TASK for the activity attempt.
                                if (intent.getFlags() == 0) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                if (!ActivityLauncher.startActivityIntent(context, intent)) {
                                    AppLog.debugPeltaLia("SchemeHelper", "performIntent", "notAnActivity: " + strScheme);
                                    boolean serviceStarted = ActivityLauncher.startServiceIntent(context, intent);
                                    AppLog.debugPeltaLia("SchemeHelper", "performIntent", "startService: SDK Version: " + Build.VERSION.SDK_INT);
                                    if (!serviceStarted) {
                                        AppLog.debugPeltaLia("SchemeHelper", "performIntent", "notAService: " + strScheme);
                                        try {
                                            context.sendBroadcast(intent);
                                        } catch (Exception e) {
                                            AppLog.debugPeltaLia("SchemeHelper", "performIntent", "notABroadcast: " + e.getMessage());
                                            bResult = false;
                                        }
                                    }
                                }
                            } catch (URISyntaxException ae) {
                                ae.getMessage();
                                bResult = false;
                            }
                            break;
                        }
                        case "command://": {
                            try {
                                String cmd = AppFileUtils.stripUriScheme(strCmd);
                                launchCommand(new JDataIN(0, 0, cmd, ""));
                            } catch (Exception e) {
                                android.support.v4.media.AppHelpers.logError(e, new StringBuilder("Uri: ").append(strCmd).append(" - error: "), "SchemeHelper", "performCommand");
                                bResult = false;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    _out.bStepResult = bResult;
                    break;
                }
                default:
                    // Anything not matched by a keyword or scheme is run as a shell-style command.
                    launchDefaultBehavior(_param, strCmd, _out);
                    break;

            }
        }
        boolean bResult = _out.bStepResult;
        return _out;
    }


    /**
     * Handles only "settings put system <name> <value>" with exactly five space-separated tokens,
     * written through Settings.System.putString: "settings put system screen_brightness 100" sets
     * screen_brightness to "100". On success it returns ["1", "0"], the success and exit-code form
     * launchDefaultBehavior reads; any other input, a value with spaces or a failed write returns
     * null so the caller falls back.
     */
    @SuppressLint("NewApi")
    public static List /*<String>*/ launchCommandSettings(String _szstrCmd, String _param2, long lArg2, Context context)
    {
        List /*<String>*/ listString=null;
        AppLog.infoPeltaLia("Steps","launchCommandSettings", " param [" + _szstrCmd + "]");
        Boolean bResult = false;
        try
        {
            String[] _splitDeux = _szstrCmd.split(" "); // settings put system <name> <value> => 5 éléments

            if ((_splitDeux != null) && (_splitDeux.length == 5) && (_splitDeux[1].equalsIgnoreCase("put")) && (_splitDeux[2].equalsIgnoreCase("system")))
                bResult = Settings.System.putString(context.getContentResolver(), _splitDeux[3], _splitDeux[4]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        AppLog.infoPeltaLia("Steps", "launchCommandSettings", " bResult [" + bResult + "]");
        // Only filled on success
        if (bResult == true) {
            listString = new ArrayList<String>();
            listString.add(String.valueOf(1L));
            listString.add(String.valueOf(0L));
        }
        return listString;
    }

    /**
     * Runs strCmd in three stages, each used only when the previous returned null: the settings
     * shortcut, AddonManager.runCommand, then "sh -c strCmd". Results arrive as a list whose item
     * 0 is "1" for success and item 1 the return code. szParam_2 is the working directory, ""
     * meaning the current one.
     */
    private static void launchDefaultBehavior(JDataIN _param, String strCmd, JDataOUT _out) {
        String cmdExecDir = _param.szParam_2;
        String cmd[];
        int iError;

        List<String> listString = null;
        if (strCmd.startsWith("settings "))
            listString = launchCommandSettings(strCmd, cmdExecDir, _param.lOperationType, McClientApplication.getAppContext());

        if (listString != null) {
            if (listString.get(0).equalsIgnoreCase("1"))
                _out.bStepResult = true;
            else {
                _out.bStepResult = false;
            }
            // Item 1 is parsed as the return code; a non-numeric value throws to the caller.
            _out.lReturn = Long.valueOf(listString.get(1));
        }
        else {
            listString = AddonManager.getInstance(McClientApplication.getAppContext()).runCommand(strCmd, cmdExecDir,
                    _param.lOperationType);
            if (listString != null) {
                if (listString.get(0).equalsIgnoreCase("1"))
                    _out.bStepResult = true;
                else {
                    _out.bStepResult = false;
                }
                _out.lReturn = Long.valueOf(listString.get(1));
            }
            else {
                cmd = new String[]{"sh", "-c", strCmd};
                try {
                    Process process;
                    // A null working directory throws here and the catch reports failure.
                    if (cmdExecDir.length() == 0)
                        process = Runtime.getRuntime().exec(cmd);
                    else
                        process = Runtime.getRuntime().exec(cmd, null, new File(cmdExecDir));
                    // lOperationType -1 starts the process without waiting and reports success as
                    // soon as it started; any other value waits for the exit status.
                    if (_param.lOperationType != -1) {
                        iError = process.waitFor();
                        _out.lReturn = iError;
                        // Exit status 0 is success; sh returns 127 for a command not found, giving
                        // lReturn 127 and false.
                        _out.bStepResult = (iError == 0);
                    } else
                        _out.bStepResult = true;
                } catch (Exception ie) {
                    _out.bStepResult = false;
                }
            }
        }
    }

    /**
     * Handles two function names in szParam_1, ignoring case. "DeviceButtons" locks the buttons
     * when szParam_2 is "1" and unlocks them otherwise. "SleepMode" sets the screen-off timeout to
     * 30 s for "1" and to Integer.MAX_VALUE ms otherwise, which needs permission to write system
     * settings. Returns 0 when handled, -1 for other names or when writing the setting throws.
     */
    private static long lockFunctions(JDataIN in) {
        long lResult = -1; // -1 => function not managed

        AppLog.infoPeltaLia("Steps.java", "lockFunctions", " [SCREEN_SAVER] [DEVICE_BUTTON]" + "szParam_1=" + in.szParam_1 + " _param.szParam_2=" + in.szParam_2);
        if (in.szParam_1.equalsIgnoreCase("DeviceButtons")) {
            AddonManager.getInstance(McClientApplication.getAppContext()).setDeviceButtonsLocked(in.szParam_2.equalsIgnoreCase("1"));
            lResult = 0;
        }
        else if (in.szParam_1.equalsIgnoreCase("SleepMode")) {
            try {
                if (in.szParam_2.equalsIgnoreCase("1")) {
                    Settings.System.putInt(McClientApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000/*30s*/);
                } else {
                    Settings.System.putInt(McClientApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0x7fffffff);
                }
                lResult = 0; // SET to 0 for success
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        AppLog.infoPeltaLia("Steps.java", "lockFunctions", " result=" + lResult);

        return lResult;
    }

    public static JDataOUT mcConnect(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        try {
            // A null request uses "-LC -C" as the command line.
            String commandLine = in == null ? "-LC -C" : in.szParam_1;
            AppLog.infoPeltaLia("Steps.java", "mcConnect", "commandLine[" + commandLine + "]");
            Intent intentService;
            intentService = new Intent().setClassName(McClientApplication.getAppContext().getPackageName(), McApiService.class.getName());
            intentService.putExtra("CommandLine", commandLine);
            Context context = McClientApplication.getAppContext();
            // The "foreground" extra is passed to the service with the command line; failures to
            // start are only logged.
            intentService.putExtra("foreground", "1");
            ActivityLauncher.startServiceIntent(context, intentService);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.errorPeltaLia("Steps.java", "mcConnect", "Exception");
        }
        return _out;
    }

    /**
     * Creates each missing folder along the relative path that resolveSafPath leaves in
     * ps.fileName, starting from its DocumentFile. A trailing "/" is added so every segment ends
     * with one: "a/b" becomes "a/b/" and the loop handles "a" then "b". When resolution fails or a
     * folder can't be created, bStepResult stays false and szResult_1 is "EACCES".
     */
    public static JDataOUT mkdirSaf(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        in.szParam_1 = in.szParam_1.replace("//", "/");

        ProxySettings ps = McExternalSdCardActivity.resolveSafPath(in.szParam_1);

        if ((ps != null) && ((DocumentFile) ps.docInfo != null)) {
            if (((String) ps.fileName).endsWith("/") == false)
                ps.fileName = MonitoringUtils.appendAll(new StringBuilder(), (String) ps.fileName, "/");
            boolean bResult;

            while (true) {
                bResult = true;
                // No "/" left means every segment was handled, and bResult stays true.
                if (!((String) ps.fileName).contains("/"))
                    break;
                String currentName = (String) ps.fileName;
                String filename = currentName.substring(0, currentName.indexOf("/"));

                DocumentFile bb = ((DocumentFile) ps.docInfo).findFile(filename);

                if (bb != null) {
                    AppLog.verbosePeltaLia("McExternalSdCard", "createFolder", "[Saf] Folder already exist: " + filename);
                } else {
                    // Create folder
                    AppLog.verbosePeltaLia("McExternalSdCard", "createFolder", " [Saf] Create folder: " + filename);
                    DocumentFile parent = (DocumentFile) ps.docInfo;
                    // null when DocumentsContract.createDocument fails
                    bb = parent.createDirectory(filename);
                }

                // Descends into the found or created folder and drops "segment/" from the
                // remaining path.
                ps.docInfo = bb;
                ps.fileName = ((String) ps.fileName).substring(filename.length() + 1);
                // createDirectory returns null when the provider fails, which ends the walk with
                // failure.
                if (bb == null) {
                    bResult = false;
                    break;
                }
                AppLog.debugPeltaLia("McExternalSdCard", "createFolder", "result: true, docInfo.filename: " + (String) ps.fileName);
            }
            _out.bStepResult = bResult;
            AppLog.infoPeltaLia("Steps", "mkdirSaf", "result = " + _out.bStepResult);
        }
        if (_out.bStepResult == false)
            _out.szResult_1 = "EACCES";

        return _out;
    }

    /**
     * Opens a file through the Storage Access Framework and returns a raw descriptor in lReturn.
     * lOperationType carries open flags, of which only the create bit is looked at, to create a
     * missing file. The descriptor is opened "rw" whatever the flags. Errors come back as errno
     * names in szResult_1: "EACCES" when the path can't be resolved, "ENOENT" for a missing folder
     * or a missing file without create.
     */
    public static JDataOUT openSaf(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        in.szParam_1 = in.szParam_1.replace("//", "/");
        int flags = in.lOperationType;

        AppLog.infoPeltaLia("Steps", "openSaf", "Opening file: " + in.szParam_1);

        ProxySettings ps = McExternalSdCardActivity.resolveSafPath(in.szParam_1);

        if ((ps != null) && ((DocumentFile) ps.docInfo != null)) {

            // A null result from navigateToFolder is reported as a missing folder.
            ps = McExternalSdCardActivity.navigateToFolder(ps);

            if (ps != null) {
                DocumentFile folder = (DocumentFile) ps.docInfo;
                String fileName = (String) ps.fileName;
                DocumentFile bb = folder.findFile(fileName);

                if (bb != null) {
                    AppLog.verbosePeltaLia("Steps", "openSaf", "File already exist: " + fileName);
                } else {
                    // 0x40 : O_CREAT
                    if ((fileName != null) && (fileName.isEmpty() == false) && ((flags & 0x40) == 0x40)) {
                        AppLog.verbosePeltaLia("Steps", "openSaf", "Create file: " + fileName);
                        // null when DocumentsContract.createDocument fails
                        bb = folder.createFile("", fileName);
                    } else {
                        AppLog.verbosePeltaLia("Steps", "openSaf", "File " + fileName + " doesn't exist, flags=" + flags);
                        _out.szResult_1 = "ENOENT";
                    }
                }

                if (bb != null) {
                    try {
                        // detachFd takes the descriptor out of the ParcelFileDescriptor, so
                        // closing it becomes the receiver's job. An open failure leaves
                        // bStepResult false and szResult_1 unset.
                        _out.lReturn = McClientApplication.getAppContext().getContentResolver().openFileDescriptor(bb.getUri(), "rw").detachFd();
                        _out.bStepResult = true;
                    } catch (FileNotFoundException exception) {
                        AppLog.errorPeltaLia("Steps.java", "openSaf", "Unable to open file " + in.szParam_1);
                    }
                }
            } else {
                _out.szResult_1 = "ENOENT";
                AppLog.errorPeltaLia("Steps", "openSaf", "Folder doesn't exist");
            }
        } else {
            _out.szResult_1 = "EACCES";
            AppLog.errorPeltaLia("Steps", "openSaf", "Permission denied");
        }
        AppLog.infoPeltaLia("Steps.java", "openSaf", " result= " + _out.bStepResult);

        return _out;
    }

    /**
     * The remote isRunning call is the first reboot attempt and a true answer is taken as done;
     * otherwise AddonManager.reboot decides. Only RemoteException and NullPointerException are
     * caught.
     */
    public static boolean rebootDevice(Context context) {
        AddonServiceConnector instance = AddonServiceConnector.getInstance(context);
        boolean result = false;
        try {
            result = ((RemoteServiceProxy) instance.binder).isRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            instance.reconnect((Context) instance.context);
            result = false;
        }
        if (!result) {
            result = AddonManager.getInstance(context).reboot();
        }
        else {
            result = true;
        }
        return result;
    }

    /**
     * Renames the SAF file at szParam_1 to the name taken from szParam_2. The new name is
     * szParam_2 with the old path's prefix removed: "/x/d/a.txt" to "/x/d/b.txt" gives prefix
     * "/x/d/" and name "b.txt". indexOf finds the first occurrence, so a file name that also
     * appears earlier in the path cuts the prefix there; a target in another folder keeps its
     * whole path.
     */
    public static JDataOUT renameSaf(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        in.szParam_1 = in.szParam_1.replace("//", "/");
        in.szParam_2 = in.szParam_2.replace("//", "/");

        ProxySettings ps = McExternalSdCardActivity.resolveSafPath(in.szParam_1);

        if ((ps != null) && ((DocumentFile) ps.docInfo != null)) {
            ps = McExternalSdCardActivity.navigateToFolder(ps);

            if (ps != null) {
                String fileName = (String) ps.fileName;
                DocumentFile bb = ((DocumentFile) ps.docInfo).findFile(fileName);

                if (bb == null) {
                    AppLog.errorPeltaLia("Steps", "renameSaf", "Unable to find " + fileName);
                } else {
                    try {
                        int index = in.szParam_1.indexOf(fileName);
                        boolean bResult = false;
                        String oldPath = in.szParam_1.substring(0, index);
                        String newFileName = in.szParam_2.replace(oldPath, "");
                        AppLog.infoPeltaLia("Steps", "renameSaf", "newFileName = " + newFileName);
                        try {
                            // renameTo keeps the uri that DocumentsContract.renameDocument returns
                            if (bb.renameTo(newFileName)) {
                                bResult = true;
                            }
                        } catch (Exception e) {
                        }
                        _out.bStepResult = bResult;
                    } catch (Exception e) {
                        AppLog.errorPeltaLia("Steps.java", "renameSaf", " Exception");
                        e.printStackTrace();
                    }
                }
            }
            AppLog.infoPeltaLia("Steps", "renameSaf", "result = " + _out.bStepResult);
        }
        return _out;
    }

    public static JDataOUT repairClient(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        McClientInitActivity.repairClient(in.szParam_1);
        return _out;
    }

    public static JDataOUT resetRepairCounterAndDate(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        McClientInitActivity.resetRepairCounter();

        return _out;
    }

    /**
     * Builds a service intent from the string and starts it, stopping it first; a failed stop
     * still leads to a start, so the result only says whether the start succeeded.
     */
    private static boolean restartService(String strServiceNameParameters) {
        AppLog.debugPeltaLia("Steps.java", "restartService", "START");
        Boolean bResult = false;
        try {
            String svcName = strServiceNameParameters;
            Intent intentService;
            intentService = ActivityLauncher.createServiceIntent(McClientApplication.getAppContext(), svcName);
            AppLog.debugPeltaLia("Steps.java", "restartService", "createIntentServiceFromString DONE");
            if (intentService != null) {
                AppLog.debugPeltaLia("Steps.java", "restartService", "stop  ");
                if (ActivityLauncher.stopServiceIntent(McClientApplication.getAppContext(), intentService)) {
                    AppLog.debugPeltaLia("Steps.java", "restartService", "stop done ");
                    boolean bStart = ActivityLauncher.startServiceIntent(McClientApplication.getAppContext(), intentService);
                    if (bStart) {
                        bResult = true;
                    }
                } else {
                    boolean bStart = ActivityLauncher.startServiceIntent(McClientApplication.getAppContext(), intentService);
                    if (bStart) {

                        bResult = true;
                    }
                }
            }
        } catch (Exception e) {
            bResult = false;
            e.printStackTrace();
            AppLog.errorPeltaLia("Steps.java", "restartService", "Exception");
        }

        AppLog.debugPeltaLia("Steps.java", "restartService", "END ");
        return bResult;
    }

    /**
     * Walks the path segments like mkdirSaf but creates nothing, then deletes the last
     * DocumentFile reached. When a segment is missing the walk stops with bb null, so nothing is
     * deleted and the step fails.
     */
    public static JDataOUT rmdirSaf(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        in.szParam_1 = in.szParam_1.replace("//", "/");

        ProxySettings ps = McExternalSdCardActivity.resolveSafPath(in.szParam_1);

        if ((ps != null) && ((DocumentFile) ps.docInfo != null)) {
            if (((String) ps.fileName).endsWith("/") == false)
                ps.fileName = MonitoringUtils.appendAll(new StringBuilder(), (String) ps.fileName, "/");
            String filename = "";
            boolean bResult = false;
            DocumentFile bb = null;

            while (((String) ps.fileName).contains("/")) {
                String currentName = (String) ps.fileName;
                filename = currentName.substring(0, currentName.indexOf("/"));

                bb = ((DocumentFile) ps.docInfo).findFile(filename);

                if (bb != null) {
                    AppLog.verbosePeltaLia("McExternalSdCard", "deleteFolder", "[Saf] Folder exist: " + filename);
                } else {
                    AppLog.verbosePeltaLia("McExternalSdCard", "deleteFolder", "[Saf] Folder doesn't exist: " + filename);
                    break;
                }

                ps.docInfo = bb;
                ps.fileName = ((String) ps.fileName).substring(filename.length() + 1);
            }

            if (bb != null) {
                try {
                    bResult = bb.delete();
                } catch (Exception e) {
                }
            }

            AppLog.debugPeltaLia("McExternalSdCard", "deleteFolder", "result: " + bResult + ", docInfo.filename: " + (String) ps.fileName);
            _out.bStepResult = bResult;
            AppLog.infoPeltaLia("Steps", "rmdirSaf", "sresult = " + _out.bStepResult);
        }
        return _out;
    }

    /**
     * Sends szParam_1 to the remote unlockItem call and returns its answer; any exception leaves
     * false, with a reconnect requested when the binder is null.
     */
    public static JDataOUT saveAndSetAppsPermissions(JDataIN in) {
        String apkFilePath = in.szParam_1;
        JDataOUT _out = new JDataOUT();
        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        String appStoreId = in.szParam_1;
        boolean status = false;
        try {
            status = ((RemoteServiceProxy) instance.binder).unlockItem(appStoreId);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        _out.bStepResult = status;
        return _out;
    }

    /**
     * Same as saveAndSetAppsPermissions with the remote deleteItem call.
     */
    public static JDataOUT saveAndSetWorkAppsPermissions(JDataIN in) {
        String apkFilePath = in.szParam_1;
        JDataOUT _out = new JDataOUT();
        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        String appStoreId = in.szParam_1;
        boolean status = false;
        try {
            status = ((RemoteServiceProxy) instance.binder).deleteItem(appStoreId);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        _out.bStepResult = status;
        return _out;
    }

    /**
     * lOperationType 1 passes true, anything else false, to the remote setEnabled call; there is
     * no fallback.
     */
    static public JDataOUT setBlockDebugMode(JDataIN in) {
        int mode = in.lOperationType;
        JDataOUT _out = new JDataOUT();

        boolean bBlock = (in.lOperationType == 1);

        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        boolean status = false;
        try {
            status = ((RemoteServiceProxy) instance.binder).setEnabled(bBlock);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        _out.bStepResult = status;
        return _out;
    }

    /**
     * Stores "true" when lOperationType is 1 and "false" otherwise, as a string. The key includes
     * a trailing space, so readers need that exact string. apply writes to disk asynchronously, so
     * success means the edit was queued.
     */
    public static JDataOUT setBlockMcNotifications(JDataIN in) {
        int bBlockNotifications = in.lOperationType;
        JDataOUT _out = new JDataOUT();
        _out.bStepResult = false;

        try {
            SharedPreferences.Editor editor = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE).edit();
            editor.putString("block_mc_notifications ", String.valueOf((in.lOperationType == 1)));
            editor.apply();
            _out.bStepResult = true;
        } catch (Exception ie) {
            ie.getMessage();
            ie.printStackTrace();
            _out.bStepResult = false;
        }

        return _out;
    }

    public static JDataOUT setBlockMcUninstall(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        boolean block = in.lOperationType == 1;

        // Blocks or unblocks uninstalling this app's own package.
        _out.bStepResult = AddonServiceConnector.getInstance(McClientApplication.getAppContext()).setUninstallBlocked(McClientApplication.getAppContext().getPackageName(), block);

        return _out;
    }

    public static JDataOUT setBlockOSUpdate(JDataIN in) {
        int eActive = in.lOperationType;
        JDataOUT _out = new JDataOUT();
        // lOperationType 1 blocks OS updates, any other value unblocks.
        _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setOsUpdateBlocked(in.lOperationType == 1);
        return _out;
    }

    /**
     * Remote setActive first; AddonManager.setSafeModeBlocked when that answers false or the
     * binder is missing. Other runtime exceptions from the remote call reach the caller.
     */
    public static JDataOUT setBlockSafeMode(JDataIN in) {
        int active = in.lOperationType;
        JDataOUT _out = new JDataOUT();

        boolean mode = (in.lOperationType == 1);

        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        boolean status = false;
        try {
            status = ((RemoteServiceProxy) instance.binder).setActive(mode);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
        }
        _out.bStepResult = status;
        if (!status) {
            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setSafeModeBlocked(mode);
        }
        return _out;
    }

    public static JDataOUT setBlockUSB(JDataIN in) {
        int eActive = in.lOperationType;
        JDataOUT _out = new JDataOUT();
        // lOperationType 1 blocks USB, any other value unblocks.
        _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setUsbBlocked(in.lOperationType == 1);
        return _out;
    }

    static public JDataOUT setBlockUnknownSources(JDataIN in) {
        int mode = in.lOperationType;
        JDataOUT _out = new JDataOUT();

        boolean bBlock = (in.lOperationType == 1);

        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        boolean status = false;
        try {
            // lOperationType 1 passed as true to the remote setDebug call; no fallback.
            status = ((RemoteServiceProxy) instance.binder).setDebug(bBlock);
        } catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
        } catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _out.bStepResult = status;
        return _out;
    }

    public static JDataOUT setDeviceAccount(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        AppLog.debugPeltaLia("Steps", "setDeviceAccount", "Steps::setDeviceAccount");

        // A session is sent through a new McClientConfig only when the connector reports a work
        // profile.
        boolean emptySP = AddonServiceConnector.getInstance(McClientApplication.getAppContext()).hasWorkProfile();
        if (emptySP) {
            McClientConfig instance = new McClientConfig();
            instance.sendSession();
        }

        return _out;
    }

    public static JDataOUT setDeviceAccountIfMissing(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        boolean emptySP = AddonServiceConnector.getInstance(McClientApplication.getAppContext()).hasWorkProfile();
        if (emptySP) {
            McClientConfig instance = new McClientConfig();
            // Same as setDeviceAccount, but the send is skipped when an account e-mail is already
            // known.
            if ((McClientConfig.getAccountEmail() != null) && !McClientConfig.getAccountEmail().isEmpty()) {
                McClientConfig.getAccountEmail();
            } else {
                instance.sendSession();
            }
        }
        return _out;
    }

    public static JDataOUT setFirewallRules(JDataIN in) {
        String whiteList = in.szParam_1;
        JDataOUT _out = new JDataOUT();
        // Enables the firewall, adds the rules in szParam_1 and removes those in szParam_2. All
        // three calls run even after a failure, and the result is the AND of the three.
        boolean result = AddonManager.getInstance(McClientApplication.getAppContext()).enableFirewall();
        _out.bStepResult = result;
        result = AddonManager.getInstance(McClientApplication.getAppContext()).addFirewallRule(in.szParam_1);
        _out.bStepResult = (_out.bStepResult & result);
        result = AddonManager.getInstance(McClientApplication.getAppContext()).removeFirewallRule(in.szParam_2);
        _out.bStepResult = (result & _out.bStepResult);
        return _out;
    }

    public static JDataOUT setKeyguardDisabled(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        _out.bStepResult = false;
        try {
            // lOperationType 1 passed as true; the returned success field becomes bStepResult,
            // false on any exception.
            _out.bStepResult = AddonServiceConnector.getInstance(McClientApplication.getAppContext()).setKeyguard((in.lOperationType == 1)).success;
        } catch (Exception ie) {
            ie.getMessage();
        }

        return _out;
    }

    static public JDataOUT setLockKeyCodes(JDataIN in) {
        String szParam_1 = in.szParam_1;

        JDataOUT _out = new JDataOUT();
        // The key code list in szParam_1 goes to AddonManager unchanged.
        _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setLockKeys(in.szParam_1);
        return _out;
    }

    public static JDataOUT setMcPassword(JDataIN in) {
        String szParam_1 = in.szParam_1;

        JDataOUT _out = new JDataOUT();
        _out.bStepResult = false;
        try {
            SharedPreferences.Editor editor = McClientApplication.getAppContext().getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE).edit();
            // Stored as given with an asynchronous apply, so success means the edit was queued.
            editor.putString("mc_password", in.szParam_1);
            editor.apply();
            _out.bStepResult = true;
        } catch (Exception ie) {
            ie.getMessage();
            ie.printStackTrace();
            _out.bStepResult = false;
        }

        return _out;
    }

    /**
     * An empty password selects operation 15, any other operation 14, and the value travels in the
     * "value" extra. After a fixed one-second pause, the result is isPasswordSufficient when the
     * app is protected, otherwise false. The not-administrator message is logged under
     * "checkPasswordPolicies".
     */
    public static boolean setPassword(String password) {
        Boolean bResult;
        Context context = McClientApplication.getAppContext();
        if (context != null) {
            Bundle extras = new Bundle();
            if (password.equals(""))
                extras.putInt("operation", 15);
            else
                extras.putInt("operation", 14);
            extras.putString("value", password);

            Intent intentSecurity = new Intent(context, McSecurityActivity.class);
            intentSecurity.putExtras(extras);
            intentSecurity.addFlags(getIntentFlags(context));
            ActivityLauncher.startActivityIntent(context, intentSecurity);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            boolean bAdmin = false;
            bAdmin = McSecurityActivity.isProtected(context);

            if (bAdmin) {
                bResult = McSecurityActivity.isPasswordSufficient(context);
            } else {
                AppLog.errorPeltaLia("Steps.java", "checkPasswordPolicies", "PeltaLia Client is not a device administrator");
                bResult = false;
            }
        } else {
            bResult = false;
            AppLog.errorPeltaLia("Steps.java", "setPassword", "ERROR context null");
        }
        return bResult;
    }

    /**
     * Sends operation 101 with the maximum failed attempts, then reads the effective value back:
     * from the connector, or, when it returns -1, from
     * DevicePolicyManager.getMaximumFailedPasswordsForWipe for this app's admin component. Success
     * means the value read equals lOperationType, so 0, no limit, is checked the same way.
     */
    public static JDataOUT setPasswordAttempts(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        Context context = McClientApplication.getAppContext();
        if (context != null) {
            Bundle extras = new Bundle();
            extras.putInt("operation", 101);
            extras.putInt("value", in.lOperationType);

            Intent intentSecurity = new Intent(context, McSecurityActivity.class);
            intentSecurity.putExtras(extras);
            intentSecurity.addFlags(getIntentFlags(context));
            ActivityLauncher.startActivityIntent(context, intentSecurity);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            int maxAttempts = AddonServiceConnector.getInstance(context).getPasswordAttempts();

            if (maxAttempts == -1) {
                try {
                    ComponentName adminComponent = McSecurityActivity.getAdminComponent(context);
                    DevicePolicyManager mdpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

                    context.getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
                    maxAttempts = mdpm.getMaximumFailedPasswordsForWipe(adminComponent);
                } catch (Exception e) {
                }
            }
            _out.bStepResult = (maxAttempts == in.lOperationType);
        } else {
            AppLog.errorPeltaLia("Steps.java", "setPasswordAttempts", "context is null");
            _out.bStepResult = false;
        }

        return _out;
    }

    public static JDataOUT setPermissionPolicy(JDataIN in) {
        int eActive = in.lOperation;
        JDataOUT _out = new JDataOUT();

        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        long jobDate = in.lOperationType;
        boolean status = false;
        try {
            // lOperationType is passed as a long to the remote cancelJob call and its answer
            // returned; exceptions leave false.
            status = ((RemoteServiceProxy) instance.binder).cancelJob(jobDate);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        _out.bStepResult = status;
        return _out;
    }

    public static JDataOUT setSchedulerState(JDataIN _param) {
        JDataOUT out = new JDataOUT();
        int isOn = _param.lOperation;
        MonitoringManager mm = MonitoringManager.getInstance(McClientApplication.getAppContext());
        // lOperation 1 reports the state as on, any other value as off; bStepResult is not set.
        mm.onPeltaLiaChanged(_param.lOperation == 1);
        return out;
    }

    /***************************************************************************
     * Set delay before screen goes off
     **************************************************************************/
    static public JDataOUT setScreenOffTimeout(JDataIN it) {
        // Writes SCREEN_OFF_TIMEOUT in milliseconds from lOperationType, using Integer.MAX_VALUE
        // for any negative value. When the screen-timeout restriction is in place it is cleared
        // for the write and set again afterwards. bStepResult is only ever set, to false, when the
        // write throws.
        JDataOUT out = new JDataOUT();
        int delay = it.lOperationType;
        boolean lockDetected = false;
        lockDetected = isDisallowConfigScreenTimeout();
        if (lockDetected)
            allowConfigScreenTimeout();
        try {
            if (it.lOperationType >= 0) {
                Settings.System.putInt(McClientApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, it.lOperationType);
            } else {
                Settings.System.putInt(McClientApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0x7fffffff);
            }

        } catch (Exception e) {
            e.getMessage();
            out.bStepResult = false;
        }
        // The restore runs even after an exception, since the catch does not return.
        if (lockDetected)
            disallowConfigScreenTimeout();

        return out;
    }

    /**
     * Sends the policy type and, for type 2 only, window values parsed from szParam_1 and
     * szParam_2 to the remote setTriple call. Unparseable windows stay 0; if the first parses and
     * the second does not, the first keeps its value. Success means the remote call did not throw.
     */
    static public JDataOUT setSystemUpdatePolicy(JDataIN in) {
        int policy = in.lOperationType;
        int downloadWindow = 0;
        int installWindow = 0;
        if ((in.lOperationType == 2) && (!in.szParam_1.isEmpty() && (!in.szParam_2.isEmpty()))) {
            try {
                downloadWindow = Integer.parseInt(in.szParam_1);
                installWindow = Integer.parseInt(in.szParam_2);
            } catch (Exception ie) {
            }
        }

        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        int iOperationType = in.lOperationType;
        boolean status = true;
        try {
            ((RemoteServiceProxy) instance.binder).setTriple(iOperationType, downloadWindow, installWindow);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
            status = false;
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
            status = false;
        }
        catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        JDataOUT _out = new JDataOUT();
        _out.bStepResult = status;
        return _out;
    }

    /**
     * Picks an installed time zone from "names|hex" and applies it through
     * AddonManager.setAutoTimeZone. names is a comma list of name fragments; hex holds three
     * 32-bit biases in minutes and, when the third is non-zero, two transition rules of eight
     * 16-bit fields. Candidates need the same raw offset and DST savings and, when DST applies,
     * must change state at both computed transitions.
     */
    static public JDataOUT setTimeZone(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        try {
            String[] dataTable;

            AppLog.infoPeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] input: " + in.szParam_1);
            // Anything other than exactly two parts only logs; bStepResult keeps its default.
            dataTable = in.szParam_1.split("\\|");

            if (dataTable.length == 2) {
                // Hexadecimal fields are little-endian: bytes are read from the last to the first
                int offset2 = 0;
                int offset3 = 6; // 0 to 6
                String temp = "";
                // Example: the hex "C4FFFFFF" is assembled as "FFFFFFC4".
                for (int i = offset3; i >= offset2; i = i - 2)
                    temp += dataTable[1].substring(i, i + 2);
                // Parsed as a long and cast to int so a set top bit gives a negative value:
                // 0xFFFFFFC4 becomes -60.
                int bias = (int) Long.parseLong(temp, 16);

                offset2 = offset3 + 2;
                offset3 = offset2 + 6; // 8 to 14
                temp = "";
                for (int i = offset3; i >= offset2; i = i - 2)
                    temp += dataTable[1].substring(i, i + 2);
                int standardBias = (int) Long.parseLong(temp, 16);

                offset2 = offset3 + 2;
                offset3 = offset2 + 6; // 16 to 22
                temp = "";
                for (int i = offset3; i >= offset2; i = i - 2)
                    temp += dataTable[1].substring(i, i + 2);
                int daylightBias = (int) Long.parseLong(temp, 16);

                Calendar dtDaylightToStandard = null;
                Calendar dtStandardToDaylight = null;

                // Transition rules are only read when daylight saving is in use; each field is
                // four hex characters, two byte pairs in reversed order.
                if (daylightBias != 0) {
                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 24 to 26
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasDaylightToStandardYear = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 28 to 30
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasDaylightToStandardMonthA = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 32 to 34
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    // This field is passed as the weekday and the next one as the occurrence
                    // within the month.
                    int BiasDaylightToStandardWeekA = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 36 to 38
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasDaylightToStandardDay = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 40 to 42
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasDaylightToStandardHour = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 44 to 46
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasDaylightToStandardMinute = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 48 to 50
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasDaylightToStandardSecond = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 52 to 54
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasDaylightToStandardMSecond = Integer.parseInt(temp, 16);

                    // A month of 0 means no rule, and this date stays null.
                    if (BiasDaylightToStandardMonthA != 0) {
                        dtDaylightToStandard = getTransitionDateTime(BiasDaylightToStandardYear, BiasDaylightToStandardMonthA, BiasDaylightToStandardWeekA, BiasDaylightToStandardDay, BiasDaylightToStandardHour, BiasDaylightToStandardMinute,
                                BiasDaylightToStandardSecond, BiasDaylightToStandardMSecond);

                        AppLog.infoPeltaLia("Steps.java", "setTimeZone",
                                "[SETTIMEZONE] Daylight to standard switching date: " + dtDaylightToStandard.getTime().toGMTString());
                    }

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 56 to 58
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightYear = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 60 to 62
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightMonthA = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 64 to 66
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightWeekA = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 68 to 70
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightDay = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 72 to 74
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightHour = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 76 to 78
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightMinute = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 80 to 82
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightSecond = Integer.parseInt(temp, 16);

                    offset2 = offset3 + 2;
                    offset3 = offset2 + 2; // 84 to 86
                    temp = "";
                    for (int i = offset3; i >= offset2; i = i - 2)
                        temp += dataTable[1].substring(i, i + 2);
                    int BiasStandardToDaylightMSecond = Integer.parseInt(temp, 16);

                    // Without a standard-to-daylight rule daylightBias is cleared, so only zones
                    // with zero DST savings can match.
                    if (BiasStandardToDaylightMonthA != 0) {
                        dtStandardToDaylight = getTransitionDateTime(BiasStandardToDaylightYear, BiasStandardToDaylightMonthA, BiasStandardToDaylightWeekA, BiasStandardToDaylightDay, BiasStandardToDaylightHour, BiasStandardToDaylightMinute,
                                BiasStandardToDaylightSecond, BiasStandardToDaylightMSecond);

                        AppLog.infoPeltaLia("Steps.java", "setTimeZone",
                                "[SETTIMEZONE] Standard to daylight switching date: " + dtStandardToDaylight.getTime().toGMTString());
                    } else {
                        daylightBias = 0;
                    }
                }

                // Signs are flipped: bias -60 with standard bias 0 gives offsetStandardTime
                // 3,600,000 ms, one hour ahead of UTC.
                int offsetSwitch = bias + standardBias;
                int offsetStandardTime = -(offsetSwitch * 60000);
                AppLog.infoPeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] Standard Offset: " + (-offsetSwitch) + " min");
                // daylightBias -60 gives 3,600,000 ms, compared with each zone's getDSTSavings.
                int offsetDaylightSaving = -(60000 * daylightBias);
                AppLog.infoPeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] Daylight Offset=" + (-daylightBias) + " min");

                String[] timezoneNameTab = dataTable[0].split(",");
                for (int i = 0; i < timezoneNameTab.length; i++)
                    timezoneNameTab[i] = timezoneNameTab[i].trim();

                String[] availableTimezone = TimeZone.getAvailableIDs();
                List<String> timezoneIdList = new ArrayList<String>();
                for (String tz : availableTimezone) {
                    // Raw offset and DST savings must both match exactly.
                    if (offsetStandardTime == TimeZone.getTimeZone(tz).getRawOffset()
                            && offsetDaylightSaving == TimeZone.getTimeZone(tz).getDSTSavings()) {

                        if (offsetDaylightSaving == 0) {
                            AppLog.verbosePeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] Timezone matching: " + tz);
                            timezoneIdList.add(tz);
                        } else if (dtStandardToDaylight != null && dtDaylightToStandard != null) {
                            // The timezone must switch at both transition dates
                            GregorianCalendar greg = new GregorianCalendar(TimeZone.getTimeZone(tz));

                            // Checks one hour and one second before the standard-to-daylight time,
                            // then 2 h 2 s later: the zone must be outside DST before and inside
                            // after. The daylight-to-standard time is checked the opposite way.
                            greg.set(dtStandardToDaylight.get(Calendar.YEAR), dtStandardToDaylight.get(Calendar.MONTH),
                                    dtStandardToDaylight.get(Calendar.DAY_OF_MONTH), dtStandardToDaylight.get(Calendar.HOUR_OF_DAY) - 1,
                                    dtStandardToDaylight.get(Calendar.MINUTE), dtStandardToDaylight.get(Calendar.SECOND) - 1);
                            if (!TimeZone.getTimeZone(tz).inDaylightTime(greg.getTime())) {
                                greg.add(Calendar.HOUR_OF_DAY, 2);
                                greg.add(Calendar.SECOND, 2);
                                if (TimeZone.getTimeZone(tz).inDaylightTime(greg.getTime())) {
                                    greg.set(dtDaylightToStandard.get(Calendar.YEAR), dtDaylightToStandard.get(Calendar.MONTH),
                                            dtDaylightToStandard.get(Calendar.DAY_OF_MONTH), dtDaylightToStandard.get(Calendar.HOUR_OF_DAY) - 1,
                                            dtDaylightToStandard.get(Calendar.MINUTE), dtDaylightToStandard.get(Calendar.SECOND) - 1);
                                    if (TimeZone.getTimeZone(tz).inDaylightTime(greg.getTime())) {
                                        greg.add(Calendar.HOUR_OF_DAY, 2);
                                        greg.add(Calendar.SECOND, 2);
                                        if (!TimeZone.getTimeZone(tz).inDaylightTime(greg.getTime())) {
                                            AppLog.verbosePeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] Timezone matching: " + tz);
                                            timezoneIdList.add(tz);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The last matching zone whose id contains any name fragment, ignoring case, wins;
                // a fragment "Paris" selects "Europe/Paris" if it matched.
                String found = null;
                for (String timezoneId : timezoneIdList) {
                    for (String timezoneName : timezoneNameTab) {
                        if (timezoneId.toLowerCase(Locale.ENGLISH).contains(timezoneName.toLowerCase(Locale.ENGLISH)))
                            found = timezoneId;
                    }
                }

                // With no fragment match, the first candidate in TimeZone.getAvailableIDs order is
                // used.
                if ((found == null) && (!timezoneIdList.isEmpty()))
                    found = timezoneIdList.get(0);

                if (found != null) {
                    AppLog.infoPeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] Selected timezone: " + found);
                    _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setAutoTimeZone(found);
                } else {
                    AppLog.errorPeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] no matching timezone.");
                }
            } else {
                AppLog.infoPeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] No timezone");
            }
        } catch (Exception ie) {
            AppLog.errorPeltaLia("Steps.java", "setTimeZone", "[SETTIMEZONE] Exception: " + ie.getMessage());
            ie.printStackTrace();
        }

        return _out;
    }

    public static JDataOUT setWorkProfilePermissionPolicy(JDataIN in) {
        int eActive = in.lOperation;

        JDataOUT _out = new JDataOUT();

        AddonServiceConnector instance = AddonServiceConnector.getInstance(McClientApplication.getAppContext());
        long jobDate = in.lOperationType;
        boolean status = false;
        try {
            // lOperationType is passed as a long to the remote removeJob call, with the same error
            // handling as setPermissionPolicy.
            status = ((RemoteServiceProxy) instance.binder).removeJob(jobDate);
        }
        catch (RemoteException e) {
            e.toString();
            e.printStackTrace();
        }
        catch (NullPointerException exception) {
            instance.reconnect((Context) instance.context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        _out.bStepResult = status;
        return _out;
    }

    static public JDataOUT singleLocation(JDataIN i) {
        JDataOUT o = new JDataOUT();
        try {
            // lOperationType 1 enables tracking, any other value disables it; bStepResult is not
            // set.
            boolean b = i.lOperationType == 1;
            LocationTracker.enableTracking(b);
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "singleLocation", exception.toString());
        }
        return o;
    }

    private static boolean sleep() {
        AppLog.infoPeltaLia("Steps.java", "sleep()", "sleep start");
        Intent intentApi = null;
        // Starts McApiActivity with "Screen" = "off" and returns true once the start is requested.
        intentApi = new Intent().setClass(McClientApplication.getAppContext(), McApiActivity.class);
        intentApi.putExtra("Screen", "off");
        intentApi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentApi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.startActivityIntent(McClientApplication.getAppContext(), intentApi);
        AppLog.infoPeltaLia("Steps.java", "sleep()", "sleep end");
        return true;
    }

    /***********************************************************************************************
     *  Starts the launcher activity of the package given in szParam_1,
     *  szParam_2 holding "key:value" extras separated by spaces
     ********************************************************************************************/
    public static JDataOUT startApplication(JDataIN in, Context context) {
        // Uses the first space-separated word of szParam_1 as the package and picks its first
        // launcher activity after sorting by label. lReturn stays 2 on success, becomes 3 when the
        // package has no launcher activity, and a null context or parameter fails at once.
        AppLog.infoPeltaLia("Steps.java", "startApplication", "szParam_1=" + in.szParam_1 + "szParam_2=" + in.szParam_2);
        JDataOUT _out = new JDataOUT();
        _out.lReturn = 2;
        String packageName = null;
        if ((context == null) || (in.szParam_1 == null) || (in.szParam_2 == null)) {
            AppLog.errorPeltaLia("Steps.java", "startApplication", "context=" + context + " szParam_1=" + in.szParam_1 + " szParam_2=" + in.szParam_2);
            _out.bStepResult = false;
            return _out;
        }

        ActivityInfo activity = null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        List<ResolveInfo> availableActivities = null;

        packageName = in.szParam_1.split(" ")[0];

        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        availableActivities = context.getPackageManager().queryIntentActivities(
                mainIntent, 0);

        // With several launcher activities in one package, the alphabetically first label is
        // chosen.
        Collections.sort(availableActivities, new ResolveInfo.DisplayNameComparator(
                context.getPackageManager()));

        for (final ResolveInfo ai : availableActivities) {
            if (ai.activityInfo.packageName.equals(packageName)) {
                activity = ai.activityInfo;
                break;
            }
        }
        ComponentName cn = null;
        if (activity != null) {
            _out.bStepResult = true;
            cn = new ComponentName(activity.applicationInfo.packageName,
                    activity.name);
        } else {
            _out.lReturn = 3;
            _out.bStepResult = false;
            return _out;
        }
        Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN);
        mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        String listNamepackageName[] = in.szParam_2.split(" ");
        for (int i = 0; i < listNamepackageName.length; i++) {

            // Only items with exactly one ":" become string extras: "mode:fast" gives mode =
            // "fast" with quotes removed, while "a:b:c" splits into three and is skipped.
            int sizeSplit = listNamepackageName[i].split(":").length;
            if (sizeSplit != 2)
                continue;
            String key = listNamepackageName[i].split(":")[0].replace("\"", "").trim();
            String value = listNamepackageName[i].split(":")[1].replace("\"", "").trim();

            mainActivityIntent.putExtra(key, value);
        }
        mainActivityIntent.setComponent(cn);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The step succeeds once the activity is found; whether the start itself works is not
        // checked.
        ActivityLauncher.startActivityIntent(context, mainActivityIntent);
        return _out;
    }

    public static JDataOUT startGeofencing(JDataIN in_param) {
        JDataOUT _out = new JDataOUT();
        try {
            if (McClientApplication.getAppContext() != null) {
                // Loads the geofence configuration in szParam_2; without a context bStepResult
                // keeps its default.
                GeofenceManager mgr = GeofenceManager.holder.getGeofenceManager(McClientApplication.getAppContext());
                mgr.loadConfig(McClientApplication.getAppContext(), in_param.szParam_2);
                _out.bStepResult = true;
            }
        } catch (Exception e) {
            AppLog.errorPeltaLia("Steps.java", "startGeofencing", e.toString());
            _out.bStepResult = false;
        }

        return _out;
    }

    static public JDataOUT startKioskIfActivated(JDataIN i) {
        JDataOUT o = new JDataOUT();
        Context context = McClientApplication.getAppContext();
        try {
            // Sets KioskController.deactivating and clears "ManuallyStopped" before activating;
            // only bStepResult shows failure.
            KioskController.deactivating = true;
            SharedPreferences.Editor editor = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).edit();
            editor.putBoolean("ManuallyStopped", false);
            editor.commit();
            KioskController.activateKiosk(context, true);
            o.bStepResult = true;
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        o.lReturn = 0; // always return 0 Ok
        return o;
    }

    public static JDataOUT startLocation(JDataIN it) {
        JDataOUT o = new JDataOUT();
        try {
            int t = 0;
            int offset;
            // "t|offset" gives both numbers, "30|5" passing 30 and 5; any other form means t 0 and
            // offset 0. Parse errors are logged and bStepResult is never set.
            String s[] = it.szParam_2.split("\\|");
            if (s.length == 2) {
                t = Integer.parseInt(s[0]);
                offset = Integer.parseInt(s[1]);
            } else {
                offset = 0;
            }
            DefaultSettings.defaults.init(it.lOperation, offset, it.lOperationType, it.szParam_1, t);
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "startLocation", exception.toString());
        }
        return o;
    }

    public static JDataOUT startLockInVehicle(JDataIN _param) {
        JDataOUT _out = new JDataOUT();

        try {
            if (McClientApplication.getAppContext() != null) {
                AppLog.debugPeltaLia("Steps.java", "startLockInVehicle", "starting startLockInVehicle survey via McLockInVehicleManager");
                // Starts the watch with lOperationType, lOperation and szParam_1; getIntentFlags
                // later reads this manager's isLocked.
                LockInVehicleManager.sLock.getLockInVehicleManager(McClientApplication.getAppContext()).start2(_param.lOperationType, _param.lOperation, _param.szParam_1);
                _out.bStepResult = true;
            }
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "startLockInVehicle", exception.toString());
            _out.bStepResult = false;
        }

        return _out;
    }

    public static JDataOUT startMcSqlProgressActivity(JDataIN in) {
        Intent intentSqlProgressActivity;
        // Opens McSqlProgressActivity in a new task and returns an empty result.
        intentSqlProgressActivity = new Intent(McClientApplication.getAppContext(), McSqlProgressActivity.class);
        intentSqlProgressActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivityIntent(McClientApplication.getAppContext(), intentSqlProgressActivity);

        JDataOUT _out = new JDataOUT();
        return _out;
    }

    /***************************************************************************
     * Set monitoring configuration
     **************************************************************************/
    static public JDataOUT startMonitoring(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            if (McClientApplication.getAppContext() != null) {
                // Starts MonitoringManager with the configuration in szParam_2; stopMonitoring
                // undoes this. Errors are logged and bStepResult is not set.
                MonitoringManager.getInstance(McClientApplication.getAppContext()).start(_param.szParam_2);
            }
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "startMonitoring", exception.toString());
        }
        return _out;
    }

    /**
     * Starts the service described by the string, after a random delay when its "parameters" extra
     * holds a "-d<minutes>" token. When the string names CLYD_DPC_MCUPDATE_SERVICE and the DPC
     * package is absent, the step succeeds without starting anything. A running service gives
     * false, except McHttpSynchroService, whose running instance is waited out first and whose new
     * instance is waited on after the start.
     */
    private static boolean startService(String strServiceNameParameters) {
        Boolean bResult = false;

        boolean clydDpcMissing = false;
        if (strServiceNameParameters.contains(CLYD_DPC_MCUPDATE_SERVICE)) {
            Context context = McClientApplication.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            try {
                packageManager.getPackageInfo(CLYD_DPC_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                // Clyd DPC is not installed: nothing to start
                bResult = true;
                clydDpcMissing = true;
            }
        }

        if (!clydDpcMissing) {
            AppLog.infoPeltaLia("Steps.java", "startService", " [SYNCHRO_HTTP] [DIFFERE] START serviceName[" + strServiceNameParameters + "]");

            Intent intentService;
            intentService = ActivityLauncher.createServiceIntent(McClientApplication.getAppContext(), strServiceNameParameters);
            if (intentService != null) {
                String withDelayParams = intentService.getStringExtra("parameters");
                String withoutDelayParams = "";
                String delayParam = "";
                if (withDelayParams != null) {
                    List<String> matchList = new ArrayList<String>();
                    String regex1nbMinuts = "-d";
                    // Same token pattern as prov_mx: quoted runs or non-space runs.
                    Pattern regex = Pattern.compile("([^\"]\\S*|\".+?\")\\s*");
                    Matcher regexMatcher = regex.matcher(withDelayParams);
                    while (regexMatcher.find()) {
                        matchList.add(regexMatcher.group(1));
                        // group(0) = all, group(1) = first group
                        if (regexMatcher.group(1).startsWith(regex1nbMinuts)) {
                            delayParam = regexMatcher.group(1);
                        } else {
                            withoutDelayParams = new StringBuilder(withoutDelayParams).append(regexMatcher.group(1)).append(" ").toString();
                        }
                    }
                    intentService.removeExtra("parameters");
                    intentService.putExtra("parameters", withoutDelayParams);

                    if (!delayParam.isEmpty()) {
                        int nbMinutsIn;
                        try {
                            nbMinutsIn = Integer.parseInt(delayParam.substring(2));
                            // Random delay in [0, minutes × 60000) ms, "-d10" giving up to 599,999
                            // ms, which blocks this thread. Minutes 0, or more than 35791 where
                            // the product overflows int, makes nextInt throw, caught here so the
                            // delay is skipped.
                            int nbMinsOut = (new Random()).nextInt(nbMinutsIn * 1000 * 60);
                            AppLog.infoPeltaLia("Steps.java", "startService", " serviceName [SYNCHRO_HTTP] [DIFFERE] nbMinuts sleep  in[" + nbMinutsIn + "]minutes sleep[" + nbMinsOut + "]ms");
                            Thread.sleep(nbMinsOut);
                            AppLog.infoPeltaLia("Steps.java", "startService", " serviceName [SYNCHRO_HTTP] [DIFFERE] nbMinuts wakeup in[" + nbMinutsIn + "]minutes sleep[" + nbMinsOut + "]ms");
                        } catch (Exception ie) {
                            ie.printStackTrace();
                        }
                    }
                }

                String szClassName = intentService.getComponent().getClassName().toString();
                Boolean bServiceRunning = ActivityLauncher.isServiceRunning(McClientApplication.getAppContext(), szClassName);
                // A running synchro service is waited out, up to about ten minutes, and checked
                // again.
                if (bServiceRunning && (intentService.getComponent().getClassName().contains("McHttpSynchroService"))) {
                    waitServiceEnd(intentService.getComponent().getClassName(), "wait to start " + strServiceNameParameters);
                    szClassName = intentService.getComponent().getClassName().toString();
                    bServiceRunning = ActivityLauncher.isServiceRunning(McClientApplication.getAppContext(), szClassName);
                }

                AppLog.infoPeltaLia("Steps.java", "startService", "Service isRunning=" + bServiceRunning);
                if (bServiceRunning == false) {
                    AppLog.infoPeltaLia("Steps.java", "startService", "Starting service");
                    boolean bStart = ActivityLauncher.startServiceIntent(McClientApplication.getAppContext(), intentService);
                    if (bStart) {
                        bResult = true;
                        // After a successful start the synchro service is waited on too, so the
                        // step returns only once it has finished or the wait timed out.
                        if (intentService.getComponent().getClassName().contains("McHttpSynchroService") == true) {
                            waitServiceEnd(intentService.getComponent().getClassName(), "wait to end " + strServiceNameParameters);
                        }
                    } else {
                        AppLog.infoPeltaLia("Steps.java", "startService", "Service launch failed");
                    }
                } else {
                    AppLog.infoPeltaLia("Steps.java", "startService", "Service already running");
                    bResult = false;
                }
            } else {
                AppLog.infoPeltaLia("Steps.java", "startService", "Create service intent failed");
            }
        }
        AppLog.infoPeltaLia("Steps.java", "startService", " [SYNCHRO_HTTP] [DIFFERE] END[" + bResult + "] serviceName[" + strServiceNameParameters + "]");
        return bResult;
    }

    public static JDataOUT startWorkspaceIfActivated(JDataIN i) {
        JDataOUT o = new JDataOUT();
        Context context = McClientApplication.getAppContext();
        try {
            KioskController.deactivating = true;
            // Same pattern as startKioskIfActivated for the workspace, without touching
            // "ManuallyStopped".
            KioskController.activateWorkspace(context);
            o.bStepResult = true;
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
        o.lReturn = 0; // always return 0 Ok
        return o;
    }

    private static void stepProvApn(String strCmd, JDataOUT out)
    {
        String status;
        String arg;

        if (strCmd.contains("-d")) {
            arg = strCmd.substring(strCmd.indexOf("-d") + 2).trim();
            // One quote at each end is removed.
            arg = arg.replaceAll("^\"|\"$", "");
            status = AddonManager.getInstance(McClientApplication.getAppContext()).provisionApn(arg);
        }
        else if (strCmd.contains("-a")) {
            arg = strCmd.substring(strCmd.indexOf("-a") + 2).trim();
            arg = arg.replaceAll("^\"|\"$", "");
            boolean res = AddonManager.getInstance(McClientApplication.getAppContext()).setApnByName(arg);
            if (res == false)
                status = McClientApplication.getAppContext().getString(R.string.steps_prov_error);
            else
                status = "";
        } else {
            // substring(9) drops "prov_apn" and one separator.
            strCmd = strCmd.substring(9).trim();
            if (strCmd.startsWith("\""))
                strCmd = strCmd.replace("\"", "");
            status = callAddonProvApn(McClientApplication.getAppContext(), strCmd);
        }

        if (status.isEmpty())
            out.bStepResult = true;
        else {
            out.bStepResult = false;
            out.szErrorComment = status;
        }
    }

    /**
     * Needs the addon package checked by hasPackage and an existing file; each missing piece
     * returns its own localized error, and "" from provisionApnXml means success.
     */
    private static String callAddonProvApn(Context context, String file) {
        String status;

        if (AddonManager.hasPackage(context, "com.almevel.addon.samsung.elm")) {
            if (android.support.v4.media.AppHelpers.fileExists(file)) {
                try {
                    File apnFile = new File(file);
                    String apnXmlText = MediaUtils.readFileToString(apnFile);

                    status = AddonManager.getInstance(context).provisionApnXml(apnXmlText);
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    status = context.getString(R.string.steps_prov_error_file_exception);
                }
            } else {
                status = context.getString(R.string.steps_prov_error_file_not_found);
            }

            return status;
        } else {
            status = context.getString(R.string.steps_prov_error_addon_samsung_not_found);
            return status;
        }
    }

    /**
     * substring(10) drops "prov_cert" and one separator, and quotes are stripped when it starts
     * with one. An error from installCertificates goes to szResult_1 with false; an exception or a
     * missing file fills szErrorComment and leaves bStepResult unset.
     */
    private static void stepProvCert(String strCmd, JDataOUT _out) {
        String ret;
        strCmd = strCmd.substring(10).trim();
        if (strCmd.startsWith("\""))
            strCmd = strCmd.replace("\"", "");
        if (android.support.v4.media.AppHelpers.fileExists(strCmd)) {
            try {
                ret = PeltaLiaUtils.installCertificates(strCmd);
                if (!ret.isEmpty()) {
                    _out.bStepResult = false;
                    _out.szResult_1 = ret;
                } else
                    _out.bStepResult = true;
            } catch (Exception ie) {
                ie.getMessage();
                ie.printStackTrace();
                ret = McClientApplication.getAppContext().getString(R.string.steps_prov_error_file_exception);
                _out.szErrorComment = ret;
            }
        } else {
            ret = McClientApplication.getAppContext().getString(R.string.steps_prov_error_file_not_found);
            _out.szErrorComment = ret;
        }
    }

    /**
     * "-d" anywhere gives a ContactsStep with "" and true; otherwise substring(13) drops
     * "prov_contact" and one separator and the rest is passed with false. Exceptions turn the step
     * false.
     */
    private static void stepProvContact(String strCmd, JDataOUT _out) {
        if (strCmd.contains("-d")) {
            try {
                ContactsStep step = new ContactsStep(McClientApplication.getAppContext(), "", true);
                step.execute(_out);
            } catch (Exception ie) {
                ie.getMessage();
                ie.printStackTrace();
                _out.bStepResult = false;
            }
        } else {
            strCmd = strCmd.substring(13).trim();
            try {
                ContactsStep step = new ContactsStep(McClientApplication.getAppContext(), strCmd, false);
                step.execute(_out);
            } catch (Exception ie) {
                ie.getMessage();
                ie.printStackTrace();
                _out.bStepResult = false;
            }
        }
        boolean bResult = _out.bStepResult;
    }

    public static JDataOUT stopGeofencing(JDataIN in_param) {
        JDataOUT _out = new JDataOUT();
        try {
            if (McClientApplication.getAppContext() != null) {
                GeofenceManager mgr = GeofenceManager.holder.getGeofenceManager(McClientApplication.getAppContext());
                Context context = McClientApplication.getAppContext();
                // Removes every geofence and clears "last_action", the preference
                // clearLastGeofenceStatus also clears.
                mgr.removeAllGeofences();
                SharedPreferences.Editor editor = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE).edit();
                editor.remove("last_action");
                editor.putString("last_action", "");
                editor.commit();
                _out.bStepResult = true;
            }
        } catch (Exception ei) {
            AppLog.errorPeltaLia("Steps.java", "stopGeofencing", ei.toString());
            _out.bStepResult = false;
        }

        return _out;
    }

    static public JDataOUT stopLocation(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            // Exceptions are logged and bStepResult is not set.
            DefaultSettings.defaults.stopUpdates();
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "stopLocation", "Exception");
        }
        return _out;
    }

    static public JDataOUT stopLockInVehicle(JDataIN _param) {
        JDataOUT _out = new JDataOUT();
        try {
            if (McClientApplication.getAppContext() != null) {
                AppLog.debugPeltaLia("Steps.java", "stopLockInVehicle", "starting stopLockInVehicle survey via McLockInVehicleManager");
                // Stops the watch that startLockInVehicle started; without a context bStepResult
                // keeps its default.
                LockInVehicleManager.sLock.getLockInVehicleManager(McClientApplication.getAppContext()).stop();
                _out.bStepResult = true;
            }
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "stopLockInVehicle", exception.toString());
            _out.bStepResult = false;
        }
        return _out;
    }

    public static JDataOUT stopMessaging(JDataIN i) {
        JDataOUT o = new JDataOUT();
        o.bStepResult = true;
        // Always reports success; ensureMessagingConnection restarts messaging later.
        MessagingManager.cache.stopMessaging();
        return o;
    }

    /**
     * Undoes startMonitoring by hand: alarms stop, both receivers are unregistered and nulled so a
     * second call skips them, powerState resets to TRUE and config is dropped, which makes
     * PurgeMonitoring trim nothing until the next start.
     */
    static public JDataOUT stopMonitoring(JDataIN _param) {
        JDataOUT _out = new JDataOUT();

        try {
            if (McClientApplication.getAppContext() != null) {
                MonitoringManager mgr = MonitoringManager.getInstance(McClientApplication.getAppContext());
                mgr.enabled = false;
                mgr.stopAlarms();
                Context context = mgr.context;
                if (mgr.screenReceiver != null) {
                    context.unregisterReceiver(mgr.screenReceiver);
                    mgr.screenReceiver = null;
                }
                if (mgr.connectivityReceiver != null) {
                    context.unregisterReceiver(mgr.connectivityReceiver);
                    mgr.connectivityReceiver = null;
                }
                mgr.powerState = Boolean.TRUE;
                mgr.config = null;
            }
        } catch (Exception exception) {
            AppLog.errorPeltaLia("Steps.java", "stopMonitoring", exception.toString());
        }
        return _out;
    }

    /**
     * false without a context or when no intent can be built from the string.
     */
    private static boolean stopService(String strServiceNameParameters) {
        Boolean bResult = false;
        Context context = McClientApplication.getAppContext();
        if (context != null) {
            Intent intentService;
            intentService = ActivityLauncher.createServiceIntent(McClientApplication.getAppContext(), strServiceNameParameters);
            if (intentService != null) {
                bResult = ActivityLauncher.stopServiceIntent(McClientApplication.getAppContext(), intentService);
            }
        }
        return bResult;
    }

    public static JDataOUT synchroDate(JDataIN in) {
        JDataOUT _out = new JDataOUT();

        try {
            // lOperationType 1 reformats szParam_1 from "yyyy/MM/dd HH:mm:ss" to "dd/MM/yyyy
            // HH:mm:ss" before the call; both formatters use the default time zone, so only the
            // field order changes. A parse failure is logged and bStepResult keeps its default.
            if (in.lOperationType == 1) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                in.szParam_1 = sdf2.format(sdf1.parse(in.szParam_1));
            }

            _out.bStepResult = AddonManager.getInstance(McClientApplication.getAppContext()).setTime(in.lOperation, in.szParam_1);
        } catch (Exception ie) {
            AppLog.errorPeltaLia("Steps.java", "synchroDate", " Exception");
        }
        return _out;
    }

    /**
     * Deletes the single file at szParam_1; a missing folder or file leaves bStepResult at its
     * default.
     */
    public static JDataOUT unlinkSaf(JDataIN in) {
        JDataOUT _out = new JDataOUT();
        in.szParam_1 = in.szParam_1.replace("//", "/");

        ProxySettings ps = McExternalSdCardActivity.resolveSafPath(in.szParam_1);
        if ((ps != null) && ((DocumentFile) ps.docInfo != null)) {
            ps = McExternalSdCardActivity.navigateToFolder(ps);

            if (ps != null) {
                String fileName = (String) ps.fileName;
                DocumentFile bb = ((DocumentFile) ps.docInfo).findFile(fileName);

                if (bb == null) {
                    AppLog.errorPeltaLia("Steps", "unlinkSaf", "Unable to find " + fileName);
                } else {
                    boolean bResult = false;
                    try {
                        bResult = bb.delete();
                    } catch (Exception e) {
                    }
                    _out.bStepResult = bResult;
                }
            }
            AppLog.infoPeltaLia("Steps", "unlinkSaf", "result = " + _out.bStepResult);
        }
        return _out;
    }

    /**
     * Polls isNetworkConnected once a second, at least once and up to 20 times, and returns the
     * last state, within about 20 seconds.
     */
    private static boolean waitNetworkOn(WifiNetworkManager wNetwork) {
        boolean bStatusNetwork = wNetwork.isNetworkConnected();
        int nbRetries = 20;
        do {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            bStatusNetwork = wNetwork.isNetworkConnected();
            nbRetries--;
        } while (bStatusNetwork == false && nbRetries > 0);

        return bStatusNetwork;
    }

    /**
     * Waits for the named service to stop: one second, then up to 600 one-second checks, about ten
     * minutes. Returns true once the service is no longer running, false after the timeout or when
     * interrupted while it still ran.
     */
    private static Boolean waitServiceEnd(String strServiceClassName, String szWaitStart) {
        Boolean bServiceRunning = ActivityLauncher.isServiceRunning(McClientApplication.getAppContext(), strServiceClassName);
        try {
            // Wait first: a service started at the same time may not be reported as running yet
            Thread.sleep(1000);
            bServiceRunning = ActivityLauncher.isServiceRunning(McClientApplication.getAppContext(), strServiceClassName);
            int cpt = 0;
            while ((cpt < 600) && (bServiceRunning)) {
                Thread.sleep(1000);
                bServiceRunning = ActivityLauncher.isServiceRunning(McClientApplication.getAppContext(), strServiceClassName);
                cpt++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Inverted so the result means the service has ended.
        bServiceRunning = !bServiceRunning;
        return bServiceRunning;
    }

    public static boolean wakeup() {
        AppLog.infoPeltaLia("Steps.java", "wakeup()", "wakeup start");

        Intent intentApi = null;
        intentApi = new Intent().setClass(McClientApplication.getAppContext(), McApiActivity.class);
        // Counterpart of sleep with "Screen" = "on".
        intentApi.putExtra("Screen", "on");
        intentApi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentApi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.startActivityIntent(McClientApplication.getAppContext(), intentApi);
        AppLog.infoPeltaLia("Steps.java", "wakeup()", "wakeup end");
        return true;
    }

    /***********************************************************************************************************
     * Uploads the file szParam_1 through the "normal_import" web service,
     * or simply renames it to szParam_2 when web services are disabled
     ***********************************************************************************************************/
    public static JDataOUT webServicesNormalImport(JDataIN _param) {
        // Client info item 7, when non-empty, overrides params.accept; "0" selects the local
        // rename, anything else the upload.
        String param1 = _param.szParam_1;
        JDataOUT _out = new JDataOUT();

        String p1 = _param.szParam_1;
        String p2 = _param.szParam_2;
        WebServiceParams params = DimenUtil.newRequest();
        Context context = McClientApplication.getAppContext();

        ArrayList mcClientInfos = KioskController.getKioskInterface(context.getPackageName()).getMcClientInfos(context);
        if (mcClientInfos != null) {
            if (mcClientInfos.isEmpty() == false) {
                if (((CharSequence) mcClientInfos.get(7)).length() > 0) {
                    String string = (String) mcClientInfos.get(7);
                    params.accept = string;
                }
            }
        }
        // The rename result is not read; success is reported regardless.
        if (params.accept.equals("0"))
            new File(p1).renameTo(new File(p2));
        else {
            if ((p1 != null) && (!p1.isEmpty()) && android.support.v4.media.AppHelpers.fileExists(p1)) {
                if ((p2 != null) && (!p2.isEmpty())) {
                    // The upload needs an existing source and a non-empty target; otherwise
                    // nothing happens and success is still reported.
                    params.urls = DimenUtil.buildUrl("normal_import", false);

                    try {
                        File file = new File(p1);
                        // The file length is cast to int and the whole file is held in memory as
                        // the request body.
                        int size = (int) file.length();
                        byte[] bytes = new byte[size];
                        try {
                            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                            buf.read(bytes, 0, bytes.length); // read the file
                            buf.close();
                        } catch (Exception ei) {
                            ei.printStackTrace();
                            _out.bStepResult = false;
                            return _out;
                        }
                        params.bodyBytes = bytes;
                    } catch (Exception ei) {
                        ei.getMessage();
                    }

                    String name = new File(p1).getName();
                    params.tag = name;
                    params.contentType = "application/octet-stream";
                    // Method 2 with an octet-stream body named after the file; the task runs
                    // asynchronously with a callback built from source, params, target and 8, so
                    // true only means the upload was queued.
                    params.method = 2;

                    WebServiceTask task = new WebServiceTask(params, new AddonManager(p1, params, p2, 8));
                    Void[] voidArray = new Void[0];
                    task.execute(voidArray);

                }
            }
        }
        _out.bStepResult = true;
        return _out;
    }

    /***************************************************************************
     * Asks McService to wipe the device
     **************************************************************************/
    public static boolean wipe() {
        // Posts code 21 to McService.handler; true means the message was posted, false when no
        // handler is set or posting throws.
        boolean bResult = true;

        try {
            if (McService.handler != null) {
                Message msg = Message.obtain();
                msg.what = 21;
                msg.setTarget(McService.handler);
                msg.sendToTarget();
            } else
                bResult = false;
        } catch (Exception e) {
            android.support.v4.media.AppHelpers.logError(e, new StringBuilder("Exception : "), "Steps", "wipe");
            bResult = false;
        }

        return bResult;
    }

}

/*
 * Manages Wifi and mobile-data connectivity: it provisions Wifi profiles, activates a configured
 * SSID, deletes stored networks, switches Wifi and mobile data on or off, and picks the preferred
 * APN. Most operations try the addon routes first, either the remote service binder or
 * AddonManager, and fall back to the platform WifiManager or the telephony content provider only
 * when an earlier route reports failure. connectWifi drives the main path: it enables Wifi, picks
 * a security mode from scan results, and adds the network through addWifiNetwork, which builds one
 * profile for provisionWifiProfiles. It then activates the network with setDefaultSsid, polls
 * waitForWifiConnected and checks the connected SSID. Before changing a link, the enable and
 * disable methods set the shared MonitoringManager flags that record which connect or disconnect
 * event was sent, and several methods block the calling thread with sleep-based polling for up to
 * tens of seconds.
 */
package app.location;

import com.almevel.peltalia.R;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.RemoteException;
import android.provider.BaseColumns;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

import app.addon.AddonManager;
import app.device.ComplexColorHolder;
import app.device.EapConfig;
import app.device.WifiConfig;
import app.device.WifiConfigurator;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.ProxySettings;
import app.messaging.ViewDelegate;
import app.monitor.MonitoringManager;
import app.tabs.AppHelper;
import app.remote.AddonServiceBinder;
import app.remote.AddonServiceConnector;
import app.remote.RemoteServiceProxy;
import app.remote.StaticIpSettings;

public final class WifiNetworkManager
{

  /**
   * Table of telephony carrier rows, set in the constructor and queried by setDefaultAccessPoint
   * to list the APNs of the active carrier.
   */
  public final Uri apnUri;

  /**
   * Preferred-APN row of the telephony provider: setDefaultAccessPoint writes apn_id here to
   * select an APN, and getApnField reads it when the addon has no value.
   */
  public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

  public final Context context;

  /**
   * Cached connectivity service, read only by isNetworkConnected; the other methods look up their
   * system services on each call.
   */
  public final ConnectivityManager connectivityManager;

  public WifiNetworkManager(final Context context) {
    this.apnUri = Uri.parse("content://telephony/carriers");
    this.context = context;
    this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * Adds aSsid as an open network with an empty key, waits for Wifi to connect, then compares the
   * connected SSID with its quotes removed against aSsid. It returns true only when they match and
   * Wifi was enabled when waitForWifiConnected returned; a timeout or a different network gives
   * false.
   */
  public final boolean connectOpenWifi(String aSsid) {
    WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    WifiManager wifiManagerScan = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    boolean currentConnection = false;

    boolean isInList = false;
    if (wifiManagerScan != null) {
      List<ScanResult> listScanValues = wifiManagerScan.getScanResults();
      listScanValues.size();
      Iterator<ScanResult> iterator = listScanValues.iterator();
      while (iterator.hasNext()) {
          ScanResult sr = iterator.next();
          // Scan SSIDs are compared verbatim, without quotes, and the first match ends the search.
          if (sr.SSID.equals(aSsid)) {
              isInList = true;
              break;
          }
      }
    }
    // The hidden flag is the inverse of isInList, so an SSID missing from the scan results is
    // added as hidden; 1 and 2 are passed as the PSK mode and key mode of the WifiConfig built in
    // addWifiNetwork.
    addWifiNetwork(wifiManager, aSsid, "", !isInList, 1, 2, this.context);

    // This call can block for about 30 seconds before the SSID polling below starts.
    waitForWifiConnected();
    final boolean wifiEnabled = wifiManager.isWifiEnabled();

    int i = 0;
    final int COUNT_MAX = 30;
    // getCurrentSsid returns "" while Wifi is off or not connected, so the loop polls once a
    // second for at most 30 tries; each check runs waitForWifiConnected again, so one iteration
    // can take far longer than a second.
    while (this.getCurrentSsid().equals("")) {
      if (i < COUNT_MAX) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        i++;
      } else {
        break;
      }
    }
    // The platform reports the SSID wrapped in double quotes, so a reported "\"Office\"" becomes
    // Office before it is compared with aSsid.
    if (this.getCurrentSsid().replace("\"", "").equals(aSsid)) {
      currentConnection = wifiEnabled;
    } else {
      this.getCurrentSsid();
    }
    return currentConnection;
  }

  /**
   * Makes the APN whose name equals aValue the preferred APN, unless the addon reports that APN as
   * locked. It reads the active carrier's APN rows, matches on the name column, reports the match
   * to the addon as the default, and then writes the row id as apn_id to the preferred-APN URI
   * unless getApnField("name") already returns that name. Query and update failures are logged and
   * never thrown.
   */
  public final void setDefaultAccessPoint(final String aValue) {

    final ContentResolver resolver = this.context.getContentResolver();
    final ContentValues values = new ContentValues();
    String apn = aValue;
    // A locked APN leaves everything unchanged, including the addon's default.
    boolean isApnLocked = AddonManager.getInstance(this.context).isApnLocked(aValue);
    if(isApnLocked) {
      return;
    }
    final String[] projection = null;
    // Only rows flagged current = 1, the active carrier's APNs, are candidates.
    final String where = "current = ? ";

    final String[] selectionArgs = new String[] { "1" }; 
      
    final Vector<ConfigEntry> apnList = new Vector<ConfigEntry>();
    try {
      // A null cursor throws on moveToFirst and lands in the catch, which leaves apnList empty, so
      // no APN is changed.
      final Cursor cursor = this.context.getContentResolver().query(this.apnUri, projection, where, selectionArgs, null);

      for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
        ConfigEntry entry = new ConfigEntry();
        // A missing or unreadable _id column leaves the id at 0.
        int index = cursor.getColumnIndex(BaseColumns._ID);
        int id = 0;
        if(index != -1) {
            try {
                id = cursor.getInt(index);
            } catch (Exception e) {}
        }

        // ConfigEntry fields are reused here: count holds the row id, value the apn string and
        // label the display name.
        entry.count = id;
        entry.value = WifiNetworkManager.getCursorString(cursor, "apn");
        entry.label = WifiNetworkManager.getCursorString(cursor, "name");
        WifiNetworkManager.getCursorString(cursor, "user");
        WifiNetworkManager.getCursorString(cursor, "password");

        apnList.add(entry);
      }
      cursor.close();
    } catch (Exception e) {
        AppLog.errorPeltaLia("McNetworkManager.java", "getAllAccessPoints", " ERROR [APN]: " + e);
    }
      
    final int length = apnList.size();
    for (final ConfigEntry entry : apnList) {
      // Matching uses the display name, not the apn string, and every row that shares the name is
      // handled in turn.
      if (entry.label.equals(apn)) {
        AddonManager.getInstance(this.context).setApnDefault(entry.label, entry.value);
        // When the preferred APN already has this name, the provider write is skipped, though the
        // addon default above has still been set.
        if (this.getApnField("name").equals(apn)) {
          continue;
        }

        // values is shared across matches, so each later match overwrites apn_id and the last
        // matching row wins.
        values.put("apn_id", entry.count);
        try {
          final Uri pfUri = WifiNetworkManager.PREFERRED_APN_URI;
          // Writing apn_id to the preferred-APN URI selects that row; a permission failure throws
          // and is logged as a warning by the catch.
          resolver.update(pfUri, values, null, null);
          
          Cursor c = resolver.query(pfUri, new String[] { "name", "apn" }, BaseColumns._ID + "=" + entry.count,
              null, null);
          if (c != null) {
            c.close();
          }
        } catch (final Exception ex) {
            AppLog.warningPeltaLia("McNetworkManager.java", "SetDefaultAccessPoint", "Unable to set default acces point: permission denied");
        }
      }
    }
  }

  /**
   * Returns the named column as a string, or "" when the column is absent, reading it throws, or
   * it holds null, so callers can call equals on the result without a null check.
   */
  public static String getCursorString(final Cursor aCursor, final String aField) {
    final int i = aCursor.getColumnIndex(aField);
    String value = "";
    if (i != -1) {
      try {
        value = aCursor.getString(i);
      } catch (Exception e) {
        // do nothing, value stays ""
      }
      if (value == null) {
        value = "";// we prefer simply "" instead of null
      }
    }
    return value;
  }

  /**
   * Marks a mobile disconnection as sent and clears the connection flag in the shared monitoring
   * flags before asking the addon to turn mobile data off. The addon's answer is logged and
   * returned, and no platform fallback is tried.
   */
  public final boolean disable3G() {
    final Context localContext = this.context;
    // Force flags
    MonitoringManager.getInstance(localContext).flags.mobileDisconnectionSent = true;
    MonitoringManager.getInstance(localContext).flags.mobileConnectionSent = false;
    final boolean bReturn = AddonManager.getInstance(this.context).disableMobileData();
    
    AppLog.infoPeltaLia("McNetworkManager.java", "disable3G", "[CNX_MOBILE] bReturn=" + bReturn);
    return bReturn;
  }

  /**
   * Marks a Wifi disconnection as sent, deletes the stored network first when aSsid is non-empty,
   * then turns Wifi off through setWifiState. The result of the deletion is not part of the return
   * value, and when no WifiManager is available Wifi is left as it is and false is returned; aSsid
   * must not be null.
   */
  public final boolean disableWifi(final String aSsid) {
    final Context localContext = this.context;
    // Force flags
    MonitoringManager.getInstance(localContext).flags.wifiDisconnectionSent = true;
    MonitoringManager.getInstance(localContext).flags.wifiConnectionSent = false;

    if (aSsid.equals("")) {
      // NO Error
    } else {
      WifiNetworkManager.deleteWifi(this.context, aSsid);
    
    }
    boolean bReturn = false;
    final WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      bReturn = WifiNetworkManager.setWifiState(this.context, false);
    }
    return bReturn;
  }

  /**
   * Enable mobile data, after setting the given APN as default if any
   *
   * @param aApn
   * @return
   */
  public final boolean enable3G(final String aApn) {
    // The connection flags are forced before the APN or data state changes; an empty aApn keeps
    // the current preferred APN and only mobile data is switched.
    boolean bReturn = true;
    final Context localContext = this.context;
    try {
      // Force flags
      MonitoringManager.getInstance(localContext).flags.mobileConnectionSent = true;
      MonitoringManager.getInstance(localContext).flags.mobileDisconnectionSent = false;

      // Set APN
      if (aApn.equals("")) {
        // NO Error
      } else {
        this.setDefaultAccessPoint(aApn);
      }

      // Mobile data is switched through the addon only, and its answer becomes the return value.
      bReturn = AddonManager.getInstance(this.context).enableMobileData();

      AppLog.infoPeltaLia("McNetworkManager.java", "enable3G", "[CNX_MOBILE] [APN] apn=" + aApn + " bReturn=" + bReturn);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bReturn;
  }

  /**
   * Connect to a Wifi Ap
   */
  public final boolean connectWifi(final String aSsid, final String aPassKey, final boolean aAlreadyRegistered) {
    // Connects to aSsid and returns true only when the network was added or reused, then
    // activated, Wifi reports connected within the wait, and the connected SSID matches. With an
    // empty key and an SSID that is already known, it activates the stored network. Otherwise it
    // deletes any stored configuration and adds a new one using the security found in the scan.
    // Exceptions are printed and the current bReturn is returned.
    final Context localContext = this.context;
    boolean bReturn = false;
    try {

      // Force flags
      MonitoringManager.getInstance(localContext).flags.wifiConnectionSent = true;
      MonitoringManager.getInstance(localContext).flags.wifiDisconnectionSent = false;
      WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

      // Enable Wifi
      WifiNetworkManager.setWifiState(this.context, true);
      WifiConfigurator.waitForWifiEnabled(this.context);
      
      // Set default Network & Wifi provisioning before
      if (aSsid.equals("")) {
        // An empty SSID skips both provisioning and activation, so only the flags and the Wifi
        // state have changed.
        bReturn = false;
      } else {
        // The stored credentials are reused only when the key is empty and the SSID is known,
        // either because the caller says so or because the system lists it; any non-empty key
        // forces new provisioning.
        if ((aAlreadyRegistered || this.isConfiguredSsid(aSsid)) && aPassKey.equals("")) {
          bReturn = WifiNetworkManager.setDefaultSsid(this.context, aSsid).success;
        } else {
          // The old configuration is removed first so that the new key replaces it and is not kept
          // next to it.
          if (this.isConfiguredSsid(aSsid)) {
              WifiNetworkManager.deleteWifi(localContext, aSsid);
          }

          // getScanSecurity can wait up to about 6 seconds for scan results and answers "wep",
          // "wpa" or "open".
          String ssidSecurity = this.getScanSecurity(aSsid);

          if (ssidSecurity.equals("wep")) {
            // WEP is added with PSK mode 2 and key mode 1; the WPA branch below passes 4 and 3.
            bReturn = WifiNetworkManager.addWifiNetwork((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE), aSsid, aPassKey, false, 2, 1, this.context);
          } else if (ssidSecurity.equals("wpa")) {
            bReturn = WifiNetworkManager.addWifiNetwork((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE), aSsid, aPassKey, false, 4, 3, this.context);
          } else if (ssidSecurity.equals("open")) {
            // Open networks go through connectOpenWifi, which also waits for the connection and
            // checks the SSID.
            bReturn = this.connectOpenWifi(aSsid);
          } else {
            // Any other value tries the WPA modes first and, when that fails, deletes the attempt
            // and retries with the WEP modes.
            bReturn = WifiNetworkManager.addWifiNetwork((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE), aSsid, aPassKey, false, 4, 3, this.context);
            if (!bReturn) {
              WifiNetworkManager.deleteWifi(localContext, aSsid);
              bReturn = WifiNetworkManager.addWifiNetwork((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE), aSsid, aPassKey, false, 2, 1, this.context);
            }
          }

          // A failed add is deleted so that no partial configuration is left behind.
          if (!bReturn) {
            WifiNetworkManager.deleteWifi(localContext, aSsid);
          }
        }

        // This runs after both branches, so the reuse branch asks setDefaultSsid to activate the
        // network a second time.
        if(bReturn) {
          bReturn = WifiNetworkManager.setDefaultSsid(this.context, aSsid).success;
         }
      }

      if ((bReturn && wifiManager != null)) {
        boolean state = wifiManager.isWifiEnabled();
        // waitForWifiConnected can block up to about 30 seconds; Wifi being off or the wait timing
        // out turns the result false.
        if (wifiManager.isWifiEnabled() && this.waitForWifiConnected()) {
          // nothing to do if true
        } else {
          bReturn = false;
        }
      }

      if (bReturn) {
        // Check with ssid
        WifiInfo wifiInfos = wifiManager.getConnectionInfo();
        String actualSsid = wifiInfos.getSSID().replace("\"", "");
        if (actualSsid.equals(aSsid)) {
          // nothing to do if OK
        } else {
          WifiNetworkManager.deleteWifi(localContext, aSsid);
          bReturn = false;
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bReturn;
  }

  /**
   * Looks up an APN field, first from the addon and then from the preferred-APN row, and returns
   * "" when neither has a value. For authtype the addon's codes 0 to 3 become NONE, PAP, CHAP and
   * CHAPorPAP, so "2" gives "CHAP"; values from the provider fallback are returned unconverted.
   */
  public final String getApnField(final String aField) {
      Context localContext = this.context;
      String mms = AddonManager.getInstance(localContext).getApnValue(aField);
      if (mms != null && aField.equalsIgnoreCase("authtype")) {
          if (mms.equals("0")) {
              mms = "NONE";
          }
          if (mms.equals("1")) {
              mms = "PAP";
          }
          if (mms.equals("2")) {
              mms = "CHAP";
          }
          if (mms.equals("3")) {
              mms = "CHAPorPAP";
          }
      }

      // The provider fallback runs when the addon returns null or an empty string.
      if (mms == null || mms.equals("")) {
          try {
              final ContentResolver resolver = this.context.getContentResolver();
              // A null cursor throws and is logged, which leaves mms unchanged and turns null into
              // "" below.
              final Cursor c = resolver.query(PREFERRED_APN_URI, null, null, null, null);
              if (c.moveToFirst()) {
                  mms = WifiNetworkManager.getCursorString(c, aField);
              }
              c.close();
          } catch (final Exception e) {
              AppLog.warningPeltaLia("McNetworkManager", "getDefaultAccesPoint()", " Exception : " + e);
          }
      }
      if (mms == null) {
          mms = "";
      }
      return mms;
  }

  /**
   * Returns the SSID as the platform reports it, quotes included, or "" when there is no
   * WifiManager, Wifi is disabled, the connection wait times out, or no info is available. Through
   * waitForWifiConnected it can block about 30 seconds.
   */
  public final String getCurrentSsid() {
    String bReturn = "";
    final WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

    if (wifiManager != null) {
      if (wifiManager.isWifiEnabled() && this.waitForWifiConnected()) {
        final WifiInfo wifiInfos = wifiManager.getConnectionInfo();
        if (wifiInfos != null) {
          wifiInfos.toString();
          if (wifiInfos.getSSID() != null) {
            bReturn = wifiInfos.getSSID();
          }
        }
      }
    }

    return bReturn;
  }

  /**
   * Classifies aScanSsid from its scan capabilities as "wpa", "wep" or "open", and answers "open"
   * when the SSID is not in the scan or no WifiManager exists. For example, "[WPA2-PSK-CCMP][ESS]"
   * contains WPA and gives "wpa", while "[ESS]" gives "open".
   */
  public final String getScanSecurity(final String aScanSsid) {
    String bReturn = "open";
    WifiManager wifiManagerScan = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    if (wifiManagerScan != null) {
      List<ScanResult> listScanValues = wifiManagerScan.getScanResults();
      int timeMax = 30; // Timeout set to 6000ms
      int counter = 0;
      // While results are null or empty, it polls every 200 ms for at most 30 tries, about 6
      // seconds; after that it proceeds with whatever the last call returned.
      while ((listScanValues == null || listScanValues.size() == 0) && counter < timeMax) {
        try {
          Thread.sleep(200);
          listScanValues = wifiManagerScan.getScanResults();
        } catch (InterruptedException ie) {
        }
        counter++;
      }
      if (listScanValues != null) {

        Iterator<ScanResult> iterator = listScanValues.iterator();
        while (iterator.hasNext()) {
          ScanResult scanResult = iterator.next();
          scanResult.toString();
          if (scanResult.SSID.equals(aScanSsid)) {
            scanResult.toString();
            String ssidSecurity = "open";
            if (scanResult.capabilities.contains("WEP")) {
              ssidSecurity = "wep";
            }
            // The WPA test runs after the WEP test, so capabilities that contain both strings give
            // "wpa".
            if (scanResult.capabilities.contains("WPA")) {
              ssidSecurity = "wpa";
            }
            // Empty capabilities mean no security is advertised, so the network counts as open.
            if (scanResult.capabilities.equals("")) {
              bReturn = "open";
            } else {
              bReturn = ssidSecurity;
            }
            break;
          }
        }
      }
    } else {
      bReturn = "open"; // Default open security Mode
    }
    return bReturn;
  }

  /**
   * Returns the first NetworkInfo of TYPE_WIFI among all known networks, or null when none is
   * found, the list is unavailable, or an exception occurs. It logs each index it examines, so the
   * log shows how far the search went.
   */
  public final NetworkInfo getWifiNetworkInfo() {

    try {
      NetworkInfo[] networks = WifiNetworkManager.getAllNetworkInfos(this.context);
      if (networks != null) {
        for (int i = 0; i < networks.length; i++) {
          AppLog.infoPeltaLia("McNetworkManager.java", "getWifiNetworkInfo", " networks no  " + i);
          NetworkInfo networkInfo = networks[i];
          if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
              return networkInfo;
            }
          }
        }
      } else {
        AppLog.errorPeltaLia("McNetworkManager.java", "getWifiNetworkInfo", " networks == null ");
      }
    } catch (Exception e) {
      AppLog.errorPeltaLia("McNetworkManager.java", "getWifiNetworkInfo", " Exception " + e.getMessage());
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Configured SSIDs are stored in quotes, so aSSid is wrapped in quotes before the lookup: Office
   * matches a stored "\"Office\"". It returns false when there is no WifiManager or no configured
   * network.
   */
  public final boolean isConfiguredSsid(String aSSid) {
    Vector<String> list = new Vector<String>();

    final WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      List<WifiConfiguration> listWifi = wifiManager.getConfiguredNetworks();
      if (listWifi != null && listWifi.size() != 0) {
        Iterator<WifiConfiguration> iterator = listWifi.iterator();
        while (iterator.hasNext()) {
          WifiConfiguration wifiConfiguration = iterator.next();
          if (wifiConfiguration.SSID != null) {
            list.add(wifiConfiguration.SSID);
          }
        }
      }
    }
    list.contains("\"" + aSSid + "\"");
    return list.contains("\"" + aSSid + "\"");
  }

  /**
   * Returns true when the active network of any type is connected or connecting, and false when
   * there is no active network.
   */
  public final boolean isNetworkConnected() {
    final NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();

    if (info != null) {
      if (info.isConnectedOrConnecting()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Waits up to 30 seconds for the Wifi network to be connected
   *
   * @return true if connected
   */
  public final boolean waitForWifiConnected() {
    // Checks once at once with no sleep, then sleeps 1 second before each recheck. A missing Wifi
    // NetworkInfo keeps the last known state, and interruptions are swallowed, so the loop
    // continues.
    NetworkInfo networkInfo = this.getWifiNetworkInfo();
    Boolean isNetworkConnected = Boolean.FALSE;
    if (networkInfo != null) {
      isNetworkConnected = networkInfo.isConnected();
    }
    int counter = 0;
    final int TIMEOUT = 30;
    // counter counts the sleeps, so a network that is never connected gets 30 sleeps and false is
    // returned at the next check, while one that connects on the third recheck returns true after
    // 3 seconds.
    while (!isNetworkConnected.booleanValue()) {

      if (counter < TIMEOUT) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ie) {
        }
      } else {
        return false;
      }
      networkInfo = this.getWifiNetworkInfo();
      if (networkInfo != null) {
        isNetworkConnected = networkInfo.isConnected();
      }
      counter++;
    }
    return true;
  }

  /**
   * Removes the stored network for aSsid through three routes in order: the remote service's
   * removeWifi, AddonManager.removeWifiNetwork, then WifiManager directly. Each route runs only
   * when the earlier one returned false, and the result says whether the last route tried removed
   * it.
   */
  public static boolean deleteWifi(final Context aContext, final String aSsid) {
    boolean bReturn = false;
    final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(aContext);
    try {
      bReturn = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnector.binder).removeWifi(aSsid);
    } catch (RemoteException e) {
      e.printStackTrace();
      bReturn = false;
    } catch (NullPointerException e) {
      addonServiceConnector.reconnect((Context) addonServiceConnector.context);
      bReturn = false;
    }
    if (!bReturn) {
      bReturn = AddonManager.getInstance(aContext).removeWifiNetwork(aSsid);
    }

    // Else, use standard mechanism
    if (!bReturn) {
      boolean removed = false;
      final WifiManager wifiManager = (WifiManager) aContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      if (wifiManager != null) {
        final boolean wifiEnabled = wifiManager.isWifiEnabled();
        // Configured networks are read only with Wifi on, so Wifi is switched on for this step and
        // switched back off in the finally when it was off before.
        if (!wifiEnabled) {
          wifiManager.setWifiEnabled(true);
          WifiConfigurator.waitForWifiEnabled(aContext);
        }
        try {
          // The caller's binder identity is cleared for the WifiManager calls and restored in the
          // finally, so it does not outlast this block even when they throw.
          final long identity = Binder.clearCallingIdentity();
          try {
            final List<WifiConfiguration> listWifi = wifiManager.getConfiguredNetworks();
            if (listWifi != null) {
              Iterator<WifiConfiguration> iterator = listWifi.iterator();
              while (iterator.hasNext()) {
                WifiConfiguration wifiConfiguration = iterator.next();
                // Quotes are stripped on both sides, so quoted and unquoted forms of aSsid match;
                // only the first matching entry is removed, and Wifi is asked to reconnect
                // afterwards.
                if (wifiConfiguration.SSID.replace("\"", "").equals(aSsid.replace("\"", ""))) {
                  removed = wifiManager.removeNetwork(wifiConfiguration.networkId);
                  wifiManager.reconnect();
                  break;
                }
              }
            }
          } catch (Exception e) {
            e.getMessage();
          } finally {
            Binder.restoreCallingIdentity(identity);
          }
        } catch (Exception e) {
          e.getMessage();
        } finally {
          // Restore the previous Wifi state
          if (!wifiEnabled) {
            wifiManager.setWifiEnabled(false);
          }
        }
      }
      bReturn = removed;
    }
    AppLog.verbosePeltaLia("McNetworkManager.java", "deleteWifi", "Delete Wifi network: ssid=\"" + aSsid + " result=" + bReturn);
    return bReturn;
  }

  /**
   * Returns the info of every network known by the connectivity service
   * 
   * @param aContext
   * @return the network infos, or null if not available
   */
  public static NetworkInfo[] getAllNetworkInfos(final Context aContext) {

    // Returns one NetworkInfo per network from getAllNetworks, or null when the service or the
    // list is unavailable. An entry can be null when a network disappears between the two calls,
    // so callers check each one.
    NetworkInfo[] aReturnedArray = null;

    final ConnectivityManager connectivityManager = ((ConnectivityManager) aContext.getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE));

    if (connectivityManager != null) {
      Network[] networks = connectivityManager.getAllNetworks();
      if (networks != null) {
        ArrayList<NetworkInfo> networkInfoArray = new ArrayList<NetworkInfo>();

        for (Network n : networks) {
          NetworkInfo networkInfo = connectivityManager.getNetworkInfo(n);
          networkInfoArray.add(networkInfo);

        }
        aReturnedArray = networkInfoArray.toArray(new NetworkInfo[networkInfoArray.size()]);
      }
    }
    return aReturnedArray;
  }

  /**
   * Enable or disable the wifi
   * 
   * @param aEnable
   *          true to enable, false to disable
   */
  public static boolean setWifiState(final Context aContext, final boolean aEnable) {
    // The addon connector is tried first, and WifiManager.setWifiEnabled is used only when the
    // connector reports false; the result of the last route tried is returned.
    boolean bReturn = false;
    bReturn = AddonServiceConnector.getInstance(aContext).setWifiEnabled(aEnable);
    if(!bReturn) {
     	final WifiManager wifiManager = (WifiManager) aContext.getSystemService(Context.WIFI_SERVICE);
    	bReturn = wifiManager.setWifiEnabled(aEnable);
    }
    return bReturn;
  }

  /**
   * Set SSID as default connection.
   * 
   * @param aAp
   *          Wifi SSID
   * @return the result object
   */
  public static Result setDefaultSsid(final Context aContext, final String aAp) {
    // Activates a configured SSID. When the addon service is neither installed nor connected, it
    // tries AddonManager first and then WifiManager directly: disconnect, enableNetwork with other
    // networks disabled, save, and reconnect. Otherwise it calls the remote service's
    // activateWifi. Every path logs the result, and any message tells why activation failed.
    Result bReturn = new Result();

    if (!AddonServiceConnector.isInstalled(aContext) && !AddonServiceConnector.getInstance(aContext).isConnected()) {
      // Addon Action
      if (!bReturn.success) {
        bReturn = AddonManager.getInstance(aContext).setDefaultSsid(aAp);
        bReturn.success = bReturn.success;
      }
      // Else, use standard mechanism
      if (!bReturn.success) {
        // A new Result is used here so that a message left by the failed addon attempt does not
        // carry over into the standard route.
        bReturn = new Result();
        final WifiManager wifiManager = (WifiManager) aContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
          final List<WifiConfiguration> listWifi = wifiManager.getConfiguredNetworks();
          if (listWifi != null && listWifi.size() != 0) {
            WifiConfiguration foundConfiguration = null;
            Iterator<WifiConfiguration> iterator = listWifi.iterator();
            while (iterator.hasNext()) {
              WifiConfiguration wifiConfiguration = iterator.next();
              String ssid = wifiConfiguration.SSID;
              // Stored SSIDs are quoted, so aAp is wrapped in quotes for an exact match, and the
              // first match is used.
              if (ssid != null && ssid.equals("\"" + aAp + "\"")) {
                foundConfiguration = wifiConfiguration;
                break;
              }
            }
            if (foundConfiguration == null) {
              bReturn.success = false;
              bReturn.message = aContext.getString(R.string.wifi_provisioning_error_no_ssid);
            } else {
              // Disconnecting first and then calling enableNetwork with disableOthers set to true
              // forces a switch to the chosen network instead of staying on the current one.
              wifiManager.disconnect();
              bReturn.success = wifiManager.enableNetwork(foundConfiguration.networkId, true);
              if (!bReturn.success) {
                bReturn.message = aContext.getString(R.string.wifi_provisioning_error_activate_fail);
              }
              wifiManager.saveConfiguration();
              wifiManager.reconnect();
            }
          } else {
            bReturn.message = aContext.getString(R.string.wifi_provisioning_error_no_configuration);
          }
        } else {
          bReturn.message = aContext.getString(R.string.wifi_provisioning_error_wifi_disable);
        }
      }
    } else {
      final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(aContext);
      final Context connectorContext = (Context) addonServiceConnector.context;
      // When the remote call throws, this fresh Result is kept and only an error message is added;
      // a null binder also triggers a reconnect.
      bReturn = new Result();
      try {
        bReturn = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnector.binder).activateWifi(aAp);
      } catch (RemoteException e) {
        e.getMessage();
        bReturn.message = connectorContext.getString(R.string.addon_manager_remote_exception);
      } catch (NullPointerException e) {
        e.getMessage();
        addonServiceConnector.reconnect(connectorContext);
        bReturn.message = connectorContext.getString(R.string.addon_manager_remote_exception);
      }
    }

    AppLog.verbosePeltaLia("McNetworkManager.java", "setDefaultSsid",
        "ACTION_ACTIVATE Activate Wifi network: ssid=" + aAp + " result = " + bReturn.success + " msg="
            + bReturn.message);
    return bReturn;
  }

  /**
   * Add a Wifi network
   * 
   * @param aSsid
   *          network Ssid
   * @param aPassKey
   * @param aHidden
   *          true if the network is hidden
   * @return true if the network was added
   */
  public static boolean addWifiNetwork(final WifiManager aManager, final String aSsid, final String aPassKey,
    final boolean aHidden, final int aPskMode, final int aKeyMode, Context aContext) {
    // Remove any existing configuration for this SSID
    WifiConfiguration aWifiEntryToDelete = null;
    // Replaces any configuration for aSsid and provisions one profile built from the given modes
    // and key, with priority 100 and default proxy settings, through provisionWifiProfiles with
    // Wifi re-enabling on. It returns that call's success.
    List<WifiConfiguration> list = aManager.getConfiguredNetworks();

    if (list != null) {
      Iterator<WifiConfiguration> iterator = list.iterator();
      while (iterator.hasNext()) {
        WifiConfiguration wifiConfiguration = iterator.next();
        // An entry is deleted only when its stored SSID equals aSsid exactly, and the
        // configuration is saved right after the deletion.
        if (wifiConfiguration.SSID.equals(aSsid)) {
          aWifiEntryToDelete = wifiConfiguration;
          break;
        }
      }
    }
    if (aWifiEntryToDelete != null) {
      WifiNetworkManager.deleteWifi(aContext, aSsid);
      aManager.saveConfiguration();
    }

    EapConfig eapConfig = new EapConfig();

    WifiConfig wifiConfig = new WifiConfig(aPskMode, aKeyMode, aPassKey, eapConfig);
    ProxySettings proxySettings = new ProxySettings(new ComplexColorHolder(0), new StaticIpSettings(),
        4, false);

    // The profile gets priority 100; because priority is non-zero, provisionWifiProfiles also
    // writes it to the stored configuration after a successful addon save.
    WifiProfile wifiProfile = new WifiProfile(aSsid, aHidden, 100, wifiConfig, proxySettings);
    ArrayList<WifiProfile> list2 = new ArrayList<WifiProfile>();
    list2.add(wifiProfile);
    boolean bResult = WifiNetworkManager.provisionWifiProfiles(aContext, list2, true).success;
    return bResult;
  }

  /**
   * Parses a profile file into WifiProfile entries and provisions them without Wifi re-enabling. A
   * provisioning failure returns that Result with a generic message. An XML error sets a parsing
   * message, while a missing file, a read error or any other exception only logs and returns a
   * fresh Result without a message.
   */
  public static Result provisionWifiFromFile(final Context aContext, final String aFileName) {
    Result bReturn;

    bReturn = new Result();
    try {

      // The parser's helper (an AppHelper of type 17) is the delegate's target, which readText
      // requires.
      final AppHelper configParser = new AppHelper(17);
      // The stream is closed in the finally, so it is released even when parsing throws.
      final FileInputStream is = new FileInputStream(aFileName);
      final ArrayList<WifiProfile> provisionningWifiProfiles;
      try {
        final ViewDelegate viewDelegate = new ViewDelegate(13);
        viewDelegate.target = configParser;
        provisionningWifiProfiles = viewDelegate.parseProfileFile(is);
      } finally {
        is.close();
      }
      // Provisioning starts only after the whole file has been parsed, so a parse error provisions
      // nothing.
      bReturn = WifiNetworkManager.provisionWifiProfiles(aContext, provisionningWifiProfiles, false);
      if (bReturn.success != true) {
      bReturn.message = aContext.getString(R.string.mcclientinit_error_wifi_provisioning);
        AppLog.errorPeltaLia("McNetworkManager.java", "provisioningWifi", "\"" + aFileName + "\" error result.");
      }
    } catch (FileNotFoundException fileNotFoundException) {
         AppLog.errorPeltaLia("McNetworkManager.java", "provisioningWifi", "\"" + aFileName + "\" not found");
    } catch (XmlPullParserException e) {
      bReturn.message = aContext.getString(R.string.mcclientinit_error_wifi_provisioning_xml_parsing);
       AppLog.errorPeltaLia("McNetworkManager.java", "provisioningWifi", " Error parsing \"" + aFileName + "\"");
    } catch (IOException e) {
      AppLog.errorPeltaLia("McNetworkManager.java", "provisioningWifi", " Error reading IOException \"" + aFileName + "\" error : " + e.getMessage());

    } catch (Exception e) {
      android.support.v4.media.AppHelpers.logError(e, new StringBuilder(" Error reading \"").append(aFileName).append("\" error : "),
          "McNetworkManager.java", "provisioningWifi");
    }
    return bReturn;
  }

  /**
   * @param aProvisioningWifiProfiles
   * @return
   */
  public static Result provisionWifiProfiles(final Context aContext, final ArrayList<WifiProfile> aProvisioningWifiProfiles, final boolean fReenableWifi) {
    // For each profile it deletes any stored entry, then tries the remote V2 save, the remote V1
    // save and AddonManager, and uses the standard WifiConfigurator route only when all three
    // fail. The returned Result is that of the last profile, since each profile overwrites
    // bReturn. An empty list returns the initial failure with the configure message, and an
    // exception ends the loop and returns the current Result.
    Result bReturn = new Result(aContext.getString(R.string.steps_prov_error_prov_wifi_configure), false);
    try {
      final WifiManager wifiManager = (WifiManager) aContext.getApplicationContext().getSystemService(
        Context.WIFI_SERVICE);
      // Enable Wifi
      if (wifiManager != null) {
        // Wifi is switched on first because the configured networks are read and updated below.
        WifiNetworkManager.setWifiState(aContext, true);
      }

      Iterator<WifiProfile> iterator = aProvisioningWifiProfiles.iterator();
      while (iterator.hasNext()) {
        WifiProfile wifiProfile = iterator.next();
        // Audit Wifi Profile
        int m_authenticationType = wifiProfile.security.security;
        String m_authenticationTypeString = "null";
        if (m_authenticationType == 1) {
          m_authenticationTypeString = "NONE";
        }
        if (m_authenticationType == 2) {
          m_authenticationTypeString = "WEP";
        }
        if (m_authenticationType == 3) {
          m_authenticationTypeString = "WPA";
        }
        if (m_authenticationType == 4) {
          m_authenticationTypeString = "WPA2";
        }
        if (m_authenticationType == 5) {
          m_authenticationTypeString = "EAP";
        }

        AppLog.verbosePeltaLia("McNetworkManager.java", "provisioningWifi",
               " Add Wifi network: ssid=\"" + wifiProfile.ssid + "\"" + ", authentication=\"" + m_authenticationTypeString + "\""
               + ", key=\"****\"" + ", priority=" + wifiProfile.priority);

        // Check if already provisioned. If true, delete network associated
        WifiNetworkManager.deleteWifi(aContext, wifiProfile.ssid);

        // Add Wifi network with available mechanism
        // Lowest priority is the last check

        // Try CLYD DPC with a V2 profile
        final AddonServiceConnector addonServiceConnector = AddonServiceConnector.getInstance(aContext);
        // The V2 profile copies the SSID, hidden flag, priority, security and EAP config from the
        // profile being provisioned.
        WifiProfileV2 wifiProfileV2 = new WifiProfileV2();
        wifiProfileV2.ssid = wifiProfile.ssid;
        wifiProfileV2.hiddenSsid = wifiProfile.hiddenSsid;
        wifiProfileV2.priority = wifiProfile.priority;
        wifiProfileV2.security = wifiProfile.security;
        wifiProfileV2.eapConfig = wifiProfile.eapConfig;

        Result resultV2 = new Result();
        try {
          resultV2 = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnector.binder).saveProfileV2(wifiProfileV2);
        } catch (RemoteException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          addonServiceConnector.reconnect((Context) addonServiceConnector.context);
        }
        // A null answer from the service counts as a failure with an empty message, so the next
        // route runs.
        if ( resultV2 == null ) {
          bReturn = new Result("", false);
        } else {
          bReturn = resultV2;
        }

        AppLog.verbosePeltaLia("McNetworkManager.java", "provisioningWifi", " Add WifiProfileV2 network with CLYD DPC, result: " + bReturn.success);

        // Try CLYD DPC with a V1 profile
        if (bReturn.success != true) {
          final AddonServiceConnector addonServiceConnectorV1 = AddonServiceConnector.getInstance(aContext);
          // When the V1 call throws, bReturn becomes a fresh Result, and its success decides
          // whether the AddonManager route runs.
          final Result emptyResult = new Result();
          try {
            bReturn = ((RemoteServiceProxy) (AddonServiceBinder) addonServiceConnectorV1.binder).saveProfile(wifiProfile);
          } catch (RemoteException e) {
            e.printStackTrace();
            bReturn = emptyResult;
          } catch (NullPointerException e) {
            addonServiceConnectorV1.reconnect((Context) addonServiceConnectorV1.context);
            bReturn = emptyResult;
          }
          AppLog.verbosePeltaLia("McNetworkManager.java", "provisioningWifi", " Add WifiProfileV1 network with CLYD DPC : " + bReturn.success);
        }

        // Try traditional addon
        if (bReturn.success != true) {
          bReturn = AddonManager.getInstance(aContext).applyWifiProfile(wifiProfile);
          AppLog.verbosePeltaLia("McNetworkManager.java", "provisioningWifi", " Add Wifi network with addon, result: " + bReturn.success);
        }

        if (bReturn.success) {
            // Support Hidden & priority
            if (wifiProfile.hiddenSsid || wifiProfile.priority != 0) {
                if (wifiManager != null) {
                    final List<WifiConfiguration> listConfiguredNetworks = wifiManager.getConfiguredNetworks();
                    if (listConfiguredNetworks != null) {

                        Iterator<WifiConfiguration> iterator2 = listConfiguredNetworks.iterator();
                        while (iterator2.hasNext()) {
                            WifiConfiguration wifiConfiguration = iterator2.next();
                            if (wifiConfiguration.SSID.replace("\"", "").equals(wifiProfile.ssid.replace("\"", ""))) {
                                wifiConfiguration.hiddenSSID = wifiProfile.hiddenSsid;
                                wifiConfiguration.priority = wifiProfile.priority;
                                wifiManager.updateNetwork(wifiConfiguration);
                            }
                        }
                    }
                }
            }
        } else {
          // Try standard API
          AppLog.verbosePeltaLia("McNetworkManager.java", "provisioningWifi", " Add Wifi network  with standard API");
          // The standard route also receives fReenableWifi, so it knows whether Wifi should be
          // re-enabled.
          bReturn = WifiConfigurator.connectToNetwork(wifiProfile, aContext, fReenableWifi);
        }

        AppLog.verbosePeltaLia("McNetworkManager.java", "provisioningWifi", " Add Wifi network: result=" + bReturn.success);
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return bReturn;
  }
}

/*
 * Builds and drives the screen where the client's identifiers, server connection, optional proxy,
 * RAS entry, web-services endpoint and location answers are entered before (re)initialising the
 * client. onCreate fills the widgets from several layers in turn: the config ini file, then
 * profile values read through InterfaceJNI, then Intent extras, each able to override the one
 * before. A scanned QR code returned to onActivityResult is split into tagged blocks that
 * applyQrConfig, applyWifiProfile and applyWebServicesFields apply to the widgets, the ini file
 * and the Wi-Fi settings. The static helpers validate the stored settings, rate-limit repair runs
 * through shared preferences, and run initialisation: preInitializeClient clears inventory and
 * shortcuts, then initializeClient pauses the task executor, calls the native init and messages
 * the live handlers.
 */
package com.almevel.mediacontactlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.NoWhenBranchMatchedException;

import app.device.ComplexColorHolder;
import app.device.EapConfig;
import app.device.WifiConfig;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.DialogClickListener;
import app.kiosk.ui.ProxySettings;
import app.kiosk.ui.SettingsSwitchListener;

import app.location.ConnectTask;
import app.location.EnrollmentIni;
import app.location.InitClickListener;
import app.location.LocationType;
import app.location.ProtocolSpinnerListener;
import app.location.SpinnerSettingListener;
import app.location.WifiNetworkManager;

import app.remote.AddonServiceConnector;
import app.remote.StaticIpSettings;

import app.helpers.ActivityLauncher;


import app.monitor.MonitoringUtils;

import com.almevel.common.WifiProfile;
import com.almevel.util.Storage;
import com.almevel.wisemo.McWisemoHostService;

import rentaro.browser.TouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Widget fields are public and are filled once in onCreate, so the listener classes constructed
 * with this activity can reach them; they stay null until setContentView and the findViewById
 * calls have run.
 */
public class McClientInitActivity extends Activity implements View.OnClickListener {

	public LinearLayout identifiersLayout   = null;
	public LinearLayout identifiersCollapsable = null;
	public ImageView identifiersArrow = null;
	public EditText    userIdentifierEdit   = null;
	public EditText    companyIdentifierEdit= null;
	public LinearLayout connectionLayout    = null;
	public LinearLayout connectionCollapsable = null;
	public ImageView connectionArrow = null;
	public EditText    serverIpEdit         = null;
	public Spinner 	connectionTypeSpinner = null;
	public TextView 	serverHttpPortLabel  = null;
	public EditText 	serverHttpPortEdit   = null;
	public TextView 	serverHttpsPortLabel = null;
	public EditText 	serverHttpsPortEdit  = null;
	public CheckBox 	useProxyCheck  = null;
	public TextView 	proxyUserNameLabel  = null;
	public EditText 	proxyUserNameEdit   = null;
	public TextView 	proxyPasswordLabel  = null;
	public EditText 	proxyPasswordEdit   = null;
	public TextView 	proxyUrlLabel       = null;
	public EditText 	proxyUrlEdit        = null;
	public TextView 	proxyPortLabel      = null;
	public EditText 	proxyPortEdit       = null;
	public EditText    clientTcpPortEdit    = null;
  public TextView    clientTcpPortLabel   = null;
	public EditText    serverTcpPortEdit    = null;
	public TextView    serverTcpPortLabel   = null;
	public Spinner 	webServicesSpinner = null;
	public TextView 	webServicesHttpPortLabel  = null;
	public EditText 	webServicesHttpPortEdit   = null;
	public TextView 	webServicesHttpsPortLabel = null;
	public EditText 	webServicesHttpsPortEdit  = null;
	public Button      okButton             = null;
  public Button      scanButton           = null;

  public LinearLayout locationLayout    = null;

  public EditText    rasConnectionEdit    = null;
  public TextView    rasConnectionLabel   = null;

	/**
	 * Ini file whose Connection and WebServices sections seed the form; chosen in onCreate, either
	 * the Download copy or the one under RootSystemFolder.
	 */
	public String configPath = null;

	/**
	 * Static, so it is shared by every caller of repairClient in the process; it is set to true
	 * there before the repair thread starts, and while it is true later calls only log a warning.
	 */
	public static boolean repairRunning = false;

  /**
   * Both flags come from the launching Intent's extras and default to false when the extra or the
   * whole extras bundle is absent.
   */
  public boolean startService = false;
  public boolean autoConnect = false;
  /**
   * Checked and cleared in onResume; when true there, the RAS field is refreshed from the current
   * APN name.
   */
  public boolean rasRefreshPending = false;

  /**
   * Both dialogs are kept in fields so onSaveInstanceState can record whether they are showing and
   * onDestroy can dismiss them.
   */
  public AlertDialog warningDialog = null;
  public ProgressDialog progressDialog = null;
  public Bundle intentExtras = null;

	//--------------------------------------------------------------------------
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before any findViewById, the spinners need
		// their adapters and initial selection before the saved port numbers are routed by
		// selected item, and the Intent extras are applied last so they override the ini and
		// profile values.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcclientinit);
    ActivityLauncher.setupWindow(this);
		Intent intent = getIntent();
		intentExtras = intent.getExtras();
		if (intentExtras != null) {
		  startService = intentExtras.getBoolean("StartService", false);
		  autoConnect = intentExtras.getBoolean("AutoConnect", false);
		}

		// The same preferences file name is used by the repair counter helpers below; an
		// "installed" flag that is missing counts as not installed.
		SharedPreferences mPrefs = getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
		if (!mPrefs.getBoolean("installed", false)) {
			// The install screen is started but this activity keeps building itself, so both are
			// on the back stack.
			Intent intentInstall = new Intent(this,McInstallActivity.class);
			intentInstall.putExtra("SHOW_CONFIG_WINDOW", false);
			startActivity(intentInstall);
		}

		String newConf = Storage.getExternalStoragePublicDirectoryDownload() + "/mcconfig.ini";

		// The Download copy of mcconfig.ini is used only when the app is not yet installed and
		// that file exists; otherwise the path is built from the RootSystemFolder profile value
		// plus the fixed config suffix.
		if (!mPrefs.getBoolean("installed", false) && android.support.v4.media.AppHelpers.fileExists(newConf)) {
			configPath = newConf;
		} else {
			configPath = InterfaceJNI.getProfileString(getApplicationContext(), "RootSystemFolder", "") + "/mcc/peltalia/config/mcconfig.ini";
		}

		identifiersLayout = (LinearLayout) findViewById(R.id.mcclientinit_layout_identifiers);
    identifiersCollapsable = (LinearLayout) findViewById(R.id.mcclientinit_collapsable_identifiers);
    identifiersArrow = (ImageView) findViewById(R.id.identifiers_arrow_icon);

		TextView identifiersLabel = (TextView) findViewById(R.id.mcclientinit_title_identifiers);
		TextView userIdentifierLabel = (TextView) findViewById(R.id.mcclientinit_tv_user_identifier);
		userIdentifierEdit = (EditText) findViewById(R.id.mcclientinit_edit_user_identifier);
		TextView companyIdentifierLabel = (TextView) findViewById(R.id.mcclientinit_tv_company_identifier);
		companyIdentifierEdit = (EditText) findViewById(R.id.mcclientinit_edit_company_identifier);

		connectionLayout = (LinearLayout) findViewById(R.id.mcclientinit_layout_connection);
    connectionCollapsable = (LinearLayout) findViewById(R.id.mcclientinit_collapsable_connection);
    connectionArrow = (ImageView) findViewById(R.id.connection_arrow_icon);

		TextView connectionLabel = (TextView) findViewById(R.id.mcclientinit_title_connection);
		TextView serverIpLabel = (TextView) findViewById(R.id.mcclientinit_tv_server_ipaddress);
    serverIpEdit = (EditText) findViewById(R.id.mcclientinit_edit_server_ipaddress);
		clientTcpPortLabel = (TextView) findViewById(R.id.mcclientinit_tv_client_tcpport);
    clientTcpPortEdit = (EditText) findViewById(R.id.mcclientinit_edit_client_tcpport);
		serverTcpPortLabel = (TextView) findViewById(R.id.mcclientinit_tv_server_tcpport);
    serverTcpPortEdit = (EditText) findViewById(R.id.mcclientinit_edit_server_tcpport);
		TextView connectionTypeLabel = (TextView) findViewById(R.id.mcclientinit_tv_connection_type);
    connectionTypeSpinner = (Spinner) findViewById(R.id.mcclientinit_spinner_connection_type);
		serverHttpPortLabel = (TextView) findViewById(R.id.mcclientinit_tv_server_http_port);
    serverHttpPortEdit = (EditText) findViewById(R.id.mcclientinit_edit_server_http_port);
		serverHttpsPortLabel = (TextView) findViewById(R.id.mcclientinit_tv_server_https_port);
    serverHttpsPortEdit = (EditText) findViewById(R.id.mcclientinit_edit_server_https_port);
    useProxyCheck   = (CheckBox) findViewById(R.id.mcclientinit_check_use_proxy);
    proxyUserNameLabel = (TextView) findViewById(R.id.mcclientinit_tv_proxy_user_name);
    proxyUserNameEdit = (EditText) findViewById(R.id.mcclientinit_edit_proxy_user_name);
    proxyPasswordLabel = (TextView) findViewById(R.id.mcclientinit_tv_proxy_user_password);
    proxyPasswordEdit = (EditText) findViewById(R.id.mcclientinit_edit_proxy_user_password);
    proxyUrlLabel = (TextView) findViewById(R.id.mcclientinit_tv_proxy_url);
    proxyUrlEdit = (EditText) findViewById(R.id.mcclientinit_edit_proxy_url);
    proxyPortLabel = (TextView) findViewById(R.id.mcclientinit_tv_proxy_port);
    proxyPortEdit = (EditText) findViewById(R.id.mcclientinit_edit_proxy_port);

    rasConnectionLabel = (TextView) findViewById(R.id.mcclientinit_tv_ras_connection);
    rasConnectionEdit = (EditText) findViewById(R.id.mcclientinit_edit_ras_connection);

    TextView webServicesTypeLabel = (TextView) findViewById(R.id.mcclientinit_tv_webservices_connection_type);
    webServicesHttpPortLabel = (TextView) findViewById(R.id.mcclientinit_tv_webservices_http_port);
    webServicesHttpPortEdit = (EditText) findViewById(R.id.mcclientinit_edit_webservices_http_port);
    webServicesHttpsPortLabel = (TextView) findViewById(R.id.mcclientinit_tv_webservices_https_port);
    webServicesHttpsPortEdit = (EditText) findViewById(R.id.mcclientinit_edit_webservices_https_port);
    webServicesSpinner = (Spinner) findViewById(R.id.mcclientinit_spinner_webservices_connection_type);

		okButton = (Button) findViewById(R.id.mcclientinit_btn_ok);
    scanButton = (Button) findViewById(R.id.mcclientinit_btn_scan);

		// set protocol info according
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_items);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Adapter order fixes the positions TCP = 0, HTTP = 1, HTTPS = 2; setSelection below, the
		// QR protocol field and the Intent extras all rely on these indexes.
		spinnerArrayAdapter.add("TCP");
		spinnerArrayAdapter.add("HTTP");
		spinnerArrayAdapter.add("HTTPS");
		connectionTypeSpinner.setAdapter(spinnerArrayAdapter);
    connectionTypeSpinner.setOnItemSelectedListener(new ProtocolSpinnerListener(this, 0));

		// The ini file wins; only when its ConnectionType is empty is the profile value read, with
		// TCP as its default.
		String connectionType = Storage.MyGetPrivateProfileString("Connection", "ConnectionType", "", configPath);
		if (connectionType.isEmpty()) {
			connectionType = InterfaceJNI.getProfileString(getApplicationContext(), "ConnectionType", "TCP");
		}
		// Any value other than exactly "HTTP" or "HTTPS", including lowercase spellings, selects
		// TCP.
		switch (connectionType) {
			case "HTTP":
				connectionTypeSpinner.setSelection(1);
				break;
			case "HTTPS":
				connectionTypeSpinner.setSelection(2);
				break;
			default:
				connectionTypeSpinner.setSelection(0);
				break;
		}

		// webservices protocol info according
		ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(this, R.layout.spinner_items);
		spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Positions here are HTTP = 0 and HTTPS = 1, matching the numbers applyWebServicesFields
		// parses from a QR code.
		spinnerArrayAdapter3.add("HTTP");
		spinnerArrayAdapter3.add("HTTPS");
		webServicesSpinner.setAdapter(spinnerArrayAdapter3);
    webServicesSpinner.setOnItemSelectedListener(new ProtocolSpinnerListener(this, 1));

		// Only the exact string "HTTPS" selects position 1; an empty or any other value falls back
		// to HTTP.
		if (Storage.MyGetPrivateProfileString("WebServices", "ConnectionType", "", configPath).equals("HTTPS")) {
      webServicesSpinner.setSelection(1);
		} else {
      webServicesSpinner.setSelection(0);
		}

		okButton.setOnClickListener(this);
    // OK goes through onClick on this activity, while the scan button is handled by a separate
    // listener class constructed with this activity.
    scanButton.setOnClickListener(new InitClickListener(this, 2));

    // The location section is built only when the enrollment entries map holds at least one type;
    // otherwise its title is hidden.
    if (!EnrollmentIni.entries.isEmpty()) {
      locationLayout = (LinearLayout) findViewById(R.id.mcclientinit_layout_location);

      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Each pass walks the key set again up to position i to find the i-th key, so the rows are
      // added in the map's iteration order.
      for (int i = 0; i < EnrollmentIni.entries.size(); i++) {
        // take the i-th key of the ordered map
        LocationType key = null;
        int position = 0;
        for (LocationType entryKey : EnrollmentIni.entries.keySet()) {
          if (position == i) {
            key = entryKey;
            break;
          }
          position++;
        }
        View LocationTypeView = inflater.inflate(R.layout.mcclientinit_location_item, null);
        String settingName;
        // The enum position picks the profile key that holds the saved answer, for example ordinal
        // 2 reads UserCity; an ordinal above 6 throws and aborts onCreate.
        switch (key.ordinal()) {
          case 0:
            settingName = "UserPostCode";
            break;
          case 1:
            settingName = "UserCountry";
            break;
          case 2:
            settingName = "UserCity";
            break;
          case 3:
            settingName = "UserState";
            break;
          case 4:
            settingName = "UserFunction";
            break;
          case 5:
            settingName = "UserLocalisation";
            break;
          case 6:
            settingName = "UserService";
            break;
          default:
            throw new NoWhenBranchMatchedException();
        }
        // The saved answer is read from the profile and used either to preselect the spinner or to
        // prefill the edit box.
        String settingValue = InterfaceJNI.getProfileString(getApplicationContext(), settingName, "");

        // More than one allowed answer gives a spinner row; zero or one answer gives a free text
        // row instead.
        if (EnrollmentIni.entries.containsKey(key) && EnrollmentIni.entries.get(key).size() > 1) {
          TextView labelSpinner = (TextView) LocationTypeView.findViewById(R.id.mcclientinit_location_tv_spinner);
          Spinner spinnerItems = (Spinner) LocationTypeView.findViewById(R.id.mcclientinit_location_spinner);

          Objects.toString(key);
          labelSpinner.setVisibility(View.VISIBLE);
          labelSpinner.setText(EnrollmentIni.getLabel(getApplicationContext(), key));

          spinnerItems.setVisibility(View.VISIBLE);
          spinnerItems.setPrompt(EnrollmentIni.getLabel(getApplicationContext(), key));

          //populate spinner
          List<String> listAnswers = null;
          if (EnrollmentIni.entries.containsKey(key) && EnrollmentIni.entries.get(key) != null) {
            listAnswers = new ArrayList<String>(EnrollmentIni.entries.get(key));
          } else {
            listAnswers = new ArrayList<String>();
          }
          // Answers are copied and sorted alphabetically, so the spinner order does not depend on
          // the stored order.
          if (listAnswers.size() > 1)
            Collections.sort(listAnswers);
          ArrayAdapter<String> spinnerArrayAdapter_c = new ArrayAdapter<String>(this, R.layout.spinner_items);
          spinnerArrayAdapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          // A blank first item lets the spinner show no choice, which shifts every answer by one
          // position.
          spinnerArrayAdapter_c.add("");
          for (String answer : listAnswers) {
            spinnerArrayAdapter_c.add(answer);
          }
          spinnerItems.setAdapter(spinnerArrayAdapter_c);

          // Worked example: answers sorted to [Lyon, Paris] with saved value Paris give indexOf 1
          // and select position 2; a value not in the list leaves the blank item selected.
          int selectedIndex = listAnswers.indexOf(settingValue);
          if (selectedIndex != -1) {
            spinnerItems.setSelection(selectedIndex + 1);
          }

          // Changes are handled by a listener given the profile key name, such as UserCity, for
          // that row.
          spinnerItems.setOnItemSelectedListener(new SpinnerSettingListener(this, settingName));
        } else {
          TextView labelEditView = (TextView) LocationTypeView.findViewById(R.id.mcclientinit_location_tv_edit_view);
          EditText editText = (EditText) LocationTypeView.findViewById(R.id.mcclientinit_location_edit_text);

          labelEditView.setVisibility(View.VISIBLE);
          labelEditView.setText(EnrollmentIni.getLabel(getApplicationContext(), key));

          editText.setVisibility(View.VISIBLE);

          editText.setText(settingValue);
        }

        key.toString();
        locationLayout.addView(LocationTypeView);
      }
    } else {
      View locationTitle = findViewById(R.id.mcclientinit_title_location);
      locationTitle.setVisibility(View.GONE);
    }

    // Profile values prefill the identifier boxes only when non-empty, so the layout's own text
    // stays otherwise.
    String userIdentifier = InterfaceJNI.getProfileString(getApplicationContext(), "UserIdentifier", "");
    if (!userIdentifier.isEmpty()) {
      userIdentifierEdit.setText(userIdentifier);
    }
    String companyIdentifier = InterfaceJNI.getProfileString(getApplicationContext(), "CompanyIdentifier", "");
    if (!companyIdentifier.isEmpty()) {
      companyIdentifierEdit.setText(companyIdentifier);
    }
		// An empty profile TcpPort falls back to 1210 in the client port box.
		String clientTcpPort = InterfaceJNI.getProfileString(getApplicationContext(), "TcpPort", "");
		if (!clientTcpPort.isEmpty()) {
	    clientTcpPortEdit.setText(clientTcpPort);
		} else {
      clientTcpPortEdit.setText("1210");
		}
		String serverIpAddress = Storage.MyGetPrivateProfileString("Connection", "IPAddress", "", configPath);
		if (!serverIpAddress.isEmpty()) {
      serverIpEdit.setText(serverIpAddress);
		}
		// A single PortNumber key is stored; it is routed into the TCP, HTTP or HTTPS box that
		// matches the protocol selected just above, leaving the other two boxes empty.
		String serverPortNumber = Storage.MyGetPrivateProfileString("Connection", "PortNumber", "", configPath);
		if (!serverPortNumber.isEmpty()) {
			if (connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("TCP")) {
	      serverTcpPortEdit.setText(serverPortNumber);
			} else if (connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTP")) {
	      serverHttpPortEdit.setText(serverPortNumber);
			} else if (connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTPS")) {
	      serverHttpsPortEdit.setText(serverPortNumber);
			}
		}

		// The RAS label and field are shown only when AskRASEntryName is exactly "1".
		if (Storage.MyGetPrivateProfileString("Connection", "AskRASEntryName", "", configPath).equals("1")) {
      rasConnectionLabel.setVisibility(View.VISIBLE);
      rasConnectionEdit.setVisibility(View.VISIBLE);
		} else {
      rasConnectionLabel.setVisibility(View.GONE);
      rasConnectionEdit.setVisibility(View.GONE);
		}

		// The checkbox listener is attached before setChecked below, so the initial state set here
		// also passes through it.
		useProxyCheck.setOnCheckedChangeListener(new SettingsSwitchListener(this, 2));

		String proxyUserName = Storage.MyGetPrivateProfileString("Connection", "ProxyUserName", "", configPath);
		String proxyPassword = Storage.MyGetPrivateProfileString("Connection", "ProxyPassword", "", configPath);
		String proxyUrl = Storage.MyGetPrivateProfileString("Connection", "ProxyUrl", "", configPath);
		String proxyPort = Storage.MyGetPrivateProfileString("Connection", "ProxyPort", "", configPath);
		// The proxy stays off only when user name and password are empty and the URL or the port
		// is empty; for example a URL with no port, user or password leaves it unchecked and those
		// values are not copied into the boxes.
		if (proxyUserName.isEmpty() && proxyPassword.isEmpty() && (proxyUrl.isEmpty() || proxyPort.isEmpty())) {
      useProxyCheck.setChecked(false);
		} else {
      useProxyCheck.setChecked(true);
      proxyUserNameEdit.setText(proxyUserName);
      proxyPasswordEdit.setText(proxyPassword);
      proxyUrlEdit.setText(proxyUrl);
      proxyPortEdit.setText(proxyPort);
		}

		// The HttpPort key serves both web-services protocols and goes into the box of whichever
		// one is selected.
		String webServicesPort = Storage.MyGetPrivateProfileString("WebServices", "HttpPort", "", configPath);
		if (!webServicesPort.isEmpty()) {
			if (webServicesSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTP")) {
	      webServicesHttpPortEdit.setText(webServicesPort);
			} else if (webServicesSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTPS")) {
	      webServicesHttpsPortEdit.setText(webServicesPort);
			}
		}

    // Counts how many of the five main Intent extras were supplied; the two web-services extras
    // are applied but not counted.
    int num_params = 0;
    if (intentExtras != null) {
      String strTemp = intentExtras.getString("UserIdentifier");
      if (!android.text.TextUtils.isEmpty(strTemp)) {
        userIdentifierEdit.setText(strTemp);
        num_params++;
      }
      strTemp = intentExtras.getString("CompanyIdentifier");
      if (!android.text.TextUtils.isEmpty(strTemp)) {
        companyIdentifierEdit.setText(strTemp);
        num_params++;
      }
      strTemp = intentExtras.getString("IPAddress");
      if (!android.text.TextUtils.isEmpty(strTemp)) {
        serverIpEdit.setText(strTemp);
        num_params++;
      }
      // The port extra is held until ConnectionType is read, because the protocol decides which
      // box receives it; without a ConnectionType extra it is counted but placed nowhere.
      strTemp = intentExtras.getString("PortNumber");
      String portNumber = null;
      if (!android.text.TextUtils.isEmpty(strTemp)) {
        num_params++;
        portNumber = strTemp;
      }
      // HTTP and HTTPS are matched exactly; any other non-empty value selects TCP and puts the
      // port in the TCP box.
      strTemp = intentExtras.getString("ConnectionType");
      if (!android.text.TextUtils.isEmpty(strTemp)) {
        if (strTemp.equals("HTTP")) {
          connectionTypeSpinner.setSelection(1);
          if (null != portNumber) {
            serverHttpPortEdit.setText(portNumber);
          }
        } else if (strTemp.equals("HTTPS")) {
          connectionTypeSpinner.setSelection(2);
          if (null != portNumber) {
            serverHttpsPortEdit.setText(portNumber);
          }
        } else {
          connectionTypeSpinner.setSelection(0);
          if (null != portNumber) {
            serverTcpPortEdit.setText(portNumber);
          }
        }
        num_params++;
      }
      // "HTTP" selects position 0; any other non-empty value selects HTTPS.
      strTemp = intentExtras.getString("webservicesConnectionType");
      if (!android.text.TextUtils.isEmpty(strTemp)) {
        if (strTemp.equals("HTTP")) {
          webServicesSpinner.setSelection(0);
        } else {
          webServicesSpinner.setSelection(1);
        }
      }
      strTemp = intentExtras.getString("webservicesHttpPort");
      if (!android.text.TextUtils.isEmpty(strTemp)) {
        if (webServicesSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTP")) {
          webServicesHttpPortEdit.setText(strTemp);
        } else if (webServicesSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTPS")) {
          webServicesHttpsPortEdit.setText(strTemp);
        }
      }

      // With three or more main extras the confirm dialog opens at once, but only on a fresh
      // start; after a recreate the saved flag checked below reopens it instead.
      if (num_params >= 3 && savedInstanceState == null) {
        showWarningDialog();
      }
    }

    //read the RAS connection entry and display it
    String rasEntry = Storage.MyGetPrivateProfileString("Connection", "RASEntryName", "", configPath);
    // Passing the ini value through setRasEntry also applies it as the default access point when
    // it is non-empty.
    setRasEntry(rasEntry);

    rasConnectionEdit.setOnTouchListener(new TouchListener(this, 1));

    identifiersLayout.setOnClickListener(new InitClickListener(this, 0));
    connectionLayout.setOnClickListener(new InitClickListener(this, 1));

    // Restores the dialogs recorded by onSaveInstanceState; the progress dialog is recreated
    // without any task attached.
    if (savedInstanceState != null && savedInstanceState.getInt("warning_dialog") == 1) {
      showWarningDialog();
    }

    if (savedInstanceState != null && savedInstanceState.getInt("progress_dialog") == 1) {
      showProgressDialog();
    }

    // Starts the foreground service only when its static running flag is false.
    if (!McService.running) {
      McService.launchForeground(McClientInitActivity.this);
    }

    userIdentifierEdit.requestFocus();
	}
	//--------------------------------------------------------------------------
	/**
	 * apply the parameters received in the QR_CODE/barcode
	 */
	public final void applyQrConfig(String[] cfg) {

		// autoconnect comes from field 1 and decides at the end whether a connection starts
		// without the confirm dialog; profile_name holds the server port from field 7 until field
		// 15 names the protocol whose box receives it.
		boolean autoconnect = false;
		String profile_name = "";

		// should not be null
		int index = cfg.length;
		try {
		  // Settings are written to the ini under RootSystemFolder, which can differ from
		  // configPath when the form was seeded from the Download copy.
		  String confPath = InterfaceJNI.getProfileString(getApplicationContext(), "RootSystemFolder", "") + "/mcc/peltalia/config/mcconfig.ini";
			// get and transform the extracted data
			for(index = 0; index < cfg.length; index++) {
			  // Turns the escaped separator back into a plain bar, for example a\|b becomes a|b,
			  // after the split in onActivityResult has kept it inside one field.
			  cfg[index] = cfg[index].replaceAll(Pattern.quote("\\|"),  "|");
			}
			// here in order
			index = 0;
			// Fields are positional; each one is read only when the array is long enough and the
			// value is non-empty, so a shortened code leaves the remaining widgets and ini keys
			// unchanged.
			if (cfg.length > index) {
				// ---  1.Auto Connect
				// ---  0 = Desactivated
				// ---  1 = Activated
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					// Any non-empty value other than "1" turns automatic connection off.
					autoconnect = cfg[index].equals("1");
				}
			}
			index += 1;
			if (cfg.length > index) {
				// ---  2.User Identifier
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
            userIdentifierEdit.setText(cfg[index]);
				}
			}
			index += 1;
			if (cfg.length > index) {
				// ---  3.Company Identifier
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
            companyIdentifierEdit.setText(cfg[index]);
				}
			}
			index += 1;
			if (cfg.length > index) {
				// ---  4.IP Address / DNS
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
            serverIpEdit.setText(cfg[index]);
				}
			}
			index += 1;
			if (cfg.length > index) {
				// ---  5.AutoConnect
				// ---  Launching Session automatically
				// ---  0 = Desactivate
				// ---  1 = Activate
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					if (cfg[index].equals("0") || cfg[index].equals("1")) {
						// Flags such as this one are written only when they are exactly "0" or
						// "1"; other values are ignored.
						Storage.MyWritePrivateProfileString("Connection", "AutoConnect", cfg[index], confPath);
					}
				}
			}
			index += 1;
			if (cfg.length > index) {
				// ---  6.Connection Client TcpPort
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
            clientTcpPortEdit.setText(cfg[index]);
				}
			}
			index += 1;
			if (cfg.length > index) {
				// ---  7.Server port
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
				  // The port is not placed yet because its target box depends on the protocol in
				  // field 15.
				  profile_name = cfg[index];
	   		}
	 		}
			index += 1;
			if (cfg.length > index) {
				// ---  8.Show COM error message box
				// ---  0 = Desactivate
				// ---  1 = Activate
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					if (cfg[index].equals("0") || cfg[index].equals("1")) {
						Storage.MyWritePrivateProfileString("Connection", "ShowComErrorMsgBox", cfg[index], confPath);
					}
				}
	 		}
			index += 1;
			if (cfg.length > index) {
				// ---  9.Active Open Mobile when Communication Begin
				// ---  0 = Desactivate
				// ---  1 = Activate
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					if (cfg[index].equals("0") || cfg[index].equals("1")) {
						Storage.MyWritePrivateProfileString("Connection", "OpenMcActivityOnEveryCom", cfg[index], confPath);
					}
				}
	 		}
			index += 1;
			if (cfg.length > index) {
				// ---  10.Select RAS Entry Connection
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					// The RAS name is both stored in the ini and shown, and setRasEntry also makes
					// it the default access point.
					Storage.MyWritePrivateProfileString("Connection", "RASEntryName", cfg[index], confPath);
					setRasEntry(cfg[index]);
				}
	 		}
			index += 1;
			if (cfg.length > index) {
				// ---  11.Ask for RAS Entry name to connect
				// ---  0 = Desactivate
				// ---  1 = Activate
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					if (cfg[index].equals("0") || cfg[index].equals("1")) {
						Storage.MyWritePrivateProfileString("Connection", "AskRASEntryName", cfg[index], confPath);
						// The RAS widgets' visibility follows the stored flag at once, matching
						// the rule onCreate applies when reading AskRASEntryName.
						if (cfg[index].equals("0")) {
		          rasConnectionLabel.setVisibility(View.GONE);
		          rasConnectionEdit.setVisibility(View.GONE);
						} else if (cfg[index].equals("1")) {
		          rasConnectionLabel.setVisibility(View.VISIBLE);
		          rasConnectionEdit.setVisibility(View.VISIBLE);
						}
					}
				}
	 		}
			index += 1;
			if (cfg.length > index) {
				// ---  12.Try LAN connection first then RAS
				// ---  0 = Desactivate
				// ---  1 = Activate
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					if (cfg[index].equals("0") || cfg[index].equals("1")) {
						Storage.MyWritePrivateProfileString("Connection", "TryFirstLANThenRAS", cfg[index], confPath);
					}
				}
	 		}
			index += 1;
			if (cfg.length > index) {
				// ---  13.Nb of Rescue attempts
				// ---  Number of attempts to establish connection
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					// The attempt count and, below, the period are written as given, without range
					// or number checks.
					Storage.MyWritePrivateProfileString("Connection", "AutoConnectAttemptNumber", cfg[index], confPath);
				}
	 		}
			index += 1;
			if (cfg.length > index) {
				// ---  14.Duration between to attmepts
				// ---  Duration between rescue attempts (seconds)
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
					Storage.MyWritePrivateProfileString("Connection", "AutoConnectAttemptPeriod", cfg[index], confPath);
				}
	 		}
			index += 1;
			// ---  15.Connection Protocol
			// ---  TCP   = 0
			// ---  HTTP  = 1
			// ---  HTTPS = 2
			if ((cfg.length > index) && (cfg[index] != null) && (!cfg[index].isEmpty())) {
			    // The number is used directly as the spinner position; 0 puts the port in the TCP
			    // box, 1 in the HTTP box and any other number in the HTTPS box; a non-numeric
			    // value is caught and neither selection nor port change.
			    try {
            int protocol = Integer.parseInt(cfg[index]);

            connectionTypeSpinner.setSelection(protocol);
            if (protocol == 0) {
              serverTcpPortEdit.setText(profile_name);
            } else if (protocol == 1) {
              serverHttpPortEdit.setText(profile_name);
            } else {
              serverHttpsPortEdit.setText(profile_name);
            }
          } catch (Exception e) {
            e.getMessage();
          }
      } else {
          // When field 15 is missing or empty the protocol defaults to TCP and the port from field
          // 7 goes to the TCP box, even if it is empty.
          connectionTypeSpinner.setSelection(0);
          serverTcpPortEdit.setText(profile_name);
      }
			index += 1;
			if (cfg.length > index) {
				// ---  16.Proxy Username
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
            proxyUserNameEdit.setText(cfg[index]);
				}
			}
			index += 1;
			if (cfg.length > index) {
				// ---  17.Proxy Password
				if ((cfg[index] != null) && (!cfg[index].isEmpty())) {
            proxyPasswordEdit.setText(cfg[index]);
				}
			}

			// Automatic connection needs field 1 set to "1" plus non-empty identifiers, server
			// address, client TCP port and the port box of the selected protocol; the client TCP
			// port is required here even for HTTP or HTTPS.
			if (autoconnect &&
          !userIdentifierEdit.getText().toString().trim().isEmpty() &&
          !companyIdentifierEdit.getText().toString().trim().isEmpty() &&
          !serverIpEdit.getText().toString().trim().isEmpty() &&
          !clientTcpPortEdit.getText().toString().trim().isEmpty() &&
          !(connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("TCP") ? serverTcpPortEdit
              : connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTP") ? serverHttpPortEdit
              : serverHttpsPortEdit).getText().toString().trim().isEmpty()) {
        // disable ok button
        okButton.setEnabled(false);
        // The OK button is disabled first so the user cannot start a second connection while this
        // one runs.
        ConnectTask connectTask = new ConnectTask(McClientInitActivity.this);
        connectTask.execute();
      }
		} catch (Exception e) {
		  e.getMessage();
		}
	}

	//--------------------------------------------------------------------------
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the scan result; other codes and any non-OK result are ignored.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Only a QR_CODE result is parsed; a missing format or any other barcode type does
				// nothing.
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
          // read code and return list of splitted values between | (except \|)
          if (format != null && format.equalsIgnoreCase("QR_CODE")) {
            // The payload is split on bars not preceded by a backslash, so for example A|B\|C|D
            // gives A, B\|C and D; the escape is removed later by each apply method.
            String contents = intent.getStringExtra("SCAN_RESULT");
            try {
              // split the element of the code on | but not on escaped \|
              String[] elements = contents.split("(?<!\\\\)" + Pattern.quote("|"));

              // should not be null
              int index = elements.length;
              // Blocks look like TAG|n|f1|...|fn. Worked example: [CFG]|2|1|u at index 0 has n =
              // 2, 0+2+1 = 3 < 4, fields 1 and u are applied, and index moves to 3 so the loop
              // resumes past the block.
              for(index = 0; index < elements.length; index++) {
                if (elements[index].trim().equalsIgnoreCase("[CFG]")) {
                  if (index + 1 < elements.length) {
                    // treat given length final length of token to treat (can be shortened)
                    int cfg_length = Integer.parseInt(elements[index + 1]);
                    // A block whose declared length runs past the end of the payload is skipped
                    // whole; a length of 0 applies nothing but still steps over the count token. A
                    // non-numeric count throws and the catch below ends parsing of the rest of the
                    // code.
                    if ((index + cfg_length+1) < elements.length) {
                      String [] cfg = null;
                      if (cfg_length > 0) {
                        cfg = Arrays.copyOfRange(elements, index+2, (index + 2 + cfg_length));
                        applyQrConfig(cfg);
                      }
                      // move to the next block not concerned
                      index += cfg_length + 1;
                    }
                  }
                }
                // The three tag checks run one after another in the same pass, each on the element
                // at the current index, which may have been moved by the check before it.
                if (elements[index].trim().equalsIgnoreCase("[WF]")) {
                  if (index + 1 < elements.length) {
                    // treat given length final length of token to treat (can be shortened)
                    int cfg_length = Integer.parseInt(elements[index + 1]);
                    if ((index + cfg_length+1) < elements.length) {
                      String [] cfg = null;
                      if (cfg_length > 0) {
                        cfg = Arrays.copyOfRange(elements, index+2, (index + 2 + cfg_length));
                        applyWifiProfile(cfg);
                      }
                      // move to the next block not concerned
                      index += cfg_length + 1;
                    }
                  }
                }
                // [WS] blocks carry the web-services protocol number and port.
                if (elements[index].trim().equalsIgnoreCase("[WS]")) {
                  if (index + 1 < elements.length) {
                    // treat given length final length of token to treat (can be shortened)
                    int cfg_length = Integer.parseInt(elements[index + 1]);
                    if ((index + cfg_length+1) < elements.length) {
                      String [] cfg = null;
                      if (cfg_length > 0) {
                        cfg = Arrays.copyOfRange(elements, index+2, (index + 2 + cfg_length));
                        applyWebServicesFields(cfg);
                      }
                      // move to the next block not concerned
                      index += cfg_length + 1;
                    }
                  }
                }
              }
            } catch (Exception e) {
              e.getMessage();
            }
          }
      }
		}
	}
  //--------------------------------------------------------------------------
  public final void hideAllFields() {
    // Hides the client and server port boxes, the proxy checkbox and every proxy field; showing
    // the right ones again is left to other callers.
    clientTcpPortLabel.setVisibility(View.GONE);
    clientTcpPortEdit.setVisibility(View.GONE);
    serverTcpPortLabel.setVisibility(View.GONE);
    serverTcpPortEdit.setVisibility(View.GONE);
    serverHttpPortLabel.setVisibility(View.GONE);
    serverHttpPortEdit.setVisibility(View.GONE);
    serverHttpsPortLabel.setVisibility(View.GONE);
    serverHttpsPortEdit.setVisibility(View.GONE);
    useProxyCheck.setVisibility(View.GONE);
    setProxyFieldsVisible(false);

    Objects.toString(serverTcpPortEdit.getText());
    Objects.toString(serverHttpPortEdit.getText());
    Objects.toString(serverHttpsPortEdit.getText());
  }
  //--------------------------------------------------------------------------
  public final void setProxyFieldsVisible(boolean visible) {
    // Label and edit box are toggled in pairs, and hidden fields use GONE so they take no layout
    // space.
    if (visible) {
      proxyUserNameLabel.setVisibility(View.VISIBLE);
      proxyUserNameEdit.setVisibility(View.VISIBLE);
      proxyPasswordLabel.setVisibility(View.VISIBLE);
      proxyPasswordEdit.setVisibility(View.VISIBLE);
      proxyUrlLabel.setVisibility(View.VISIBLE);
      proxyUrlEdit.setVisibility(View.VISIBLE);
      proxyPortLabel.setVisibility(View.VISIBLE);
      proxyPortEdit.setVisibility(View.VISIBLE);
    } else {
      proxyUserNameLabel.setVisibility(View.GONE);
      proxyUserNameEdit.setVisibility(View.GONE);
      proxyPasswordLabel.setVisibility(View.GONE);
      proxyPasswordEdit.setVisibility(View.GONE);
      proxyUrlLabel.setVisibility(View.GONE);
      proxyUrlEdit.setVisibility(View.GONE);
      proxyPortLabel.setVisibility(View.GONE);
      proxyPortEdit.setVisibility(View.GONE);
    }
  }
  //--------------------------------------------------------------------------
  public final void setRasEntry(String entry) {
    // A non-empty name is applied as the default access point before it is shown; an empty name
    // only shows the string resource for none and changes no network setting.
    WifiNetworkManager wifi = new WifiNetworkManager(getApplicationContext());

    if (!entry.isEmpty()) {
      wifi.setDefaultAccessPoint(entry);
      rasConnectionEdit.setText(entry);
    } else {
      rasConnectionEdit.setText(R.string.mcclientinit_edit_ras_connection_none);
    }
  }
	//--------------------------------------------------------------------------
	@Override
	public void onClick(View view) {
	  int viewId = view.getId();

    // OK does not connect directly; the confirm dialog's Yes button validates the fields and
    // starts the connection.
    if (viewId == R.id.mcclientinit_btn_ok) {
      showWarningDialog();
		}
	}
  //--------------------------------------------------------------------------
	public final void applyWifiProfile(String[] cfg) {
	  // Fields by position: 0 active flag, 1 SSID, 2 password, 3 security, 4 encryption, 5 hidden
	  // SSID flag, 6 priority; missing or empty ones keep the defaults set here.
	  if (cfg == null) {
	    return;
    }

    int index = cfg.length;
    try {
      for(index = 0; index < cfg.length; index++) {
        // Unescapes the separator, as in applyQrConfig.
        cfg[index] = cfg[index].replaceAll(Pattern.quote("\\|"), "|");
      }

      int active = 0;
      if (cfg.length > 0) {
        if ((cfg[0] != null) && (!cfg[0].isEmpty())) {
          if (cfg[0].equals("1")) {
            active = 1;
          }
        }
      }
      String ssid = "";
      if (cfg.length > 1) {
        if ((cfg[1] != null) && (!cfg[1].isEmpty())) {
          ssid = cfg[1];
        }
      }
      String password = "";
      if (cfg.length > 2) {
        if ((cfg[2] != null) && (!cfg[2].isEmpty())) {
          password = cfg[2];
        }
      }
      String security = "";
      if (cfg.length > 3) {
        if ((cfg[3] != null) && (!cfg[3].isEmpty())) {
          security = cfg[3];
        }
      }
      String encryption = "";
      if (cfg.length > 4) {
        if ((cfg[4] != null) && (!cfg[4].isEmpty())) {
          encryption = cfg[4];
        }
      }
      boolean ssid_hidden = false;
      if (cfg.length > 5) {
        if ((cfg[5] != null) && (!cfg[5].isEmpty())) {
          ssid_hidden = cfg[5].equals("1");
        }
      }
      // Priority defaults to 100; a non-numeric value throws, skips provisioning and shows the
      // error toast from the catch.
      int priority = 100;
      if (cfg.length > 6) {
        if ((cfg[6] != null) && (!cfg[6].isEmpty())) {
          priority = Integer.parseInt(cfg[6]);
        }
      }

      // The Wi-Fi security settings go in with a default EapConfig and fixed proxy settings built
      // from the constants shown here.
      WifiConfig wifiConfig = new WifiConfig(security, encryption, password, new EapConfig());
      ProxySettings proxySettings = new ProxySettings(new ComplexColorHolder(0), new StaticIpSettings(), 4, false);
      WifiProfile wifiProfile = new WifiProfile(ssid, ssid_hidden, priority, wifiConfig, proxySettings);
      ArrayList<WifiProfile> profiles = new ArrayList<WifiProfile>();
      profiles.add(wifiProfile);

      // A single-entry list is provisioned; a result whose success flag is false shows the error
      // toast but does not stop the code below.
      if (!WifiNetworkManager.provisionWifiProfiles(
          getApplicationContext(),
          profiles,
          false).success) {
        Toast.makeText(getApplicationContext(), getString(R.string.mcclientinit_error_wifi_provisioning), Toast.LENGTH_LONG).show();
      }

      // With the active flag set, the SSID becomes the default even when provisioning reported
      // failure.
      if (active != 0) {
        WifiNetworkManager.setDefaultSsid(getApplicationContext(), ssid);
      }
    } catch (Exception e) {
      e.getMessage();
      Toast.makeText(getApplicationContext(), getString(R.string.mcclientinit_error_wifi_provisioning), Toast.LENGTH_LONG).show();
    }
  }
  //--------------------------------------------------------------------------
  public final void applyWebServicesFields(String cfg[]) {
    // should not be null
    int index = cfg.length;
    try {
      // Unescapes the separator, as in applyQrConfig.
      for(index = 0; index < cfg.length; index++) {
        cfg[index] = cfg[index].replaceAll(Pattern.quote("\\|"),  "|");
      }

      // webservices connection type
      if (cfg.length > 0) {
        if ((cfg[0] != null) && (!cfg[0].isEmpty())) {
          try {
            // The number is used as the spinner position, 0 for HTTP and 1 for HTTPS; a
            // non-numeric value is caught and the current selection is kept.
            int connectionType = Integer.parseInt(cfg[0]);
            webServicesSpinner.setSelection(connectionType);
          } catch (Exception e) {
            e.getMessage();
          }
        }
      }
      // webservices port
      if(1 < cfg.length) {
        if ((cfg[1] != null) && (!cfg[1].isEmpty())) {
          // The port goes to the HTTP box only when HTTP is selected; any other selection puts it
          // in the HTTPS box.
          if (webServicesSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTP")) {
            webServicesHttpPortEdit.setText(cfg[1]);
          } else {
            webServicesHttpsPortEdit.setText(cfg[1]);
          }
        }
      }

    } catch (Exception e) {
      e.getMessage();
    }
  }
  //--------------------------------------------------------------------------
  public static Boolean isClientInfosOk(Context context) {
    String strUserIdentifier  = "";
    String strCompanyIdentifier   = "";
    String strClientTCPPort   = "";
    String strServerIPAddress = "";
    String strServerPort      = "";

    String field    = "";

    // Identifiers and the client TCP port come from the Registry section of this file, while the
    // server values come from mcconfig.ini under its RootSystemFolder.
    String rootPath = ActivityLauncher.getConfigPath(context);

    String strConfigPath = MonitoringUtils.concat(Storage.MyGetPrivateProfileString("Registry", "RootSystemFolder", "", rootPath), "/mcc/peltalia/config/mcconfig.ini");

    strUserIdentifier = Storage.MyGetPrivateProfileString("Registry", "UserIdentifier", "", rootPath);
    strCompanyIdentifier  = Storage.MyGetPrivateProfileString("Registry", "CompanyIdentifier", "", rootPath);
    strClientTCPPort  = Storage.MyGetPrivateProfileString("Registry", "TcpPort", "", rootPath);
    strServerIPAddress = Storage.MyGetPrivateProfileString("Connection", "IPAddress", "", strConfigPath);
    strServerPort  = Storage.MyGetPrivateProfileString("Connection", "PortNumber", "", strConfigPath);

    // A missing ConnectionType counts as TCP, which makes the client TCP port required.
    field = Storage.MyGetPrivateProfileString("Connection", "ConnectionType", "TCP", strConfigPath);

    AppLog.infoPeltaLia("McClientInitActivity", "isClientInfosOk", "[HTTP] ConnectionType = " + field);

    // Blank values count as missing after trimming; for example an HTTP setup with no client TCP
    // port still passes, while TCP with none returns false.
    if (strUserIdentifier.trim().isEmpty()
        || strCompanyIdentifier.trim().isEmpty()
        || (strClientTCPPort.trim().isEmpty() && field.equals("TCP"))
        || strServerIPAddress.trim().isEmpty()
        || strServerPort.trim().isEmpty()) {
      return false;
    }

    return true;
  }

  //--------------------------------------------------------------------------
  public static void repairClient(String function_name) {

    // The counter and window start persist in the shared preferences file, so the limit survives
    // process restarts.
    long currentTime = new Date().getTime();

    final SharedPreferences sharedPrefs = McClientApplication.getAppContext().getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
    long firstRepairDate = sharedPrefs.getLong("first_repair_date", 0);
    int repair_count = sharedPrefs.getInt("repair_count", 0);

    long repairDateDiff = currentTime - firstRepairDate;

    // A repair is allowed for at most two calls per 10-minute window (10 * 60 * 1000 ms). Example:
    // the first call sets count 1, a second within the window sets 2, a third sets 3 and is
    // refused. Once the count reaches 3 this block is skipped, so the window no longer restarts
    // and repairs stay refused until resetRepairCounter clears both keys.
    if (repair_count < 3) {
      // A zero stored date means no window is open; a window 10 minutes old or more starts over
      // with count 1.
      if ((firstRepairDate == 0) || (repairDateDiff >= (10 * 60 * 1000))) {
        // can repair
        firstRepairDate = new Date().getTime();
        SharedPreferences.Editor prefEditor = McClientApplication.getAppContext().getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE).edit();
        prefEditor.putLong("first_repair_date", firstRepairDate);
        prefEditor.apply();
        repair_count = 1;
      } else {
        // still in 10 minutes window
        repair_count = repair_count + 1;
      }
    }

    // The count is written with commit, which writes synchronously, before it is checked below.
    SharedPreferences.Editor prefEditor2 = sharedPrefs.edit();
    prefEditor2.putInt("repair_count", repair_count);
    prefEditor2.commit();

    // can repair
    if (repair_count < 3) {
      // The flag is set before the thread starts, so a second call during a run only logs a
      // warning.
      if (!repairRunning) {
        repairRunning = true;
        String function =  function_name;
        Thread repairThread = new Thread(new com.google.firebase.installations.ClientRepairRunnable(function, 2));
        repairThread.start();
      } else {
        AppLog.warningPeltaLia("McClientInitActivity", "repairClient", "[REPAIR] Repair already running");
      }
    } else {
      AppLog.errorPeltaLia("McClientInitActivity", "repairClient", "[REPAIR] max Repair in 10 minutes reached, stopping auto-repair mechanism");
    }
  }
  //--------------------------------------------------------------------------
  public static boolean isFirstInit() {
    // Treats the client as not yet initialised when the native layer reports no addresses or an
    // empty first address.
    String [] arrayIpAddresses = InterfaceJNI.GetMCClientIPAddresses();

    boolean firstInit = false;

    if (arrayIpAddresses == null || arrayIpAddresses.length <= 0) {
      firstInit = true;
    } else {
      String firstIpAddress = arrayIpAddresses[0];
      if (firstIpAddress == null || firstIpAddress.isEmpty()) {
        firstInit = true;
      }
    }

    AppLog.debugPeltaLia("McClientInitActivity", "isFirstInit", "Result : " + firstInit);

    return firstInit;
  }
  //--------------------------------------------------------------------------
  public static void resetRepairCounter() {
    // Clears both the count and the window start, which lets repairClient allow repairs again
    // after the limit was reached.
    SharedPreferences.Editor prefEditor = McClientApplication.getAppContext().getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE).edit();
    prefEditor.putInt("repair_count", 0);
    prefEditor.putLong("first_repair_date", 0);
    prefEditor.apply();
  }
  //--------------------------------------------------------------------------
  public static void notifyInitialised() {
    // The native file mapping is set up and settings are reloaded before any handler is told, so
    // receivers see the new state.
    InterfaceJNI.InitialiseFileMapping();
    android.support.v4.media.session.AppGlobals.readSettings(McClientApplication.getAppContext());
    // Each target gets its message only when its static handler is non-null; the service gets
    // codes 9 and 15, the general activity 9 and the processes dialog 6.
    if (McService.handler != null) {
      Message m = Message.obtain();
      m.what = 9;
      m.setTarget(McService.handler);
      m.sendToTarget();

      Message mDev = Message.obtain();
      mDev.what = 15;
      mDev.setTarget(McService.handler);
      mDev.sendToTarget();
    }
    if (McGeneralActivity.activityHandler != null) {
      Message m = Message.obtain();
      m.what = 9;
      m.setTarget(McGeneralActivity.activityHandler);
      m.sendToTarget();
    }
    if (McProcessesActivity.dialog != null) {
      Message m = Message.obtain();
      m.what = 6;
      m.setTarget(McProcessesActivity.dialog);
      m.sendToTarget();
    }
  }
  //--------------------------------------------------------------------------
  public static String preInitializeClient(String strUserIdentifier, String strCompanyIdentifier) {
    // The raw identifier is replaced by the value resolveValue returns, and that resolved value is
    // what this method returns to its caller.
    strUserIdentifier = ActivityLauncher.resolveValue(McClientApplication.getAppContext(), strUserIdentifier);

    Context context = McClientApplication.getAppContext();

    AppLog.infoPeltaLia("McClientInitActivity", "preInitializeClientJavaSide", "[MCLIENTINIT] [SYNCHRO_HTTP]Apres Util.EvaluateUserIdentifier() strUserIdentifier[" + strUserIdentifier + "]");

    // Code 14 is sent to the service handler before the cleanup below, and only when that handler
    // exists.
    if (McService.handler != null) {
      Message m = Message.obtain();
      m.what = 14;
      m.setTarget(McService.handler);
      m.sendToTarget();
    }

    /********************************* Inventory before reInit**************************************/
    // Delete database
    McInventory.removeAllPackagesStored(context);

    // Every shortcut named by the native process link list is deleted before the shortcuts are
    // refreshed further down.
    final String [] arrayToRemove = InterfaceJNI.GetProcessesLinkNames();

    ArrayList<String> inputArray = new ArrayList<String> (Arrays.asList(arrayToRemove));

    Iterator<String> itr = inputArray.iterator();
    while (itr.hasNext()) {
      String linkName = (String) itr.next();
      AppLog.infoPeltaLia("McClientInitActivity", "preInitializeClientJavaSide", "[MCLIENTINIT] [SHORTCUT] [SYNCHRO_HTTP] remove shorcut  [" + linkName + "]");
      ActivityLauncher.deleteShortcut(context, linkName);
    }

    // The host name joins the company and the resolved user identifiers with a hyphen, for example
    // C1 and U1 give C1-U1.
    String hostname = strCompanyIdentifier + "-" + strUserIdentifier;

    int rc = McWisemoHostService.DEFAULT_INT;
    // The host service is started with action 1 and the new host name.
    Intent iWisemo = new Intent(context, McWisemoHostService.class);
    iWisemo.putExtra("hostname", hostname);
    iWisemo.putExtra("action", 1);
    context.startService(iWisemo);

    ActivityLauncher.refreshShortcuts(context);

    try {
      // The token is a hash of the trimmed company and user identifiers joined with no separator;
      // any failure here is caught so the returned identifier is unaffected.
      String token = ActivityLauncher.hashValue(strCompanyIdentifier.trim() + strUserIdentifier.trim());
      AddonServiceConnector.getInstance(context).storeToken(token);
    } catch (Exception ex) {
      String strErr = ex.getMessage();
    }

    return strUserIdentifier;
  }
  //--------------------------------------------------------------------------
  public static void initializeClient(String strUserIdentifier, String strCompanyIdentifier, String strClientTCPPort, String strServerIPAddress, String strServerPort,
                                       String strConnectionType, String strProxyUserName, String strProxyUserPassword, String strProxyUrl, String strProxyPort,
                                       String strWebservicesConnectionType, String strWebservicesport, boolean bReset) {
    // the proxy password is masked in the log
    AppLog.infoPeltaLia("McClientInitActivity", "initializeClient", "[MCLIENTINIT] [SYNCHRO_HTTP] strUserIdentifier[" + strUserIdentifier + "]strCompanyIdentifier[" + strCompanyIdentifier + "]strClientTCPPort[" + strClientTCPPort + "]strServerIPAddress[" + strServerIPAddress + "]strServerPort[" + strServerPort + "]strConnectionType[" + strConnectionType + "]strProxyUserName[" + strProxyUserName + "]strProxyUserPassword[" + ((strProxyUserPassword == null || strProxyUserPassword.isEmpty()) ? "" : "********") + "]strProxyUrl[" + strProxyUrl + "]strProxyPort[" + strProxyPort + "]strWebservicesConnectionType[" + strWebservicesConnectionType + "]strWebservicesport[" + strWebservicesport + "]bReset[" + bReset);

    // reset existing repair counter
    resetRepairCounter();

    // The resolved user identifier replaces the argument, so the native init below receives it
    // rather than the raw value.
    strUserIdentifier = preInitializeClient(strUserIdentifier, strCompanyIdentifier);

    AppLog.infoPeltaLia("McClientInitActivity", "initializeClient", "[MCLIENTINIT] [SYNCHRO_HTTP] McService.isTaskSchedulerRunning");
    boolean stop_taskExec = false;
    // The task executor is paused only for a non-reset init while the service is connected;
    // stop_taskExec records this so it is restarted afterwards.
    if ( (!bReset) && (McService.connected) ) {
      AppLog.infoPeltaLia("McClientInitActivity", "initializeClient", "[MCLIENTINIT] [SYNCHRO_HTTP] stopTaskExec");
      InterfaceJNI.stopTaskExec();
      stop_taskExec = true;
      // Polls every 500 ms for at most 240 rounds, about two minutes, then goes on with the init
      // even if the executor is still running.
      int count = 240;
      while (InterfaceJNI.isTaskExecRunning()) {
        AppLog.infoPeltaLia("McClientInitActivity", "initializeClient", "[MCLIENTINIT] [SYNCHRO_HTTP] InterfaceJNI.isTaskExecRunning()");
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          // ignore exception
        }
        count--;
        if (count <= 0) {
          break;
        }
      }
      AppLog.infoPeltaLia("McClientInitActivity", "initializeClient", "[MCLIENTINIT] [SYNCHRO_HTTP] stopTaskExec done");
    }

    // initializes
    AppLog.infoPeltaLia("McClientInitActivity", "initializeClient", "[MCLIENTINIT] [SYNCHRO_HTTP] call InterfaceJNI.McClientInitMain");
    // Every argument is trimmed before the native call.
    InterfaceJNI.McClientInitMain(
        strUserIdentifier.trim(),
        strCompanyIdentifier.trim(),
        strClientTCPPort.trim(),
        strServerIPAddress.trim(),
        strServerPort.trim(),
        strConnectionType.trim(),
        strProxyUserName.trim(),
        strProxyUserPassword.trim(),
        strProxyUrl.trim(),
        strProxyPort.trim(),
        strWebservicesConnectionType.trim(),
        strWebservicesport.trim(),
        bReset);

    AppLog.infoPeltaLia("McClientInitActivity", "initializeClient", "[MCLIENTINIT] [SYNCHRO_HTTP] call done InterfaceJNI.McClientInitMain");

    // Handlers are notified after the native init returns, so they reload settings that are
    // already written.
    notifyInitialised();

    // When the executor was paused and startTaskExec returns false, the service's worker thread is
    // launched instead.
    if (stop_taskExec) {
      if (!InterfaceJNI.startTaskExec()) {
        McService.launchWorkerThread();
      }
    }
  }
  //--------------------------------------------------------------------------
  public static void initializeFromConfig(Context context, boolean bReset) {
    String strConfigPath= "";

    // Identifiers, client port, connection type and proxy come from the Registry section of this
    // file; server address, server port and web-services settings come from mcconfig.ini under
    // RootSystemFolder.
    String rootPath = ActivityLauncher.getConfigPath(context);

    strConfigPath = Storage.MyGetPrivateProfileString("Registry",  "RootSystemFolder", "", rootPath);
    strConfigPath = MonitoringUtils.concat(strConfigPath, "/mcc/peltalia/config/mcconfig.ini");

    String strUserIdentifier = Storage.MyGetPrivateProfileString("Registry", "UserIdentifier", "", rootPath);
    String strCompanyIdentifier  = Storage.MyGetPrivateProfileString("Registry", "CompanyIdentifier", "", rootPath);
    String strClientTCPPort  = Storage.MyGetPrivateProfileString("Registry", "TcpPort", "", rootPath);
    String strServerIPAddress = Storage.MyGetPrivateProfileString("Connection", "IPAddress", "", strConfigPath);
    String strServerPort = Storage.MyGetPrivateProfileString("Connection", "PortNumber", "", strConfigPath);
    String strConnectionType = Storage.MyGetPrivateProfileString("Registry", "ConnectionType", "", rootPath);
    String strProxyUserName  = Storage.MyGetPrivateProfileString("Registry", "ProxyUserName", "", rootPath);
    String strProxyUserPassword  = Storage.MyGetPrivateProfileString("Registry", "ProxyPassword", "", rootPath);
    String strProxyUrl  = Storage.MyGetPrivateProfileString("Registry", "ProxyUrl", "", rootPath);
    String strProxyPort  = Storage.MyGetPrivateProfileString("Registry", "ProxyPort", "", rootPath);
    String strWebservicesConnectionType = Storage.MyGetPrivateProfileString("WebServices", "ConnectionType", "", strConfigPath);
    String strWebservicesport = Storage.MyGetPrivateProfileString("WebServices", "HttpPort", "", strConfigPath);

    // Passes the stored values unchanged; trimming and identifier resolution happen inside
    // initializeClient.
    initializeClient(
        strUserIdentifier,
        strCompanyIdentifier,
        strClientTCPPort,
        strServerIPAddress,
        strServerPort,
        strConnectionType,
        strProxyUserName,
        strProxyUserPassword,
        strProxyUrl,
        strProxyPort,
        strWebservicesConnectionType,
        strWebservicesport,
        bReset);
  }
  //--------------------------------------------------------------------------
  public final void showWarningDialog() {
    // ask the user to confirm the initialization
    AlertDialog.Builder builder = new AlertDialog.Builder(McClientInitActivity.this);
    // The dialog cannot be cancelled by back or an outside tap, so it ends only through Yes or No.
    builder.setTitle(R.string.mcclientinit_label_dialog_title).setMessage(R.string.mcclientinit_label_dialog_text_confirm).setCancelable(false)
        .setPositiveButton(R.string.global_btn_yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
                // Yes checks the identifiers, the server address and the port box of the selected
                // protocol; the client TCP port is not checked here.
                if ( userIdentifierEdit.getText().toString().trim().isEmpty() ||
                     companyIdentifierEdit.getText().toString().trim().isEmpty() ||
                     serverIpEdit.getText().toString().trim().isEmpty() ||
                    (connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("TCP") && serverTcpPortEdit.getText().toString().trim().isEmpty()) ||
                    (connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTP") && serverHttpPortEdit.getText().toString().trim().isEmpty()) ||
                    (connectionTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("HTTPS") && serverHttpsPortEdit.getText().toString().trim().isEmpty()) ) {
                  // The OK button is enabled again on missing data, because the QR auto-connect
                  // path disables it before connecting.
                  Toast.makeText(McClientInitActivity.this, R.string.mcclientinit_error_missing_info, Toast.LENGTH_SHORT).show();
                  okButton.setEnabled(true);
                } else {
                  // A new task is created on each confirmation; it reads the form fields through
                  // the activity reference it is given.
                  ConnectTask connectTask = new ConnectTask(McClientInitActivity.this);
                  connectTask.execute();
                }
              }
            })
        .setNegativeButton(R.string.global_btn_no, new DialogClickListener(2));
    warningDialog = builder.create();
    warningDialog.show();
  }
  //--------------------------------------------------------------------------
  public final void showProgressDialog() {
    // The dialog is indeterminate and not cancelable, so whatever shows it must also dismiss it.
    progressDialog = new ProgressDialog(McClientInitActivity.this);
    progressDialog.setTitle(getString(R.string.mcclientinit_label_dialog_title));
    progressDialog.setMessage(getString(R.string.mcdiagnosis_progress));
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }
  //--------------------------------------------------------------------------
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a showing dialog writes its flag; onCreate reads an absent key as 0 and does not reopen
    // it.
    if (warningDialog != null) {
      if (warningDialog.isShowing()) {
        outState.putInt("warning_dialog", 1);
      }
    }
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        outState.putInt("progress_dialog", 1);
      }
    }
  }
  //--------------------------------------------------------------------------
  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Showing dialogs are dismissed here because they belong to this activity's window.
    if (warningDialog != null) {
      if (warningDialog.isShowing()) {
        warningDialog.dismiss();
      }
    }
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
    // An empty OK result is set whenever the activity is destroyed, and onStop sets the same
    // result.
    Intent mcclientinitAct = new Intent();
    setResult(RESULT_OK, mcclientinitAct);
    finish();
  }
  //--------------------------------------------------------------------------
  @Override
  public final void onResume() {
    super.onResume();
    // The flag is cleared first, so the APN is read once per request; an empty APN name leaves the
    // field unchanged.
    if (rasRefreshPending) {
      rasRefreshPending = false;
      WifiNetworkManager wifi = new WifiNetworkManager(getApplicationContext());
      String entry = wifi.getApnField(Telephony.Carriers.NAME);

      if (!entry.isEmpty()) {
        rasConnectionEdit.setText(entry);
      }
    }

    // On first init both sections are collapsed with arrows at 0 degrees; otherwise they are
    // expanded with arrows turned -90 degrees.
    if(isFirstInit()) {
      identifiersCollapsable.setVisibility(View.GONE);
      connectionCollapsable.setVisibility(View.GONE);
      identifiersArrow.setRotation(0);
      connectionArrow.setRotation(0);
    } else {
      identifiersCollapsable.setVisibility(View.VISIBLE);
      connectionCollapsable.setVisibility(View.VISIBLE);
      identifiersArrow.setRotation(-90);
      connectionArrow.setRotation(-90);
    }

    // The button label is start on first init and re-init otherwise; isFirstInit is called again
    // here, so the native address list is queried a second time.
    if (isFirstInit()) {
      okButton.setText(getString(R.string.mcclientinit_btn_start_init));
    } else {
      String [] arrayIpAddresses = InterfaceJNI.GetMCClientIPAddresses();
      String firstIpAddress = arrayIpAddresses[0];

      okButton.setText(getString(R.string.mcclientinit_btn_start_re_init));
    }
  }
  //--------------------------------------------------------------------------
  @Override
  public final void onStop() {
    super.onStop();
    // Sets the same empty OK result as onDestroy, so the caller gets OK whether the activity stops
    // or is destroyed.
    Intent mcclientinitAct = new Intent();
    setResult(RESULT_OK, mcclientinitAct);
  }
}

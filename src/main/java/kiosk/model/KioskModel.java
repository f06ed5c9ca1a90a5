/*
 * Holds one kiosk profile's configuration and loads it from disk into public fields that other
 * classes read directly. create sets defaults, resolveConfigPath picks the profile folder and
 * points configPath at its kiosk.xml, and loadKioskXml fills the fields from that file. Before
 * parsing, loadKioskXml lets loadIniFile turn a MclKiosk.ini file, when one exists, into kiosk.xml
 * and delete the INI. After parsing, allowedWindows is extended with fixed system activities and
 * with the packages that can open each configured application. In KIOSK mode the distinct packages
 * of that list are then handed to AddonServiceConnector.
 */
package kiosk.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Xml;

import app.helpers.ActivityLauncher;
import app.kiosk.ui.AppCondition;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.DialerPackages;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskItem;
import app.remote.AddonServiceConnector;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.rentaro.RentaRoInterface;
import com.almevel.mckioskbrowser.RentaRoBrowserActivity;
import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.util.AppFileUtils;

import devicecontrol.ProfileType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings({"SpellCheckingInspection", "OctalInteger"})
public final class KioskModel {

	// Kept only when the XML gives a '#' followed by six more characters; any other value leaves
	// the default set by loadKioskXml.
	public String textColor;
	// Null until loadKioskXml gets past its file check; each load then creates a new instance and
	// first clears the domains and sites of the previous one.
	public BrowserOptions browserOptions;
	// Looked up from KioskController by package name in resolveConfigPath and may be null, so
	// every use checks it; when present, actualizeString transforms texts read from the XML.
	public RentaRoInterface kioskInterface;
	// Folder of kiosk.xml with a trailing slash, set by updateConfigDir and put in front of
	// relative Icon and BackgroundImg paths.
	public String baseDir;
	public String authPackage;
	public String authVersionCode;
	public String forceLaunchOnBoot;
	// The profile type last given to resolveConfigPath; syncAllowedPackages only runs after a load
	// when this is KIOSK.
	public ProfileType kioskMode;
	public Boolean enabled;
	public int backgroundImgPosition;
	// 1 by default and for "null", 2 for "landscape", 3 for "portrait", as mapped in loadKioskXml.
	public int orientationLock;
	// Parsed from the last folder name of the configuration path, e.g. ".../config/42" gives 42;
	// stays -1 when that name is not a number.
	public long kioskId;
	public boolean lastConnectionAlertActivated;
	public int lastConnectionAlertThreshold;
	public int lastConnectionAlertUnit;
	public String lastConnectionAlertMessage;
	// Holds top-level entries only; applications inside a group are kept in that group's subItems.
	public ArrayList<AppEntry> applications;
	// Filled by addDefaultAllowedActivities and then copied entry by entry into allowedWindows.
	public ArrayList allowedComponents;
	public ArrayList allowedWindows;
	public ArrayList forbiddenWindows;
	// Index i holds the label of page i+1, since applications carry 1-based page indexes.
	public ArrayList pageLabels;
	public String backgroundImg;
	public String backgroundTint;
	public String title;
	// Stored exactly as read. From the XML, hasAdminPassword is set only for a non-empty value;
	// from the INI, the key alone sets it.
	public String adminPassword;
	// Not reset by loadKioskXml, so a file without AdminMenuTouchCount keeps the count of an
	// earlier load; 0 is turned into 3 after parsing.
	public int adminMenuTouchCount;
	public boolean hasAdminPassword;
	// This and the other String flags below use "1" for on; the XML loader stores "1" only for the
	// text "true" and otherwise leaves "".
	public String showPageTitle;
	public String configPath;
	public String blockStatusBar;
	public String allowNotifications;
	public String onStartApplication;
	public String singleApplication;
	public String hideAlert;
	// -1 means no timeout; loadKioskXml uses -1 when the element is missing or not numeric.
	public int timeout;
	public boolean useWebBrowser;
	public boolean useIndex;
	// Set once the usage access prompt was shown for this profile, so it shows at most once.
	public boolean usageAccessShown;

	// Defaults must be set before resolveConfigPath and loadKioskXml, because the loader resets
	// only some fields and reads configPath. When an INI file gets converted, loadIniFile resolves
	// the path again for the KIOSK profile, so the XML then read belongs to that profile whatever
	// profileType was passed here.
	public static KioskModel create(Context context, ProfileType profileType) {
		KioskModel kiosk = new KioskModel();
		kiosk.kioskId = -1L;
		kiosk.lastConnectionAlertActivated = false;
		kiosk.lastConnectionAlertThreshold = 0;
		kiosk.lastConnectionAlertUnit = 0;
		kiosk.lastConnectionAlertMessage = "";
		kiosk.configPath = "";
		kiosk.blockStatusBar = "";
		kiosk.allowNotifications = "";
		kiosk.onStartApplication = "";
		kiosk.singleApplication = "";
		kiosk.hideAlert = "";
		kiosk.timeout = 0;
		kiosk.useWebBrowser = false;
		kiosk.useIndex = false;
		kiosk.textColor = "#FBFBFB";
		kiosk.browserOptions = null;
		kiosk.orientationLock = 1;
		kiosk.baseDir = "/";
		kiosk.authPackage = "";
		kiosk.authVersionCode = "";
		kiosk.forceLaunchOnBoot = "";
		kiosk.kioskMode = ProfileType.UNKNOWN;
		kiosk.enabled = Boolean.FALSE;
		kiosk.resolveConfigPath(context, profileType);
		kiosk.loadKioskXml(context);
		return kiosk;
	}

	// Skips duplicates by exact string; allowedWindows must already be non-null, which both
	// loaders ensure by creating it before they add entries.
	public final void addAllowedWindow(String windowStr) {
		if (allowedWindows.contains(windowStr) == false) {
			allowedWindows.add(windowStr);
		}
	}

	public final void addDefaultAllowedActivities(Context context) {
		String packageName = context.getPackageName();

		allowedComponents.add(packageName + "/com.almevel.rentaro.RentaRoActivity");
		allowedComponents.add(packageName + "/com.almevel.rentaro.RentaRoInfoActivity");
		allowedComponents.add(packageName + "/com.almevel.mckioskbrowser.RentaRoBrowserActivity");
		allowedComponents.add(packageName + "/com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity");
		allowedComponents.add(packageName + "/com.almevel.rentaro.RentaRoAuthLauncherActivity");
		allowedComponents.add(packageName + "/com.almevel.rentaro.McProfileBluetoothActivity");

		// Allow the package of the first activity able to take a picture
		Context appContext = context.getApplicationContext();
		// Only the first activity that answers an image-capture intent is used, and its whole
		// package is allowed.
		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		List<ResolveInfo> cameraActivities = appContext.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
		ResolveInfo cameraInfo = cameraActivities.isEmpty() ? null : cameraActivities.get(0);
		// With no camera activity an empty string is added to the list.
		allowedComponents.add(cameraInfo != null ? cameraInfo.activityInfo.packageName + "/*" : "");

		allowedComponents.add("com.android.settings/com.android.settings.Settings$LocationSettingsActivity");
		allowedComponents.add("com.android.settings/.Settings$LocationSettingsActivity");

		allowedComponents.add("com.android.settings/.bluetooth.RequestPermissionActivity");
		allowedComponents.add("com.android.settings/.bluetooth.RequestPermissionHelperActivity");
		allowedComponents.add("com.android.settings/.bluetooth.BluetoothPairingDialog");
		allowedComponents.add("com.android.settings/.bluetooth.BluetoothPermissionActivity");
		allowedComponents.add("com.android.settings/com.android.settings.bluetooth.RequestPermissionActivity");
		allowedComponents.add("com.android.settings/com.android.settings.bluetooth.RequestPermissionHelperActivity");
		allowedComponents.add("com.android.settings/com.android.settings.bluetooth.BluetoothPairingDialog");
		allowedComponents.add("com.android.settings/com.android.settings.bluetooth.BluetoothPermissionActivity");

		allowedComponents.add("com.android.settings/com.android.settings.Settings$NotificationAccessSettingsActivity");
		// Wildcard for every activity of this app, in addition to the named ones above.
		allowedComponents.add(packageName + "/*");
		allowedComponents.add("com.google.android.packageinstaller/com.android.packageinstaller.permission.ui.GrantPermissionsActivity");

		allowedComponents.add("com.almevel.clyddpc/com.almevel.clyddpc.ui.ForcePasswordActivity");
		allowedComponents.add("com.almevel.clyddpc/com.almevel.clyddpc.ui.ActivatePasswordTokenActivity");

		allowedComponents.add("com.android.settings/com.android.settings.password.SetNewPasswordActivity");
		allowedComponents.add("com.android.settings/com.android.settings.ChooseLockPassword");
		allowedComponents.add("com.android.settings/com.android.settings.ChooseLockGeneric");
		allowedComponents.add("com.android.settings/com.android.settings.ChooseLockGeneric$InternalActivity");
		allowedComponents.add("com.android.settings/com.android.settings.ConfirmLockPassword");
		allowedComponents.add("com.android.settings/com.android.settings.password.ConfirmLockPassword");
		allowedComponents.add("com.android.settings/com.android.settings.password.ConfirmLockPassword$InternalActivity");
		allowedComponents.add("com.android.settings/com.android.settings.password.ChooseLockPassword");
		allowedComponents.add("com.android.settings/com.android.settings.password.ChooseLockGeneric");
		allowedComponents.add("com.android.settings/com.android.settings.password.ChooseLockGeneric$InternalActivity");
		allowedComponents.add("com.android.settings/com.android.settings.ConfirmLockPassword$InternalActivity");
		allowedComponents.add("com.android.settings/com.android.settings.ConfirmDeviceCredentialActivity");

		allowedComponents.add("com.android.settings/com.android.settings.notification.RedactionInterstitial");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$ZenAccessSettingsActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$ManageAppExternalSourcesActivity");
		allowedComponents.add("com.android.settings/com.android.settings.password.ChooseLockPattern");
		allowedComponents.add("com.android.settings/com.android.settings.password.ConfirmLockPattern$InternalActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$LockscreenNotificationActivity");
		allowedComponents.add("com.android.settings/com.android.settings.password.SetupChooseLockGeneric");
		allowedComponents.add("com.android.settings/com.android.settings.password.SetupChooseLockGeneric$InternalActivity");
		allowedComponents.add("com.android.settings/com.android.settings.password.SetupChooseLockPassword");
		allowedComponents.add("com.android.settings/com.android.settings.password.SetupChooseLockPattern");
		allowedComponents.add("com.android.settings/com.android.settings.password.BiometricsChooseLockGeneric");

		allowedComponents.add("com.android.settings/com.android.settings.SubSettings");
		allowedComponents.add("com.android.settings/com.samsung.android.settings.biometrics.BiometricsDisclaimerActivity");
		allowedComponents.add("com.android.settings/com.samsung.android.settings.biometrics.BiometricsDisclaimerSettingsActivity");
		allowedComponents.add("com.android.settings/com.samsung.android.settings.biometrics.BiometricsCommonSecurityNoticeActivity");
		allowedComponents.add("com.android.settings/com.samsung.android.settings.biometrics.BiometricsSetScreenLockActivity");

		allowedComponents.add("com.android.settings/com.android.settings.biometrics.BiometricEnrollActivity$InternalActivity");
		allowedComponents.add("com.android.settings/com.android.settings.biometrics.fingerprint.FingerprintEnrollFindSensor");
		allowedComponents.add("com.android.settings/com.android.settings.biometrics.fingerprint.FingerprintEnrollEnrolling");
		allowedComponents.add("com.android.settings/com.android.settings.biometrics.fingerprint.FingerprintEnrollFinish");
		allowedComponents.add("com.android.settings/com.samsung.android.settings.biometrics.fingerprint.FingerprintLockSettings");
		allowedComponents.add("com.android.settings/com.samsung.android.settings.biometrics.fingerprint.RegisterFingerprint");
		allowedComponents.add("com.samsung.android.biometrics.app.setting/com.samsung.android.biometrics.app.setting.fingerprint.enroll.FingerprintEnrollActivity");

		allowedComponents.add("com.android.settings/com.android.settings.biometrics.face.FaceEnrollIntroduction");
		allowedComponents.add("com.android.settings/com.android.settings.biometrics.face.FaceEnrollEducation");
		allowedComponents.add("com.android.settings/com.google.android.settings.biometrics.face.FaceEnrollTrampoline");
		allowedComponents.add("com.google.android.settings.future.biometrics.faceenroll/com.google.android.settings.future.biometrics.faceenroll.EnrollActivity");
		allowedComponents.add("com.android.settings/com.google.android.settings.biometrics.face.FaceEnrollConfirmation");

		allowedComponents.add("com.android.settings/com.samsung.android.settings.biometrics.face.FaceLockSettings");
		allowedComponents.add("com.samsung.android.biometrics.app.setting/com.samsung.android.biometrics.app.setting.face.FaceEnrollActivity");

		allowedComponents.add("com.wisemo.host.v10/*");

		allowedComponents.add("com.android.settings/com.android.settings.Settings$ManageExternalStorageActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$AppManageExternalStorageActivity");

		allowedComponents.add("com.android.settings/com.android.settings.Settings$AlarmsAndRemindersAppActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$OverlaySettingsActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$AppNotificationSettingsActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$HighPowerApplicationsActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$AccessibilitySettingsActivity");

		allowedComponents.add("com.android.systemui/com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity");
		allowedComponents.add("com.android.settings/com.android.settings.spa.SpaActivity");
		allowedComponents.add("com.android.systemui/com.android.systemui.media.MediaProjectionPermissionActivity");
		allowedComponents.add("com.android.settings/com.android.settings.Settings$AppBatteryUsageActivity");

		allowedComponents.add("com.android.settings/com.samsung.android.settings.applications.specialaccess.SecDeviceAdminAdd");
		allowedComponents.add("com.android.settings/com.android.settings.applications.specialaccess.deviceadmin.DeviceAdminAdd");

		allowedComponents.add("com.samsung.klmsagent/com.samsung.klmsagent.activities.ConfirmDialog");
		allowedComponents.add("com.samsung.klmsagent/com.samsung.klmsagent.activities.PrivacyPolicyActivity");

		allowedComponents.add("android.inputmethodservice/*");

		// authPackage comes from the AuthPackage element of the XML; when empty, no entry is
		// added.
		if (authPackage.isEmpty() == false) {
			allowedComponents.add(authPackage + "/*");
		}

		// The interface may add entries of its own before the copy below, so they also reach
		// allowedWindows.
		if (kioskInterface != null)
			kioskInterface.addDefaultAllowedActivities(allowedComponents);

		// Entries are copied with add, not addAllowedWindow, so a value already present in
		// allowedWindows is listed twice.
		if (allowedComponents != null) {
			ArrayList activities = allowedComponents;
			if (allowedWindows == null)
				loadKioskXml(context);

			int nb = activities.size();
			for (int i = 0; i < nb; i++) {
				String activityAllowed = (String) activities.get(i);
				allowedWindows.add(activityAllowed);
			}
		}
	}

	public final Boolean isAllowedWindow(String windowStr) {
		if (allowedWindows != null && allowedWindows.contains(windowStr)) {
			return true;
		}
		return false;
	}

	// Looks at the command of top-level entries only, so an application inside a group is not
	// found.
	public final Boolean containsApplication(String packageName) {
		if (applications != null) {
			for (AppEntry app : (ArrayList<AppEntry>) applications) {
				if (app.command.equals(packageName)) {
					return true;
				}
			}

			return false;
		}
		return false;
	}


	// Converts the INI configuration into kiosk.xml and removes the INI. Reading resets the fields
	// the INI can set, fills them by section, resolves the KIOSK profile path, groups applications
	// by page and writes the XML. On a read error it only sets kioskInterface and returns, leaving
	// the INI in place for the next load.
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public final void loadIniFile(Context context) {
		// The existence check uses the given context and the reading uses the application context;
		// both build the same data-directory path.
		String iniPath = context.getApplicationInfo().dataDir + "/config/MclKiosk.ini";

		if (android.support.v4.media.AppHelpers.fileExists(iniPath) == false)
			return ;

		Context appContext = context.getApplicationContext();
		iniPath = appContext.getApplicationInfo().dataDir + "/config/MclKiosk.ini";

		// Lists are replaced, not cleared, so a caller still holding an old list keeps its
		// contents.
		kioskInterface = null;
		backgroundImg = "";
		lastConnectionAlertActivated = false;
		lastConnectionAlertThreshold = 0;
		lastConnectionAlertUnit = 0;
		lastConnectionAlertMessage = "";
		adminPassword = "";
		hasAdminPassword = false;
		title = "";
		showPageTitle = "";
		blockStatusBar = "";
		hideAlert = "";
		onStartApplication = "";
		singleApplication = "";
		applications = new ArrayList();
		allowedComponents = new ArrayList();
		allowedWindows = new ArrayList();
		forbiddenWindows = new ArrayList();
		pageLabels = new ArrayList();

		// Parameters outside any "[PROGRAMS]" section would land in this placeholder, which is
		// never added to applications.
		AppEntry currentApp = new AppEntry();
		String currentIndex = "";

		BufferedReader bufferedReader = null;
		try {
			FileInputStream fis = new FileInputStream(iniPath);
			InputStreamReader isr = new InputStreamReader(fis);
			bufferedReader = new BufferedReader(isr);

			String strLine;
			while ((strLine = bufferedReader.readLine()) != null) {

				// Section headers are trimmed and compared ignoring case; every "[PROGRAMS]"
				// header starts a new application, so each program needs its own section.
				if (strLine.startsWith("[")) {
					currentIndex = strLine.trim();

					if (currentIndex.equalsIgnoreCase("[PROGRAMS]")) {
						currentApp = new AppEntry();
						applications.add(currentApp);
					}

				}
				else if (strLine.contains("=")) {

					// Splits at the first '='; only the value is trimmed, so a key with spaces
					// around it does not match.
					int pos = strLine.indexOf("=");
					String param = strLine.substring(0, pos);
					String value = strLine.substring(pos+1).trim();

					// Keys here are compared ignoring case, whereas the "[PROGRAMS]" keys below
					// use a case-sensitive prefix test, so "LABEL1" or "COMMANDLINE2" match there.
					if (currentIndex.equalsIgnoreCase("[PARAMETERS]")) {

						if (param.equalsIgnoreCase("BACKGROUNDIMG")) {
							backgroundImg = value;
						}
						else if (param.equalsIgnoreCase("ADMINPASSWORD")) {
							adminPassword = value;
							hasAdminPassword = true;
						}
						else if (param.equalsIgnoreCase("CAPTION")) {
							title = value;
						}
						else if (param.equalsIgnoreCase("SHOWPAGETITLE")) {
							showPageTitle = value;
						}
						else if (param.equalsIgnoreCase("BLOCKSYSTEMBAR")) {
							blockStatusBar = value;
						}
						else if (param.equalsIgnoreCase("HIDEALERT")) {
							hideAlert = value;
						}
						else if (param.equalsIgnoreCase("ONSTARTAPPLICATION")) {
							onStartApplication = value;
							// Any ONSTARTAPPLICATION key, even with an empty value, calls
							// setFromOrientPref with false.
							RentaRoActivity.setFromOrientPref(appContext, Boolean.FALSE);
						}
						else if (param.equalsIgnoreCase("SINGLEAPPLICATION")) {
							singleApplication = value;
						}

					}
					else if (currentIndex.equalsIgnoreCase("[TABS]")) {
						pageLabels.add(value);
					}
					else if (currentIndex.equalsIgnoreCase("[LAST_CONNECTION_ALERT]")) {
						if(param.equalsIgnoreCase("LASTCONNECTIONALERTACTIVATED")) {
							lastConnectionAlertActivated = Boolean.parseBoolean(value);
						} else if (param.equalsIgnoreCase("LASTCONNECTIONALERTTHRESHOLD")) {
							// Non-numeric text keeps the previous value.
							try {
								lastConnectionAlertThreshold = Integer.parseInt(value);
							}
							catch (NumberFormatException e) {}
						} else if (param.equalsIgnoreCase("LASTCONNECTIONALERTUNIT")) {
							try {
								lastConnectionAlertUnit = Integer.parseInt(value);
							}
							catch (NumberFormatException e) {}
						} else if (param.equalsIgnoreCase("LASTCONNECTIONALERTMESSAGE")) {
							lastConnectionAlertMessage = value;
						}
					}
					else if (currentIndex.equalsIgnoreCase("[PROGRAMS]")) {

						if (param.startsWith("LABEL")) {
							currentApp.label = value;
						}
						else if (param.startsWith("COMMANDLINE")) {
							currentApp.command = value;

							if (allowedWindows.contains(value+"/*") == false)
								allowedWindows.add(value+"/*");
						}
						else if (param.startsWith("TAB")) {
							// The page index is checked against the labels read so far, so
							// "[TABS]" must come before "[PROGRAMS]". With two labels, TAB=2 keeps
							// 2 while TAB=3 or a non-number gives 1; 0 or a negative value passes
							// and is raised to 1 when pages are grouped below.
							try {
								int index = Integer.parseInt(value);
								if (pageLabels.size() >= index)
									currentApp.pageIndex = Integer.parseInt(value);
								else
									currentApp.pageIndex = 1;
							}
							catch (Exception e) {
								currentApp.pageIndex = 1;
							}
						}
						else if (param.startsWith("VISIBLE")) {
							currentApp.visible = value.equals("1");
						}
						else if (param.startsWith("ICON")) {
							currentApp.icon = value;
						}

					}
					else if (currentIndex.equalsIgnoreCase("[WINDOWS_ALLOWED]")) {
						// Only keys starting with CLASS count; each value is added once.
						if (param.startsWith("CLASS")) {
							if (allowedWindows.contains(value) == false) {
								allowedWindows.add(value);
							}

							// When the part after '/' has a dot past its first character, the
							// short form is added too: "com.example/ui.Main" also adds
							// "com.example/.ui.Main". replace changes every '/', not only the
							// first.
							String[] items = value.split("/");
							if (items.length > 1) {
								String subName = items[1];
								if (subName.indexOf(".") > 0) {
									if (!allowedWindows.contains(value.replace("/", "/.")))
										allowedWindows.add(value.replace("/", "/."));
								}
							}
						}
					}
					else if (currentIndex.equalsIgnoreCase("[WINDOWS_FORBIDDEN]")) {
						// Same two spellings as for allowed windows, but forbidden entries are
						// added without a duplicate check.
						if (param.startsWith("CLASS")) {
							forbiddenWindows.add(value);

							String[] items = value.split("/");
							if (items.length > 1) {
								String subName = items[1];
								if (subName.indexOf(".") > 0) {
									forbiddenWindows.add(value.replace("/", "/."));
								}
							}
						}
					}

				}
			}

			bufferedReader.close();
		}
		catch (IOException e) {
			e.toString();
			kioskInterface = KioskController.getKioskInterface(appContext.getPackageName());
			return;
		}
		finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			}
			catch (IOException e) {}
		}

		// Always the KIOSK profile here, which also resets configPath to that profile's kiosk.xml
		// and creates its folder.
		resolveConfigPath(appContext, ProfileType.KIOSK);


		// At least one page is needed so that applications can be placed on page 1.
		if (pageLabels.size() == 0)
			pageLabels.add("Page 1");

		if (applications == null)
			applications = new ArrayList();

		if (allowedComponents == null)
			allowedComponents = new ArrayList();


		// appsOfPages[p] collects application indexes for page p+1. Example: pageIndex values 1,
		// 2, 1 give page 1 = [0, 2] and page 2 = [1], so applications keep their INI order within
		// each page.
		ArrayList appsOfPages = new ArrayList();
		int count = pageLabels.size();
		for (int i = 0; i < pageLabels.size(); i++)
		{
			ArrayList appIds = new ArrayList();
			appsOfPages.add(appIds);
		}


		for (int i = 0; i < applications.size(); i++)
		{
			count = ((AppEntry)applications.get(i)).pageIndex;
			if (count < 1)
				count = 1;
			((ArrayList)appsOfPages.get(count - 1)).add(Integer.valueOf(i));
		}

		// createNewFile fails silently when the file exists; the stream below truncates it anyway.
		File xmlFile = new File(configPath);
		try {
			xmlFile.createNewFile();
		}
		catch (IOException e) {}

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(xmlFile);
		}
		catch (FileNotFoundException e) {
			e.toString();
			return;
		}

		XmlSerializer serialize = Xml.newSerializer();

		try
		{
			// Written as UTF-8 with standalone="yes"; the element names mirror what loadKioskXml
			// reads back.
			serialize.setOutput(fileOutputStream, "UTF-8");

			serialize.startDocument(null, Boolean.valueOf(true));
			serialize.startTag(null, "kiosks");
			serialize.startTag(null, "kiosk");

			serialize.startTag(null, "LastConnectionAlert");

			serialize.startTag(null, "LastConnectionAlertActivated");
			serialize.text(String.valueOf(lastConnectionAlertActivated));
			serialize.endTag(null, "LastConnectionAlertActivated");

			serialize.startTag(null, "LastConnectionAlertThreshold");
			serialize.text(String.valueOf(lastConnectionAlertThreshold));
			serialize.endTag(null, "LastConnectionAlertThreshold");

			serialize.startTag(null, "LastConnectionAlertUnit");
			serialize.text(String.valueOf(lastConnectionAlertUnit));
			serialize.endTag(null, "LastConnectionAlertUnit");

			serialize.startTag(null, "LastConnectionAlertMessage");
			serialize.text(lastConnectionAlertMessage);
			serialize.endTag(null, "LastConnectionAlertMessage");

			serialize.endTag(null, "LastConnectionAlert");

			serialize.startTag(null, "Pages");

			// Each application is written under its page, which is how loadKioskXml later recovers
			// its page index.
			for (int i = 0; i < pageLabels.size(); i++)
			{
				serialize.startTag(null, "Page");

				serialize.startTag(null, "Label");
				serialize.text((String)pageLabels.get(i));
				serialize.endTag(null, "Label");

				serialize.startTag(null, "Applications");

				for (int j = 0; j < ((ArrayList)appsOfPages.get(i)).size(); j++) {

					int index = ((Integer)((ArrayList)appsOfPages.get(i)).get(j)).intValue();
					AppEntry entry = (AppEntry)applications.get(index);

					serialize.startTag(null, "Application");

					serialize.startTag(null, "Label");
					serialize.text(entry.label);
					serialize.endTag(null, "Label");

					serialize.startTag(null, "Command");
					serialize.text(entry.command);
					serialize.endTag(null, "Command");

					serialize.startTag(null, "Icon");
					serialize.text(entry.icon);
					serialize.endTag(null, "Icon");

					serialize.startTag(null, "Visible");
					serialize.text(entry.visible ? "1" : "0");
					serialize.endTag(null, "Visible");

					serialize.endTag(null, "Application");

				}

				serialize.endTag(null, "Applications");
				serialize.endTag(null, "Page");

			}

			serialize.endTag(null, "Pages");

			serialize.startTag(null, "WindowsAllowed");

			for (int i = 0; i < allowedWindows.size(); i++)
			{
				serialize.startTag(null, "WindowAllowed");

				serialize.startTag(null, "Class");
				serialize.text((String)allowedWindows.get(i));
				serialize.endTag(null, "Class");

				serialize.endTag(null, "WindowAllowed");
			}

			serialize.endTag(null, "WindowsAllowed");

			serialize.startTag(null, "WindowsForbidden");

			for (int i = 0; i < forbiddenWindows.size(); i++)
			{
				serialize.startTag(null, "WindowForbidden");

				serialize.startTag(null, "Class");
				serialize.text((String)forbiddenWindows.get(i));
				serialize.endTag(null, "Class");

				serialize.endTag(null, "WindowForbidden");
			}

			serialize.endTag(null, "WindowsForbidden");

			serialize.startTag(null, "GeneralSettings");

			serialize.startTag(null, "Title");
			serialize.text(title);
			serialize.endTag(null, "Title");

			serialize.startTag(null, "BackgroundImg");
			serialize.text(backgroundImg);
			serialize.endTag(null, "BackgroundImg");

			// "1"-style flags are written as "true"/"false", the form loadKioskXml turns back into
			// "1".
			serialize.startTag(null, "ShowPageTitle");
			if (showPageTitle.equalsIgnoreCase("1"))
				serialize.text("true");
			else
				serialize.text("false");
			serialize.endTag(null, "ShowPageTitle");

			serialize.startTag(null, "BlockStatusBar");
			if (blockStatusBar.equalsIgnoreCase("1"))
				serialize.text("true");
			else
				serialize.text("false");
			serialize.endTag(null, "BlockStatusBar");

			serialize.startTag(null, "HideAlert");
			if (hideAlert.equalsIgnoreCase("1"))
				serialize.text("true");
			else
				serialize.text("false");
			serialize.endTag(null, "HideAlert");

			serialize.startTag(null, "OnStartApplication");
			serialize.text(onStartApplication);
			serialize.endTag(null, "OnStartApplication");

			// The INI ADMINPASSWORD value is written unchanged under this name.
			serialize.startTag(null, "CryptedAdminPassword");
			serialize.text(adminPassword);
			serialize.endTag(null, "CryptedAdminPassword");

			serialize.startTag(null, "SingleApplication");
			serialize.text(singleApplication);
			serialize.endTag(null, "SingleApplication");

			serialize.endTag(null, "GeneralSettings");
			serialize.endTag(null, "kiosk");
			serialize.endTag(null, "kiosks");

			serialize.endDocument();

			serialize.flush();

			if (fileOutputStream != null)
				fileOutputStream.close();

		}
		catch (Exception e) {}
		finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			}
			catch (IOException e) {}
		}

		// Runs after the serializer block even when that block failed; only the two early returns
		// keep the INI.
		File file = new File(iniPath);
		file.delete();

	}

	// Example: configPath ".../config/42/kiosk.xml" gives baseDir ".../config/42/".
	public final void updateConfigDir() {

		try {

			File m_DirectoryFile = new File(configPath);

			baseDir = m_DirectoryFile.getParent() + "/";

		}
		catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
	}

	// Only the exact string "1" counts; null and "" mean false.
	public final boolean isAllowNotifications() {
		return (allowNotifications != null && allowNotifications.equals("1"));
	}

	// Returns the distinct package names of allowedWindows, in first-seen order. The package is
	// the text before the first '/', so entries without a slash yield "" and are dropped.
	public final String[] getAllowedPackages() {
		ArrayList appComponents = new ArrayList<>();
		try {
			if (allowedWindows != null) {
				for (String component : (ArrayList<String>)allowedWindows) {
					String packageName = "";
					if (StringsKt.contains(component, "/", false)) {
						int index = StringsKt.indexOf(component, "/", 0, false);
						packageName = component.substring(0, index);
					}
					// Keeps only dotted names of at least two parts, each starting with a letter;
					// "android" and "system:ui" fail, "com.example.app" passes.
					Pattern pattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+$");
					Matcher matcher = pattern.matcher(packageName);

					boolean result = matcher.matches();
					if (result) appComponents.add(packageName);
				}
			}
		} catch (Exception e) {
			AppLog.errorKiosk("RentaRoModel", "getAllowedPackages", "Exception : " + e.getMessage());
		}
		// LinkedHashSet removes duplicates while keeping the order in which packages first
		// appeared.
		Set<String> uniqueDataSet = new LinkedHashSet<>(appComponents);
		List<String> uniqueDataList = CollectionsKt.toList(uniqueDataSet);
		return uniqueDataList.toArray(new String[0]);
	}

	public final boolean isBlockStatusBar() {
		return (blockStatusBar != null && blockStatusBar.equals("1"));
	}

	// The device is managed by the device-owner app (Android Enterprise).
	public final boolean isAfwManaged() {
		return AddonServiceConnector.isInstalled(McClientApplication.getAppContext());
	}

	// Lock task keeps the notifications through its features: the status bar is blocked and
	// notifications allowed (see KioskController.setBlockStatusBar).
	public final boolean hasLockTaskFeatures() {
		return isBlockStatusBar() && isAllowNotifications();
	}

	// A stored 0 is rewritten to -1, so after the first call this method and the field agree on -1
	// for no timeout.
	public final int getTimeout() {
		if (timeout == 0)
			timeout = -1;
		return timeout;
	}

	// Returns commands whose KioskItem.resolveType result is 1, looking one level into group
	// subItems.
	public final HashSet getInstalledApplications(Context context) {
		HashSet packages = new HashSet();
		if (applications == null)
			return packages;
		for (AppEntry app : (ArrayList<AppEntry>) applications) {
			int type = KioskItem.resolveType(context, app.command, app.androidCommand);
			if (type == 1)
				packages.add(app.command);
			if (app.subItems != null && !app.subItems.isEmpty()) {
				for (AppEntry subApp : (ArrayList<AppEntry>) app.subItems) {
					type = KioskItem.resolveType(context, subApp.command, subApp.androidCommand);
					if (type == 1)
						packages.add(subApp.command);
				}
			}
		}
		return packages;
	}

	// Returns the live list, so callers that change it change the model; a non-null empty list
	// gets "Page 1" added first.
	public final ArrayList<String> getPages() {
		if (pageLabels != null && pageLabels.size() == 0)
			pageLabels.add("Page 1");
		return pageLabels;
	}

	// The key under which the device owner app registers this kiosk for lock task mode.
	public final String getAddonKey() {
		// "-1" when no numeric kiosk folder was found.
		return String.valueOf(kioskId);
	}

	// A null showPageTitle throws inside the try and ends as false.
	public final boolean isShowPageTitle() {
		try {
			return showPageTitle.equals("1");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	// Sets configPath to "<folder>/kiosk.xml" and kioskMode, and refreshes kioskInterface and
	// kioskId. A null context leaves every field unchanged. configPath is rebuilt from the data
	// directory each time, so repeated calls never append "/kiosk.xml" twice.
	public final void resolveConfigPath(Context context, ProfileType profileType) {
		if (context == null) {
			return;
		}
		configPath = context.getApplicationInfo().dataDir + "/config";
		kioskMode = profileType;

		// "-1" stands for no profile folder; the default "<dataDir>/config" is then used.
		String dir = "-1";
		// The KIOSK folder is used only while ActivityLauncher reports the kiosk activated.
		if (profileType == ProfileType.KIOSK && ActivityLauncher.isKioskActivated(context)) {
			dir = ActivityLauncher.getKioskDirectory(context);
		} else if (profileType == ProfileType.WORKSPACE) {
			SharedPreferences prefs = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
			Object workspace = prefs.getString("WorkspaceActivated", "-1");
			if (!String.valueOf(workspace).equalsIgnoreCase("-1")) {
				dir = String.valueOf(prefs.getString("WorkspaceActivated", "-1"));
			}
		}

		if (!"-1".equalsIgnoreCase(dir)) {
			configPath = dir;
		}

		// Removes one trailing slash so the last path part below is the folder name.
		if (configPath != null && configPath.endsWith("/")) {
			configPath = configPath.substring(0, configPath.length() - 1);
		}

		RentaRoInterface rentaroInter = KioskController.getKioskInterface(context.getPackageName());
		kioskInterface = rentaroInter;
		Objects.toString(kioskInterface);

		try {
			// The last folder of the configuration path is the kiosk id
			int slashIdx = configPath.lastIndexOf('/');
			String numberStr = configPath.substring(slashIdx + 1);
			kioskId = Integer.parseInt(numberStr);
			File myDir = new File(configPath);
			myDir.mkdirs();
		}
		catch (Exception e) {}

		configPath += "/kiosk.xml";
	}

	// Order matters: INI conversion, file check, field reset, XML parse, then default activities
	// and resolved packages, touch threshold, package sync and browser domains. When kiosk.xml
	// does not exist, no field is reset; on a model just built by create the lists are still null
	// then. A parse error stops reading but keeps what was read and still runs every later step.
	public final void loadKioskXml(Context context) {
		loadIniFile(context);

		if (!new File(configPath).exists()) {
			return;
		}

		AppEntry currentApp = new AppEntry();
		// Domains of the URL applications, added to the browser domains
		ArrayList urlDomains = new ArrayList();
		// baseDir must be known before Icon and BackgroundImg paths are resolved.
		updateConfigDir();

		lastConnectionAlertActivated = false;
		lastConnectionAlertThreshold = 0;
		lastConnectionAlertUnit = 0;
		lastConnectionAlertMessage = "";
		backgroundImg = "";
		backgroundTint = "";
		backgroundImgPosition = 3;
		adminPassword = "";
		hasAdminPassword = false;
		title = "";
		showPageTitle = "";
		blockStatusBar = "";
		allowNotifications = "";
		hideAlert = "";
		onStartApplication = "";
		singleApplication = "";
		applications = new ArrayList();
		allowedComponents = new ArrayList();
		allowedWindows = new ArrayList();
		forbiddenWindows = new ArrayList();
		pageLabels = new ArrayList();
		useWebBrowser = false;
		useIndex = false;
		textColor = "#FBFBFB";

		// The old BrowserOptions lists are emptied, so any holder of the previous instance sees
		// empty domains and sites.
		BrowserOptions oldOptions = browserOptions;
		if (oldOptions != null) {
			oldOptions.domains.clear();
			oldOptions.sites.clear();
		}
		browserOptions = new BrowserOptions();
		timeout = -1;
		orientationLock = 1;
		authPackage = "";
		authVersionCode = "";
		forceLaunchOnBoot = "";

		BufferedInputStream inputStream = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			inputStream = new BufferedInputStream(new FileInputStream(configPath));
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			// Application whose command starts with "group:" and which collects the following applications
			AppEntry groupApp = null;
			parser.setInput(inputStream, null);
			int eventType = parser.getEventType();
			int pageIndex = 0;
			String currentContext = "";
			String allowedClass = "";
			String allowedName = "";
			String forbiddenClass = "";
			String forbiddenName = "";
			String text = null;

			// Text is reset at every start tag, saved at each text event and read at the end tag,
			// so an empty element yields "" rather than the text of the previous one.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					text = "";

					if (name.equalsIgnoreCase("LastConnectionAlert")) {
						currentContext = "LASTCONNECTIONALERT_CONTEXT";
					}
					else if (name.equalsIgnoreCase("Page")) {
						// Pages are counted from 1 in document order; applications get the count
						// of the page they sit in.
						pageIndex++;
						currentContext = "PAGE_CONTEXT";
					}
					else if (name.equalsIgnoreCase("Applications")) {
						// Once a group command has set subItems, the nested Applications element
						// gets a fresh entry for the first member while groupApp keeps the group.
						if (currentApp != null && currentApp.subItems != null) {
							currentApp = new AppEntry();
						}
					}
					else if (name.equalsIgnoreCase("Application")) {
						currentContext = "APPLICATION_CONTEXT";
					}
					else if (name.equalsIgnoreCase("WindowAllowed")) {
						currentContext = "ALLOWEDWINDOW_CONTEXT";
					}
					else if (name.equalsIgnoreCase("WindowForbidden")) {
						currentContext = "FORBIDDENWINDOW_CONTEXT";
					}
					else if (name.equalsIgnoreCase("Condition")) {
						// The context stays CONDITION or VALUES until the next Application start,
						// so Label, Command and other application elements that follow a Condition
						// inside the same Application are not applied.
						if (currentApp != null) {
							currentApp.condition = new AppCondition();
						}
						currentContext = "CONDITION_CONTEXT";
					}
					else if (name.equalsIgnoreCase("Values")) {
						currentContext = "VALUES_CONTEXT";
					}
				}
				else if (eventType == XmlPullParser.END_TAG) {
					String name = parser.getName();

					// The same Label name means a page label or an application label depending on
					// the last context start tag; a Page's Label must come before its Applications
					// element.
					if (name.equalsIgnoreCase("Label")) {
						if (currentContext.equalsIgnoreCase("PAGE_CONTEXT")) {
							RentaRoInterface mki = kioskInterface;
							String label = mki != null ? mki.actualizeString(text) : text;
							pageLabels.add(label);
						}
						else if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT")) {
							RentaRoInterface mki = kioskInterface;
							if (mki != null)
								currentApp.label = mki.actualizeString(text);
							else
								currentApp.label = text;
						}
					}
					else if (name.equalsIgnoreCase("Command")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT")) {
							RentaRoInterface mki = kioskInterface;
							if (mki != null)
								currentApp.command = mki.actualizeString(text);
							else
								currentApp.command = text;

							// A "group:" command turns the entry into a group; the applications
							// nested under it are collected into its subItems.
							if (currentApp.command.startsWith("group:")) {
								currentApp.subItems = new ArrayList();
								groupApp = currentApp;
							}
						}
					}
					else if (name.equalsIgnoreCase("VersionCode")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT"))
							currentApp.versionCode = text;
					}
					else if (name.equalsIgnoreCase("EmmApp")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT"))
							currentApp.emmApp = text.equals("true");
					}
					else if (name.equalsIgnoreCase("CantDeployApp")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT"))
							currentApp.cantDeployApp = text.equals("true");
					}
					else if (name.equalsIgnoreCase("ManagedConfig")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT"))
							currentApp.managedConfig = text.equals("true");
					}
					else if (name.equalsIgnoreCase("InHouseApp")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT"))
							currentApp.inHouseApp = text.equals("true");
					}
					else if (name.equalsIgnoreCase("Icon")) {
						// Empty text keeps the existing icon; relative paths are taken from the
						// kiosk.xml folder, e.g. "icons/a.png" becomes baseDir + "icons/a.png".
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT") && !text.isEmpty()) {
							if (new File(text).isAbsolute())
								currentApp.icon = text;
							else
								currentApp.icon = baseDir + text;
						}
					}
					else if (name.equalsIgnoreCase("Type")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT"))
							currentApp.androidCommand = text.equals("androidCommand");
					}
					else if (name.equalsIgnoreCase("Visible")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT") && text.equalsIgnoreCase("0"))
							currentApp.visible = false;
					}
					else if (name.equalsIgnoreCase("Index")) {
						if (currentContext.equalsIgnoreCase("APPLICATION_CONTEXT")) {
							try {
								Integer.valueOf(text);
								currentApp.index = Integer.valueOf(text);
							}
							catch (Exception e) {
								e.getMessage();
							}
						}
					}
					else if (name.equalsIgnoreCase("Title")) {
						title = text;
					}
					else if (name.equalsIgnoreCase("BackgroundImg")) {
						// A value starting with '#' is a color, otherwise an image path
						if (text.startsWith("#")) {
							backgroundImg = text;
						}
						else if (!text.isEmpty()) {
							if (new File(text).isAbsolute())
								backgroundImg = text;
							else
								backgroundImg = baseDir + text;
						}
					}
					else if (name.equalsIgnoreCase("BackgroundImgPosition")) {
						// The text is mapped by AppHelpers; an absent element leaves the 3 set
						// above.
						backgroundImgPosition = android.support.v4.media.AppHelpers.backgroundImgPosition(text);
					}
					else if (name.equalsIgnoreCase("BackgroundTint")) {
						if (text.startsWith("#"))
							backgroundTint = text;
					}
					else if (name.equalsIgnoreCase("LastConnectionAlertActivated")) {
						lastConnectionAlertActivated = Boolean.parseBoolean(text);
					}
					else if (name.equalsIgnoreCase("LastConnectionAlertThreshold")) {
						// Non-numeric or empty text keeps the 0 set above.
						try {
							lastConnectionAlertThreshold = Integer.parseInt(text);
						}
						catch (NumberFormatException e) {}
					}
					else if (name.equalsIgnoreCase("LastConnectionAlertUnit")) {
						try {
							lastConnectionAlertUnit = Integer.parseInt(text);
						}
						catch (NumberFormatException e) {}
					}
					else if (name.equalsIgnoreCase("LastConnectionAlertMessage")) {
						lastConnectionAlertMessage = text;
					}
					else if (name.equalsIgnoreCase("ShowPageTitle")) {
						if (text.equalsIgnoreCase("true"))
							showPageTitle = "1";
					}
					else if (name.equalsIgnoreCase("BlockStatusBar")) {
						if (text.equalsIgnoreCase("true"))
							blockStatusBar = "1";
					}
					else if (name.equalsIgnoreCase("ForceLaunchOnBoot")) {
						if (text.equalsIgnoreCase("true"))
							forceLaunchOnBoot = "1";
					}
					else if (name.equalsIgnoreCase("AllowNotifications")) {
						if (text.equalsIgnoreCase("true"))
							allowNotifications = "1";
					}
					else if (name.equalsIgnoreCase("AuthPackage")) {
						authPackage = kioskInterface != null ? kioskInterface.actualizeString(text) : text;
					}
					else if (name.equalsIgnoreCase("AuthVersionCode")) {
						authVersionCode = kioskInterface != null ? kioskInterface.actualizeString(text) : text;
					}
					else if (name.equalsIgnoreCase("OnStartApplication")) {
						if (text.length() != 0) {
							RentaRoInterface mki = kioskInterface;
							if (mki != null)
								onStartApplication = mki.actualizeString(text);
							else
								onStartApplication = text;
							RentaRoActivity.setFromOrientPref(context, Boolean.FALSE);
						}
					}
					else if (name.equalsIgnoreCase("CryptedAdminPassword")) {
						if (text.length() != 0) {
							hasAdminPassword = true;
							adminPassword = text;
						}
					}
					else if (name.equalsIgnoreCase("AdminMenuTouchCount")) {
						// Empty text keeps the previous count; non-numeric text gives 3.
						if (text.length() != 0) {
							try {
								adminMenuTouchCount = Integer.parseInt(text);
							}
							catch (Exception e) {
								adminMenuTouchCount = 3;
							}
						}
					}
					else if (name.equalsIgnoreCase("SingleApplication")) {
						RentaRoInterface mki = kioskInterface;
						if (mki != null)
							singleApplication = mki.actualizeString(text);
						else
							singleApplication = text;
					}
					else if (name.equalsIgnoreCase("HideAlert")) {
						if (text.equalsIgnoreCase("true"))
							hideAlert = "1";
					}
					else if (name.equalsIgnoreCase("UseWebBrowser")) {
						if (text.equalsIgnoreCase("true"))
							useWebBrowser = true;
					}
					else if (name.equalsIgnoreCase("LockAddressBar")) {
						if (text.equalsIgnoreCase("true"))
							browserOptions.lockAddressBar = true;
					}
					else if (name.equalsIgnoreCase("HideBrowserBar")) {
						if (text.equalsIgnoreCase("true"))
							browserOptions.hideBrowserBar = true;
					}
					else if (name.equalsIgnoreCase("DefaultWebBrowser")) {
						if (text.equalsIgnoreCase("true"))
							browserOptions.defaultWebBrowser = true;
					}
					else if (name.equalsIgnoreCase("UseIndex")) {
						if (text.equalsIgnoreCase("true"))
							useIndex = true;
					}
					else if (name.equalsIgnoreCase("ForceFullScreen")) {
						if (text.equalsIgnoreCase("true"))
							browserOptions.forceFullScreen = true;
					}
					else if (name.equalsIgnoreCase("TextColor") && text.startsWith("#") && text.length() == 7) {
						textColor = text;
					}
					else if (name.equalsIgnoreCase("DisableAlertMessages")) {
						if (text.equalsIgnoreCase("true"))
							browserOptions.disableAlertMessages = true;
					}
					else if (name.equalsIgnoreCase("Domain")) {
						// Only the host of each Domain is stored, via extractHost.
						if (!text.isEmpty())
							browserOptions.domains.add(RentaRoBrowserActivity.extractHost(text));
					}
					else if (name.equalsIgnoreCase("Site")) {
						if (!text.isEmpty())
							browserOptions.sites.add(text);
					}
					else if (name.equalsIgnoreCase("EnableZoom")) {
						if (text.equalsIgnoreCase("true"))
							browserOptions.enableZoom = true;
					}
					else if (name.equalsIgnoreCase("ClearCacheOnClose")) {
						if (text.equalsIgnoreCase("true"))
							browserOptions.clearCacheOnClose = true;
					}
					else if (name.equalsIgnoreCase("Timeout")) {
						// Empty text keeps -1; text that is not a number also gives -1.
						if (text.length() != 0) {
							try {
								timeout = Integer.parseInt(text);
							}
							catch (Exception e) {
								timeout = -1;
							}
						}
					}
					else if (name.equalsIgnoreCase("OrientationLock")) {
						// Any other text keeps the 1 set above.
						if (text.equalsIgnoreCase("portrait"))
							orientationLock = 3;
						else if (text.equalsIgnoreCase("landscape"))
							orientationLock = 2;
						else if (text.equalsIgnoreCase("null"))
							orientationLock = 1;
					}
					else if (name.equalsIgnoreCase("Application")) {
						// Each application's command, with the URI scheme and launch flags
						// stripped by AppFileUtils, allows its whole package.
						addAllowedWindow(AppFileUtils.stripLaunchFlags(AppFileUtils.stripUriScheme(currentApp.command)) + "/*");

						// For type 3 the host of the command is kept, once each, to be added to
						// the browser domains after parsing.
						if (KioskItem.resolveType(context.getApplicationContext(), currentApp.command, currentApp.androidCommand) == 3) {
							String domain = RentaRoBrowserActivity.extractHost(currentApp.command);
							if (!urlDomains.contains(domain))
								urlDomains.add(domain);
						}

						// Members of a group take the page of that group.
						currentApp.pageIndex = pageIndex;

						// Applications of a group are stored in the group, the group itself once closed
						if (groupApp != null) {
							// A member, whose subItems is null, goes into the group; the group
							// entry itself has subItems set, so reaching its own end tag adds it
							// to applications and ends the group.
							ArrayList groupItems = groupApp.subItems;
							if (groupItems != null) {
								if (currentApp.subItems == null) {
									groupItems.add(currentApp);
								} else {
									applications.add(groupApp);
									groupApp = null;
								}
							} else {
								applications.add(currentApp);
							}
						} else {
							applications.add(currentApp);
						}

						currentApp = new AppEntry();
					}
					else if (name.equalsIgnoreCase("Applications")) {
						// Closing a group's nested Applications makes the group current again, so
						// its own end tag completes it; closing a page's Applications returns to
						// page context.
						if (groupApp != null && groupApp.subItems != null)
							currentApp = groupApp;
						else
							currentContext = "PAGE_CONTEXT";
					}
					else if (name.equalsIgnoreCase("WindowAllowed")) {
						// Class and Name are joined as "class/name": Class "com.example" with Name
						// "ui.Main" adds "com.example/ui.Main" and "com.example/.ui.Main". Both
						// are cleared so the next WindowAllowed starts empty.
						if (!allowedName.isEmpty())
							allowedClass = allowedClass + "/" + allowedName;

						addAllowedWindow(allowedClass);

						String[] items = allowedClass.split("/");
						if (items.length > 1 && items[1].indexOf(".") > 0)
							addAllowedWindow(allowedClass.replace("/", "/."));

						allowedClass = "";
						allowedName = "";
					}
					else if (name.equalsIgnoreCase("WindowForbidden")) {
						// Same joining as for allowed windows, but entries are added without a
						// duplicate check.
						if (!forbiddenName.isEmpty())
							forbiddenClass = forbiddenClass + "/" + forbiddenName;

						forbiddenWindows.add(forbiddenClass);

						String[] items = forbiddenClass.split("/");
						if (items.length > 1 && items[1].indexOf(".") > 0)
							forbiddenWindows.add(forbiddenClass.replace("/", "/."));

						forbiddenClass = "";
						forbiddenName = "";
					}
					else if (name.equalsIgnoreCase("Name")) {
						if (currentContext.equalsIgnoreCase("ALLOWEDWINDOW_CONTEXT")) {
							allowedName = text;
						}
						else if (currentContext.equalsIgnoreCase("FORBIDDENWINDOW_CONTEXT")) {
							forbiddenName = text;
						}
						else if (currentContext.equalsIgnoreCase("CONDITION_CONTEXT") && currentApp != null) {
							AppCondition condition = currentApp.condition;
							if (condition != null)
								condition.setName(text);
						}
					}
					else if (name.equalsIgnoreCase("Class")) {
						if (currentContext.equalsIgnoreCase("ALLOWEDWINDOW_CONTEXT"))
							allowedClass = text;
						else if (currentContext.equalsIgnoreCase("FORBIDDENWINDOW_CONTEXT"))
							forbiddenClass = text;
					}
					else if (name.equalsIgnoreCase("Value")) {
						if (currentApp != null) {
							AppCondition condition = currentApp.condition;
							if (condition != null)
								condition.addValue(text);
						}
					}
					else {
						// ParametersData counts only inside an application context; any other
						// unknown tag is ignored.
						RentaRoInterface mki = kioskInterface;
						if (name.equalsIgnoreCase("ParametersData") && currentContext.equalsIgnoreCase("APPLICATION_CONTEXT"))
							currentApp.parametersData = mki != null ? mki.actualizeString(text) : text;
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					text = parser.getText();
				}

				eventType = parser.next();
			}
		}
		catch (XmlPullParserException e) {
			e.toString();
			e.printStackTrace();
		}
		catch (IOException e) {
			e.toString();
			e.printStackTrace();
		}
		finally {
			try {
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException e) {}
		}

		if (applications == null)
			applications = new ArrayList();

		if (allowedComponents == null)
			allowedComponents = new ArrayList();

		// Runs after parsing so the AuthPackage read above is included in the defaults.
		addDefaultAllowedActivities(context);

		// Only top-level entries are passed; group members got their package wildcard at their own
		// end tag.
		for (AppEntry app : (ArrayList<AppEntry>) applications) {
			addAllowedPackageIfNeeded(context, app.command);
		}

		// setCloseTouchThreshold therefore never receives 0.
		if (adminMenuTouchCount == 0)
			adminMenuTouchCount = 3;
		RentaRoActivity.setCloseTouchThreshold(adminMenuTouchCount);
		if (adminMenuTouchCount == 0)
			adminMenuTouchCount = 3;

		// Without a kiosk interface no package list is sent. includePhone is false while the
		// interface reports the device locked in a vehicle, which drops dialer packages from the
		// sync.
		RentaRoInterface mki = kioskInterface;
		if (mki != null) {
			boolean includePhone = !mki.isLockedInVehicle(context);
			if (kioskMode == ProfileType.KIOSK)
				syncAllowedPackages(context, includePhone);
		}

		// URL application hosts are added only when the file listed at least one Domain; an empty
		// domain list is left empty.
		BrowserOptions options = browserOptions;
		if (options != null) {
			ArrayList domains = options.domains;
			if (domains != null && !domains.isEmpty() && !urlDomains.isEmpty())
				browserOptions.domains.addAll(urlDomains);
		}

		isBlockStatusBar();
	}

	public final void addAllowedPackageIfNeeded(Context context, String pkg) {

		int type = KioskItem.resolveType(context, pkg, false);
		String ext = KioskItem.mimeTypeOf(pkg);

		if (type == 3 && useWebBrowser)
			return;

		if (ext != null && ext.equals("application/vnd.android.package-archive")) {
			addAllowedWindow("com.android.packageinstaller");
		}
		else if (type == 5 && pkg.contains("phone")) {
			for (Object dialerPkg : DialerPackages.dialerPackages) {
				addAllowedWindow((String) dialerPkg + "/*");
			}
		}
		else {
			Intent launchIntent = new Intent(Intent.ACTION_VIEW);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Type 2 is opened as a file Uri with its MIME type; anything else is parsed as a Uri
			// as is.
			if (type == 2)
				launchIntent.setDataAndType(Uri.fromFile(new File(pkg)), ext);
			else
				launchIntent.setData(Uri.parse(pkg));

			PackageManager pm = context.getPackageManager();
			List apps = null;
			ResolveInfo resolveInfo = null;

			resolveInfo = pm.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);

			if (resolveInfo != null) {
				// When the default match is the system chooser, every candidate activity is
				// collected instead of the chooser alone.
				if (!resolveInfo.activityInfo.toString().contains("com.android.internal.app.ResolverActivity")) {
					apps = new ArrayList();
					apps.add(resolveInfo);
				} else {
					apps = pm.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
				}
			} else {
				// When nothing resolves, the command is retried as a file with its MIME type.
				Intent ordinaryIntent = new Intent(Intent.ACTION_VIEW);
				ordinaryIntent.setDataAndType(Uri.fromFile(new File(pkg)), ext);
				apps = pm.queryIntentActivities(ordinaryIntent, PackageManager.MATCH_DEFAULT_ONLY);
			}

			// Several candidates mean the chooser will appear, so it and "system:ui" are allowed
			// as well.
			if (apps.size() > 1) {
				addAllowedWindow("android/com.android.internal.app.ResolverActivity");
				addAllowedWindow("system:ui");
			}

			if (apps.size() > 0) {
				for (Object appObj : apps) {
					ResolveInfo appInfo = (ResolveInfo) appObj;
					ComponentName cn = new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name);
					addAllowedWindow(cn.getPackageName() + "/*");
				}
			}
			else {
				AppLog.errorKiosk("RentaRoActivity.java", "setAllowedPackageIfNeeded allowedActivities", "[SHORTCUTFILE]getIcon list == null ");
			}
		}
	}

	// Sends the distinct text before the first '/' of each allowedWindows entry, in first-seen
	// order; entries without a slash, such as "system:ui", are sent whole. Dialer packages are
	// left out unless includePhone is true. Any exception, including one from the connector, is
	// printed and nothing else happens.
	public final void syncAllowedPackages(Context context, boolean includePhone) {
		ArrayList packages = new ArrayList();

		try {
			for (Object componentObj : allowedWindows) {
				String component = (String) componentObj;
				String pkg = component.split("/")[0];

				if (!packages.contains(pkg)) {
					if (includePhone) {
						packages.add(pkg);
						continue;
					}

					if (DialerPackages.dialerPackages.contains(pkg) == false)
						packages.add(pkg);
				}
			}

			AddonServiceConnector.getInstance(context).setAllowedPackages((String[])packages.toArray(new String[0]));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

}

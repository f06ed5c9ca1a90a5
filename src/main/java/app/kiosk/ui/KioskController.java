/*
 * Static controller that moves the device between a kiosk profile and a workspace profile and
 * keeps launcher state, shared preferences and enabled components in step. applyProfileMode loads
 * a KioskModel into activeProfile, reloads the file-hash list for its directory and rebuilds the
 * single-application allow list. activateKiosk and activateWorkspace then install the profile's
 * bundled apps, save the set of blocked packages, choose which home activity is enabled and start
 * it. applyKioskProfile and applyWorkspaceProfile record the applied directory, version and
 * priority in "RentaRoPrefsFile" and report status through reportProfileStatus; deleteKiosk and
 * deactivateWorkspace reset those keys and tear the profile down. State lives in public static
 * fields, and device-specific work goes through a RentaRoInterface that getKioskInterface loads by
 * reflection and caches.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.rentaro.RentaRoClearDefaultHomeActivity;
import com.almevel.rentaro.RentaRoHideStatusBarService;
import com.almevel.rentaro.RentaRoInterface;
import com.almevel.rentaro.McProfileActivity;
import com.almevel.rentaro.McWorkspaceActivity;
import com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity;
import com.almevel.util.AppFileUtils;
import com.almevel.util.PackageUtils;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import kiosk.model.AppEntry;
import kiosk.model.KioskModel;

import app.helpers.ActivityLauncher;
import app.helpers.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so this class works as one process-wide store of kiosk state. Fields are
 * read and written without locking; only getCurrentProfile and applyProfileMode synchronize, both
 * on the class object.
 */
public abstract class KioskController {
    /**
     * Raw map filled by setProfileDirectory from "kioskEntries.xml" through
     * KioskLauncher.parseFileList. It is cleared in place whenever the profile directory changes
     * and is replaced only when that file exists and parses.
     */
    public static HashMap kioskEntries = null;
    /**
     * Maps a file name to its FileEntry, which holds the path and an MD5 hex string.
     * hasProfileChanged and isEntryMissing read it, and saveKioskEntries writes it out as XML.
     */
    public static HashMap<String, FileEntry> entryHashes = null;
    /**
     * Gates starting a home activity: activateKiosk uses it when KioskPolicy.mode is 3,
     * activateWorkspace uses it when this package is not the current home. isKioskActive also
     * counts it together with currentMode.
     */
    public static boolean launchAllowed = false;
    /** Set when the kiosk is started by hand from the General tab. */
    public static boolean intentChecked = false;
    /**
     * Compared with ProfileType.KIOSK in isKioskActive; nothing in this class assigns it.
     */
    public static ProfileType currentMode = ProfileType.UNKNOWN;
    /**
     * Set to true by activateKiosk when called with reset, and by activateWorkspace when this
     * package is not the home app; nothing here sets it back to false.
     */
    public static boolean resetPending = false;

    /**
     * Base directory of the active profile, set by setProfileDirectory from the model's baseDir;
     * saveKioskEntries writes "kioskEntries.xml" inside it.
     */
    public static String profileDir = null;

    /**
     * Progress marker for applyKioskProfile: it starts at 1, becomes 2 once a non-null context is
     * seen, and 3 just before the scheduled-start status is reported.
     */
    public static int loadPhase = 1;

    /**
     * Reset to false at the end of both deleteKiosk and deactivateWorkspace, whether or not they
     * succeeded.
     */
    public static boolean deactivating = false;

    /**
     * Raised when a profile directory or version differs from what the preferences last stored. It
     * is consumed, set back to false, when a timestamp is produced for a status report.
     */
    public static boolean versionChanged = false;

    /**
     * Replaced only inside applyProfileMode; other code reads it through getCurrentProfile.
     */
    public static KioskModel activeProfile;

    /**
     * Cache for getKioskInterface. It stays null after a failed load, so the next call tries the
     * reflection again.
     */
    public static RentaRoInterface kioskInterface = null;

    public static long startId = 0L;

    public static Boolean statusBarLocked = Boolean.FALSE;

    /**
     * Cleared by stopSingleAppWatch; nothing in this class sets it to true.
     */
    public static Boolean singleAppWatchActive = false;
    /**
     * The allowed activities of the single application.
     */
    public static ArrayList allowedActivities = null;

    /**
     * Whether the single application is a website.
     */
    public static Boolean singleAppIsUrl = Boolean.FALSE;

    public static int retryCount = 0;

    public static int stateCounter = 0;


    /**
     * Returns true only when the device runs API 28 or later and the interface accepts the
     * lock-task feature set; below API 28 it returns false without trying. setBlockStatusBar
     * relies on that false to fall back to allowStatusBarExpansion.
     */
    public static boolean enableLockTaskFeatures(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppLog.debugKiosk("RentaRo", "setLockTaskModeWithNotifications", "setBlockStatusBar ON P");
            boolean set = false;
            // The six LOCK_TASK_FEATURE flags are OR-ed into a single mask and applied in one
            // call, so the device either accepts the whole set or the method reports failure.
            if (getKioskInterface(mContext.getPackageName()).setLockTaskFeatures(mContext, DevicePolicyManager.LOCK_TASK_FEATURE_GLOBAL_ACTIONS | DevicePolicyManager.LOCK_TASK_FEATURE_HOME | DevicePolicyManager.LOCK_TASK_FEATURE_NOTIFICATIONS | DevicePolicyManager.LOCK_TASK_FEATURE_OVERVIEW | DevicePolicyManager.LOCK_TASK_FEATURE_SYSTEM_INFO | DevicePolicyManager.LOCK_TASK_FEATURE_KEYGUARD)) {
                AppLog.debugKiosk("RentaRo", "setLockTaskModeWithNotifications", "setBlockStatusBar Features");
                set = true;
                // Message 1045 goes to whichever of the two kiosk home activities currently has a
                // live handler; see sendMessageToActivities.
                sendMessageToActivities(1045);
            }else{
                AppFileUtils.logToFile("RentaRo", "RentaRo", "setLockTaskModeWithNotifications", "WARNING", "setBlockStatusBar no flags");
            }
            return set;
        } else {
            AppLog.debugKiosk("RentaRo", "setLockTaskModeWithNotifications", "setBlockStatusBar NOT P");
            return false;
        }
    }

    /**
     * Builds a short toast from the rentaro_toast layout with the message text and a warning icon.
     * A null context returns silently, and a null inflater service only logs an error, so no toast
     * is shown in either case.
     */
    public static void showCustomToast(Context mCtx, String strMsg) {
        if (mCtx == null) {
            return;
        }
        int iconID = R.drawable.ic_kiosk_warning;
        Drawable img = mCtx.getResources().getDrawable(iconID, null);

        LayoutInflater mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            View mView = mInflater.inflate(R.layout.rentaro_toast, null);

            TextView strLabel = mView.findViewById(R.id.rentaro_toast_label);
            strLabel.setText(strMsg);

            ImageView imageLabel = mView.findViewById(R.id.rentaro_toast_image);

            // Hiding the image view when no drawable is available lets the label show alone
            // instead of leaving an empty icon slot.
            if (img != null)
                imageLabel.setImageDrawable(img);
            else
                imageLabel.setVisibility(View.GONE);

            Toast toast = new Toast(mCtx);
            // The toast sits at the bottom edge, raised by a 90-pixel y offset.
            toast.setGravity(Gravity.BOTTOM, 0, 90);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(mView);
            toast.show();
        } else {
            AppLog.errorKiosk("RentaRo", "showCustomToast", "inflater is null");
        }
    }

    /**
     * Sends a HOME intent through the kiosk interface. A null context does nothing, and any
     * exception while choosing flags or starting is printed and swallowed.
     */
    public static void goToHome(Context ctx) {
        if (null != ctx) {
            Intent i = new Intent(Intent.ACTION_MAIN);

            i.addCategory(Intent.CATEGORY_HOME);

            try {
                // CLEAR_TOP is left off only when the single application is a URL (item type 3)
                // shown in the built-in browser and RentaRoBrowserHomeActivity reports
                // resumeReady; in every other case the HOME intent also clears activities above
                // the target.
                if ((null != KioskController.getCurrentProfile()) && !KioskController.getCurrentProfile().singleApplication.isEmpty()
                        && (KioskItem.resolveType(ctx.getApplicationContext(), KioskController.getCurrentProfile().singleApplication, false) == 3
                        && KioskController.getCurrentProfile().useWebBrowser)
                        && RentaRoBrowserHomeActivity.resumeReady) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getKioskInterface(ctx.getPackageName()).startActivity(ctx, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the kiosk profile and brings the device into kiosk mode. The order matters:
     * applyProfileMode must run before any getCurrentProfile call below, and the blocked-package
     * set, home activity choice and ForceLaunchOnBoot flag are all derived from the profile it
     * loads.
     */
    public static void activateKiosk(Context context, boolean reset) {
        KioskModel model;
        Intent localIntent;

        ActivityLauncher.isKioskActivated(context);
        ActivityLauncher.isKioskConfigured(context);

        // Proceeds only when the kiosk is activated and either it is not yet configured or the
        // stored ForceLaunchOnBoot flag is true. For example, activated and configured with
        // ForceLaunchOnBoot false returns at once, while activated and not configured continues.
        if ( !ActivityLauncher.isKioskActivated(context) || (ActivityLauncher.isKioskConfigured(context) && (context != null ? context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).getBoolean("ForceLaunchOnBoot", false) : false) != true) ) {
            return;
        }

        // The reset argument only raises resetPending; passing false leaves an earlier true in
        // place.
        if (reset)
            resetPending = true;

        RentaRoInterface kioskInterface = getKioskInterface(context.getPackageName());
        // Edge-screen use is turned off before the profile loads and is allowed again only in
        // deleteKiosk.
        kioskInterface.allowEdgeScreen(context, false);
        // Replaces activeProfile with a freshly created kiosk model, reloads the file hashes and
        // rebuilds the single-application allow list.
        applyProfileMode(context, ProfileType.KIOSK);

        // Clears KioskPolicy.last and lastPkgName so nothing recorded before this activation
        // carries into the new profile.
        KioskPolicy.last = null;
        KioskPolicy.lastPkgName = "";

        PackageManager packageManager = context.getPackageManager();
        // Installs from the profile folder even when getCurrentProfile returns null; that null is
        // passed straight to installFromFolder.
        KioskLauncher.installFromFolder(context.getApplicationContext(), getCurrentProfile());

        if (getCurrentProfile() != null) {
            // The saved set is the kiosk profile's installed apps plus, when a workspace is
            // active, the workspace's installed apps, so both profiles' packages end up in the
            // blocked set.
            HashSet<String> set2 = getCurrentProfile().getInstalledApplications(context);

            String strWorkspaceActivated = String.valueOf(context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).getString("WorkspaceActivated", "-1"));

            // "-1" is the default read here and the value deactivateWorkspace writes, so any other
            // stored value means a workspace directory is active and a workspace model is built to
            // merge its apps.
            if (strWorkspaceActivated.equalsIgnoreCase("-1") == false) {
                model = KioskModel.create(context, ProfileType.WORKSPACE);
                set2.addAll(model.getInstalledApplications(context));
            }

            KioskLauncher.saveBlockedPackages(context.getApplicationContext(), set2);
        }

        if (getCurrentProfile() != null) {
            long deletedFolders = getCurrentProfile().kioskId;
            MediaUtils.cleanUnusedConfigs(context, getCurrentProfile());
        }

        /**
         * Is singleapp with url with webbrowser (item type 3 is a URL).
         */
        if ((null != KioskController.getCurrentProfile()) && !KioskController.getCurrentProfile().singleApplication.isEmpty()
                && (KioskItem.resolveType(context.getApplicationContext(), KioskController.getCurrentProfile().singleApplication, false) == 3)
                && KioskController.getCurrentProfile().useWebBrowser) {
            // Component states set through PackageManager persist, so the home activity chosen
            // here stays in effect after a restart until the next activate, apply or delete.
            setActivityEnabled(context, context.getPackageManager(), RentaRoActivity.class, false);
            setActivityEnabled(context, context.getPackageManager(), RentaRoBrowserHomeActivity.class, true);
        } else {
            setActivityEnabled(context, context.getPackageManager(), RentaRoActivity.class, true);
            setActivityEnabled(context, context.getPackageManager(), RentaRoBrowserHomeActivity.class, false);
        }

        if (getCurrentProfile() != null) {
            String strHasForceLaunchOnBoot = getCurrentProfile().forceLaunchOnBoot;
            // Only the exact string "1" turns the flag on; null, "0" or "true" all store false,
            // which the early-return check at the top of this method reads on later calls.
            boolean _hasForceLaunchOnBoot = strHasForceLaunchOnBoot != null && strHasForceLaunchOnBoot.equals("1");

            SharedPreferences prefs = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            if (_hasForceLaunchOnBoot) {
                editor.putBoolean("ForceLaunchOnBoot", true);
            } else {
                editor.putBoolean("ForceLaunchOnBoot", false);
            }
            // commit writes synchronously, so the flag is on disk before the home activity is
            // started below.
            editor.commit();
        }

        // With KioskPolicy.mode other than 3 the default home is reset, kiosk mode is enabled for
        // this package, a home activity is started and the pending flag is cleared. With mode 3 a
        // home activity is started only when launchAllowed is set, and the pending flag is left as
        // it was.
        if (3 != KioskPolicy.mode) {
            getDefaultHomePackage(packageManager);

            // resetDefaultHome first disables kiosk mode through the interface, so enableKioskMode
            // must follow it; swapping the two calls would leave kiosk mode off.
            resetDefaultHome(context, context.getPackageName(), context.getPackageManager());
            kioskInterface.enableKioskMode(context.getPackageName(), context);

            getDefaultHomePackage(packageManager);

            if ((null != KioskController.getCurrentProfile()) && !KioskController.getCurrentProfile().singleApplication.isEmpty()
                    && (KioskItem.resolveType(context.getApplicationContext(), KioskController.getCurrentProfile().singleApplication, false) == 3)
                    && KioskController.getCurrentProfile().useWebBrowser) {
                localIntent = new Intent(context, RentaRoBrowserHomeActivity.class);
            } else {
                localIntent = new Intent(context, RentaRoActivity.class);
            }
            // NEW_TASK is required because the context may not be an activity, and CLEAR_TOP
            // brings an existing instance of the home activity to the front instead of stacking a
            // second one.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            kioskInterface.startActivity(context, localIntent);
            ActivityLauncher.setKioskPending(context, false);

        } else if (launchAllowed == true) {
            if (!KioskController.getCurrentProfile().singleApplication.isEmpty()
                    && (KioskItem.resolveType(context.getApplicationContext(), KioskController.getCurrentProfile().singleApplication, false) == 3)
                    && KioskController.getCurrentProfile().useWebBrowser) {
                localIntent = new Intent(context, RentaRoBrowserHomeActivity.class);
            } else {
                localIntent = new Intent(context, RentaRoActivity.class);
            }
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            kioskInterface.startActivity(context, localIntent);
        }
    }

    /**
     * Start single.
     * @param ctx  The Context.
     * @param who  Why.
     */
    public static void startSingleApplication(Context ctx, String who) {
        // b holds the result of launchAuth; nothing is launched by this method when that result is
        // true or when no profile is loaded.
        boolean b = false;

        /**
         * Check if the app has access to use the lock task mode fonctionnality.
         */
        KioskAuthLauncher.holder.getInstance().enableLockTaskIfOwner();

        /**
         * Launch auth for access controler.
         */
        b = KioskAuthLauncher.launchAuth(ctx);
        if (null != getCurrentProfile() && (b == false)) {
            // For a URL single application, when the browser home activity is in the allow list
            // (initSingleApplication adds it only when useWebBrowser is set) the device is sent to
            // the home screen, which is that activity; otherwise the URL is opened through
            // KioskLauncher.openUrl.
            if (singleAppIsUrl == true) {
                // The key is built the same way initSingleApplication adds it: for package "a.b"
                // it is "a.b/com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity".
                if (allowedActivities.contains(ctx.getPackageName().concat("/com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity"))) {
                    goToHome(ctx.getApplicationContext());
                } else {
                    KioskLauncher.openUrl(ctx.getApplicationContext(), getCurrentProfile().singleApplication);
                }
            } else {
                /**
                 * The single application is defined as home.
                 * check if the app is home and not the default home.
                 */
                try {
                    // A single app that can act as home but is not the current default is made the
                    // default and placed in kiosk mode before launch. Any exception is logged and
                    // the launch below is still attempted.
                    if (null != getCurrentProfile() && KioskPolicy.isHomePackage(ctx, getCurrentProfile().singleApplication) && (false == KioskPolicy.isCurrentHome(ctx, getCurrentProfile().singleApplication))) {
                        AppLog.debugKiosk("RentaRoSingleApp", "startSingleApplication", " [SINGLE_APP_HOME] APP HOME but NOT default");
                        RentaRoInterface kioskInterface = null;
                        kioskInterface = getKioskInterface(ctx.getPackageName());

                        if (null != kioskInterface) {
                            KioskController.resetDefaultHome(ctx, getCurrentProfile().singleApplication, ctx.getPackageManager());
                            kioskInterface.enableKioskMode(getCurrentProfile().singleApplication, ctx);
                        }
                    }
                } catch (Exception ex) {
                    AppLog.errorKiosk("RentaRoSingleApp", "startSingleApplication", " [SINGLE_APP_HOME] setDefaultHome exception " + ex.getMessage());
                    ex.printStackTrace();

                }

                if (getCurrentProfile() != null) {
                    // getLaunchIntent returns null when the package has no launchable entry; in
                    // that case nothing is started and only an error is logged.
                    Intent intent = PackageUtils.getLaunchIntent(ctx.getPackageManager(), getCurrentProfile().singleApplication, 131072);

                    if (intent != null) {
                        try {
                            // The who argument appears only in this log line, recording which
                            // caller asked for the launch together with the Java and native thread
                            // ids.
                            AppLog.debugKiosk("RentaRoSingleApp", "startSingleApplication", " [SINGLE_APP]   [" + Thread.currentThread().getId() + "][ " + Process.myTid() + "]  startActivity  getSingleApplication[" + getCurrentProfile().singleApplication + "] because  " + who);

                            // setFlags replaces any flags the launch intent already carried, so
                            // only NEW_TASK and CLEAR_TOP are in effect when it starts.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            getKioskInterface(ctx.getPackageName()).startActivity(ctx, intent);
                        } catch (Exception e) {
                            AppLog.errorKiosk("RentaRoSingleApp", "startSingleApplication", " [SINGLE_APP] error found for package:" + getCurrentProfile().singleApplication);
                            e.printStackTrace();
                        }
                    } else {
                        AppLog.errorKiosk("RentaRoSingleApp", "startSingleApplication", " [SINGLE_APP] Nop intent found for package:" + getCurrentProfile().singleApplication);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the workspace is enabled. When this package is not the current home, the
     * workspace becomes the active profile and McWorkspaceActivity may be started. When it is the
     * home, a separate workspace model is built and activeProfile keeps the running profile.
     */
    public static void activateWorkspace(Context context) {
        Intent intent;

        ActivityLauncher.isWorkspaceEnabled(context);

        if (ActivityLauncher.isWorkspaceEnabled(context)) {
            boolean isHome = KioskPolicy.isCurrentHome(context, context.getPackageName());
            KioskModel kiosk;

            if (!isHome) {
                // resetPending is raised only on this path, where the active profile is swapped
                // for the workspace.
                resetPending = true;
                applyProfileMode(context, ProfileType.WORKSPACE);
                KioskLauncher.installFromFolder(context.getApplicationContext(), getCurrentProfile());

                if (getCurrentProfile() != null) {
                    KioskLauncher.saveBlockedPackages(context.getApplicationContext(), getCurrentProfile().getInstalledApplications(context));
                }
                if (getCurrentProfile() != null) {
                    long deletedFolders = getCurrentProfile().kioskId;
                    MediaUtils.cleanUnusedConfigs(context, getCurrentProfile());
                }

                // Without launchAllowed the workspace profile is loaded and its apps saved as
                // blocked, but no activity is started.
                if (launchAllowed == true) {
                    intent = new Intent(context, McWorkspaceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getKioskInterface(context.getPackageName()).startActivity(context, intent);
                }
            } else {
                // This model lives only in this method, so the workspace apps are installed and
                // blocked without replacing the profile the home screen is showing.
                kiosk = KioskModel.create(context, ProfileType.WORKSPACE);
                KioskLauncher.installFromFolder(context.getApplicationContext(), kiosk);

                if (getCurrentProfile() != null) {
                    HashSet<String> set = kiosk.getInstalledApplications(context);

                    // The current profile's apps are merged into the workspace set so saving the
                    // union does not drop the running profile's packages.
                    set.addAll(getCurrentProfile().getInstalledApplications(context));
                    KioskLauncher.saveBlockedPackages(context.getApplicationContext(), set);
                } else {
                    KioskLauncher.saveBlockedPackages(context.getApplicationContext(), kiosk.getInstalledApplications(context));
                }
                MediaUtils.cleanUnusedConfigs(context, kiosk);
            }
        }
    }

    /**
     * Builds a fresh model for the given mode, collects the commands of its launchable entries,
     * and forwards the status to the interface. The last argument is true only when nothing
     * launchable was found. A null interface makes the method a no-op, and a null applications
     * list reports true.
     */
    public static void reportProfileStatus(Context context, ProfileType rentaRoMode, long kioskId, ActionType status, StatusLevel level, String errorMsg, Date timestamp) {
        RentaRoInterface fctKioskInterface = getKioskInterface(context.getPackageName());
        KioskModel profile;
        ArrayList<String> installedApps;
        boolean b = true;

        if (fctKioskInterface != null) {
            profile = KioskModel.create(context, rentaRoMode);
            installedApps = new ArrayList();

            if (profile.applications != null) {
                try {
                    // For example, one folder with two launchable children plus one top-level
                    // entry that cannot launch yields a list of two commands, so false is sent.
                    for (AppEntry entry : profile.applications) {
                        // Children of a folder entry are checked before the entry itself, and both
                        // a folder and its children can contribute commands.
                        if (entry.subItems != null && !entry.subItems.isEmpty()) {
                            for (Iterator entryIt = entry.subItems.iterator(); entryIt.hasNext(); ) {
                                AppEntry childEntries = (AppEntry) entryIt.next();
                                if (ActivityLauncher.isEntryLaunchable(context, childEntries)) {
                                    installedApps.add(childEntries.command);
                                }
                            }
                        }
                        if (ActivityLauncher.isEntryLaunchable(context, entry)) {
                            installedApps.add(entry.command);
                        }
                    }
                    // The auth package is tested as a synthetic AppEntry flagged auth and carrying
                    // the profile's authVersionCode, so it counts only when installed in a form
                    // isEntryLaunchable accepts.
                    if (profile.authPackage.length() > 0) {
                        AppEntry appEntry = new AppEntry();
                        appEntry.command = profile.authPackage;
                        appEntry.versionCode = profile.authVersionCode;
                        appEntry.auth = true;
                        if (ActivityLauncher.isEntryLaunchable(context, appEntry)) {
                            installedApps.add(profile.authPackage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (installedApps.size() != 0) {
                b = false;
            }
            status.toString();
            fctKioskInterface.updateProfileStatus(rentaRoMode, kioskId, status, level, errorMsg, timestamp, b);
        }
    }

    /**
     * Compares the stored MD5 for fileName with a freshly computed one. A file with no stored
     * entry reports false, so callers use isEntryMissing to find new files. A stored file that can
     * no longer be read hashes to "" and therefore reports true.
     */
    public static Boolean hasProfileChanged(String fileName) {
        String old_md5;
        String new_md5;

        Boolean result = false;

        if (entryHashes != null && entryHashes.get(fileName) != null) {
            result = !((FileEntry) entryHashes.get(fileName)).md5.equals(computeMd5(fileName));

            old_md5 = ((FileEntry) entryHashes.get(fileName)).md5;
            new_md5 = computeMd5(fileName);
        }
        return result;
    }

    /**
     * True when the hash map was never set or has no entry for fileName; the file itself is not
     * looked at.
     */
    public static Boolean isEntryMissing(String fileName) {
        if (entryHashes == null)
            return true;
        if (entryHashes.get(fileName) == null)
            return true;
        else
            return false;
    }

    /**
     * A null profile, a null name or an empty name all give false.
     */
    public static Boolean hasSingleApplication() {
        boolean hasApp = (null != getCurrentProfile()) && (null != getCurrentProfile().singleApplication)
                && (!getCurrentProfile().singleApplication.equals(""));
        return hasApp;
    }

    /**
     * Clears the existing map in place before loading, so any holder of the old map sees it
     * emptied. When the directory is null, the file is missing, or parsing throws, kioskEntries is
     * left empty or null rather than keeping the previous profile's entries.
     */
    public static void setProfileDirectory(String dir) {
        profileDir = dir;

        if (kioskEntries != null) {
            kioskEntries.clear();
        }
        if (dir != null) {
            String fileName = profileDir + "/kioskEntries.xml";

            if (android.support.v4.media.AppHelpers.fileExists(fileName)) {
                try {
                    kioskEntries = KioskLauncher.parseFileList(new FileInputStream(fileName));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes entryHashes as XML, one File element per entry with its MD5 as an attribute and its
     * path as HTML-escaped text. For example, path "a&b" with hash "0f3c" becomes a File element
     * with MD5="0f3c" and text "a&amp;b". A null map writes an empty Entries element, and HashMap
     * iteration order means entry order is not fixed.
     */
    public static void saveKioskEntries() {
        HashMap<String, FileEntry> entries = entryHashes;
        String fileName = profileDir + "/" + "kioskEntries.xml";
        String text = "<Entries>\n";

        if (null != entries) {

            /**
             * One line per file with its md5.
             */
            for (Map.Entry<String, FileEntry> entry : entries.entrySet()) {
                FileEntry f_Entry = entry.getValue();
                text = text + "<File MD5=\"" + f_Entry.md5 + "\">" + TextUtils.htmlEncode(f_Entry.path) + "</File>\n";
            }
        }
        text = text + "</Entries>";

        if (fileName != null) {
            try {
                File xmlfile = new File(fileName);
                FileOutputStream fOut = new FileOutputStream(xmlfile);
                // getBytes uses the platform default charset, and the whole text is built in
                // memory before the single write. Any write failure is printed and the method
                // returns normally.
                fOut.write(text.getBytes());
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final public static void formatTimestamp(final Date timestamp) {
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(timestamp);
        return;
    }

    /**
     * Parses the profile JSON for version and priority, records them in the preferences when
     * kioskDir is a directory, picks the home activity, and reports a scheduled start when this
     * package or the single app is the current home. Parse errors keep the defaults, version ""
     * and priority 5, and processing continues.
     */
    public static void applyKioskProfile(Context context, String kioskDir, String jSonStr) {
        String krequired_version = "";
        int krequired_priority = 5;

        try { /* try catchs */
            Object object = (new JSONTokener(jSonStr)).nextValue();
            JSONObject profileJSonObj = (JSONObject) object;

            krequired_version = (String) profileJSonObj.get("version");
            // getInt throws when "priority" is missing, so {"version":"3"} keeps version "3" and
            // priority 5; a priority of 0 is also turned into 5 below.
            krequired_priority = profileJSonObj.getInt("priority");

            if (krequired_priority == 0) {
                krequired_priority = 5;
            }
        } catch (JSONException jse) {
            jse.getMessage();
            jse.printStackTrace();
        } catch (Exception e) {
            /**
             * parsing exception we should not be here anyway.
             */
            e.getMessage();
            e.printStackTrace();
        }

        // The null check comes after parsing, so a null context still parses the JSON but changes
        // no state and reports nothing.
        if (context == null) {
            return;
        }

        loadPhase = 2;

        File fFile = new File(kioskDir);

        if (fFile.isDirectory()) {
            SharedPreferences prefs = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            String strApplied = prefs.getString("KioskActivated", "-1");

            /**
             * Check if we have already loaded  this version.
             */
            if (!prefs.getString("KioskActivated", "-1").equals(kioskDir)) {
                // Set when the directory differs from the stored one, or when it matches but the
                // version does not: stored "/p/12" with version "1" and a new "/p/12" with version
                // "2" raises the flag. This method never lowers it here, so a change seen earlier
                // stays pending.
                versionChanged = true;
            } else {
                if (!prefs.getString("ProfileKioskVersion", "-1").equals(krequired_version))
                    versionChanged = true;
            }

            // The new directory, version and priority are stored whether or not anything changed,
            // so the next call compares against these values.
            editor.putString("KioskActivated", kioskDir);
            editor.putString("ProfileKioskVersion", krequired_version);
            editor.putInt("ProfileKioskPriority", krequired_priority);
            editor.commit();

            // Exactly one of the two kiosk home activities is enabled. The browser home is used
            // only for a single application that is a URL (type 3) opened in the built-in browser;
            // in every other case RentaRoActivity is used.
            if ((null != KioskController.getCurrentProfile()) && !KioskController.getCurrentProfile().singleApplication.isEmpty()
                    && (KioskItem.resolveType(context.getApplicationContext(), KioskController.getCurrentProfile().singleApplication, false) == 3)
                    && KioskController.getCurrentProfile().useWebBrowser) {
                setActivityEnabled(context, context.getPackageManager(), RentaRoActivity.class, false);
                setActivityEnabled(context, context.getPackageManager(), RentaRoBrowserHomeActivity.class, true);
            } else {
                setActivityEnabled(context, context.getPackageManager(), RentaRoActivity.class, true);
                setActivityEnabled(context, context.getPackageManager(), RentaRoBrowserHomeActivity.class, false);
            }
        }

        try {
            // Status is reported only when this package is the default home, or when the single
            // app can act as home and is the default.
            boolean _isCurrentHome = KioskPolicy.isCurrentHome(context, context.getPackageName());

            if (_isCurrentHome ||
                    (((null != KioskController.getCurrentProfile()) ?
                            (KioskPolicy.isHomePackage(context, KioskController.getCurrentProfile().singleApplication) && KioskPolicy.isCurrentHome(context, KioskController.getCurrentProfile().singleApplication)) : false))) {
                ProfileType profileType = ProfileType.KIOSK;
                int kioskId = -1;

                try {
                    String filePath = ActivityLauncher.getKioskDirectory(context);
                    // The kiosk id is the last path segment of the kiosk directory: ".../kiosk/42"
                    // gives 42. A non-numeric segment or any error leaves -1.
                    kioskId = Integer.parseInt(filePath.substring(filePath.lastIndexOf('/') + 1));
                } catch (Exception e) {
                }
                Date versionDate = null;
                // The timestamp is sent only for a changed version and is null otherwise;
                // producing it consumes the flag, so a repeat call with the same version sends
                // null.
                if (versionChanged) {
                    versionDate = new Date();
                    versionChanged = false;
                }
                KioskController.loadPhase = 3;
                reportProfileStatus(context, profileType, kioskId, ActionType.KIOSK_SCHEDULED_START, StatusLevel.OK, "", versionDate);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Parses version, name and priority, enables the workspace shortcut component, records the
     * directory and version in the preferences, and reports WORKSPACE_ACTIVATE only when this call
     * saw a new directory or version. Parse errors keep the defaults, and the report's message
     * joins the name and version, so name "Sales" with version "4" gives "Sales (version 4)".
     */
    public static void applyWorkspaceProfile(Context context, String workspaceDirectory, String jSonStr) {
        String required_versionWS = "";
        String wps_name = "";
        int required_priorityWS = 5;
        long wsId = -1L;
        McWorkspaceActivity mcWorkspaceActivity;
        boolean versionEdited = false;

        try { /* try catchs */
            Object object = (new JSONTokener(jSonStr)).nextValue();
            JSONObject profileJSonObj = (JSONObject) object;

            required_versionWS = (String) profileJSonObj.get("version");

            wps_name = (String) profileJSonObj.get("name");
            // The fields are read in order, so a missing "name" throws before "priority" is read
            // and the priority stays 5 even when the JSON has one.
            required_priorityWS = profileJSonObj.getInt("priority");

            if (required_priorityWS == 0) {
                required_priorityWS = 5;
            }
        } catch (JSONException jse) {
            jse.printStackTrace();

        } catch (Exception e) {
            /**
             * parsing exception we should not be here anyway.
             */
            e.printStackTrace();
        }

        if (context != null) {
            mcWorkspaceActivity = McWorkspaceActivity.instance;

            ComponentName name = new ComponentName(context,
                    "com.almevel.rentaro.McWorkspaceActivityShortcut");

            try {
                // Enabling the shortcut component is attempted whenever a context is given, even
                // if the directory check below fails; errors are printed and skipped.
                context.getPackageManager().setComponentEnabledSetting(
                        name,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                e.printStackTrace();
            }

            File fFile = new File(workspaceDirectory);

            if (fFile.isDirectory()) {
                SharedPreferences prefs = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                /**
                 * Check if we have already loaded  this version.
                 */
                if (!prefs.getString("WorkspaceActivated", "-1").equals(workspaceDirectory)) {
                    // versionEdited records the change for this call only, whereas versionChanged
                    // is shared with the kiosk path and may already be true from there.
                    versionChanged = true;
                    versionEdited = true;
                } else {
                    if (!prefs.getString("ProfileWorkspaceVersion", "-1").equals(required_versionWS)) {
                        versionChanged = true;
                        versionEdited = true;
                    }
                }

                editor.putString("WorkspaceActivated", workspaceDirectory);
                editor.putString("ProfileWorkspaceVersion", required_versionWS);
                editor.putInt("ProfileWorkspacePriority", required_priorityWS);
                editor.commit();

                try {
                    String filePath = workspaceDirectory;
                    // The workspace id is the numeric last path segment of the directory, for
                    // example ".../workspace/7" gives 7; on any failure it stays -1.
                    wsId = Integer.parseInt(filePath.substring(filePath.lastIndexOf('/') + 1));
                } catch (Exception e) {
                }
            }
        }

        if (context != null) {
            String strWorkspaceActivated = String.valueOf(context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).getString("WorkspaceActivated", "-1"));
            strWorkspaceActivated.equalsIgnoreCase("-1");
        }

        Date versionDate = null;
        // Requiring versionEdited keeps a versionChanged left over from the kiosk path from
        // producing a timestamp here.
        if (versionChanged && versionEdited) {
            versionDate = new Date();
            versionChanged = false;
        }

        wps_name = wps_name + " (version " + required_versionWS + ")";

        if (versionEdited) {
            reportProfileStatus(context, ProfileType.WORKSPACE, wsId, ActionType.WORKSPACE_ACTIVATE, StatusLevel.OK, wps_name, versionDate);
        }
    }

    /**
     * Lets the status bar expand again, stops the service that hides it if it is running, and asks
     * the kiosk activities to leave lock task mode with message 1046 when the device is locked in
     * a task and not locked in a vehicle.
     */
    public static void allowStatusBar(Context context) {
        RentaRoInterface fctKioskInterface = getKioskInterface(context.getPackageName());
        if (fctKioskInterface != null) {
            fctKioskInterface.allowStatusBarExpansion(context, true);
        }

        /**
         * Call stop service.
         */

        if (true == RentaRoHideStatusBarService.isServiceRunning(context)) {
            AppLog.debugKiosk("RentaRoHideStatusBarS", "stopWatch", "[STATUS_BAR]  RentaRoHideStatusBarService stopWatch");
            context.stopService(new Intent(context, RentaRoHideStatusBarService.class));
        }

        AppLog.debugKiosk("RentaRo", "allowStatusBar", "call WHAT_STOP_LOCK_TASK_MODE");

        // Only the LOCKED lock-task state counts here; see isLockTaskMode.
        boolean isLockedTaskMode = KioskController.isLockTaskMode(context);

        if (isLockedTaskMode  == true && kioskInterface.isLockedInVehicle(context) == false ) {
            sendMessageToActivities(1046);
        }
    }

    /**
     * Disables kiosk mode through the interface, then looks up the current default HOME activity.
     * When the kiosk is activated and that default is a real activity from a package other than
     * mKiosk, it briefly enables RentaRoClearDefaultHomeActivity around a fresh resolve of the
     * HOME intent and then starts that intent.
     */
    public static void resetDefaultHome(Context context, String mKiosk, PackageManager packageManager) {
        RentaRoInterface fctKioskInterface = getKioskInterface(context.getPackageName());
        if (fctKioskInterface != null) {
            fctKioskInterface.disableKioskMode(context);
        }

        Intent findHomeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        findHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ResolveInfo defaultPackage = packageManager.resolveActivity(findHomeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // When no default home is resolved, the package name is "", which never equals mKiosk, but
        // the null check further down still blocks the reset.
        String string = defaultPackage != null && defaultPackage.activityInfo != null && defaultPackage.activityInfo.packageName != null
                ? defaultPackage.activityInfo.packageName
                : "";

        List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(findHomeIntent, 0);

        for (Iterator iterator = homeActivities.iterator(); iterator.hasNext(); ) {
            ResolveInfo currentResolveInfo = (ResolveInfo) iterator.next();
            ActivityInfo currentActivityInfo = currentResolveInfo.activityInfo;
            String currentPackageName = currentActivityInfo.packageName;
        }

        if (fctKioskInterface != null) {
            // On devices with the add-on installed whose Build.MODEL contains either of the two
            // listed substrings, the method stops right after kiosk mode is disabled.
            if (fctKioskInterface.isAddonInstalled(context) && (Build.MODEL.contains("TC56") || Build.MODEL.contains("TC20"))) {
                return;
            }
            // When no default is set, resolveActivity returns the system chooser, named
            // ResolverActivity; the name check skips the reset in that case, as does a default
            // that already belongs to mKiosk.
            if (ActivityLauncher.isKioskActivated(context) && !string.equals(mKiosk) && defaultPackage != null && !defaultPackage.activityInfo.name.contains("ResolverActivity")) {
                setActivityEnabled(context, packageManager, RentaRoClearDefaultHomeActivity.class, true);

                defaultPackage = packageManager.resolveActivity(
                        findHomeIntent, PackageManager.MATCH_DEFAULT_ONLY);

                // The extra home component is enabled only for the moment of the second resolve
                // and disabled again before the HOME intent is started.
                setActivityEnabled(context, packageManager, RentaRoClearDefaultHomeActivity.class, false);

                fctKioskInterface.startActivity(context, findHomeIntent);
            }
        }
    }

    /**
     * Stop the single application watch process.
     */
    public static void stopSingleAppWatch() {
        AppLog.debugKiosk("RentaRoSingleApp", "stopWatch", "[SINGLE_APP] [" + Thread.currentThread().getId() + "][ " + Process.myTid() + "]  stopWatch");

        // The list is emptied in place rather than replaced, so code holding this same list sees
        // it empty; initSingleApplication later installs a new list.
        singleAppWatchActive = Boolean.FALSE;

        if (null != allowedActivities) {
            allowedActivities.clear();
        }
    }

    /**
     * Tears down the kiosk profile and returns true when a context was given. A null context skips
     * all teardown, leaves the id at -1 so no status is sent, returns false, and still resets
     * deactivating.
     */
    public static boolean deleteKiosk(Context context) {
        boolean success = false;
        int kioskId = -1;

        if (context != null) {
            // The profile id is read before the preferences are cleared, so the delete report can
            // name the kiosk that was removed.
            kioskId = ActivityLauncher.getKioskProfileId(context);
            Context applicationContext = context.getApplicationContext();
            try {
                // A single app that is both home-capable and the current default is first handed
                // back to this package as home; exceptions are logged and deletion continues.
                if ((null != KioskController.getCurrentProfile()) &&
                        KioskPolicy.isHomePackage(applicationContext, KioskController.getCurrentProfile().singleApplication) && KioskPolicy.isCurrentHome(applicationContext, KioskController.getCurrentProfile().singleApplication)) {
                    AppLog.debugKiosk("RentaRoSingleApp", "clearDefaultHome", " [SINGLE_APP_HOME] APP HOME clear default");
                    resetDefaultHome(applicationContext, applicationContext.getPackageName(), applicationContext.getPackageManager());
                }
            } catch (Exception ex) {
                AppLog.errorKiosk("RentaRoSingleApp", "clearDefaultHome", " [SINGLE_APP_HOME] clearDefaultHome exception " + ex.getMessage());
                ex.printStackTrace();
            }

            KioskController.stopSingleAppWatch();

            SharedPreferences prefs = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Writing "-1", the same default applyKioskProfile reads, makes the next applied kiosk
            // count as a new directory and version.
            editor.putString("KioskActivated", "-1");
            editor.putString("ProfileKioskVersion", "-1");
            editor.commit();

            resetDefaultHome(context, context.getPackageName(), context.getPackageManager());

            KioskLauncher.clearBlockedPackages(context.getApplicationContext());

            success = true;
            // KioskPolicy.mode is set to 1 here; with any value other than 3, activateKiosk later
            // follows its reset-and-start path.
            KioskPolicy.mode = 1;
            WatchManager.stopWatch();
            // Both kiosk home activities are disabled, unlike the activate and apply methods,
            // which leave exactly one enabled.
            setActivityEnabled(context, context.getPackageManager(), RentaRoActivity.class, false);
            setActivityEnabled(context, context.getPackageManager(), RentaRoBrowserHomeActivity.class, false);

            // The profile object stays in activeProfile but its lists, browser data and interface
            // are dropped and its mode set to UNKNOWN, so any holder of the reference sees an
            // empty profile rather than a stale one.
            if (getCurrentProfile() != null) {
                KioskModel kioskModel = getCurrentProfile();
                kioskModel.applications = null;
                kioskModel.allowedComponents = null;
                kioskModel.allowedWindows = null;
                kioskModel.forbiddenWindows = null;
                kioskModel.pageLabels = null;
                kioskModel.kioskInterface = null;

                if (kioskModel.browserOptions != null) {
                    kioskModel.browserOptions.history.clear();
                    kioskModel.browserOptions.cache.clear();
                }
                kioskModel.browserOptions = null;
                kioskModel.kioskMode = ProfileType.UNKNOWN;
            }

            if (KioskLauncher.dotViews != null) {
                KioskLauncher.dotViews.clear();
                KioskLauncher.dotViews = null;
            }
            KioskLauncher.pageTitleView = null;

            if (KioskLauncher.pageIndicatorIcon != null) {
                KioskLauncher.pageIndicatorIcon = null;
            }

            // allowStatusBar also stops the status-bar hiding service and may send message 1046,
            // so it runs after the profile has been emptied.
            allowStatusBar(context);

            getKioskInterface(context.getPackageName()).allowEdgeScreen(context, true);

            RentaRoActivity.setFromOrientPref(context, Boolean.FALSE);

            try {
                // Message 1044 is sent only to RentaRoActivity's handler, not to the browser home
                // handler that sendMessageToActivities also reaches.
                Message m = Message.obtain();

                if (m != null && RentaRoActivity.kioskMonitor != null) {
                    m.what = 1044;
                    m.setTarget(RentaRoActivity.kioskMonitor);
                    m.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (kioskId != -1) {
            Date versionDate = new Date();

            reportProfileStatus(context, ProfileType.KIOSK, kioskId, ActionType.KIOSK_DELETE,
                    StatusLevel.OK, "", versionDate);
        }
        deactivating = false;
        return success;
    }

    /**
     * Disables the workspace shortcut and clears the blocked packages. When a workspace id is
     * stored it also resets the workspace preferences, restores the kiosk's blocked set or empties
     * a non-kiosk profile, and finishes the workspace activity. It returns false when no workspace
     * id is found, yet still reports WORKSPACE_DEACTIVATE with id -1.
     */
    public static boolean deactivateWorkspace(Context context) {
        McWorkspaceActivity mcWorkspaceActivity = null;
        long workspaceId = -1L;
        boolean success = true;

        if (context != null) {
            mcWorkspaceActivity = McWorkspaceActivity.instance;

            ComponentName name = new ComponentName(context,
                    "com.almevel.rentaro.McWorkspaceActivityShortcut");

            context.getPackageManager()
                    .setComponentEnabledSetting(name,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

            // Blocked packages are cleared before the id check, so even a call with no workspace
            // leaves nothing blocked.
            KioskLauncher.clearBlockedPackages(context.getApplicationContext());

            workspaceId = ActivityLauncher.getWorkspaceProfileId(context);

            if (workspaceId != -1L) {
                SharedPreferences prefs = context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("WorkspaceActivated", "-1");
                editor.putString("ProfileWorkspaceVersion", "-1");
                editor.commit();

                // When the kiosk is still the active profile, its own apps are saved again as
                // blocked, since the clear above removed them along with the workspace's.
                if (getCurrentProfile() != null && getCurrentProfile().kioskMode == ProfileType.KIOSK) {
                    KioskLauncher.saveBlockedPackages(context.getApplicationContext(), getCurrentProfile().getInstalledApplications(context));
                } else if (getCurrentProfile() != null) {
                    KioskModel kioskModel = getCurrentProfile();
                    kioskModel.applications = null;
                    kioskModel.allowedComponents = null;
                    kioskModel.allowedWindows = null;
                    kioskModel.forbiddenWindows = null;
                    kioskModel.pageLabels = null;
                    kioskModel.kioskInterface = null;
                    if (kioskModel.browserOptions != null) {
                        kioskModel.browserOptions.history.clear();
                        kioskModel.browserOptions.cache.clear();
                    }
                    kioskModel.browserOptions = null;
                    kioskModel.kioskMode = ProfileType.UNKNOWN;
                }

                if (KioskLauncher.dotViews != null) {
                    KioskLauncher.dotViews.clear();
                    KioskLauncher.dotViews = null;
                }
                KioskLauncher.pageTitleView = null;

                if (KioskLauncher.pageIndicatorIcon != null) {
                    KioskLauncher.pageIndicatorIcon = null;
                }

                RentaRoActivity.setFromOrientPref(context, Boolean.FALSE);

                try {
                    // finish on the live workspace activity closes it; a null instance or any
                    // exception is ignored.
                    Activity workspaceActivity = McWorkspaceActivity.instance;
                    if (workspaceActivity != null) {
                        workspaceActivity.finish();
                    }
                } catch (Exception e) {}
            } else {
                success = false;
            }

            String strWorkspaceActivated = String.valueOf(context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).getString("WorkspaceActivated", "-1"));
            strWorkspaceActivated.equalsIgnoreCase("-1");

            Date versionDate = new Date();
            reportProfileStatus(context, ProfileType.WORKSPACE, workspaceId, ActionType.WORKSPACE_DEACTIVATE, StatusLevel.OK, "", versionDate);
        }

        deactivating = false;
        return success;
    }

    /**
     * Toggles a component of this package between explicitly ENABLED and DISABLED. DONT_KILL_APP
     * keeps the process running, and PackageManager keeps the setting across restarts.
     */
    public static void setActivityEnabled(Context context, PackageManager packageManager, Class clazz, boolean enable) {
        ComponentName mActivityName = new ComponentName(context, clazz);
        packageManager.setComponentEnabledSetting(
                mActivityName,
                enable == true ?
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Synchronized with applyProfileMode, so a read waits for a profile switch in progress.
     * Callers that call it several times in one expression can still see different profiles
     * between calls.
     */
    public static synchronized KioskModel getCurrentProfile() {
        return activeProfile;
    }

    /**
     * Returns the package of the resolved default HOME activity, or "" when nothing resolves or
     * the lookup throws.
     */
    public static String getDefaultHomePackage(PackageManager packageManager) {
        try {
            ResolveInfo homePackage = packageManager.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                    PackageManager.MATCH_DEFAULT_ONLY);

            if (homePackage != null) {
                return homePackage.activityInfo.packageName;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, null);
    }

    /**
     * Streams the file in 8 KB chunks into an MD5 digest and returns it as 32 lowercase hex
     * digits. A missing or unreadable file returns "", because md5 is assigned only after the
     * whole file was read.
     */
    public static String computeMd5(String fileName) {
        String md5 = "";

        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            MessageDigest digest = MessageDigest.getInstance("MD5");

            byte[] bytes = new byte[8192];
            int byteCount;
            while ((byteCount = fileInputStream.read(bytes)) > 0) {
                digest.update(bytes, 0, byteCount);
            }
            bytes = digest.digest();
            // Signum 1 makes the digest a positive number, so a leading byte of 0x80 or above does
            // not yield a minus sign in the hex text.
            BigInteger bigInt = new BigInteger(1, bytes);
            md5 = bigInt.toString(16);

            // toString drops leading zeros: a digest whose first byte is 0x00 gives at most 30
            // digits, and the loop prepends zeros until 32 remain.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            fileInputStream.close();
        } catch (IOException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        return md5;
    }

    /**
     * Loads the implementation only on the first successful call; later calls return the cached
     * instance whatever package name they pass. A failed load returns null and is retried on the
     * next call, so callers must check the result.
     */
    public static RentaRoInterface getKioskInterface(String packageName) {
        if (kioskInterface == null) {
            Class<? extends RentaRoInterface> classFromName = null;
            try {
                // The implementation class is found by name: a package "com.example.kiosk" loads
                // "com.example.kiosk.RentaRoExternal". It must extend RentaRoInterface, or
                // asSubclass throws and the result is null.
                classFromName = Class.forName(packageName + ".RentaRoExternal").asSubclass(RentaRoInterface.class);
                // newInstance needs an accessible no-argument constructor; when it fails, the
                // exception handler leaves the cache null.
                kioskInterface = classFromName.newInstance();
            } catch (Exception e) {
                if (null != e.getCause()) {
                    e.getCause().toString();
                }
                kioskInterface = null;
            }
        }
        return kioskInterface;
    }

    public static void initSingleApplication(Context context) {
        AppLog.debugKiosk("RentaRoSingleApp", "init()", "RentaRoSingleApplication::init()  [SINGLE_APP]  [" + Thread.currentThread().getId() + "][ " + Process.myTid() + "] RentaRoSingleApplication startWatch ");
        allowedActivities = new ArrayList();

        if (KioskController.getCurrentProfile() != null) {
            String singleApp = KioskController.getCurrentProfile().singleApplication;

            if (singleApp.isEmpty()) {
                return;
            }

            // item type 3 is a URL
            boolean isTypeUrl = KioskItem.resolveType(context, singleApp, false) == 3;

            AppLog.debugKiosk("RentaRoSingleApp", "init()", "RentaRoSingleApplication::init()  [SINGLE_APP] isTypeUrl=" + isTypeUrl);

            if (isTypeUrl) {
                singleAppIsUrl = true;
            } else {
                allowedActivities.add(singleApp);
                allowedActivities.add(singleApp.concat("/*"));
                singleAppIsUrl = false;
            }
            String appPackage = KioskController.getCurrentProfile().authPackage;
            if (!appPackage.isEmpty()) {
                // With an auth package set, the auth launcher activity, every activity of this
                // package and every activity of the auth package are allowed.
                allowedActivities.add(context.getPackageName() + "/com.almevel.rentaro.RentaRoAuthLauncherActivity");
                allowedActivities.add(context.getPackageName() + "/*");
                allowedActivities.add(appPackage.concat("/*"));
            }
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The VIEW intent is built from the single app string itself and is used only in the
            // URL branch without the built-in browser.
            intent.setData(Uri.parse(singleApp));

            String mimeType = KioskItem.mimeTypeOf(singleApp);

            List<ResolveInfo> resultList = null;

            if (null ==  allowedActivities) {
                allowedActivities = new ArrayList();
            }
            RentaRoInterface fctKioskInterface = KioskController.getKioskInterface(context.getPackageName());
            if (fctKioskInterface != null) {
                // The interface contributes its own default entries to the same list after the
                // single app and auth entries.
                fctKioskInterface.addDefaultAllowedActivities(allowedActivities);
            }

            if (KioskItem.resolveType(context.getApplicationContext(), singleApp, false) == 3) {
                if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().useWebBrowser) {
                    allowedActivities.add(context.getPackageName() + "/com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity");

                    // With the built-in browser, the browser home activity is allowed and the
                    // system chooser is added to the profile's allowed windows.
                    KioskController.getCurrentProfile().addAllowedWindow("android/com.android.internal.app.ResolverActivity");
                } else {
                    //  add the app specific activity.
                    ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (resolveInfo != null) {
                        String strResolveInfo = resolveInfo.activityInfo.toString();

                        // A resolve that lands on the system chooser means no single default
                        // handler exists, so every matching handler is queried instead of just
                        // one.
                        if (strResolveInfo.contains("com.android.internal.app.ResolverActivity") == true) {
                            resultList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        } else {
                            List<ResolveInfo> resultList0 = new ArrayList<>();
                            resultList0.add(resolveInfo);
                            resultList = resultList0;
                        }
                    } else {
                        // When the URL resolves to nothing, the string is retried as a local file
                        // path with the MIME type from KioskItem.mimeTypeOf.
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.setDataAndType(Uri.fromFile(new File(singleApp)), mimeType);
                        resultList = pm.queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY);
                    }
                    /* If there are more than one application to handle then add ResolverActivity */
                    if (null != resultList && resultList.size() > 1) {
                        // The chooser is added only once even when this method runs repeatedly
                        // against the same list.
                        if (allowedActivities.contains("android/com.android.internal.app.ResolverActivity") == false)
                            allowedActivities.add("android/com.android.internal.app.ResolverActivity");
                    }

                    if (null != resultList && resultList.size() > 0) {
                        for (ResolveInfo resolveInfo2 : resultList) {
                            ComponentName componentName = new ComponentName(resolveInfo2.activityInfo.packageName, resolveInfo2.activityInfo.name);
                            String activityName = componentName.getPackageName().concat("/*");

                            if (allowedActivities.contains(activityName) == false) {
                                allowedActivities.add(activityName);
                            }
                        }

                    }
                }
            }

            for (String allowedActivity : (ArrayList<String>) allowedActivities) {
            }
        }
    }

    /**
     * Only an explicit ENABLED state counts; a component still in its DEFAULT state returns false
     * even if its manifest enables it.
     */
    public static boolean isActivityEnabled(Context context, PackageManager packageManager, Class clazz) {
        ComponentName mActivityName = new ComponentName(context, clazz);
        return packageManager.getComponentEnabledSetting(mActivityName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * True when KioskPolicy.mode is 3, or when launchAllowed is set and currentMode is KIOSK.
     */
    public static boolean isKioskActive() {
        boolean result = (3 == KioskPolicy.mode || (launchAllowed == true && currentMode.equals(ProfileType.KIOSK)));

        return result;
    }

    /**
     * Only LOCK_TASK_MODE_LOCKED returns true; the pinned state and a missing ActivityManager both
     * return false.
     */
    public static boolean isLockTaskMode(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isLockTaskModeRunning = false;

        if (activityManager != null) {
            if (activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED) {
                isLockTaskModeRunning = true;
            }
            AppLog.debugKiosk("RentaRo", "isLockTaskMode", "isLockTaskModeRunning = " + isLockTaskModeRunning);
        } else {
            AppLog.errorKiosk("RentaRo", "isLockTaskMode", "activityManager is null");
        }
        return isLockTaskModeRunning;
    }

    /**
     * Order matters: the new model must exist before its baseDir is used to reload the file
     * hashes, and before initSingleApplication reads the profile to build the allow list. Being
     * synchronized, two switches cannot interleave, and getCurrentProfile waits until the switch
     * finishes.
     */
    public static synchronized void applyProfileMode(Context context, ProfileType mode) {
        activeProfile = KioskModel.create(context, mode);

        setProfileDirectory(activeProfile.baseDir);
        McProfileActivity.sendResetMessage();

        initSingleApplication(context);
    }

    /**
     * Send a message to the handlers of the kiosk activities.
     *
     * @param messageWhat message what
     */
    public static void sendMessageToActivities(int messageWhat) {
        // Each handler gets its own Message, because a Message must not be reused once sent.
        // Handlers that are null are skipped, and any exception is logged instead of thrown.
        AppLog.debugKiosk("RentaRo", "sendMessageToKioskActivities", "messageWhat=" + messageWhat);

        try {
            Message m = Message.obtain();

            if (m != null && RentaRoActivity.kioskMonitor != null) {
                m.what = messageWhat;
                m.setTarget(RentaRoActivity.kioskMonitor);
                m.sendToTarget();
            }

            m = Message.obtain();
            if (m != null && RentaRoBrowserHomeActivity.kioskController != null) {
                m.what = messageWhat;
                m.setTarget(RentaRoBrowserHomeActivity.kioskController);
                m.sendToTarget();
            }
        } catch (Exception e) {
            AppLog.debugKiosk("RentaRo", "sendMessageToKioskActivities", "failed messageWhat=" + messageWhat);
        }
    }

    /**
     * When the profile blocks the status bar, it first tries lock-task features if notifications
     * are allowed, or asks the activities to leave lock task mode if they are not, then tries the
     * interface's expansion block. If neither works the hiding service is started, and if one does
     * the service is stopped. A null interface leaves the flag false and the service is not
     * started either, since the same interface is used to start it.
     */
    public static void setBlockStatusBar(Context mContext) {
        AppLog.debugKiosk("RentaRo", "setBlockStatusBar", "starts");
        if ((null != getCurrentProfile()) && getCurrentProfile().isBlockStatusBar()) {
            RentaRoInterface fctKioskInterface = getKioskInterface(mContext.getPackageName());
            boolean isStatusBarBlocked = false;

            if (fctKioskInterface != null) {
                if (getCurrentProfile().isAllowNotifications()) {
                    isStatusBarBlocked = enableLockTaskFeatures(mContext);
                    AppLog.debugKiosk("RentaRo", "setBlockStatusBar", "calling setLockTaskModeWithNotifications");
                } else {
                    AppLog.debugKiosk("RentaRo", "setBlockStatusBar", "call WHAT_STOP_LOCK_TASK_MODE");
                    // Without notifications, lock task mode is exited through message 1046, the
                    // same rule allowStatusBar uses, and the status bar is then blocked by the
                    // calls below instead.
                    if (KioskController.isLockTaskMode(mContext) == true && kioskInterface.isLockedInVehicle(mContext) == false) {
                        KioskController.sendMessageToActivities(1046);
                    }
                }

                // Expansion blocking is tried only when lock-task features did not succeed, so
                // below API 28 it is the first method tried.
                if (!isStatusBarBlocked) {
                    isStatusBarBlocked = fctKioskInterface.allowStatusBarExpansion(mContext, false);
                    AppLog.debugKiosk("RentaRo", "setBlockStatusBar", "to block status bar  = " + isStatusBarBlocked);
                }
            }

            if (false == isStatusBarBlocked) {
                /**
                 * Call start service.
                 */

                if (false == RentaRoHideStatusBarService.isServiceRunning(mContext)) {
                    AppLog.debugKiosk("RentaRoHideStatusBarS", "startWatch", "[STATUS_BAR]  RentaRoHideStatusBarService startWatch");
                    Intent intent = new Intent(mContext, RentaRoHideStatusBarService.class);
                    try {
                        RentaRoInterface kioskInterface = getKioskInterface(mContext.getPackageName());

                        if (null != kioskInterface) {
                            kioskInterface.startService(mContext, intent);
                        }
                    } catch (Exception ex) {
                        AppLog.errorKiosk("RentaRoHideStatusBarS", "startWatch", "[STATUS_BAR]  RentaRoHideStatusBarService Exception " + ex.getMessage());
                    }
                } else {
                    AppLog.debugKiosk("RentaRoHideStatusBarS", "startWatch", "[STATUS_BAR]  RentaRoHideStatusBarService startWatch isWatching or context null");
                }
            } else {
                /**
                 * Status bar already blocked: stop the watch service if it is running.
                 */
                if (true == RentaRoHideStatusBarService.isServiceRunning(mContext)) {
                    AppLog.debugKiosk("RentaRoHideStatusBarS", "stopWatch", "[STATUS_BAR]  RentaRoHideStatusBarService stopWatch");
                    mContext.stopService(new Intent(mContext, RentaRoHideStatusBarService.class));
                }
            }
        } else {
            // A profile that does not block the status bar, or no profile at all, restores normal
            // status bar behaviour.
            allowStatusBar(mContext);
        }
    }
}

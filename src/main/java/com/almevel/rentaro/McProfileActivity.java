/*
 * Builds a kiosk home screen from the profile that KioskController currently holds: every visible,
 * available application entry becomes a KioskItem with an icon and a label. These items are placed
 * on ViewPager pages, together with dot indicators, a background colour or image, and an alert
 * shown when the last connection is too old. A subclass supplies the mode through initialize,
 * which runs the profile setup, then setupUi, which calls loadItems, which dispatches each entry
 * to one of the create*Item factories. The static lists groupSlots and groupItems, the
 * groupAdapters list and packageManager are rebuilt on each setupUi and shared with the adapters
 * and fragments. onPause and onResume toggle KioskController's launch flags, and the static
 * uiHandler lets other code post cancel or reset messages to the newest instance.
 */
package com.almevel.rentaro;

import com.almevel.peltalia.R;
import app.messaging.ViewDelegate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActivityUiHandler;
import androidx.appcompat.app.SystemEventReceiver;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.remote.AddonServiceBinder;
import app.remote.AddonServiceConnector;
import app.remote.RemoteServiceProxy;

import com.almevel.util.AppFileUtils;
import com.almevel.util.PackageUtils;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import androidx.core.content.ContextCompat;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.BitmapCache;
import app.kiosk.ui.FileEntry;
import app.kiosk.ui.GridAdapter;
import app.kiosk.ui.GroupDialogFragment;
import app.kiosk.ui.GroupIconDrawable;
import app.kiosk.ui.KioskAuthLauncher;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.KioskItem;
import app.kiosk.ui.PatternFileFilter;
import app.kiosk.ui.ProfileAdapter;
import app.kiosk.ui.ProfileFragment;
import app.kiosk.ui.ProfilePageListener;
import app.kiosk.ui.ProfileTabClickListener;
import app.kiosk.ui.DialogManager;
import app.kiosk.ui.KioskLauncher;

import app.helpers.ActivityLauncher;

import mapping.EapTypeMapper;

import kiosk.model.AppEntry;
import kiosk.model.KioskModel;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Abstract, so a concrete subclass must provide the ProfileType and call initialize from its own
 * creation path.
 */
public abstract class McProfileActivity extends FragmentActivity {
    /**
     * One list per profile page, at index pageIndex - 1, holding the items in display order; when
     * the profile uses fixed indexes it contains null placeholders for empty positions.
     */
    public static ArrayList groupSlots;
    /**
     * One list per page with every item loaded for that page. Members of a synthetic group built
     * for an indexed entry are also listed here individually, while groupSlots holds only the
     * group.
     */
    public static ArrayList groupItems;
    /**
     * Recreated by every setupUi; refreshViews walks the fragments it currently holds.
     */
    public ProfileAdapter pagerAdapter;

    /**
     * Hidden with empty text unless updateAlert finds the connection delay above the configured
     * threshold.
     */
    public TextView alertText;
    public int pendingIndex = 0;
    public int startIndex = 0;
    public PackageManager packageManager;
    /**
     * Hidden by onResume only when page titles are disabled and the profile title is empty.
     */
    public TextView titleLabel;
    public ViewPager viewPager;
    /**
     * Container for the page dots; setupUi clears and refills it on each rebuild.
     */
    public LinearLayout whereBar;
    /**
     * Static and replaced by each initialize, so the static send methods reach the most recently
     * initialized instance, or nobody while it is still null.
     */
    public static ActivityUiHandler uiHandler = null;
    /**
     * Its target is the BitmapCache that holds the background image; onDestroy evicts it.
     */
    public ViewDelegate bitmapCache = null;
    /**
     * Every GridAdapter that loadItems creates for a group item, kept so that refreshViews can
     * refresh them all.
     */
    public ArrayList groupAdapters;
    /**
     * The mode given to initialize, published to KioskController.currentMode on every resume.
     */
    public ProfileType kioskMode = ProfileType.UNKNOWN;

    /**
     * Page to show on the next resume, or -1 for none; taken from the saved "page" value.
     */
    public int pendingPage = -1;
    /**
     * Timestamp parsed by updateAlert; a later parse failure or an empty string leaves the
     * previous value in place.
     */
    public Date lastUpdated = null;
    /**
     * Registered in initialize for the system's once-a-minute TIME_TICK broadcast and unregistered
     * in onDestroy.
     */
    public final SystemEventReceiver timeTickReceiver = new SystemEventReceiver(this, 2);

    /**
     * Posts a message with what = -1 to the shared handler; a pooled Message is used, and nothing
     * is sent before any instance has run initialize.
     */
    public static void sendCancelMessage() {
        Message message = Message.obtain();
        message.what = -1;
        if (uiHandler != null) {
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Same as sendCancelMessage but with what = 0.
     */
    public static void sendResetMessage() {
        Message message = Message.obtain();
        message.what = 0;
        if (uiHandler != null) {
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Builds a type 4 item. The icon comes from the entry's icon file, falling back to the
     * ic_process_shortcut drawable when there is no usable file or decoding throws. If decoding
     * returns null without throwing, loadDefault stays false and the method returns null. Callers
     * skip null results for group children.
     */
    public final KioskItem createAppItem(Context context, AppEntry entry) {
        Drawable icon = null;
        boolean loadDefault;
        String iconPath = entry.icon;
        // Requires a non-null, non-empty path that exists on disk before trying to decode it.
        if (iconPath != null && iconPath.length() != 0 && new File(entry.icon).exists()) {
            loadDefault = false;
            try {
                icon = Drawable.createFromPath(entry.icon);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                loadDefault = true;
            } catch (Exception e2) {
                e2.printStackTrace();
                loadDefault = true;
            }
        } else {
            loadDefault = true;
        }
        if (loadDefault) {
            // A failure to load the fallback resource is swallowed, which leaves icon null and
            // makes the method return null.
            try {
                icon = context.getResources().getDrawable(R.drawable.ic_process_shortcut, null);
            } catch (Exception ignored) {
            }
            Objects.toString(icon);
        }
        KioskItem kioskItem = new KioskItem(entry.command, entry.cantDeployApp, this.packageManager);
        // entry.label must be non-null. When it is empty the label comes from the process keyword
        // in the command, and if that is null too the KioskItem keeps its default label.
        if (entry.label.length() > 0) {
            kioskItem.setLabel(entry.label);
        } else {
            String name = KioskLauncher.extractProcessKeyword(entry.command);
            if (name != null) {
                kioskItem.setLabel(name);
            }
        }

        // Only items with an icon are returned, and they are marked resolved.
        if (icon != null) {
            kioskItem.resolved = true;
            kioskItem.type = 4;
            kioskItem.icon = icon;
            kioskItem.page = entry.pageIndex;
            return kioskItem;
        }
        return null;
    }

    /**
     * Builds a type 3 (URL) item. loadIcon supplies a browser icon or the icon of the app that
     * handles the URL, and it also adds the handlers' windows to the allowed list. An existing
     * custom icon file replaces that icon; if the custom file decodes to null, the item is
     * dropped.
     */
    public final KioskItem createUrlItem(Context context, AppEntry entry) {
        String type = KioskItem.mimeTypeOf(entry.command);
        // 3 = URL type
        Drawable icon = loadIcon(type, 3, entry.command);

        String iconPath = entry.icon;
        if (iconPath != null && iconPath.length() != 0 && new File(entry.icon).exists()) {
            try {
                icon = Drawable.createFromPath(entry.icon);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Only OutOfMemoryError is caught here, falling back to the default launcher icon;
                // other exceptions propagate to loadItems' caller chain.
                icon = context.getResources().getDrawable(R.mipmap.ic_default_launcher, null);
            }
        }

        KioskItem kioskItem = new KioskItem(entry.command, entry.cantDeployApp, this.packageManager);
        if (entry.label.length() > 0) {
            kioskItem.setLabel(entry.label);
        } else {
            try {
                URL url = new URL(entry.command);
                kioskItem.setLabel(url.getHost());
            } catch (Exception ignored) {
            }
        }

        if (icon != null) {
            kioskItem.resolved = true;
            kioskItem.type = 3;
            kioskItem.icon = icon;
            // extra keeps the MIME type that was passed to loadIcon.
            kioskItem.extra = type;
            kioskItem.page = entry.pageIndex;
            return kioskItem;
        }
        return null;
    }

    /**
     * Builds a type 5 settings-widget item by mapping the text after a known prefix to a widget
     * code from 1 to 13. The match ignores case because the command is lower-cased with the
     * ENGLISH locale. For example, a listed prefix followed by " WiFi-Config " lower-cases and
     * trims to "wifi-config", which gives code 11.
     */
    public final KioskItem createSettingItem(Context context, AppEntry entry) {
        int drawableId = -1;
        List widgetTypes = KioskItem.widgetPrefixes;
        String lowerPath = entry.command.toLowerCase(Locale.ENGLISH);

        // Find the widget prefix the path starts with
        String prefix = null;
        // The first prefix in list order wins, so a prefix that begins another must come after it.
        // Prefixes are compared with the lower-cased command, so only lower-case prefixes can
        // match.
        for (Object candidate : KioskItem.widgetPrefixes) {
            if (lowerPath.startsWith((String) candidate)) {
                prefix = (String) candidate;
                break;
            }
        }
        // With no matching prefix the length is 0, the switch is skipped and the code stays -1.
        int prefixLength = prefix != null ? prefix.length() : 0;

        if (prefixLength != 0) {
            switch (lowerPath.substring(prefixLength).trim()) {
                case "ringtone":
                    drawableId = 2;
                    break;
                case "flashlight":
                    drawableId = 12;
                    break;
                case "airplane":
                    drawableId = 1;
                    break;
                case "rotation":
                    drawableId = 7;
                    break;
                case "3g":
                    drawableId = 4;
                    break;
                case "wifi":
                    drawableId = 3;
                    break;
                case "phone":
                    drawableId = 5;
                    break;
                case "wifi-config":
                    drawableId = 11;
                    break;
                case "brightness":
                    drawableId = 13;
                    break;
                case "connect":
                    drawableId = 10;
                    break;
                case "message":
                    drawableId = 9;
                    break;
                case "location":
                    drawableId = 8;
                    break;
                case "bluetooth":
                    drawableId = 6;
                    break;
                default:
                    drawableId = -1;
                    break;
            }
        }

        // Receives -1 for unknown or unprefixed commands; the item is dropped only if this returns
        // null.
        Drawable icon = KioskLauncher.getWidgetIcon(drawableId, context);
        KioskItem kioskItem = new KioskItem(entry.command, entry.cantDeployApp, this.packageManager);
        if (entry.label.length() > 0) {
            kioskItem.setLabel(entry.label);
        } else {
            // A code of -1 matches no case, so an unlabelled unknown widget keeps the KioskItem's
            // default label.
            switch (drawableId) {
                case 1:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_airplane));
                    break;
                case 2:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_ringtone));
                    break;
                case 3:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_wifi));
                    break;
                case 4:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_3g));
                    break;
                case 5:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_phone));
                    break;
                case 6:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_bluetooth));
                    break;
                case 7:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_rotation));
                    break;
                case 8:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_location));
                    break;
                case 9:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_message));
                    break;
                case 10:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_connection));
                    break;
                case 11:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_wifi_config));
                    break;
                case 12:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_flashlight));
                    break;
                case 13:
                    kioskItem.setLabel(getString(R.string.rentaro_widget_brightness));
                    break;
            }
        }

        if (icon != null) {
            kioskItem.resolved = true;
            kioskItem.type = 5;
            // wifiState holds the widget code for every widget kind, not only Wi-Fi; note carries
            // the entry's parameter data.
            kioskItem.wifiState = drawableId;
            kioskItem.note = entry.parametersData;
            kioskItem.icon = icon;
            kioskItem.page = entry.pageIndex;
            return kioskItem;
        }
        return null;
    }

    /**
     * Calls super.onCreate itself, so it stands in for the creation callback and must run before
     * any other method here that touches views, the pager or the handler.
     */
    public final void initialize(Bundle bundle, ProfileType mode) {
        super.onCreate(bundle);
        this.kioskMode = mode;

        // Initialize bitmap cache
        ViewDelegate delegate = new ViewDelegate(24);
        // The cache size is a quarter of the maximum heap in kilobytes; a 256 MB heap gives 262144
        // KB, so 65536.
        int maxMemoryKB = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemoryKB / 4;
        delegate.target = new BitmapCache(cacheSize);
        this.bitmapCache = delegate;

        // Must come before setContentView in setupUi, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        uiHandler = new ActivityUiHandler(this);

        if (bundle != null) {
            // Restore saved page index
            bundle.getInt("page");
            // Bundle.getInt returns 0 when the key is absent, so a restored bundle without "page"
            // sends the pager to page 0 on resume.
            this.pendingPage = bundle.getInt("page");
        }

        // Runs before setupUi, which reads the current profile for pages, background and items.
        KioskController.applyProfileMode(this, mode);
        setupUi();
        // Registration comes last, after the UI exists; onDestroy relies on this registration when
        // it unregisters.
        registerReceiver(this.timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
    }

    /**
     * Shows an alert when the time since the stored connection date exceeds the profile threshold.
     * The date is item 6 of the client infos, in "yyyy/MM/dd HH:mm" format. For example, a
     * threshold of 2 with unit 2 (hours) is 120 minutes; a date 3 hours old gives 180 > 120, so
     * the text is shown with "%CONNECTION-DELAY%" replaced by "2 " plus the hour string, and the
     * red border is set. Otherwise the alert is cleared.
     */
    public final void updateAlert() {
        String firstConnectionDate = (String) KioskController.getKioskInterface(this.getApplicationContext().getPackageName())
                .getMcClientInfos(getApplicationContext()).get(6);

        // Parsing uses the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

        if (!(firstConnectionDate == null || firstConnectionDate.isEmpty())) {
            try {
                this.lastUpdated = simpleDateFormat.parse(firstConnectionDate);
                Objects.toString(this.lastUpdated);
            } catch (Exception e) {
                e.toString();
            }
        }

        boolean gotoOk = false;
        // The background image view carries the alert border as its foreground drawable.
        ImageView imageViewMain = this.findViewById(R.id.rentaro_background_img);
        if (KioskController.getCurrentProfile().lastConnectionAlertActivated && this.lastUpdated != null) {
            Date now = new Date();
            // Calculate difference from last updated in minutes
            long diffInMin = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - this.lastUpdated.getTime());
            long threshold = (long) KioskController.getCurrentProfile().lastConnectionAlertThreshold;

            switch (KioskController.getCurrentProfile().lastConnectionAlertUnit) {
                case 1:  // Minutes
                    break;
                case 2:  // Hours
                    threshold *= 60;
                    break;
                case 3:  // Days
                    threshold *= 24 * 60;
                    break;
                default:
                    // An unknown unit disables the alert, because the check below also requires
                    // threshold > 0; a configured threshold of 0 or less disables it as well.
                    threshold = 0;
                    break;
            }

            if (diffInMin > threshold && threshold > 0) {
                this.alertText.setVisibility(View.VISIBLE);
                String alertMsg = KioskController.getCurrentProfile().lastConnectionAlertMessage;

                // The placeholder receives the configured threshold and unit, not the real elapsed
                // time.
                if (alertMsg.contains("%CONNECTION-DELAY%")) {
                    int duration = KioskController.getCurrentProfile().lastConnectionAlertThreshold;

                    switch (KioskController.getCurrentProfile().lastConnectionAlertUnit) {
                        case 1:
                            alertMsg = alertMsg.replace("%CONNECTION-DELAY%", duration + " " + getString(R.string.rentaro_time_unit_minute));
                            break;
                        case 2:
                            alertMsg = alertMsg.replace("%CONNECTION-DELAY%", duration + " " + getString(R.string.rentaro_time_unit_hour));
                            break;
                        case 3:
                            alertMsg = alertMsg.replace("%CONNECTION-DELAY%", duration + " " + getString(R.string.rentaro_time_unit_day));
                            break;
                    }
                }

                this.alertText.setText(alertMsg);
                gotoOk = true;
                imageViewMain.setForeground(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.rentaro_alert_border));
            }
        }

        // This runs on every path that did not show the alert, including a missing date or a
        // disabled alert, so a previous alert never lingers.
        if (!gotoOk) {
            this.alertText.setVisibility(View.GONE);
            this.alertText.setText("");
            imageViewMain.setForeground(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.rentaro_alert_border_gone));
        }
    }

    /**
     * Refresh all profile item views.
     */
    public final void refreshViews() {
        // Refresh individual profile fragments
        for (int i = 0; i < this.pagerAdapter.fragments.size(); ++i) {
            // Only fragments the adapter currently holds are refreshed; pages that are not
            // instantiated pick up the data when they are created.
            int pageNum = this.pagerAdapter.fragments.keyAt(i);
            ProfileFragment fragment = (ProfileFragment) this.pagerAdapter.fragments.get(pageNum);
            fragment.adapter.refresh();
            fragment.gridView.invalidate();
        }

        // Notifies the pager after the fragment adapters have refreshed, so any page it re-creates
        // sees the new data.
        this.pagerAdapter.notifyDataSetChanged();

        // Refresh all group adapters
        for (Object go : this.groupAdapters) {
            ((GridAdapter) go).refresh();
        }
        // Invalidating the pager redraws it after all adapters have been refreshed.
        this.viewPager.invalidate();
    }

    /**
     * Unregisters the receiver added in initialize and empties the bitmap cache under its lock so
     * cached bitmaps are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.timeTickReceiver);

        // Evict cache
        ViewDelegate cacheDelegate = this.bitmapCache;
        if (cacheDelegate != null && cacheDelegate.target != null) {
            BitmapCache bitmapCache = (BitmapCache) cacheDelegate.target;
            if (bitmapCache != null) {
                synchronized (bitmapCache) {
                    BitmapCache bitmapCache2 = (BitmapCache) cacheDelegate.target;
                    bitmapCache2.evictAll();
                }
            }
        }
    }

    /**
     * While paused, launches are disallowed and the mode reads UNKNOWN, so KioskController sees no
     * active kiosk screen until onResume restores both.
     */
    @Override
    public void onPause() {
        super.onPause();
        ProfileType modeType = ProfileType.UNKNOWN;
        KioskController.launchAllowed = false;
        KioskController.currentMode = modeType;
    }

    @Override
    public void onResume() {
        super.onResume();
        ProfileType modeType = this.kioskMode;
        KioskController.launchAllowed = true;
        KioskController.currentMode = modeType;

        // Restore pending page if any
        if (this.viewPager != null) {
            // The saved page is applied once and then cleared, so later resumes do not jump back
            // to it.
            int pending = this.pendingPage;
            if (pending != -1) {
                this.viewPager.setCurrentItem(pending);
                this.pendingPage = -1;
            }
        }

        // Dismiss any dialog that may have been re-attached
        FragmentManager fm = this.getSupportFragmentManager();
        // Any fragment stored under the tag "groupDialog" is cast to GroupDialogFragment, so only
        // that type may use this tag.
        String tag = "groupDialog";
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            ((GroupDialogFragment) fragment).dismissAllowingStateLoss();
        }

        // Re-apply the profile and rebuild the UI when a reset is pending
        if (KioskController.resetPending) {
            // setupUi clears resetPending only when it finishes without an exception, so a failed
            // rebuild is tried again on the next resume.
            KioskController.applyProfileMode(this, this.kioskMode);
            this.setupUi();
        }

        // Update title visibility
        String pageTitle = KioskController.getCurrentProfile().title;
        // The title is hidden only when page titles are disabled and the title is empty; either
        // condition alone keeps it visible.
        if (!KioskController.getCurrentProfile().isShowPageTitle() && (pageTitle == null || pageTitle.length() <= 0)) {
            this.titleLabel.setVisibility(View.INVISIBLE);
        } else {
            this.titleLabel.setVisibility(View.VISIBLE);
        }

        this.updateAlert();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current page under "page", which initialize reads back into pendingPage.
        super.onSaveInstanceState(outState);
        if (this.viewPager != null) {
            outState.putInt("page", this.viewPager.getCurrentItem());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Writes the same "page" key as the single-argument overload.
        int currentPage = this.viewPager.getCurrentItem();
        outState.putInt("page", currentPage);
    }

    /**
     * Convert dp value to pixels using display density.
     *
     * @param value the value in dp to convert.
     * @return the value in pixels.
     */
    public final int dpToPx(float value) {
        // Adds 0.5 before truncating to round to the nearest pixel; 30 dp at density 1.33 gives
        // 39.9 + 0.5 = 40.4, so 40.
        float density = this.getResources().getDisplayMetrics().density;
        return (int)(value * density + 0.5f);
    }

    /**
     * Load an icon drawable: extracts APK icon from .apk files,
     * or queries resolve activities for other file types.
     *
     * @param mimeType         the MIME type of the file.
     * @param itemType         the item type (2=file, 3=URL).
     * @param filePathOrUrl    the file path or URL.
     * @return the resolved Drawable icon, or null.
     */
    public final Drawable loadIcon(String mimeType, int itemType, String filePathOrUrl) {
        Drawable icon = null;

        // If item type is web (3) and web browser is enabled, use browser icon
        if (itemType == 3 && KioskController.getCurrentProfile().useWebBrowser) {
            // When the profile uses its own browser, web items get the fixed browser icon and the
            // allowed-window list is left unchanged.
            icon = KioskController.loadDrawable(this.getApplicationContext(), R.drawable.browser);
        } else if (mimeType != null && mimeType.equals("application/vnd.android.package-archive")) {
            // APK file: extract icon from the archive
            Context ctx = this.getApplicationContext();
            int packageFlags = PackageUtils.DEFAULT_FLAGS;
            PackageManager pm = ctx.getPackageManager();
            // The archive is read without installing it; sourceDir and publicSourceDir must point
            // at the file so that loadIcon can read resources from it.
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(filePathOrUrl, 0);
            if (pkgInfo != null) {
                pkgInfo.applicationInfo.sourceDir = filePathOrUrl;
                pkgInfo.applicationInfo.publicSourceDir = filePathOrUrl;
                icon = pkgInfo.applicationInfo.loadIcon(pm);
            }
            // The package installer window is allowed whether or not the archive could be parsed,
            // so opening the APK is not blocked.
            KioskController.getCurrentProfile().addAllowedWindow("com.android.packageinstaller");
        } else {
            // Otherwise query for activities that can handle it
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(268435456); // FLAG_ACTIVITY_NEW_TASK

            // Files use a file URI together with the MIME type; other items parse the string as a
            // URI without a type.
            if (itemType == 2) {
                intent.setDataAndType(Uri.fromFile(new File(filePathOrUrl)), mimeType);
            } else {
                Uri uri = Uri.parse(filePathOrUrl);
                intent.setData(uri);
            }

            PackageManager pm = this.getApplicationContext().getPackageManager();
            List<ResolveInfo> resolveList;

            // When several apps can handle the intent and none is the default, the system returns
            // its ResolverActivity; in that case every candidate is queried instead.
            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                String activityClassName = resolveInfo.activityInfo.toString();
                boolean isResolverActivity = activityClassName.contains("com.android.internal.app.ResolverActivity");
                if (!isResolverActivity) {
                    resolveList = new ArrayList();
                    resolveList.add(resolveInfo);
                } else {
                    resolveList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                }
            } else {
                // When nothing resolves, the string is retried as a file path with the MIME type.
                Intent fallbackIntent = new Intent("android.intent.action.VIEW");
                fallbackIntent.setDataAndType(Uri.fromFile(new File(filePathOrUrl)), mimeType);
                resolveList = pm.queryIntentActivities(fallbackIntent, PackageManager.MATCH_DEFAULT_ONLY);
            }

            List<ResolveInfo> finalResolveList = resolveList;

            // If there are multiple resolve activities, allow the chooser window
            if (resolveList != null && resolveList.size() > 1) {
                // More than one handler means the system chooser and system UI windows must be
                // allowed to appear.
                KioskController.getCurrentProfile().addAllowedWindow("android/com.android.internal.app.ResolverActivity");
                KioskController.getCurrentProfile().addAllowedWindow("system:ui");
            }

            if (resolveList != null && resolveList.size() > 0) {
                for (ResolveInfo ri : finalResolveList) {
                    if (icon == null) {
                        try {
                            PackageManager appPackageManager = this.packageManager;
                            ApplicationInfo appInfo = appPackageManager.getApplicationInfo(ri.activityInfo.packageName, 0);
                            Context pkgCtx = this.getApplicationContext().createPackageContext(ri.activityInfo.packageName, 2);
                            icon = KioskController.loadDrawable(pkgCtx, appInfo.icon);
                        } catch (Exception e) {
                            e.toString();
                            String pkgName = ri.activityInfo.packageName;
                        }
                    }
                    ComponentName component = new ComponentName(
                            ri.activityInfo.packageName.toString(),
                            ri.activityInfo.name.toString());
                    String allowed = component.getPackageName().toString() + "/*";
                    KioskController.getCurrentProfile().addAllowedWindow(allowed);
                }
            } else if (resolveList == null) {
                // Both the null case and the empty case log the same warning and return a null
                // icon.
                AppFileUtils.logToFile("RentaRo", "RentaRoActivity.java",
                        "getIconAndAddAllowedPackageIfNeeded", "WARNING", "[SHORTCUTFILE]getIcon list == null ");
            } else if (resolveList.size() == 0) {
                AppFileUtils.logToFile("RentaRo", "RentaRoActivity.java",
                        "getIconAndAddAllowedPackageIfNeeded", "WARNING", "[SHORTCUTFILE]getIcon list == null ");
            }
        }
        Objects.toString(icon);
        return icon;
    }

    /**
     * Set up the main UI: background, title, pages, and group grids.
     */
    public final void setupUi() {
        try {
            // packageManager must be set before loadItems, because the item factories and
            // KioskItem constructors use it.
            this.packageManager = this.getPackageManager();
            this.setContentView(R.layout.rentaro);

            this.titleLabel = this.findViewById(R.id.rentaro_label_title);
            this.alertText = this.findViewById(R.id.rentaro_tv_alert);
            this.whereBar = this.findViewById(R.id.rentaro_linearlayout_wherebar);
            // Removes the dots from a previous build so that a rebuild does not duplicate them.
            this.whereBar.removeAllViewsInLayout();

            int screenLayout = this.getResources().getConfiguration().screenLayout;
            synchronized (KioskLauncher.class) {
            }
            // Passing TRUE makes loadItems persist the entries and the profile directory after
            // loading.
            this.loadItems(Boolean.TRUE);

            // Create page indicators
            ArrayList<ImageView> pageIndicators = new ArrayList<>();
            // Dots are created only when the profile has more than one page; each container's id
            // is its page index.
            for (int i = 0; i < KioskController.getCurrentProfile().getPages().size(); ++i) {
                KioskModel profile = KioskController.getCurrentProfile();
                if (profile.getPages() != null && profile.getPages().size() > 1) {
                    // Create LinearLayout indicator container
                    LinearLayout indicatorContainer = new LinearLayout(this);
                    int indicatorWidth = this.dpToPx(30.0f);
                    int indicatorHeight = this.dpToPx(20.0f);
                    indicatorContainer.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight));
                    // Gravity 17 is Gravity.CENTER, the horizontal and vertical centre flags
                    // combined.
                    indicatorContainer.setGravity(17);
                    indicatorContainer.setId(i);
                    ProfileTabClickListener clickListener = new ProfileTabClickListener(this, 0);
                    indicatorContainer.setOnClickListener(clickListener);

                    // Create ImageView dot
                    ImageView dot = new ImageView(this);
                    int dotSize = this.dpToPx(12.0f);
                    int dotSize2 = this.dpToPx(12.0f);
                    dot.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize2));
                    pageIndicators.add(dot);
                    indicatorContainer.addView(dot);
                    this.whereBar.addView(indicatorContainer);
                }
            }

            // Receives an empty list for a profile with one page.
            KioskLauncher.setDotViews(pageIndicators);

            // Set up list style toggle button
            ImageView listStyleBtn = this.findViewById(R.id.rentaro_list_style);
            ProfileTabClickListener listClickListener = new ProfileTabClickListener(this, 1);
            listStyleBtn.setOnClickListener(listClickListener);
            KioskLauncher.setPageIndicatorIcon(listStyleBtn);

            // Set up ViewPager
            this.viewPager = this.findViewById(R.id.viewpager);
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            Context ctx = this.getApplicationContext();
            // A new adapter is built on every setupUi, which replaces the fragments that
            // refreshViews iterates.
            this.pagerAdapter = new ProfileAdapter(fragmentManager);
            this.viewPager.setAdapter(this.pagerAdapter);
            ProfilePageListener pageListener = new ProfilePageListener(this);
            this.viewPager.addOnPageChangeListener(pageListener);

            // Set up background
            try {
                RelativeLayout mainLayout = this.findViewById(R.id.rentaro_relativelayout_main);
                // White is the base colour, which the tint or background colour below may
                // override.
                mainLayout.setBackgroundColor(Color.WHITE);
            } catch (Exception ignored) {
            }

            String backgroundTint = KioskController.getCurrentProfile().backgroundTint;
            String backgroundImg = KioskController.getCurrentProfile().backgroundImg;
            boolean bgTintHex = backgroundTint.startsWith("#");

            if (bgTintHex) {
                try {
                    RelativeLayout mainLayout = this.findViewById(R.id.rentaro_relativelayout_main);
                    // Only the 7-character "#RRGGBB" form is applied; any other "#" value, such as
                    // "#80FF0000", gives white. A colour in backgroundImg, applied next, overrides
                    // this tint.
                    if (backgroundTint.length() == 7) {
                        int color = Color.parseColor(backgroundTint);
                        mainLayout.setBackgroundColor(color);
                    } else {
                        mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }

            // backgroundImg is either a colour string in any form Color.parseColor accepts or a
            // path to an image file; a missing file leaves the background as set above.
            boolean bgImgHex = backgroundImg.startsWith("#");
            if (bgImgHex) {
                try {
                    RelativeLayout mainLayout = this.findViewById(R.id.rentaro_relativelayout_main);
                    int color = Color.parseColor(backgroundImg);
                    mainLayout.setBackgroundColor(color);
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                File bgImgFile = new File(backgroundImg);
                if (bgImgFile.exists()) {
                    int scaleType = KioskController.getCurrentProfile().backgroundImgPosition;
                    File bgImgFile2 = new File(backgroundImg);
                    long fileLength = bgImgFile2.length();

                    ImageView bgImageView = this.findViewById(R.id.rentaro_background_img);
                    // Positions 0 to 3 map to the scale types below, and any other value uses
                    // CENTER_CROP, the same as 2.
                    int scale = EapTypeMapper.ordinal(KioskController.getCurrentProfile().backgroundImgPosition);

                    switch (scale) {
                        case 0 -> bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        case 1 -> bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        case 2 ->
                                bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        case 3 ->
                                bgImageView.setScaleType(ImageView.ScaleType.CENTER);
                        default ->
                                bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    // The cache key is the kiosk id, plus the first two MYD strings when exactly
                    // three are returned. Id 42 with ["a", "b", "c"] gives "42ab", so a change in
                    // those strings loads a new bitmap instead of the cached one.
                    String profileId = "" + KioskController.getCurrentProfile().kioskId;
                    ArrayList mydInfos = KioskController.getKioskInterface(this.getApplicationContext().getPackageName())
                            .GetMydProfileInfos(KioskController.getCurrentProfile().kioskId);
                    boolean validMydInfos = mydInfos != null && mydInfos.size() == 3;
                    if (validMydInfos) {
                        String mydInfo0 = (String) mydInfos.get(0);
                        String mydInfo1 = (String) mydInfos.get(1);
                        profileId = profileId + mydInfo0 + mydInfo1;
                    }

                    ViewDelegate cacheDelegate = this.bitmapCache;
                    if (cacheDelegate != null) {
                        // Without a cache delegate no background bitmap is set.
                        bgImageView.setImageBitmap(cacheDelegate.loadBitmap(this.getApplicationContext(), backgroundImg, profileId));
                    }

                    ImageView.ScaleType scaleType2 = bgImageView.getScaleType();
                    Objects.toString(scaleType2);
                }
            }

            TextView titleView = this.findViewById(R.id.rentaro_label_title);
            KioskLauncher.setPageTitleView(titleView);
            // The indicator always starts on page 0; onResume applies any restored page
            // afterwards.
            KioskLauncher.updatePageIndicator(0, this.getApplicationContext());
            KioskController.resetPending = false;
            DialogManager.getInstance().setTimeout(KioskController.getCurrentProfile().getTimeout());
        } catch (Exception e) {
            // A null exception message is reported as "".
            String errorMessage = e.getMessage();
            if (errorMessage == null) {
                errorMessage = "";
            }

            e.printStackTrace();
            Context appContext = this.getApplicationContext();
            // A failure is reported as an ERROR status for the kiosk only when an activity can be
            // started; load phase 2 counts as a scheduled start and any other phase as a manual
            // start.
            if (ActivityLauncher.canStartActivity(appContext)) {
                Context reportContext = this.getApplicationContext();
                ProfileType profileType = ProfileType.KIOSK;
                long kioskId = KioskController.getCurrentProfile().kioskId;
                int loadPhase = KioskController.loadPhase;
                ActionType actionType;
                if (loadPhase == 2) {
                    actionType = ActionType.KIOSK_SCHEDULED_START;
                } else {
                    actionType = ActionType.KIOSK_MANUAL_START;
                }

                KioskController.reportProfileStatus(reportContext, profileType, kioskId, actionType, StatusLevel.ERROR, errorMessage, null);
            }
        }
    }

    /**
     * Rebuilds groupAdapters, groupSlots and groupItems from the profile, with one empty list per
     * page. Each visible, available entry is resolved to a type, turned into items and placed on
     * its page (pageIndex is 1-based). With useIndex set, an item goes to a fixed slot; otherwise
     * items are appended in order.
     */
    public final void loadItems(Boolean saveEntries) {
        Context context = this.getApplicationContext();
        this.groupAdapters = new ArrayList();
        // The static lists are replaced, not cleared, so code holding the old lists keeps the
        // previous contents.
        groupSlots = new ArrayList();
        groupItems = new ArrayList();

        if (KioskController.getCurrentProfile() != null) {
            if (KioskController.getCurrentProfile().getPages() != null) {
                for (int pageIndex = 0; pageIndex < KioskController.getCurrentProfile().getPages().size(); ++pageIndex) {
                    groupSlots.add(new ArrayList());
                    groupItems.add(new ArrayList());
                }
            }

            HashMap entryHashes = KioskController.entryHashes;
            if (entryHashes != null) {
                // Cleared so that createFileItem records hashes only for the files found in this
                // pass.
                entryHashes.clear();
            }

            if (KioskController.getCurrentProfile().applications != null) {
                for (int entryIndex = 0; entryIndex < KioskController.getCurrentProfile().applications.size(); ++entryIndex) {
                    AppEntry appEntry = (AppEntry) KioskController.getCurrentProfile().applications.get(entryIndex);
                    String entryPath = appEntry.command;
                    if (appEntry.visible && appEntry.isAvailable(context)) {
                        int resolvedType = KioskItem.resolveType(context.getApplicationContext(), appEntry.command, appEntry.androidCommand);
                        ArrayList loadedEntries = new ArrayList();
                        // Types 1 and 8 are app launches, 2 a file, 3 a URL, 4 createAppItem, 5 a
                        // settings widget, 6 a file pattern, 7 a group, 9 an intent and 10 to 12
                        // createFallbackItem; any other type yields nothing.
                        switch (resolvedType) {
                            case 1:
                            case 8:
                                loadedEntries = this.createAppItems(context, appEntry);
                                break;
                            case 2:
                                KioskItem singleFileItem = this.createSingleFileItem(context, appEntry);
                                loadedEntries.add(singleFileItem);
                                break;
                            case 3:
                                KioskItem urlItem = this.createUrlItem(context, appEntry);
                                loadedEntries.add(urlItem);
                                break;
                            case 4:
                                KioskItem appItem = this.createAppItem(context, appEntry);
                                loadedEntries.add(appItem);
                                break;
                            case 5:
                                KioskItem settingItem = this.createSettingItem(context, appEntry);
                                loadedEntries.add(settingItem);
                                break;
                            case 6:
                                loadedEntries = this.createGlobItems(context, appEntry);
                                break;
                            case 7: {
                                // Group entries become a type 7 item whose children come from
                                // subItems, resolved the same way but filtered only by
                                // isAvailable. A child of type 7 falls into the default case and
                                // is skipped.
                                KioskItem groupItem = new KioskItem(appEntry.command, appEntry.cantDeployApp, this.packageManager);
                                groupItem.resolved = true;
                                groupItem.type = 7;
                                groupItem.page = appEntry.pageIndex;
                                groupItem.setLabel(appEntry.label);
                                GridAdapter gridAdapter = new GridAdapter(this, groupItem);
                                this.groupAdapters.add(gridAdapter);
                                groupItem.info = gridAdapter;
                                ArrayList groupEntries = appEntry.subItems;

                                for (int groupEntryIndex = 0; groupEntryIndex < groupEntries.size(); ++groupEntryIndex) {
                                    AppEntry groupEntry = (AppEntry) groupEntries.get(groupEntryIndex);
                                    if (groupEntry.isAvailable(context)) {
                                        int childType = KioskItem.resolveType(context.getApplicationContext(), groupEntry.command, groupEntry.androidCommand);
                                        switch (childType) {
                                            case 1:
                                            case 8:
                                                ArrayList groupAppItems = this.createAppItems(context, groupEntry);

                                                for (int gai = 0; gai < groupAppItems.size(); ++gai) {
                                                    groupItem.addChild((KioskItem) groupAppItems.get(gai));
                                                }
                                                break;
                                            case 2: {
                                                KioskItem childFileItem = this.createSingleFileItem(context, groupEntry);
                                                if (childFileItem != null) {
                                                    groupItem.addChild(childFileItem);
                                                }
                                                break;
                                            }
                                            case 3: {
                                                KioskItem childUrlItem = this.createUrlItem(context, groupEntry);
                                                if (childUrlItem != null) {
                                                    groupItem.addChild(childUrlItem);
                                                }
                                                break;
                                            }
                                            case 4: {
                                                KioskItem childAppItem = this.createAppItem(context, groupEntry);
                                                if (childAppItem != null) {
                                                    groupItem.addChild(childAppItem);
                                                }
                                                break;
                                            }
                                            case 5: {
                                                KioskItem childSettingItem = this.createSettingItem(context, groupEntry);
                                                if (childSettingItem != null) {
                                                    groupItem.addChild(childSettingItem);
                                                }
                                                break;
                                            }
                                            case 6:
                                                ArrayList globItems = this.createGlobItems(context, groupEntry);

                                                for (int it = 0; it < globItems.size(); ++it) {
                                                    groupItem.addChild((KioskItem) globItems.get(it));
                                                }
                                                break;
                                            case 9: {
                                                KioskItem intentItem = this.createIntentItem(context, groupEntry);
                                                if (intentItem != null) {
                                                    groupItem.addChild(intentItem);
                                                }
                                                break;
                                            }
                                            case 10:
                                            case 11:
                                            case 12: {
                                                KioskItem fallbackItem = this.createFallbackItem(context, groupEntry, childType);
                                                if (fallbackItem != null) {
                                                    groupItem.addChild(fallbackItem);
                                                }
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                }

                                // The group icon is built after all children are added, so it is
                                // created from the complete child list.
                                groupItem.icon = new GroupIconDrawable(context, groupItem);
                                loadedEntries.add(groupItem);
                                break;
                            }
                            case 9:
                                loadedEntries.add(this.createIntentItem(context, appEntry));
                                break;
                            case 10:
                            case 11:
                            case 12:
                                loadedEntries.add(this.createFallbackItem(context, appEntry, resolvedType));
                                break;
                            default:
                                break;
                        }

                        // Empty results, such as a pattern with no matches or an app with no
                        // launchable activity, place nothing on the page.
                        if (loadedEntries.size() > 0) {
                            if (KioskController.getCurrentProfile().useIndex && appEntry.index != -1) {
                                ArrayList enforcedSlots = (ArrayList) groupSlots.get(appEntry.pageIndex - 1);
                                // For example, index 4 on page 2 pads that page's slot list with
                                // nulls to five entries and sets position 4. A later entry with
                                // the same index replaces the earlier one.
                                int slotCount = appEntry.index + 1;
                                enforcedSlots.ensureCapacity(slotCount);

                                while (enforcedSlots.size() < slotCount) {
                                    enforcedSlots.add(null);
                                }

                                if (loadedEntries.size() == 1) {
                                    ((ArrayList) groupSlots.get(appEntry.pageIndex - 1)).set(appEntry.index, (KioskItem) loadedEntries.get(0));
                                    ((ArrayList) groupItems.get(appEntry.pageIndex - 1)).add((KioskItem) loadedEntries.get(0));
                                } else {
                                    // Several items with one fixed index, such as a multi-activity
                                    // app or pattern matches, are wrapped in a synthetic group
                                    // placed at that slot; each item is still listed in
                                    // groupItems.
                                    ArrayList pageSlots = (ArrayList) groupSlots.get(appEntry.pageIndex - 1);
                                    int slotIndex = appEntry.index;
                                    KioskItem enforcedGroupItem = new KioskItem(appEntry.command, appEntry.cantDeployApp, this.packageManager);
                                    enforcedGroupItem.resolved = true;
                                    enforcedGroupItem.type = 7;
                                    enforcedGroupItem.page = appEntry.pageIndex;
                                    enforcedGroupItem.setLabel(appEntry.label);
                                    GridAdapter enforcedGridAdapter = new GridAdapter(this, enforcedGroupItem);
                                    this.groupAdapters.add(enforcedGridAdapter);
                                    enforcedGroupItem.info = enforcedGridAdapter;
                                    enforcedGroupItem.children.addAll(loadedEntries);
                                    enforcedGroupItem.icon = new GroupIconDrawable(this.getApplicationContext(), enforcedGroupItem);
                                    pageSlots.set(slotIndex, enforcedGroupItem);

                                    for (int ik = 0; ik < loadedEntries.size(); ++ik) {
                                        ((ArrayList) groupItems.get(appEntry.pageIndex - 1)).add((KioskItem) loadedEntries.get(ik));
                                    }
                                }
                            } else {
                                // Without a fixed index, items are appended in profile order and
                                // null results are skipped.
                                for (int ji = 0; ji < loadedEntries.size(); ++ji) {
                                    KioskItem loadedItem = (KioskItem) loadedEntries.get(ji);
                                    if (loadedItem != null) {
                                        ((ArrayList) groupSlots.get(appEntry.pageIndex - 1)).add(loadedItem);
                                        ((ArrayList) groupItems.get(appEntry.pageIndex - 1)).add(loadedItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Stores the kiosk entries and re-applies the profile directory; setupUi always requests
        // this.
        if (saveEntries) {
            KioskController.saveKioskEntries();
            KioskController.setProfileDirectory(KioskController.profileDir);
        }
    }

    /**
     * Create an item for item types 10, 11 and 12.
     */
    public final KioskItem createFallbackItem(Context context, AppEntry entry, int itemType) {
        // The icon comes from the entry's icon file if it decodes, otherwise the default launcher
        // icon. The stored command has its URI scheme stripped.
        String entryPath = entry.icon;
        Drawable icon = null;

        if (entryPath != null && entryPath.length() != 0 && new File(entry.icon).exists()) {
            try {
                icon = Drawable.createFromPath(entry.icon);
            } catch (OutOfMemoryError | Exception ignored) {
            }
        }

        if (icon == null) {
            icon = context.getResources().getDrawable(R.mipmap.ic_default_launcher, null);
        }

        String intentUri = AppFileUtils.stripUriScheme(entry.command);
        KioskItem kioskItem = new KioskItem(intentUri, entry.cantDeployApp, this.packageManager);

        if (entry.label.length() > 0) {
            kioskItem.setLabel(entry.label);
        } else {
            // An entry without a label loses its icon, so it is discarded through the null return.
            icon = null;
        }

        if (icon != null) {
            kioskItem.resolved = true;
            kioskItem.type = itemType;
            kioskItem.icon = icon;
            kioskItem.page = entry.pageIndex;
            return kioskItem;
        }
        return null;
    }

    /**
     * Create a KioskItem for a single file.
     */
    public final KioskItem createFileItem(Context context,
                                     int pageNumber,
                                     String filePath,
                                     String iconPath,
                                     String entryName) {
        // Returns null for a missing file or an unknown MIME type. loadIcon supplies the handler's
        // icon and adds its windows to the allowed list; an existing custom icon replaces it.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        String type = KioskItem.mimeTypeOf(filePath);
        if (type == null) {
            return null;
        }

        int resolvedType = 2; // file type
        Drawable icon = this.loadIcon(type, resolvedType, filePath);
        Objects.toString(icon);

        // If a custom icon decodes to null without throwing, icon becomes null and the file item
        // is dropped.
        if (iconPath != null && iconPath.length() != 0 && android.support.v4.media.AppHelpers.fileExists(iconPath)) {
            try {
                icon = Drawable.createFromPath(iconPath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                icon = KioskController.loadDrawable(context, R.mipmap.ic_default_launcher);
            }
        }

        // File items are always created with cantDeployApp set to true.
        KioskItem kioskItem = new KioskItem(filePath, true, this.packageManager);
        file.getName();
        // The file name is the default label, and a non-empty entryName replaces it.
        kioskItem.setLabel(file.getName());
        if (entryName.length() > 0) {
            kioskItem.setLabel(entryName);
        }

        if (icon != null) {
            HashMap kioskEntries;

            // The hash map is created on first use because loadItems only clears it when it
            // already exists.
            if (KioskController.entryHashes == null) {
                KioskController.entryHashes = new HashMap();
            }

            // With no saved entries, the MD5 is computed from the file. Otherwise a saved entry is
            // copied into entryHashes when this pass has not recorded the path yet. A path absent
            // from the saved entries gets no hash here.
            kioskEntries = KioskController.kioskEntries;
            if (kioskEntries == null) {
                KioskController.computeMd5(filePath);
                String md5 = KioskController.computeMd5(filePath);
                FileEntry fileEntry = new FileEntry(filePath, md5);
                KioskController.entryHashes.put(filePath, fileEntry);
            } else if (kioskEntries.get(filePath) != null && KioskController.entryHashes.get(filePath) == null) {
                FileEntry existingEntry = (FileEntry) KioskController.kioskEntries.get(filePath);
                String existingMd5 = existingEntry.md5;
                FileEntry newEntry = (FileEntry) KioskController.kioskEntries.get(filePath);
                KioskController.entryHashes.put(filePath, newEntry);
            }

            kioskItem.resolved = true;
            kioskItem.type = 2;
            kioskItem.icon = icon;
            kioskItem.extra = type;
            kioskItem.page = pageNumber;
            return kioskItem;
        }
        return null;
    }

    /**
     * Create a file KioskItem from a single file path entry.
     */
    public final KioskItem createSingleFileItem(Context context, AppEntry entry) {
        String fullPath = entry.command;
        int lastSlash = fullPath.lastIndexOf("/");
        String entryPath;

        if (lastSlash != -1) {
            entryPath = fullPath.substring(lastSlash + 1);
            fullPath = fullPath.substring(0, lastSlash);
        } else {
            entryPath = null;
        }

        boolean hasName = (entryPath != null);
        boolean hasPath = (fullPath != null);
        if (hasName & hasPath) {
            Objects.toString(fullPath);
        }

        String caption = entry.command;
        // The whole command is passed as the file path, and the entry label, if non-empty,
        // replaces the file name.
        return this.createFileItem(context, entry.pageIndex, caption, entry.icon, entry.label);
    }

    /**
     * Create KioskItems from glob patterns (wildcard file entries).
     */
    public final ArrayList createGlobItems(Context context, AppEntry entry) {
        ArrayList items = new ArrayList();
        String fullPath = entry.command;
        boolean startsWithSlash = fullPath.startsWith("/");
        String dirPath = null;
        String pattern = null;

        if (startsWithSlash && fullPath.endsWith("/")) {
            dirPath = fullPath;
            pattern = "*";
        } else {
            int lastSlash = fullPath.lastIndexOf("/");
            if (lastSlash != -1) {
                pattern = fullPath.substring(lastSlash + 1);
                dirPath = fullPath.substring(0, lastSlash);
            }
        }

        if (dirPath != null && pattern != null) {
            // Only "." and "*" are translated, so "*.pdf" becomes ".*\.pdf"; other regex
            // characters in the pattern keep their regex meaning.
            String regexPattern = pattern.replaceAll("\\.", "\\\\.");
            regexPattern = regexPattern.replaceAll("\\*", ".*");
            try {
                Pattern compiledPattern = Pattern.compile(regexPattern);
                File dir = new File(dirPath);
                PatternFileFilter patternFilter = new PatternFileFilter(compiledPattern);
                // listFiles returns null for a missing or unreadable directory; the length access
                // then throws, and the catch below returns whatever was collected.
                File[] matchedFiles = dir.listFiles(patternFilter);
                Objects.toString(dirPath);

                for (int i = 0; i < matchedFiles.length; ++i) {
                    String absPath = matchedFiles[i].getAbsolutePath();
                    File childFile = matchedFiles[i];
                    // Each match goes through createFileItem with an empty name, so it is labelled
                    // with its file name, and files with no known MIME type are left out.
                    KioskItem fileItem = this.createFileItem(context, entry.pageIndex, childFile.getAbsolutePath(), entry.icon, "");
                    if (fileItem != null) {
                        items.add(fileItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Create an intent KioskItem.
     */
    public final KioskItem createIntentItem(Context context, AppEntry entry) {
        // The command, without its URI scheme, is parsed as an intent URI; a syntax error returns
        // null. The icon is the custom file, then the target package's app icon, then the default
        // launcher icon.
        String intentUri = entry.command;

        Intent parsedIntent;
        try {
            parsedIntent = Intent.parseUri(AppFileUtils.stripUriScheme(intentUri), 0);
        } catch (URISyntaxException e) {
            return null;
        }

        Drawable icon = null;
        String iconPath = entry.icon;
        if (iconPath != null && iconPath.length() != 0 && new File(entry.icon).exists()) {
            try {
                icon = Drawable.createFromPath(entry.icon);
            } catch (OutOfMemoryError | Exception ignored) {
            }
        }

        if (icon == null) {
            // A missing or unknown package makes this lookup throw, which selects the default
            // launcher icon.
            try {
                String pkg = parsedIntent.getPackage();
                ApplicationInfo appInfo = this.packageManager.getApplicationInfo(pkg, 0);
                Context pkgCtx = this.getApplicationContext().createPackageContext(pkg, 2);
                icon = KioskController.loadDrawable(pkgCtx, appInfo.icon);
            } catch (Exception e2) {
                icon = context.getResources().getDrawable(R.mipmap.ic_default_launcher, null);
            }
        }

        KioskItem kioskItem = new KioskItem(entry.command, entry.cantDeployApp, this.packageManager);
        if (entry.label.length() > 0) {
            kioskItem.setLabel(entry.label);
        } else {
            // An intent entry without a label is discarded through the null return.
            icon = null;
        }

        if (icon != null) {
            kioskItem.intent = parsedIntent;
            kioskItem.resolved = true;
            kioskItem.type = 9;
            kioskItem.icon = icon;
            kioskItem.page = entry.pageIndex;
            return kioskItem;
        }
        return null;
    }

    /**
     * Create app items from an app package name entry.
     */
    public final ArrayList createAppItems(Context context, AppEntry entry) {
        // Rewrites entry.command in place: it is normalized and its flag part stripped, so later
        // readers of this entry, including a second call, see the bare package name.
        entry.command = AppFileUtils.stripUriScheme(entry.command);

        // The flags are read before stripLaunchFlags removes them from the command.
        int intentFlags = AppFileUtils.parseLaunchFlags(entry.command);

        entry.command = AppFileUtils.stripLaunchFlags(entry.command);

        String pkgName = entry.command;
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT. A null result means the package has no launch
        // intent, which leads to the placeholder branch below.
        Intent intent = PackageUtils.getLaunchIntent(this.packageManager, pkgName, 131072);

        ArrayList items = new ArrayList();

        if (intent != null) {
            // Normal path: find launcher activities for this app
            List resolveInfos = this.packageManager.queryIntentActivities(intent, 0);

            // When the launch intent matches no activity, the launcher activities of all apps are
            // scanned and the first one from this package is used.
            if (resolveInfos.size() < 1) {
                // Fall back to the launcher activity of the package
                Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
                launcherIntent.addCategory("android.intent.category.LAUNCHER");

                Iterator launchers = this.packageManager.queryIntentActivities(launcherIntent, 0).iterator();

                while (true) {
                    if (!launchers.hasNext()) {
                        break;
                    }

                    ResolveInfo launcherInfo = (ResolveInfo) launchers.next();
                    if (launcherInfo.activityInfo.applicationInfo.packageName.equals(entry.command)) {
                        resolveInfos.add(launcherInfo);
                        break;
                    }
                }
            }

            // Each resolved activity becomes its own item, so an app with several launcher
            // activities yields several items.
            for (int i = 0; i < resolveInfos.size(); ++i) {
                KioskItem kioskItem = new KioskItem(entry.command, entry.cantDeployApp, this.packageManager);
                ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
                if (entry.label.length() > 0) {
                    kioskItem.setLabel(entry.label);
                }

                ComponentName componentName = new ComponentName(entry.command, resolveInfo.activityInfo.name);
                kioskItem.intent = new Intent("android.intent.action.MAIN");
                kioskItem.intent.addCategory("android.intent.category.LAUNCHER");
                kioskItem.intent.setFlags(131072);
                kioskItem.intent.setComponent(componentName);
                // setFlags replaces the earlier value, so the intent ends up with exactly the
                // flags parsed from the command.
                kioskItem.intent.setFlags(intentFlags);

                try {
                    // Icon lookup failures are logged and leave the item without an icon; the item
                    // is still added.
                    ApplicationInfo appInfo = this.packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                    Context pkgCtx = context.createPackageContext(resolveInfo.activityInfo.packageName, 2);

                    String iconPath = entry.icon;
                    if (iconPath != null && iconPath.length() != 0 && new File(entry.icon).exists()) {
                        Context appCtx = this.getApplicationContext();
                        String filepath = entry.icon;
                        if (android.support.v4.media.AppHelpers.fileExists(filepath)) {
                            Drawable icon;
                            try {
                                icon = Drawable.createFromPath(filepath);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                icon = KioskController.loadDrawable(appCtx, R.mipmap.ic_default_launcher);
                            }
                            kioskItem.icon = icon;
                        } else {
                            AppLog.errorKiosk("RentaRoApplicationInfo.java", "setIcon",
                                    "[ICON]  Drawable setIcon filepath not exist= " + filepath);
                        }
                    } else {
                        kioskItem.icon = KioskController.loadDrawable(pkgCtx, appInfo.icon);
                    }
                } catch (Exception e2) {
                    AppLog.errorKiosk("RentaRoActivity.java", "loadApplications",
                            "get app icon with density >= hdpi failed : " + e2.toString()
                                    + " / pkg : " + resolveInfo.activityInfo.packageName
                                    + " / icon id : " + resolveInfo.icon);
                }

                KioskAuthLauncher.holder.getInstance();
                String packageName = entry.command;
                if (KioskController.getCurrentProfile() != null) {
                    String authPkg = KioskController.getCurrentProfile().authPackage;
                    // authPackage must be non-null. The configured authentication package gets
                    // type 13 and any other app gets type 1.
                    if (authPkg.length() > 0 && Objects.equals(KioskController.getCurrentProfile().authPackage, packageName)) {
                        kioskItem.type = 13;
                    } else {
                        kioskItem.type = 1;
                    }
                } else {
                    kioskItem.type = 1;
                }
                kioskItem.page = entry.pageIndex;
                // key stores the entry's version code.
                kioskItem.key = entry.versionCode;
                items.add(kioskItem);
            }
        } else {
            // No launch intent: check whether the package is disabled
            boolean isDisabled = false;

            try {
                // The disabled check goes through the addon service when it is connected,
                // otherwise through PackageManager with flag 512 (GET_UNINSTALLED_PACKAGES). Any
                // failure counts as not disabled.
                boolean isAddonServiceConnected = AddonServiceConnector.getInstance(context).isConnected();
                if (isAddonServiceConnected) {
                    AddonServiceConnector connector = AddonServiceConnector.getInstance(context);
                    String pkgToCheck = entry.command;

                    try {
                        isDisabled = ((RemoteServiceProxy) (AddonServiceBinder) connector.binder).checkName(pkgToCheck);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        isDisabled = false;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        // A null pointer from the remote call triggers a reconnect of the addon
                        // service and then counts as not disabled.
                        connector.reconnect((Context) connector.context);
                        isDisabled = false;
                    }
                } else {
                    ApplicationInfo appInfo = this.packageManager.getApplicationInfo(entry.command, 512);
                    if (appInfo != null && !appInfo.enabled) {
                        isDisabled = true;
                    } else {
                        isDisabled = false;
                    }
                }
            } catch (Exception ignored) {
                isDisabled = false;
            }

            // A package with no launch intent still gets a placeholder item with the generic app
            // icon when KioskLauncher knows a version name for it and it is not disabled.
            if (KioskLauncher.getVersionName(entry.command, entry.versionCode) != null && !isDisabled) {
                KioskItem kioskItem = new KioskItem(entry.command, entry.cantDeployApp, this.packageManager);
                if (entry.label.length() > 0) {
                    kioskItem.setLabel(entry.label);
                }

                kioskItem.icon = context.getResources().getDrawable(R.drawable.ic_app, null);
                kioskItem.resolved = true;
                kioskItem.type = 1;
                kioskItem.page = entry.pageIndex;
                kioskItem.key = entry.versionCode;
                items.add(kioskItem);
            }
        }

        return items;
    }
}

/*
 * Model for one kiosk launcher entry, which may be an installed package, a file or folder path, a
 * URL or a process, widget, group, intent or command string. resolveType turns the raw entry
 * string into the numeric type code that the other methods switch on. The constructor looks the
 * entry up as a package. The resolved flag and the package and application info it sets decide
 * whether icons, labels and details come from the package manager or from fallbacks. Static
 * helpers give file sizes and MIME types for path entries.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.monitor.MonitoringUtils;
import android.support.v4.media.LogUtils;

public final class KioskItem {
	/**
	 * The patterns dd/MM/yyyy and HH:mm:ss use the English locale and are shared by every item's
	 * details().
	 */
	public static final SimpleDateFormat dateFormat;
	public static final SimpleDateFormat timeFormat;
	public Intent intent;
	/**
	 * Holds the raw entry, not only package names: for path types it is the file path, and for
	 * URL, process and command types it is the source of the detail text.
	 */
	public final String packageName;
	public CharSequence label;
	public PackageInfo packageInfo;
	public ApplicationInfo applicationInfo;
	public final PackageManager packageManager;
	public boolean hidden = false;
	public int page;
	public GridAdapter info;
	public Drawable icon;
	public String note = null;
	public String key;
	public final ArrayList children;
	public boolean resolved = false;
	public int type = 1;
	public String extra = null;
	/**
	 * These are compared against the lowercased entry in resolveType, so they are written in
	 * lowercase; any match gives type 4 (process) or 5 (widget).
	 */
	public static final List processPrefixes = Arrays.asList("process://", "process:", "process :", "processus:", "processus :");
	public static final List widgetPrefixes = Arrays.asList("widget:", "widget :");
	public int wifiState = -1;

	static {
		Locale locale = Locale.ENGLISH;
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
		timeFormat = new SimpleDateFormat("HH:mm:ss", locale);
	}

	public final boolean isWhitelisted() {
		if (EntryRegistry.entries.contains(this.packageName)) {
			return true;
		} else {
			// Precedence is (type 5 and wifiState 5) or a dialer package. In either case, listing
			// any one dialer package in the registry whitelists the item, so with only one dialer
			// listed, every other dialer package also passes.
			if (this.type == 5 && this.wifiState == 5 || DialerPackages.dialerPackages.contains(this.packageName)) {
				Iterator it = DialerPackages.dialerPackages.iterator();
				while (it.hasNext()) {
					String packageName = (String) it.next();
					if (EntryRegistry.entries.contains(packageName)) {
						return true;
					}
				}
			}
			return false;
		}
	}

    public KioskItem(String packageName, boolean hidden, PackageManager packageManager) {
        this.children = new ArrayList();
        this.packageName = packageName;
        this.hidden = hidden;
        this.packageManager = packageManager;
        try {
            // If either lookup throws, resolved is false, and getIcon and getLabel fall back to
            // the default icon and "?".
            this.applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            this.packageInfo = packageManager.getPackageInfo(packageName, 0);
            this.resolved = true;
        } catch (PackageManager.NameNotFoundException e) {
            this.resolved = false;
            e.toString();
        }
    }

    public final void addChild(KioskItem kioskItem) {
        this.children.add(kioskItem);
    }

    /**
     * Recursively sums file lengths below a directory: a folder with files of 100 and 200 bytes
     * plus a subfolder holding 50 returns 350. A plain file returns its own length.
     */
    public static long directorySize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            for (File child : file.listFiles()) {
                size += directorySize(child);
            }
            return size;
        }
        return file.length();
    }

    /**
     * Formats the size in steps of 1024 and returns an empty string when the path does not exist
     * or any exception is thrown.
     */
    public static String fileSizeText(Context context, String path) {
        String sizeText = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            File file = new File(path);
            if (file.exists()) {
                double size = directorySize(file);
                if (size < 1024.0d) {
                    // Under 1024 the double is printed without the #.## pattern, so 500 bytes
                    // gives "500.0" followed by the byte unit string, while 1536 bytes gives 1.5
                    // with the kilobyte unit.
                    sizeText = size + " " + context.getString(R.string.rentaro_item_details_b);
                } else {
                    double kilobytes = size / 1024.0d;
                    if (kilobytes < 1024.0d) {
                        sizeText = decimalFormat.format(kilobytes) + " " + context.getString(R.string.rentaro_item_details_kb);
                    } else {
                        double megabytes = kilobytes / 1024.0d;
                        if (megabytes < 1024.0d) {
                            sizeText = decimalFormat.format(megabytes) + " " + context.getString(R.string.rentaro_item_details_mb);
                        } else {
                            // Anything of 1024 MB or more is shown in GB: 3221225472 bytes gives
                            // 3.
                            sizeText = decimalFormat.format(megabytes / 1024.0d) + " " + context.getString(R.string.rentaro_item_details_gb);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeText;
    }

    // Classifies an entry string into an item type code
    public static int resolveType(Context context, String entry, boolean z) {
        if (entry == null) {
            return -1;
        }
        // Every test below runs on the English-lowercased entry, so matching ignores case, and the
        // tests are ordered so that earlier ones win.
        String lowerCase = entry.toLowerCase(Locale.ENGLISH);
        // A single absolute file path gives 2, as with /sdcard/a.pdf; a path ending in .html or
        // .htm falls through to 3 instead.
        if (lowerCase.startsWith("/") && !lowerCase.endsWith("/") && !lowerCase.contains("*") && !lowerCase.endsWith(".html") && !lowerCase.endsWith(".htm")) {
            return 2;
        }
        if (lowerCase.startsWith("/") && (lowerCase.endsWith("/") || lowerCase.contains("*"))) {
            return 6;
        }
        if (lowerCase.startsWith("http://") || lowerCase.startsWith("https://") || lowerCase.startsWith("market:") || lowerCase.endsWith(".html") || lowerCase.endsWith(".htm")) {
            return 3;
        }
        // prefix stays null unless a process prefix matches, and the widget loop relies on that
        // because it only assigns on a hit.
        Iterator it3 = processPrefixes.iterator();
        String prefix = null;
        while (true) {
            if (!it3.hasNext()) {
                prefix = null;
                break;
            }
            prefix = (String) it3.next();
            if (lowerCase.startsWith(prefix)) {
                break;
            }
        }
        if (prefix != null) {
            return 4;
        }
        Iterator it4 = widgetPrefixes.iterator();
        while (true) {
            if (!it4.hasNext()) {
                break;
            }
            String widgetPrefix = (String) it4.next();
            if (lowerCase.startsWith(widgetPrefix)) {
                prefix = widgetPrefix;
                break;
            }
        }
        if (prefix != null) {
            return 5;
        }
        if (lowerCase.startsWith("group:")) {
            return 7;
        }
        if (lowerCase.startsWith("application:")) {
            return 8;
        }
        if (lowerCase.startsWith("intent:")) {
            return 9;
        }
        if (lowerCase.startsWith("command:")) {
            return 10;
        }
        // With z false, any other string is a plain package (1); with z true the kiosk interface
        // chooses between 11 and 12, and 1 is never returned.
        return z ? KioskController.getKioskInterface(context.getPackageName()).isExecuteCommandTask(lowerCase) ? 11 : 12 : 1;
    }

    /**
     * Takes the text from the last '.' (character 46), lowercases the extension the platform
     * extracts from it and looks up its MIME type; the result is null when there is no '.' or the
     * extension is unknown.
     */
    public static String mimeTypeOf(String file) {
        String fileName = null;
        if (file == null || file.lastIndexOf(46) == -1) {
            return fileName;
        }
        fileName = file.substring(file.lastIndexOf(46));
        String mime = MimeTypeMap.getFileExtensionFromUrl(fileName).toLowerCase();
        if (mime != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(mime);
        }
        return null;
    }

    /**
     * Detail text depends on type: package types give the version with install and update times,
     * path types give the path and size, and unlisted types return an empty string.
     */
    public final String details(Context context) {
        String str = "";
        switch (this.type) {
            case 1:
            case 8:
            case 13:
                // packageInfo is null when the package was not found, which gives an empty string.
                if (this.packageInfo != null) {
                    StringBuilder builder = new StringBuilder("Version ");
                    builder.append(this.packageInfo.versionName);
                    builder.append("\n");
                    LogUtils.appendResource(context, R.string.rentaro_item_details_installed, builder, " ");
                    builder.append(dateFormat.format(Long.valueOf(this.packageInfo.firstInstallTime)));
                    builder.append(" ");
                    LogUtils.appendResource(context, R.string.rentaro_item_details_at, builder, " ");
                    builder.append(timeFormat.format(Long.valueOf(this.packageInfo.firstInstallTime)));
                    builder.append(" ");
                    LogUtils.appendResource(context, R.string.rentaro_item_details_updated, builder, " ");
                    builder.append(dateFormat.format(Long.valueOf(this.packageInfo.lastUpdateTime)));
                    builder.append(" ");
                    LogUtils.appendResource(context, R.string.rentaro_item_details_at, builder, " ");
                    builder.append(timeFormat.format(Long.valueOf(this.packageInfo.lastUpdateTime)));

                    return builder.toString();
                }
                return str;
            case 2:
                StringBuilder sb3 = new StringBuilder("");
                sb3.append(this.packageName);
                sb3.append("\n");
                // File path, then size, then the modified date and time only if the file exists; a
                // missing file leaves the size empty and adds no date.
                sb3.append(fileSizeText(context, this.packageName));
                sb3.append(" ");
                File file = new File(this.packageName);
                if (file.exists()) {
                    Date date = new Date(file.lastModified());
                    StringBuilder sb4 = new StringBuilder();
                    LogUtils.appendResource(context, R.string.rentaro_item_details_modified, sb4, " ");
                    sb4.append(dateFormat.format(date));
                    sb4.append(" ");
                    LogUtils.appendResource(context, R.string.rentaro_item_details_at, sb4, " ");
                    sb4.append(timeFormat.format(date));
                    str = sb4.toString();
                }
                return sb3.append(str).toString();
            case 3:
            case 4:
            case 10:
                str = MonitoringUtils.concat("", this.packageName);
                break;
            case 5:
                // The current SSID is shown only for wifiState 3 with Wi-Fi enabled; otherwise the
                // result is empty.
                if (this.wifiState == 3) {
                    StringBuilder sb = new StringBuilder("");
                    WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                    if (wifiManager.isWifiEnabled()) {
                        str = wifiManager.getConnectionInfo().getSSID();
                    }
                    str = sb.append(str).toString();
                }
                break;
            case 6:
                str = this.packageName + "\n" + fileSizeText(context, this.packageName);
                return str;
            case 9:
                Intent intent = this.intent;
                // Prefers the intent's component name; without an intent or a component it falls
                // back to the same text as types 3, 4 and 10.
                if (intent != null && intent.getComponent() != null) {
                    str = "" + this.intent.getComponent();
                } else {
                    str = MonitoringUtils.concat("", this.packageName);
                }
                break;
            // Types 7, 11, 12 and any other unlisted code give an empty string.
            default:
                return str;
        }
        return str;
    }

    /**
     * Package icons load only for resolved types 1 and 13 and are cached in icon. Other types and
     * missing packages get the default file icon, and with a null context and no icon yet, null is
     * returned.
     */
    public final Drawable getIcon(Context context) {
        if (this.resolved) {
            boolean noIcon = this.icon == null;
            int i = this.type;
            if (noIcon && (i == 1 || i == 13)) {
                PackageManager mgr = this.packageManager;
                this.icon = this.applicationInfo.loadIcon(mgr);
            }
        }
        if (this.icon == null && context != null) {
            this.icon = context.getResources().getDrawable(R.drawable.ic_settings_kiosk_file, null);
        }
        return this.icon;
    }

    /**
     * An unresolved item always reports "?", overwriting any label set earlier. A resolved one
     * keeps a label set by setLabel and loads the package label only when label is null or empty.
     */
    public final CharSequence getLabel() {
        if (!this.resolved) {
            this.label = "?";
        } else {
            if (this.applicationInfo != null) {
                CharSequence ch = this.label;
                if (ch == null || ch.length() == 0) {
                    PackageManager mgr = this.packageManager;
                    this.label = this.applicationInfo.loadLabel(mgr);
                }
            }
        }
        Objects.toString(this.label);
        return this.label;
    }

    public final void setLabel(CharSequence charSequence) {
        this.label = charSequence;
        Objects.toString(charSequence);
    }

    @Override
    public final String toString() {
        return "pkg[" + this.packageName + "] ttl[" + this.label + "] page[" + this.page + "] type[" + this.type + "] link[null]";
    }

}

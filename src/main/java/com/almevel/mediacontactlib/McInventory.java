package com.almevel.mediacontactlib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inventory steps of executeStep (operation type 6): the device's hardware values, the version name
 * of a package, and the installed packages. The packages seen by the last software inventory are
 * stored, so that each inventory reports only what changed; removeAllPackagesStored forgets them
 * (before a new client init), so the next one reports every package.
 */
public class McInventory {
    private static final String PACKAGES_STORED = "McInventoryPackages";

    private static SharedPreferences packagesStored(Context context) {
        return context.getSharedPreferences(PACKAGES_STORED, Context.MODE_PRIVATE);
    }

    public static void removeAllPackagesStored(Context context) {
        packagesStored(context).edit().clear().commit();
    }

    /** The device's values, name=value one a line; szParam_1, when given, asks for one value alone. */
    public JDataOUT hardwareInventory(JDataIN in, Context context) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("Manufacturer", Build.MANUFACTURER);
        values.put("Model", Build.MODEL);
        values.put("Brand", Build.BRAND);
        values.put("Device", Build.DEVICE);
        values.put("Hardware", Build.HARDWARE);
        values.put("OsVersion", Build.VERSION.RELEASE);
        values.put("SdkVersion", String.valueOf(Build.VERSION.SDK_INT));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        values.put("TotalMemory", String.valueOf(memoryInfo.totalMem));
        values.put("AvailableMemory", String.valueOf(memoryInfo.availMem));
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        values.put("TotalStorage", String.valueOf(stat.getTotalBytes()));
        values.put("AvailableStorage", String.valueOf(stat.getAvailableBytes()));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        values.put("ScreenWidth", String.valueOf(metrics.widthPixels));
        values.put("ScreenHeight", String.valueOf(metrics.heightPixels));
        values.put("ScreenDensity", String.valueOf(metrics.densityDpi));

        JDataOUT out = new JDataOUT();
        if (in != null && in.szParam_1 != null && !in.szParam_1.isEmpty()) {
            out.szResult_1 = values.get(in.szParam_1);
            out.bStepResult = out.szResult_1 != null;
        } else {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                text.append(value.getKey()).append('=').append(value.getValue()).append('\n');
            }
            out.szResult_1 = text.toString();
            out.bStepResult = true;
        }
        return out;
    }

    /** The version name of the package in szParam_2; fails when it is not installed. */
    public JDataOUT packageVersionName(JDataIN in, Context context) {
        JDataOUT out = new JDataOUT();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(in.szParam_2, 0);
            out.szResult_1 = info.versionName;
            out.bStepResult = true;
        } catch (PackageManager.NameNotFoundException e) {
            out.bStepResult = false;
            out.szErrorComment = "Package not found: " + in.szParam_2;
        }
        return out;
    }

    /**
     * The installed packages that are new or changed since the last inventory in szResult_1
     * (package;versionName;versionCode, one a line) and those gone since in szResult_2.
     */
    public JDataOUT softwareInventory(Context context) {
        SharedPreferences stored = packagesStored(context);
        SharedPreferences.Editor editor = stored.edit();
        Set<String> gone = new HashSet<>(stored.getAll().keySet());
        StringBuilder changed = new StringBuilder();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            String line = info.packageName + ";" + info.versionName + ";" + info.getLongVersionCode();
            gone.remove(info.packageName);
            if (!line.equals(stored.getString(info.packageName, null))) {
                changed.append(line).append('\n');
                editor.putString(info.packageName, line);
            }
        }
        StringBuilder removed = new StringBuilder();
        for (String packageName : gone) {
            removed.append(packageName).append('\n');
            editor.remove(packageName);
        }
        editor.commit();
        JDataOUT out = new JDataOUT();
        out.szResult_1 = changed.toString();
        out.szResult_2 = removed.toString();
        out.bStepResult = true;
        return out;
    }
}

/*
 * Holds four permission-prompt flags, all true by default, and may override them once, at class
 * load, from mcbuildpackage.ini in the public Downloads directory. Each flag ends up true only
 * when its property is absent or exactly "1"; any other value turns that prompt off. A missing
 * file leaves the defaults, and a read error is printed and also leaves the defaults, since the
 * flags are assigned only after a successful load.
 */
package app.location;

import com.almevel.util.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import kotlin.jvm.internal.Intrinsics;

public abstract class BuildPackageConfig {
    public static boolean askDataAccess = true;
    public static boolean askDoze = true;
    public static boolean askOverlay = true;
    public static boolean askWriteSettings = true;

    static {
        String extPublicDownloadDirectory = Storage.getExternalStoragePublicDirectoryDownload();
        // Throws if the storage helper returns null, which makes initialization of this class
        // fail.
        Intrinsics.checkNotNull(extPublicDownloadDirectory);
        File downloadsDirectory = new File(extPublicDownloadDirectory);
        String packageConfigPathStr = new File(downloadsDirectory, "mcbuildpackage.ini").getPath();
        Intrinsics.checkNotNullExpressionValue(packageConfigPathStr, "getPath(...)");
        File file = new File(packageConfigPathStr);
        if (file.exists()) {
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(file)) {
                props.load(in);
                // Example: askWriteSettingsPermission=0 gives false, and so does
                // askWriteSettingsPermission=true, because only the exact string "1" counts.
                askWriteSettings = Intrinsics.areEqual(props.getProperty("askWriteSettingsPermission", "1"), "1");
                askDoze = Intrinsics.areEqual(props.getProperty("askDozePermission", "1"), "1");
                askDataAccess = Intrinsics.areEqual(props.getProperty("askDataAccessPermission", "1"), "1");
                askOverlay = Intrinsics.areEqual(props.getProperty("askOverlayPermission", "1"), "1");
                Intrinsics.areEqual(props.getProperty("askNotifAccessPermission", "1"), "1");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}

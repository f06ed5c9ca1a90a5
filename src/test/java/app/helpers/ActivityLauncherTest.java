package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.almevel.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String data = context.getApplicationInfo().dataDir;

    @Test
    public void pathsFollowTheDataFolderAndTheRegistry() {
        assertEquals(data + "/config/registry.ini", ActivityLauncher.getConfigPath(context));
        assertEquals(data + "/peltalia", ActivityLauncher.getDefaultRootFolder(context));
        new File(data + "/config").mkdirs();
        Storage.MyWritePrivateProfileString("Registry", "RootSystemFolder", data + "/root", ActivityLauncher.getConfigPath(context));
        assertEquals(data + "/root", ActivityLauncher.getRootSystemFolder(context));
        assertNull(ActivityLauncher.getFilePath("absent-file.xml"));
    }

    @Test
    public void kioskAndWorkspaceFlagsComeFromTheKioskPreferences() {
        assertFalse(ActivityLauncher.isKioskActivated(context));
        assertEquals(-1, ActivityLauncher.getKioskProfileId(context));
        assertFalse(ActivityLauncher.isWorkspaceEnabled(context));

        context.getSharedPreferences("RentaRoPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("KioskActivated", data + "/kiosk/12").putString("WorkspaceActivated", data + "/workspace/7").commit();
        assertTrue(ActivityLauncher.isKioskActivated(context));
        assertEquals(12, ActivityLauncher.getKioskProfileId(context));
        assertTrue(ActivityLauncher.isWorkspaceEnabled(context));
        assertEquals(7, ActivityLauncher.getWorkspaceProfileId(context));

        ActivityLauncher.setExitAllowed(context, true);
        assertFalse(ActivityLauncher.isUnlockAllowed(context));
        ActivityLauncher.setExitAllowed(context, false);
        assertTrue(ActivityLauncher.isUnlockAllowed(context));
    }
}

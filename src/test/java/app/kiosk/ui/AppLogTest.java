package app.kiosk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Test
    public void writesEachAreaToItsFileUnderTmpOnlyWhileTheJavaLogIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File tmp = new File(context.getApplicationInfo().dataDir, "tmp");
        File peltaLia = new File(tmp, "java_PeltaLia_1.txt");
        File kiosk = new File(tmp, "java_RentaRo_1.txt");

        AppLog.setup(context, false);
        AppLog.errorPeltaLia("Steps.java", "wipe", "not written");
        assertFalse(peltaLia.exists());

        AppLog.setup(context, true);
        AppLog.infoPeltaLia("Steps.java", "wipe", "first");
        AppLog.debugKiosk("RentaRoHandler", "handleMessage", "second");
        List<String> lines = Files.readAllLines(peltaLia.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).endsWith(" INFO Steps.java::wipe first"));
        assertTrue(Files.readAllLines(kiosk.toPath(), StandardCharsets.UTF_8).get(0).endsWith(" DEBUG RentaRoHandler::handleMessage second"));
        AppLog.setup(context, false);
    }
}

package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.helpers.ActivityLauncher;

import com.almevel.mediacontactlib.JDataIN;
import com.almevel.mediacontactlib.Steps;
import com.almevel.mediacontactlib.monitoring.McMonitoringReceiver;
import com.almevel.util.Storage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MonitoringManagerTest {

    private Context context;
    private MonitoringManager manager;

    @Before
    public void startMonitoring() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The installed client's registry, where the core notes the alarms it raises.
        new File(ActivityLauncher.getConfigPath(context)).getParentFile().mkdirs();
        MonitoringManager.Companion.setInstance(null);
        try (InputStream in = getClass().getResourceAsStream("/monitor/monitoring_profile.xml");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            manager = MonitoringManager.getInstance(context);
            manager.start(scanner.useDelimiter("\\A").next());
        }
        // The core creates the output folders; the log is written only inside them.
        new File(PrefetchRegistry.baseDir, "out/normal/tmp").mkdirs();
    }

    private String log() throws Exception {
        File file = new File(PrefetchRegistry.baseDir, "out/normal/mcmonitoring.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "windows-1252") : "";
    }

    private void poll(int batteryPercent) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("polling", -1) == MonitoringEventType.BATTERY_LEVEL.code) {
                context.sendBroadcast(intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean alarmRaised(int monitoringId) {
        for (TriggeredAlarm alarm : manager.getTriggeredAlarms()) {
            if (alarm.monitoringId == monitoringId) {
                return alarm.isTriggered;
            }
        }
        return false;
    }

    /** The alarm of a monitoring as the core raised it: "userId;text", or "" when none was raised. */
    private String coreAlarm(int monitoringId) {
        return Storage.MyGetPrivateProfileString("Alarms", "Monitoring" + monitoringId, "", ActivityLauncher.getConfigPath(context));
    }

    @Test
    public void startSchedulesOneAlarmPerPolledMonitoringAndListensToTheSignal() throws Exception {
        List<ScheduledAlarm> alarms = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        long battery = 0;
        long memory = 0;
        for (ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("polling", -1) == MonitoringEventType.BATTERY_LEVEL.code) battery = alarm.interval;
            if (intent.getIntExtra("polling", -1) == MonitoringEventType.MEMORY_LEVEL.code) memory = alarm.interval;
        }
        assertEquals(15 * 60_000L, battery);
        assertEquals(3_600_000L, memory);

        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        for (int i = 0; i < 100 && !(shadowOf(telephony).getListener() instanceof SignalStrengthListener); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(telephony).getListener() instanceof SignalStrengthListener);
    }

    @Test
    public void batteryBelowItsThresholdIsLoggedAndRaisesTheAlarm() throws Exception {
        poll(15);
        // Profile 7 for user 42, then the date between its separators.
        assertTrue(log().matches("(?s)T_MonitoringLog,I,\"\\(MonitoringProfileId,[^\"]*\",,,,\"\\(7\u001842\u0017\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\u0017.*"));
        assertTrue(log().contains(MonitoringEventType.BATTERY_LEVEL.code + "\u001815)\""));
        assertTrue(alarmRaised(101));
        assertEquals("42;Battery level: 15%", coreAlarm(101));
    }

    @Test
    public void aRaisedAlarmStaysRaisedWhenMonitoringStartsAgain() throws Exception {
        poll(15);
        MonitoringManager.Companion.setInstance(null);
        startMonitoring();
        assertTrue(alarmRaised(101));
    }

    @Test
    public void batteryAboveItsThresholdRaisesNoAlarm() throws Exception {
        poll(80);
        assertTrue(log().contains(MonitoringEventType.BATTERY_LEVEL.code + "\u001880)\""));
        assertFalse(alarmRaised(101));
        assertEquals("", coreAlarm(101));
    }

    @Test
    public void purgingDropsTheLinesOlderThanTheLogDurationAndKeepsTheOthers() throws Exception {
        poll(15);
        poll(80);
        String fresh = log();
        // The first line as the writer would have dated it three days ago; the profile keeps a day (1440 min).
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 3 * 86_400_000L));
        String old = fresh.substring(0, fresh.indexOf("\r\n") + 2).replaceFirst("\u0017[^\u0017]*\u0017", "\u0017" + date + "\u0017");
        Files.write(new File(PrefetchRegistry.baseDir, "out/normal/mcmonitoring.txt").toPath(), (old + fresh).getBytes("windows-1252"));
        assertTrue(Steps.PurgeMonitoring(new JDataIN()).bStepResult);
        assertEquals(fresh, log());
    }

    @Test
    public void screenOffIsLogged() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log().contains(MonitoringEventType.SCREEN_OFF.code + "\u0018)\""));
    }

    @Test
    public void anAppUsagePollLogsItsTypeAndValueApart() throws Exception {
        context.sendBroadcast(new Intent(context, McMonitoringReceiver.class)
                .putExtra("polling", MonitoringEventType.APPLICATION_USAGE_TIME.code).putExtra("filter", "com.example.notes"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log().matches("(?s).*\u0017" + MonitoringEventType.APPLICATION_USAGE_TIME.code + "\u0018\\d.*"));
    }
}

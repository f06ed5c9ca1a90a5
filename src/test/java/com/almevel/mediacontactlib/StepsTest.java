package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;

import app.addon.AddonManager;
import app.device.ContactProfile;
import app.location.DefaultSettings;

import com.google.android.gms.location.LocationResult;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import server.ManagementServer;
import testing.ClientSetup;

/** Steps that the core calls with a JDataIN: commands and provisioning files. */
@RunWith(RobolectricTestRunner.class)
public class StepsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String folder(String name) {
        return new File(StepsTest.class.getResource("/provisioning/" + name).getFile()).getPath();
    }

    @Test
    public void anApplicationCommandStartsThatApplicationsLauncherActivity() {
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

        assertTrue(Steps.launchCommand(new JDataIN(0, 0, "application://com.example.viewer", "")).bStepResult);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(viewer, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Stands in, for this test only, for the device's contacts provider (not on Robolectric's device): raw contacts
     * named after their structured name, and their data rows.
     */
    public static class ContactsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0,"
                    + " aggregation_mode INTEGER, account_type TEXT, account_name TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT)");
            return true;
        }

        /** Data rows (data, data/phones, data/emails) or contacts (raw_contacts, contacts). */
        private static String table(Uri uri) {
            return uri.getPathSegments().get(0).equals("data") ? "data" : "raw_contacts";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?", new Object[] {
                        values.getAsString("data2") + " " + values.getAsString("data3"), values.getAsLong("raw_contact_id")});
            }
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update(table(uri), values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete(table(uri), selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private List<String> rows(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] {column}, selection, args, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    @Test
    public void aContactsCsvStepInsertsItsRowsAndDeletesTheRowMarkedD() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        new ContactProfile("Old", "Contact", "+33600000009", "old@example.com").save(app);
        assertEquals(1, rows(ContactsContract.RawContacts.CONTENT_URI, "_id", "display_name = 'Contact Old'").size());

        JDataOUT out = Steps.applyProfileContact(new JDataIN(12, 0, "Contacts v1", folder("contacts")));

        assertTrue(out.bStepResult);
        assertEquals(List.of("Anna Martin", "Paul Durand"), rows(ContactsContract.RawContacts.CONTENT_URI, "display_name", null));
        assertEquals(List.of("0", "1"), rows(ContactsContract.Contacts.CONTENT_URI, "starred", null));
        assertEquals(List.of("+33600000001", "+33600000002", "+33100000002"), rows(ContactsContract.Data.CONTENT_URI, "data1",
                "mimetype = ?", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals(List.of("Sales"), rows(ContactsContract.Data.CONTENT_URI, "data5",
                "mimetype = ?", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE));
    }

    @Test
    public void aWifiProvisioningStepConfiguresItsNetworksRunsItsActionsAndReportsToTheServer() throws Exception {
        long before = System.currentTimeMillis();
        ManagementServer server = ClientSetup.startServer(app);
        // Through the Wi-Fi layer: no device-owner service left bound by another test.
        ClientSetup.unboundConnector(app);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"Old\"";
        wifiManager.addNetwork(old);

        JDataOUT out = Steps.applyProfileWifi(new JDataIN(13, 0, "Wi-Fi v1", folder("wifi")));

        assertTrue(out.bStepResult);
        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration network : wifiManager.getConfiguredNetworks()) {
            ssids.add(network.SSID);
        }
        assertEquals(List.of("\"Office\"", "\"Lobby\""), ssids);
        assertEquals("\"passphrase\"", wifiManager.getConfiguredNetworks().get(0).preSharedKey);
        // The applied profile (deletions are not reported) reaches the server's profile logs.
        List<ManagementServer.Received> logs = ClientSetup.awaitReceived(server, "profile_logs");
        server.stop();
        assertEquals(1, logs.size());
        JSONObject log = new JSONObject(logs.get(0).bodyText());
        assertEquals(ProfileType.WIFI.value, log.getLong("profileType"));
        assertEquals(13, log.getLong("profileId"));
        assertEquals(ActionType.WIFI_APPLY.value, log.getLong("profileAction"));
        assertEquals(StatusLevel.OK.value, log.getLong("profileActionStatus"));
        assertEquals("Wi-Fi v1", log.getString("profileActionComment"));
        ClientSetup.assertDatedBetween(log, before, System.currentTimeMillis());
    }

    @Test
    public void anUninstallCommandEndsTrueWhenTheRemovalArrives() throws Exception {
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.old";
        shadowOf(app.getPackageManager()).installPackage(old);
        // No device owner or vendor add-on to uninstall it: the user is asked, and the step waits for the removal.
        ClientSetup.unboundConnector(app);
        AddonManager.instance = null;
        shadowOf(app).clearNextStartedActivities();
        FutureTask<JDataOUT> step = new FutureTask<>(() -> Steps.launchCommand(new JDataIN(0, 10, "uninstall com.example.old", "")));
        new Thread(step).start();
        Intent asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            Thread.sleep(50);
            asked = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_DELETE, asked.getAction());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.old", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step.get(5, TimeUnit.SECONDS).bStepResult);
    }

    @Test
    public void aSingleLocationIsFoundOnlyOnceAFixCame() {
        Steps.singleLocation(new JDataIN(1, 0, "", ""));
        assertFalse(Steps.getLocationFound(new JDataIN()).bStepResult);
        // The fused location provider hands the tracker its fix.
        DefaultSettings.defaults.onLocationResult(LocationResult.create(Collections.singletonList(new Location("fused"))));
        assertTrue(Steps.getLocationFound(new JDataIN()).bStepResult);
    }
}

package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import app.tabs.AppHelper;

import com.almevel.wisemo.McWisemoHostService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    private void askToDownload(String url, String filename) {
        app.sendBroadcast(new Intent("com.almevel.action.ACTION_DOWNLOAD_INSTALL_APP").putExtra("url", url).putExtra("filename", filename));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The id of the last download enqueued. */
    private long lastEnqueued() {
        long id = -1;
        try (Cursor cursor = downloads.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            }
        }
        return id;
    }

    private Intent nextStarted(Class<?> target, boolean service) {
        for (Intent intent; (intent = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
            if (target == null ? intent.getComponent() == null : intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aDownloadFromAnAllowedHostIsEnqueuedAndOneFromAnotherHostIsIgnored() {
        askToDownload("https://downloads.example.com/host.apk", "host.apk");
        askToDownload("https://www.wisemo.com/download/host.apk", "host.apk");

        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = lastEnqueued();
        assertEquals("https://www.wisemo.com/download/host.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertEquals(0, AppHelper.getDownloadIdIndex(app, id));
    }

    @Test
    public void aCompletedKnownDownloadIsInstalledThroughSteps() throws Exception {
        // The download provider numbers from 1 (Robolectric's from 0): another download takes the first id.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://downloads.example.com/page.pdf")));
        askToDownload("https://mycloud.wisemo.com/download/host.apk", "host.apk");
        long id = lastEnqueued();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "host.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // No add-on installs it silently, so the system installer is asked for the file.
        Intent install = nextStarted(null, false);
        assertNotNull(install);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.almevel.peltalia.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/Download/host.apk"));
        assertEquals(-1, AppHelper.getDownloadIdIndex(app, id));
        // The remote-control host hears that its add-on is installed.
        assertEquals(5, nextStarted(McWisemoHostService.class, true).getIntExtra("action", 0));
    }
}

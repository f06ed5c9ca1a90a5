package com.almevel.mckioskbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.kiosk.ui.KioskController;
import devicecontrol.ProfileType;
import rentaro.browser.DownloadStartListener;

@RunWith(RobolectricTestRunner.class)
public class RentaRoBrowserActivityTest {

    /** Writes the kiosk profile (dataDir/config/kiosk.xml) and loads it as the kiosk does. */
    private static void profile(String body) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File config = new File(context.getApplicationInfo().dataDir, "config");
        config.mkdirs();
        Files.write(new File(config, "kiosk.xml").toPath(),
                ("<Kiosk>" + body + "</Kiosk>").getBytes(StandardCharsets.UTF_8));
        KioskController.applyProfileMode(context, ProfileType.KIOSK);
    }

    private static RentaRoBrowserActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentaRoBrowserActivity.class)
                .putExtra("MYD_BROWSER_URL", url);
        return Robolectric.buildActivity(RentaRoBrowserActivity.class, intent).setup().get();
    }

    private static String loaded(RentaRoBrowserActivity browser) {
        WebView top = browser.webViews.get(browser.webViews.size() - 1);
        return shadowOf(top).getLastLoadedUrl();
    }

    @Test
    public void opensTheUrlItIsGiven() throws Exception {
        profile("");
        assertEquals("https://www.example.com/", loaded(open("https://www.example.com/")));
    }

    @Test
    public void refusesADomainOutsideTheAllowedOnes() throws Exception {
        profile("<Domain>example.com</Domain><Domain>*.example.org</Domain>");
        RentaRoBrowserActivity browser = open("https://www.example.com/");
        browser.navigateTo("https://sub.example.org/a", true);
        assertEquals("https://sub.example.org/a", loaded(browser));

        browser.navigateTo("https://other.net/", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://sub.example.org/a", loaded(browser));
        assertTrue(browser.getFragmentManager().findFragmentByTag("dialog") instanceof AccessDeniedDialogFragment);
    }

    @Test
    public void loadsTheTypedAddressOnEnter() throws Exception {
        profile("");
        RentaRoBrowserActivity browser = open("https://www.example.com/");
        browser.addressBar.setText("www.example.net/page");
        browser.addressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.example.net/page", loaded(browser));
    }

    @Test
    public void downloadsThroughDownloadManagerAndOpensTheFileWhenDone() throws Exception {
        profile("");
        RentaRoBrowserActivity browser = open("https://www.example.com/");
        new DownloadStartListener(browser, browser.webViews.get(0)).onDownloadStart("https://www.example.com/report.pdf",
                "agent", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));

        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(context.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(browser.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("report.pdf"));
    }

    @Test
    public void browserHomeOpensTheProfileUrl() throws Exception {
        profile("<SingleApplication>https://kiosk.example.com/</SingleApplication><UseWebBrowser>true</UseWebBrowser>");
        RentaRoBrowserHomeActivity home = Robolectric.buildActivity(RentaRoBrowserHomeActivity.class).setup().get();
        assertEquals("https://kiosk.example.com/", loaded(home));
    }
}

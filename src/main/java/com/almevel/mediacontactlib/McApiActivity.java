/*
 * Acts on one instruction carried in its launch extras, then closes. It can forward a
 * "CommandLine" to McApiService, end the kiosk launch, turn the screen on or off, or start
 * McService in the foreground. The extras are checked in a fixed order, and only the first one
 * present is acted on. When "StandbyMode" is "specific", screen changes are a shell write to the
 * framebuffer blank node. Otherwise they go through the keyguard, window flags or the screen
 * timeout, and a ScreenRestoreRunnable given this activity is posted 2000 ms later; on those paths
 * this method does not finish the activity.
 */
package com.almevel.mediacontactlib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import app.kiosk.ui.AppLog;

import app.location.ScreenRestoreRunnable;
import app.helpers.ActivityLauncher;

public class McApiActivity extends Activity {

    /**
     * Screen-off timeout in milliseconds; stays 60000 until the screen-off path replaces it with
     * the system's current setting, just before setting that setting to 0.
     */
    public int savedScreenTimeout = 60000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcapi);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String CommandLine = extras.getString("CommandLine");
            String screen = extras.getString("Screen");
            String standbymode = extras.getString("StandbyMode");
            String startService = extras.getString("startService");
            String stopKiosk = extras.getString("stopKiosk");

            // Priority is CommandLine, then stopKiosk, then Screen "on" or "off", then
            // startService; an intent carrying both CommandLine and Screen=on only starts
            // McApiService. Screen is compared case-sensitively, StandbyMode ignoring case.
            if (CommandLine != null) {
                Intent SynchroHttp = new Intent();
                // Names McApiService by explicit class within this package, so the command reaches
                // it without any intent filter.
                SynchroHttp.setClassName(getPackageName(), McApiService.class.getName());
                SynchroHttp.putExtra("CommandLine", CommandLine);
                startService(SynchroHttp);
                finish();
            } else if (stopKiosk != null){
                ActivityLauncher.finishLaunch(getApplicationContext());
                finish();
            } else if (screen != null && screen.equals("on")) {
                AppLog.infoPeltaLia("McApiActivity.java", "wakeup()", "[SCREEN_CONTROL] wakeup start standbyMode =" + standbymode);
                // In case of specific standby mode
                if (standbymode!=null && standbymode.equalsIgnoreCase("specific")) {
                    try {
                        // exec only starts the shell; its exit status and output are never read
                        // and the activity finishes without waiting, so only a failure to start
                        // the process is logged.
                        String [] cmdline = new String[] {"sh","-c","echo 0 > /sys/class/graphics/fb0/blank"};
                        Runtime.getRuntime().exec(cmdline);
                    } catch (Exception e1) {
                        AppLog.errorPeltaLia("McApiActivity.java", "wakeup()", "[SCREEN_CONTROL] wakeup Exception " + e1.getMessage());
                    }
                    finish();
                } else {
                    try {
                        AppLog.debugPeltaLia("McApiActivity.java", "wakeup", "[SCREEN_CONTROL] wakeup  ");
                        // Disabling the keyguard and setting these window flags lets this activity
                        // show over the lock screen and turn the display on; the activity is
                        // finished here only if an exception occurs.
                        KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("TAG");
                        keyguardLock.disableKeyguard();
                        AppLog.debugPeltaLia("McApiActivity.java", "wakeup", "[SCREEN_CONTROL] wakeup keyguardLock.disableKeyguard() done");
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Created on the main thread in onCreate, so the runnable runs on the main
                        // looper about 2000 ms later; this path passes 1 and the screen-off path
                        // passes 0.
                        Handler handler = new Handler();
                        handler.postDelayed(new ScreenRestoreRunnable(this, 1), 2000);
                        AppLog.debugPeltaLia("McApiActivity.java", "wakeup", "[SCREEN_CONTROL] wakeup display 2 second");
                    }  catch (Exception e) {
                            AppLog.errorPeltaLia("McApiActivity.java", "wakeup()", "[SCREEN_CONTROL] wakeup on Exception ");
                        finish();
                    }
                }
            } else if (screen != null && screen.equals("off")) {
                AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL] screenManage off start standbyMode=" + standbymode);
                try {
                    if (standbymode!=null && standbymode.equalsIgnoreCase("specific")) {
                        try {
                            String [] cmdline = new String[] {"sh","-c","echo 1 > /sys/class/graphics/fb0/blank"};
                            Runtime.getRuntime().exec(cmdline);
                        } catch (Exception e) {
                            AppLog.errorPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL]  screenManage off Exception ");
                            e.printStackTrace();
                        }
                        finish();
                    } else {
                        if (getContentResolver() != null) {
                            try {
                                // Get the current timeout
                                savedScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                                AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL]  putInt SCREEN_OFF_TIMEOUT set 0 before screen_off_timeout=" + savedScreenTimeout);
                                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
                                AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL] putInt SCREEN_OFF_TIMEOUT done");

                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL] clearFlags");
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLog.errorPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL]  Exception " + e.getMessage());
                            }
                            AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL] lockNow");
                            // Runs whether or not the timeout change above succeeded.
                            McSecurityActivity.lockIfNotAuthorized(getApplicationContext());
                            AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL] lockNow done");
                            Handler handler = new Handler();
                            AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL] postDelayed 2 second start");
                            handler.postDelayed(new ScreenRestoreRunnable(this, 0), 2000);
                            AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL]  postDelayed 2 second");
                        } else {
                            AppLog.errorPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL] getContentResolver null");
                            finish();
                        }
                    }
                } catch (Exception e) {
                    AppLog.errorPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL]  Exception " + e.getMessage());
                    e.printStackTrace();
                    finish();
                }
                AppLog.infoPeltaLia("McApiActivity.java", "sleep()", "[SCREEN_CONTROL]  END of function");

            }  else if (startService != null) {
                // Starts McService through launchForeground with the application context, then
                // closes this activity at once.
                McService.launchForeground(getApplicationContext());
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Runs one of three kinds of background work on an `AsyncTask`, chosen by `taskType`, each tied to
 * the owner it was created with. Type 0 drains a job service's work queue and tells the service
 * when processing has ended. Type 1 runs one or two sync runnables in sequence, then broadcasts a
 * completion action and stops the service passed in. Every other type performs a setup flow for an
 * install activity. That flow grants runtime permissions through shell commands, registers the
 * package, checks overlay, write-settings, runtime-permission and battery-optimisation states, and
 * then either installs and finishes or asks for the missing permissions.
 */
package app.compat;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import app.addon.AddonManager;
import app.helpers.ActivityLauncher;
import app.kiosk.ui.AppLog;
import app.location.BuildPackageConfig;
import app.location.SyncRunnable;
import app.remote.AddonServiceConnector;

import com.almevel.mediacontactlib.McHttpSynchroService;
import com.almevel.mediacontactlib.McInstallActivity;
import com.almevel.mediacontactlib.McPermissionsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import kotlin.jvm.internal.ArrayIteratorKt;

public final class BackgroundTask extends AsyncTask {
    public final ContextWrapper owner;
    /**
     * 0 means the owner is a job service; 1 means it is a sync service; any other value means it
     * is an install activity. The owner is cast accordingly, so a mismatch fails with a
     * `ClassCastException`.
     */
    public final int taskType;

    public BackgroundTask(ContextWrapper contextWrapper, int i) {
        this.taskType = i;
        this.owner = contextWrapper;
    }

    @Override
    public final void onCancelled(Object result) {
        switch (taskType)
        {
            // Calling `processorFinished` on both cancel and normal completion lets the job
            // service start a new processor, or stop, whichever way this task ends.
            case 0:
                ((JobIntentService)owner).processorFinished();

                return;
                default:
                    super.onCancelled(result);
                    return;
        }
    }

    @Override
    public final void onPostExecute(Object result)
    {
        switch (taskType)
        {
            case 0:
                ((JobIntentService)owner).processorFinished();

                return;
                default:
                    super.onPostExecute(result);
                    return;
        }
    }

	@Override
    public Object doInBackground(Object[] objectArguments)
    {
        switch (taskType)
        {
        case 0:
            MonitoringConfig mMonitoringConfig;
            JobIntentService jobIntentService;
            // Each pass takes one item: from the job engine when one is present, otherwise from
            // the in-process queue. The first null ends the task.
            while(true) {
                jobIntentService = (JobIntentService)this.owner;
                if (jobIntentService.mJobImpl != null) {
                    mMonitoringConfig = jobIntentService.mJobImpl.dequeueWork();
                } else {
                    ArrayList compatQueue = jobIntentService.mCompatQueue;
                    // The queue is guarded by its own monitor, because enqueuing happens on other
                    // threads while this loop removes items.
                    synchronized(compatQueue) {
                        if (jobIntentService.mCompatQueue.size() > 0) {
                            mMonitoringConfig = (MonitoringConfig)jobIntentService.mCompatQueue.remove(0);
                        } else {
                            mMonitoringConfig = null;
                        }
                    }
                }

                if (mMonitoringConfig == null) {
                    return null;
                }

                jobIntentService = (JobIntentService)this.owner;
                jobIntentService.handleWork(mMonitoringConfig.getIntent());
                // An item is completed only after its intent has been handled, so a crash inside
                // `handleWork` leaves the item uncompleted.
                mMonitoringConfig.complete();
            }
        case 1:
            McHttpSynchroService mMcHttpSynchroService = (McHttpSynchroService)this.owner;
			Service mService = null;
			Intent intent = null;
			String action = null;

			try
                {
					// Arguments are positional: the intent at index 0, the service to stop at
					// index 1. A missing or wrongly typed argument leaves the intent null, and the
					// extra reads below then silently do nothing.
					intent = (Intent) objectArguments[0];
					mService = (Service)objectArguments[1];
				}
                catch (Exception ignored) { intent = null; }

			try
                {
                    mMcHttpSynchroService.synchroUrl = intent.getStringExtra("parameters");
                    action = intent.getStringExtra("action");
                }
                catch (Exception ignored) { }


			String synchro = null;


			try
                {
				synchro = intent.getStringExtra("McSynchroFirst");
			}
            catch (Exception ignore) { }

            // Normalised to an empty string so the `contains` check below cannot throw.
            if(mMcHttpSynchroService.synchroUrl == null)
            {
                mMcHttpSynchroService.synchroUrl = "";
            }

			// The first sync runs only when the extra equals "1", in any letter case, or the
			// parameters string contains that marker. Example: parameters "x?McSynchroFirst" runs
			// both syncs even without the extra.
			if((synchro != null ? synchro : "").equalsIgnoreCase("1") || mMcHttpSynchroService.synchroUrl.contains("McSynchroFirst"))
            {
                Thread synchroniseWithServer = new Thread(new SyncRunnable(this, 0));
                synchroniseWithServer.start();

                try
                {
                    // `join` makes the two syncs strictly sequential on this background thread; an
                    // interrupt only prints the trace and continues to the next step.
                    synchroniseWithServer.join();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            Thread synchroniseThread = new Thread(new SyncRunnable(this, 1));
            synchroniseThread.start();

            try
            {
                synchroniseThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if(action != null)
            {
                // The action extra doubles as the name of the completion broadcast, so the caller
                // decides who hears that the sync has finished.
                Intent broadcastSuccessIntent = (new Intent()).setAction(action);
                mMcHttpSynchroService.sendBroadcast(broadcastSuccessIntent);
            }

            AppLog.debugPeltaLia("McHttpSynchroService.java", "McHttpSynchroService", "[SYNCHRO_HTTP] [DIFFERE] onStartComandTask FINISH ");

            if(mService != null)
            {
                mService.stopSelf();
            }
            return true;
        default:
            McInstallActivity mMcInstallActivity;
		    // Argument 0 is the boolean that allows the interactive permission steps below.
		    Boolean[] installArgs = { (Boolean) objectArguments[0] };
            mMcInstallActivity = (McInstallActivity)this.owner;
            Context mContext = mMcInstallActivity.getApplicationContext();
			String packageName = mContext.getPackageName();

            try {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo packageInfo = null;
                ArrayList permissions = new ArrayList();

                try {
                    packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) { }

                // A missing package info or an empty requested-permissions list skips granting
                // entirely.
                if ((packageInfo != null ? packageInfo.requestedPermissions : null) != null) {
                    Iterator requestedPermissions = ArrayIteratorKt.iterator(packageInfo.requestedPermissions);

                    while (requestedPermissions.hasNext()) {
                        String permissionName = (String)requestedPermissions.next();

                        try {
                            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionName, 0);
                            if (permissionInfo != null) {
                                int protectionLevel = permissionInfo.protectionLevel;
                                // Only runtime (dangerous) permissions are granted this way
                                if ((protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                                    permissions.add(permissionName);
                                }
                            }

                        } catch (PackageManager.NameNotFoundException ignored) { }
                    }
                }

                Iterator permissionIterator = permissions.iterator();

                while(permissionIterator.hasNext()) {
                    String permission = (String)permissionIterator.next();
                    // One shell grant per dangerous permission, run through the add-on manager. A
                    // failure in any command aborts the remaining grants through the outer catch.
                    String cmd = "pm grant " + packageName + " " + permission;
                    AddonManager addonManager = AddonManager.getInstance(mContext);
                    addonManager.runCommand(cmd, "", -1L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AddonManager addonManager = AddonManager.getInstance(mContext);
                // Each add-on step sits in its own try block, so a failure in one does not prevent
                // the next step from running.
                addonManager.runCommand("appops set com.almevel.peltalia WRITE_SETTINGS allow", "", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AddonManager addonManager = AddonManager.getInstance(mContext);
                addonManager.applyPermissions();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AddonManager addonManager = AddonManager.getInstance(mContext);
                addonManager.installCertificate("com.almevel.peltalia", "MIIBwTCCASqgAwIBAgIET0ZaszANBgkqhkiG9w0BAQUFADAlMQ8wDQYDVQQIEwZGcmFuY2UxEjAQBgNVBAoTCVRlbGVsb2dvczAeFw0xMjAyMjMxNTI2NDNaFw0zNzAyMTYxNTI2NDNaMCUxDzANBgNVBAgTBkZyYW5jZTESMBAGA1UEChMJVGVsZWxvZ29zMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIMPiS8BgYcIX0wKFQn+ebxCumqAEEoC7IU2inYNG1rAgICLQKsvZfdU75NU+RuFT4QqAlgH0K2zONUsMfQx2lqx/WgFaqmyfd8lhYhzqGpPoWf2vRqEq8A9n4xGIdqqcipKFTz/Jfv5Qe7HFphLnL229+GMwrUEZL8InU9H1XSwIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAG4FCpwFUxZoQQ80LxjoU03qDmOncskbPKu/6D0qVaInh/7BX8x4bYpcJmg4WISDXPOZbS1dHsn21Llanxy/JPKn13SaGFBhDfrwDNl3tH2PWeZ42XkJpqPSmfy8FzFL7ZkTMeThQsXMKC+KgK3Zaz3N5xk0SaIfSycAcIqWu6DC");

                int attempts = 0;

                // Polls up to 20 times at 300 ms intervals, which is about 6 seconds at most, and
                // then continues whether or not readiness was reached.
                while (attempts < 20 && !ActivityLauncher.isReady(mContext)) {
                    attempts++;
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                ActivityLauncher.isReady(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String ownPackageName = mContext.getPackageName();
            try {
                AddonManager.getInstance(mContext).registerPackage(ownPackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPreferences sharedPrefs;
            int wizardMode;

            sharedPrefs = mMcInstallActivity.getApplicationContext().getSharedPreferences("PeltaLiaPrefsFile", Context.MODE_PRIVATE);
            wizardMode = McInstallActivity.NONE;

            // The interactive flow runs only when the stored installed flag is false and argument
            // 0 is true; otherwise the activity installs and finishes straight away.
            boolean installed = sharedPrefs.getBoolean("installed", false);
            if (!installed && (installArgs)[0]) {
                try {
                    if (BuildPackageConfig.askOverlay) {
                        boolean connected = AddonServiceConnector.getInstance(mMcInstallActivity.getApplicationContext()).isConnected();
                        // The overlay settings screen is opened only when the remote service is
                        // not connected and the app cannot yet draw overlays.
                        if (!connected
                                && !Settings.canDrawOverlays((Context)mMcInstallActivity)
                        ) {
                            Context appContext = mMcInstallActivity.getApplicationContext();
                            Intent keepScreenOnIntent = new Intent(
                                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + appContext.getPackageName())
                            );
                            // If no activity handles the package-specific settings URI, the data
                            // is cleared so that the generic settings screen for that action opens
                            // instead.
                            if (keepScreenOnIntent.resolveActivity(appContext.getPackageManager()) == null) {
                                keepScreenOnIntent.setData(null);
                            }

                            mMcInstallActivity.startActivity(keepScreenOnIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (BuildPackageConfig.askWriteSettings && !Settings.System.canWrite((Context)mMcInstallActivity)) {
                        Context appContext = mMcInstallActivity.getApplicationContext();
						Intent keepScreenOnIntent = new Intent(
                                "android.settings.action.MANAGE_WRITE_SETTINGS",
                                Uri.parse("package:" + appContext.getPackageName())
                        );

                        if (keepScreenOnIntent.resolveActivity(appContext.getPackageManager()) == null) {
                            keepScreenOnIntent.setData(null);
                        }

                        mMcInstallActivity.startActivity(keepScreenOnIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList needPermissions = new ArrayList();
                ArrayList allPermissions = new ArrayList();
                Collections.addAll(allPermissions, McPermissionsActivity.permissions);
                // Background location is a separate runtime permission from Android 10 (Q) on, so
                // it is checked only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    allPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
                }

                Iterator iter = allPermissions.iterator();

                while(iter.hasNext()) {
                    String permission = (String)iter.next();
                    if (ContextCompat.checkSelfPermission(mMcInstallActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        needPermissions.add(permission);
                    }
                }

                // With everything granted, the install happens here. Otherwise the missing
                // permissions are requested with code 31, and the activity's permission result
                // callback must continue the flow.
                if (needPermissions.isEmpty()) {
                    boolean showConfigWindowVar = mMcInstallActivity.showConfigWindow;
                    mMcInstallActivity.install(mMcInstallActivity.getApplicationContext(), showConfigWindowVar);
                    mMcInstallActivity.finish();
                } else {
                    String[] permissionsToAsk = new String[needPermissions.size()];
                    permissionsToAsk = (String[])needPermissions.toArray(permissionsToAsk);
                    mMcInstallActivity.requestPermissions(permissionsToAsk, 31);
                }

                PowerManager powerManager = (PowerManager)mMcInstallActivity.getSystemService(Context.POWER_SERVICE);
                // The battery-optimisation prompt is shown independently of the permission outcome
                // above, in the same pass.
                if (BuildPackageConfig.askDoze && !powerManager.isIgnoringBatteryOptimizations(mMcInstallActivity.getPackageName())) {
                    try {
                        Context appContext = mMcInstallActivity.getApplicationContext();
                        Intent keepScreenOnIntent = new Intent(
                                "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                                Uri.parse("package:" + appContext.getPackageName())
                        );

                        if (keepScreenOnIntent.resolveActivity(appContext.getPackageManager()) == null) {
                            keepScreenOnIntent.setData(null);
                        }

                        mMcInstallActivity.startActivity(keepScreenOnIntent);
                    } catch (Exception ignored) { }
                }
            } else {
                boolean showConfigWindow = mMcInstallActivity.showConfigWindow;
                mMcInstallActivity.install(mMcInstallActivity.getApplicationContext(), showConfigWindow);
                mMcInstallActivity.finish();
            }

			return "Executed";
        }
    }

    // Stands for androidx.core.app.JobIntentService's package-private CommandProcessor access (processorFinished,
    // mJobImpl, mCompatQueue and onHandleWork as handleWork).
    abstract static class JobIntentService extends Service {
        /**
         * When set, work comes from the job engine; when null, `mCompatQueue` is used instead.
         */
        CompatJobEngine mJobImpl;
        final ArrayList mCompatQueue = new ArrayList();

        abstract void processorFinished();

        abstract void handleWork(Intent intent);
    }

    // Stands for JobIntentService.CompatJobEngine (package-private).
    interface CompatJobEngine {
        /**
         * Returns null when no work is left, which ends the type 0 loop.
         */
        MonitoringConfig dequeueWork();
    }

    // Stands for JobIntentService.GenericWorkItem (package-private).
    interface MonitoringConfig {
        Intent getIntent();

        /**
         * Marks the item as done once its intent has been handled.
         */
        void complete();
    }
}

/*
 * Runs one of two background jobs, chosen by the mode that the constructor sets. Mode 0 activates
 * a Wi-Fi SSID through the kiosk interface while the McWifiActivity progress bar is visible. Mode
 * 1 handles a diagnosis button, either deleting traces or extracting the configuration, behind a
 * progress dialog. AsyncTask calls onPreExecute to show the indicator, then doInBackground off the
 * UI thread, then onPostExecute to hide it. The shared dialog field holds a ProgressDialog or an
 * SSID string depending on mode, and each method casts it accordingly.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.almevel.rentaro.RentaRoInterface;
import com.almevel.rentaro.McWifiActivity;
import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McConfigurationActivity;
import com.almevel.util.Storage;

import app.addon.AddonManager;
import app.helpers.ActivityLauncher;
import app.monitor.MonitoringUtils;

import java.io.File;

public final class BackgroundTask extends AsyncTask
{
    /**
     * Holds the ProgressDialog in mode 1 and the SSID String in mode 0. Every method casts it by
     * mode, so this pairing from the constructors must not change.
     */
    public final Object dialog;
    public final Activity activity;
    /**
     * Set to 0 by the Wi-Fi constructor and 1 by the configuration constructor. Every switch
     * treats any value other than 0 as the configuration case.
     */
    public final int mode;

    public BackgroundTask(McConfigurationActivity activity, String title) {
        this.mode = 1;
        this.activity = activity;
        this.dialog = new ProgressDialog(activity);
        ((Dialog) this.dialog).setTitle(title);
    }

    public BackgroundTask(McWifiActivity activity, String ssid) {
        this.mode = 0;
        this.activity = (Activity) activity;
        this.dialog = ssid;
    }

    @Override
    public Object doInBackground(Object[] cc) {

        switch (this.mode) {

            case 0: {
                // The cast requires cc to be a kotlin.Unit array, and the intrinsic throws if it
                // is null.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((kotlin.Unit[]) cc, "params");
                McWifiActivity mWifiActivity = (McWifiActivity) this.activity;
                Context context = mWifiActivity.getApplicationContext();
                String packageName = context.getPackageName();
                // The kiosk interface is looked up by this app's package name. The SSID taken from
                // the dialog field is then activated, with true and an empty string as the other
                // two arguments.
                RentaRoInterface kioskInterface = KioskController.getKioskInterface(packageName);
                String ssid = (String) this.dialog;
                kioskInterface.activateSsid(ssid, true, "");
                return null;
            }

            default: {

                // cc[0] must be an Integer holding the id of the clicked diagnosis button. The
                // delete-traces id and the extract id each start a branch; any other id returns
                // null without doing anything.
                Integer[] parms = { (Integer) cc[0] };
                int id = parms[0];

                String path;

                int diagnosis_btn_delete_traces = R.id.mcdiagnosis_btn_delete_traces;
                Activity activity = this.activity;

                if (id == diagnosis_btn_delete_traces) {

                    Context context = activity.getApplicationContext();
                    // The TracePath profile entry names the trace folder. An empty entry falls
                    // back to the data folder plus /tmp, so a data folder of /d/app gives
                    // /d/app/tmp.
                    path = InterfaceJNI.getProfileString(context, "TracePath", "");

                    if (path.equals(""))
                    {
                        Context st = ((McConfigurationActivity) activity).getApplicationContext();
                        path = ActivityLauncher.getDataFolder(st);

                        if (path != null)
                        {
                            path =  path.concat("/tmp");
                        }
                    }

                    String pp = path;
                    File file = new File(pp);
                    // Only an existing folder is cleared. deleteFolder receives the data folder's
                    // tmp/peltalia.txt path as its second argument, and MkDirs then recreates the
                    // emptied folder at the same absolute path.
                    if (file.exists())
                    {
                        Context st = ((McConfigurationActivity) activity).getApplicationContext();
                        path = ActivityLauncher.getDataFolder(st);
                        if (path != null)
                        {
                            path =  path.concat("/tmp");
                        }

                        ActivityLauncher.deleteFolder(file, String.valueOf(path).concat("/peltalia.txt"));

                        InterfaceJNI.MkDirs(file.getAbsolutePath());
                    }

                    Context ctx = activity.getApplicationContext();
                    // The addon manager is notified whether or not the trace folder existed.
                    AddonManager.getInstance(ctx).onTracesDeleted();
                }
                else if (id == R.id.mcdiagnosis_btn_extract_configuration)
                {
                    AppLog.infoPeltaLia("McConfigurationActivity","MyTask","doInBackground start extract configuration");

                    View  top = activity.findViewById(R.id.mcdiagnosis_edit_diag_folder);
                    EditText edit_diag_folder = (EditText)top;

                    // The target folder comes from the on-screen diagnosis field, trimmed of
                    // surrounding spaces.
                    String extractPath = edit_diag_folder.getText().toString().trim();

                    String sourcePath = activity.getApplicationInfo().dataDir;

                    File extractFolder = new File(extractPath);

                    // The target is deleted and then recreated, so anything already in it is lost.
                    // If mkdirs leaves no folder, nothing is copied and only an error is logged.
                    ActivityLauncher.deleteFolder(extractFolder, null);
                    extractFolder.mkdirs();
                    if (extractFolder.exists())
                    {
                        AppLog.infoPeltaLia("McConfigurationActivity","MyTask","doInBackground start extract configuration dir exists");

                        String inpPath = null;

                        File inputFolder = null;

                        // peltalia is copied to the extract root, while config and tmp go into
                        // subfolders of the same names; the addon data also goes into tmp.
                        inpPath = sourcePath + "/peltalia/";

                        inputFolder = new File(inpPath);
                        ActivityLauncher.copyFolder(inputFolder, extractFolder);

                        // and config folder
                        String configPath = sourcePath + "/config/";
                        // extractFolder is reassigned for each step, so config and tmp land in
                        // subfolders named from extractPath by MonitoringUtils.concat.
                        inpPath = MonitoringUtils.concat(extractPath, "/config/");

                        inputFolder = new File(configPath);
                        extractFolder = new File(inpPath);

                        ActivityLauncher.copyFolder(inputFolder, extractFolder);

                        // and tmp folder
                        String tmpPath = sourcePath + "/tmp/";
                        inpPath = MonitoringUtils.concat(extractPath, "/tmp/");

                        inputFolder = new File(tmpPath);
                            extractFolder = new File(inpPath);

                        ActivityLauncher.copyFolder(inputFolder, extractFolder);

                        // Addon data goes into the same tmp subfolder, built here by plain
                        // concatenation: /sdcard/diag becomes /sdcard/diag/tmp/.
                        AddonManager.getInstance(activity.getApplicationContext()).extractTo(extractPath + "/tmp/");

                        AppLog.infoPeltaLia("McConfigurationActivity","MyTask","Extract to ="+ extractPath + "/tmp/");
                        String s = "Registry";
                        String s2 = "ExtractPath";

                        Context st = ((McConfigurationActivity) activity).getApplicationContext();


                        // The chosen path is written under section Registry, key ExtractPath, in
                        // the file returned by getConfigPath.
                        Storage.MyWritePrivateProfileString(s, s2, extractPath, ActivityLauncher.getConfigPath(st) );
                    }
                    else
                    {
                        AppLog.errorPeltaLia("McConfigurationActivity","MyTask","not exists extractPath="+ extractPath);
                    }
                }

                return null;
            }
        }
    }

    @Override
    public void onPostExecute(Object tobj) {
        switch (this.mode) {
            case 0: {
                McWifiActivity mWifiActivity = (McWifiActivity) this.activity;
                super.onPostExecute((String) tobj);
                // The bar is hidden once activation has finished. A null bar makes the Kotlin
                // intrinsic throw, naming mConnectProgressbar, so the throw null after it is never
                // reached.
                View progressBar = mWifiActivity.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mConnectProgressbar");
                    throw null;
                }
            }
            default: {
                Void result = (Void) tobj;
                Object dialogObject = this.dialog;
                ProgressDialog pd = (ProgressDialog) dialogObject;
                // dismiss runs only while the dialog shows, and any exception it raises is caught
                // and dropped, so completing the task cannot fail on a dialog whose window has
                // gone.
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            }
        }
    }

    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 0: {
                McWifiActivity mWifiActivity = (McWifiActivity) this.activity;
                super.onPreExecute();
                View progressBar = mWifiActivity.progressBar;
                // The bar is shown before activation starts, with the same uninitialised-property
                // rule as in onPostExecute.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mConnectProgressbar");
                    throw null;
                }
            }
            default:
                ProgressDialog pd = (ProgressDialog) this.dialog;
                Activity act = this.activity;

                // The dialog is indeterminate and cannot be cancelled, so it stays up until
                // onPostExecute dismisses it.
                String str = act.getString(R.string.mcdiagnosis_progress);
                pd.setMessage(str);
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
        }
    }
}

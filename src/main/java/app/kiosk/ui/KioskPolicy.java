/*
 * Checks the foreground applications against the kiosk rules each time enforcePolicy is called,
 * acting on the shared static mode. Mode 1 only cancels the pending refresh in KioskHandler. Mode
 * 2 opens RentaRoDefineHomeActivity while the default home is neither this package nor a profile
 * application, and switches to mode 3 once it is. Mode 3 either keeps a single application in
 * front or checks each running task against the profile's allowed and forbidden windows,
 * relaunching the kiosk home when a task is refused. The static fields last, lastTask and
 * lastPkgName carry state from one call to the next.
 */
package app.kiosk.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.rentaro.RentaRoDefineHomeActivity;
import com.almevel.rentaro.RentaRoInterface;
import com.almevel.rentaro.McProfileActivity;
import com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity;
import kiosk.model.KioskModel;
import app.monitor.MonitoringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Enforces the kiosk policy against running applications.
 */
public abstract class KioskPolicy {
    /**
     * The current enforcement mode: 1 cancels through {@link KioskHandler}, 2 checks the default
     * home application, 3 enforces the single application or the current profile.
     */
    public static int mode = 1;
    /**
     * The class name of the last task refused by the current profile.
     */
    public static String last;
    /**
     * The most recently accepted foreground task.
     */
    public static ForegroundAppInfo lastTask = new ForegroundAppInfo(0);
    /**
     * The description ("label (id:pid)") of the last foreground task checked in mode 2.
     */
    public static String lastPkgName = "";

    /**
     * Indicates whether the specified package name matches the default home package name.
     */
    public static Boolean isCurrentHome(Context context, String packageName) {
        // Calls equals on getDefaultHomePackage's result, so that result must not be null; a null
        // packageName just yields FALSE.
        String fields =
                KioskController.getDefaultHomePackage(context.getPackageManager());
        return fields.equals(packageName);
    }

    /**
     * Indicates whether the specified package name provides a home activity.
     */
    public static Boolean isHomePackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent object = new Intent("android.intent.action.MAIN");
        object.addCategory("android.intent.category.HOME");
        // Lists every activity that answers MAIN with the HOME category. The loop returns TRUE on
        // the first one whose package equals packageName, and FALSE when none match or the list is
        // empty.
        List<ResolveInfo> list = packageManager.queryIntentActivities(object, 0);
        int index = 0;
        while (index < list.size()) {
            Object[] objArray = list.toArray();
            ResolveInfo entry = (ResolveInfo) objArray[index];
            String fields2 = entry.activityInfo.packageName;

            if (fields2.equals(packageName)) {
                return Boolean.TRUE;
            }
            ++index;
        }
        return Boolean.FALSE;
    }

    /**
     * Enforces the policy of the current mode against the running applications.
     *
     * @param context the context
     */
    public static void enforcePolicy(Context context) {
        Boolean enabled = Boolean.TRUE;
        ArrayList profiles = McProfileActivity.groupSlots;
        if (enabled.equals(enabled)) {
            // The mode is read once per call, so a mode change made during this call takes effect
            // on the next call.
            int currentMode = KioskPolicy.mode;
            if (currentMode == 1) {
                KioskHandler.cancelRefresh();
            } else if (currentMode == 3) {
                // The single-application path runs only when the profile names a single
                // application and the watch flag is set. Otherwise the per-task profile check in
                // the else branch runs.
                if (KioskController.hasSingleApplication() && KioskController.singleAppWatchActive) {
                    AppLog.debugKiosk("RentaRoSingleApp", "setSingleApplication",
                            " [SINGLE_APP]  getSingleApplication[" + KioskController.getCurrentProfile().singleApplication
                            + "] IsSingleApp()=" + KioskController.hasSingleApplication()
                            + " IsSingleAppStarted()=" + KioskController.singleAppWatchActive);
                    // The allowed-activity list is built on first use and reused by later calls.
                    if (KioskController.allowedActivities == null) {
                        KioskController.initSingleApplication(context);
                    }
                    AppLog.debugKiosk("RentaRoSingleApp", "setSingleApplication",
                            " [SINGLE_APP] IsSingleApp()=" + KioskController.hasSingleApplication()
                            + " IsSingleAppStarted()=" + KioskController.singleAppWatchActive);
                    // The flags are checked again after initialization, and enforcement is skipped
                    // while the controller is deactivating.
                    if (KioskController.hasSingleApplication()
                            && KioskController.singleAppWatchActive & !KioskController.deactivating) {
                        ArrayList recentlyRunningApps = ForegroundAppInfo.getRunningApps(context);
                        if (!recentlyRunningApps.isEmpty()) {
                            // Only the first entry from getRunningApps is treated as the top task.
                            ForegroundAppInfo top = (ForegroundAppInfo) recentlyRunningApps.get(0);
                            String running = top.className;
                            String appendAll = MonitoringUtils.appendAll(new StringBuilder(), top.processName, "/*");
                            // When the allowed list contains this package's browser home activity,
                            // the browser path applies, and retryCount throttles relaunches.
                            if (KioskController.allowedActivities.contains(context.getPackageName()
                                    + "/com.almevel.mckioskbrowser.RentaRoBrowserHomeActivity")) {
                                // Trace while the top task stays refused: with retryCount at 0,
                                // the first call relaunches and sets it to 5. The next calls count
                                // 4, 3, 2, 1, 0, and the fifth of them relaunches again. So
                                // relaunches happen at most once every five calls.
                                int retryCount = KioskController.retryCount;
                                if (retryCount > 0) {
                                    KioskController.retryCount = retryCount - 1;
                                }
                                // A relaunch also requires that the browser home has not reported
                                // itself ready, and that the top task matches neither form of any
                                // allowed window.
                                if (!RentaRoBrowserHomeActivity.resumeReady
                                        && !KioskController.getCurrentProfile().isAllowedWindow(running)
                                        && !KioskController.getCurrentProfile().isAllowedWindow(appendAll)
                                        && KioskController.retryCount == 0) {
                                    KioskController.retryCount = 5;
                                    KioskController.startSingleApplication(context,
                                            "[SINGLE_APP_BROWSER] RunningTaskInfo is " + top.processName);
                                }
                            } else if (!KioskController.allowedActivities.contains(running)
                                    && !KioskController.allowedActivities.contains(appendAll)
                                    && !KioskController.getCurrentProfile().isAllowedWindow(running)
                                    && !KioskController.getCurrentProfile().isAllowedWindow(appendAll)) {
                                ArrayList allowedWindows = KioskController.getCurrentProfile().allowedWindows;
                                if (allowedWindows == null || !allowedWindows.contains("*/*")) {
                                    KioskController.startSingleApplication(context,
                                            "[SINGLE_APP] RunningTaskInfo is " + top.processName);
                                }
                            }
                            // Skipped when the single application is a URL; otherwise a second
                            // check runs on the foreground processes.
                            if (!KioskController.singleAppIsUrl) {
                                // collects up to nine foreground processes
                                Context applicationContext = context.getApplicationContext();
                                ArrayList<ForegroundAppInfo> recentlyUsedTasks = new ArrayList<>();
                                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                                        ((ActivityManager) applicationContext.getSystemService("activity"))
                                                .getRunningAppProcesses();
                                if (runningAppProcesses != null) {
                                    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                            ForegroundAppInfo processInfo = new ForegroundAppInfo();
                                            // In these entries, flags holds the process id and
                                            // importance is always IMPORTANCE_FOREGROUND.
                                            processInfo.flags = info.pid;
                                            String processName = info.processName;
                                            processInfo.processName = processName;
                                            processInfo.className = processName;
                                            processInfo.label = processName;
                                            processInfo.importance = info.importance;
                                            recentlyUsedTasks.add(processInfo);
                                            // The break comes after add, so collection stops at
                                            // nine entries, the first size above 8.
                                            if (recentlyUsedTasks.size() > 8) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                for (ForegroundAppInfo task : recentlyUsedTasks) {
                                    task.toString();
                                }
                                if (recentlyUsedTasks.size() != 0) {
                                    AppLog.debugKiosk("RentaRoSingleApp", "setSingleApplication",
                                            " [SINGLE_APP]  RecentTaskInfo rt[" + recentlyUsedTasks.size()
                                            + "] nbTry=" + KioskController.stateCounter);
                                    String taskName = recentlyUsedTasks.get(0).processName;
                                    if (taskName != null && (KioskController.allowedActivities.contains(taskName)
                                            || KioskController.allowedActivities.contains(taskName + "/*"))) {
                                        // An allowed process clears stateCounter, so later
                                        // refusals get a fresh budget of ten relaunches.
                                        KioskController.stateCounter = 0;
                                    } else if (KioskController.stateCounter < 10) {
                                        // stateCounter caps these relaunches at ten in a row.
                                        // After that, refusals are only logged until an allowed
                                        // process resets the counter.
                                        KioskController.startSingleApplication(context, "recentTaskInfo is" + taskName);
                                        KioskController.stateCounter++;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Profile path: forceHome records whether any task in this pass was refused.
                    boolean forceHome = false;
                    for (ForegroundAppInfo task : (ArrayList<ForegroundAppInfo>) ForegroundAppInfo.getRunningApps(context)) {
                        task.toString();
                        if (KioskController.getCurrentProfile() != null) {
                            String packageName = task.processName;
                            // A profile application that is itself a home app, other than this
                            // package or Settings, gets the default home reset instead of being
                            // checked as a window.
                            if (KioskController.getCurrentProfile() != null
                                    && KioskController.getCurrentProfile().containsApplication(packageName)
                                    && !packageName.equals(context.getPackageName())
                                    && !packageName.equals("com.android.settings")
                                    && Boolean.TRUE.equals(isHomePackage(context, packageName))) {
                                KioskController.resetDefaultHome(context.getApplicationContext(), "",
                                        context.getPackageManager());
                            } else if (task.processName != null) {
                                ForegroundAppInfo previous = lastTask;
                                // A task whose process and class both match the last accepted task
                                // is skipped, so an unchanged foreground costs no further checks.
                                // Tasks with a null processName are skipped as well.
                                if (!(task.processName.equals(previous.processName)
                                        && task.className.equals(previous.className))) {
                                    String appendAll = MonitoringUtils.appendAll(new StringBuilder(), task.processName, "/*");
                                    String running = task.className;
                                    // Inside this block, break allowed jumps past the acceptance
                                    // checks to the refusal steps below the block.
                                    allowed:
                                    {
                                        if (KioskController.getCurrentProfile().allowedWindows != null
                                                && !KioskController.getCurrentProfile().isAllowedWindow(running)
                                                && !KioskController.getCurrentProfile().isAllowedWindow(appendAll)) {
                                            ArrayList allowedWindows = KioskController.getCurrentProfile().allowedWindows;
                                            if (allowedWindows == null || !allowedWindows.contains("*/*")) {
                                                break allowed;
                                            }
                                        }
                                        KioskModel fields = KioskController.getCurrentProfile();
                                        // An empty forbiddenWindows list is created when missing.
                                        // This changes the shared profile, so later checks find a
                                        // list.
                                        if (fields.forbiddenWindows == null) {
                                            fields.forbiddenWindows = new ArrayList<>();
                                        }
                                        // The task is accepted when its class is not forbidden and
                                        // it is either allowed by exact class, or its package-wide
                                        // form is not forbidden. A forbidden class, or a forbidden
                                        // package-wide form without an exact allowance, leads to
                                        // refusal.
                                        if (!fields.forbiddenWindows.contains(running)) {
                                            if (KioskController.getCurrentProfile().isAllowedWindow(running)) {
                                                lastTask = task;
                                                task.toString();
                                                continue;
                                            }
                                            KioskModel profile = KioskController.getCurrentProfile();
                                            if (profile.forbiddenWindows == null) {
                                                profile.forbiddenWindows = new ArrayList<>();
                                            }
                                            if (!profile.forbiddenWindows.contains(appendAll)) {
                                                lastTask = task;
                                                task.toString();
                                                continue;
                                            }
                                        }
                                    }
                                    // the task is refused by the current profile
                                    lastTask = new ForegroundAppInfo(0);
                                    // On refusal, lastTask is cleared so the next accepted task is
                                    // handled afresh, and last keeps the refused class name. The
                                    // loop continues so that every task is examined before acting.
                                    last = task.className;
                                    task.toString();
                                    forceHome = true;
                                    continue;
                                }
                            }
                        }
                        task.toString();
                    }
                    // Runs once per pass, after the loop, however many tasks were refused.
                    if (forceHome) {
                        // The kiosk home is launched only if RentaRoActivity is enabled in the
                        // package manager.
                        if (KioskController.isActivityEnabled(context, context.getPackageManager(), RentaRoActivity.class)) {
                            Intent intent = new Intent(context, RentaRoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            KioskController.getKioskInterface(context.getPackageName()).startActivity(context, intent);
                        }
                        String lastClassName = last;
                        // last was set during this pass, so the client is closed only when the
                        // latest refused class name contains McClientTabsActivity.
                        if (lastClassName != null && lastClassName.contains("McClientTabsActivity")) {
                            RentaRoInterface kioskInterface = KioskController.getKioskInterface(context.getPackageName());
                            if (kioskInterface != null) {
                                kioskInterface.closeMcContactClient();
                            }
                        }
                    }
                }
            } else if (currentMode == 2) {
                // Home-definition mode: the default home is checked on every call.
                String defaultHome
                        = KioskController.getDefaultHomePackage(context.getPackageManager());
                KioskModel fields =
                        KioskController.getCurrentProfile();
                // Example: if the default home is another launcher that is not in the profile,
                // mode 2 stays and the top task is examined. If the default home is this package,
                // mode becomes 3.
                if ((fields == null || !fields.containsApplication(defaultHome))
                        && !defaultHome.equals(context.getPackageName())) {
                    // recentlyRunningApps
                    ArrayList<ForegroundAppInfo> rt = ForegroundAppInfo.getRunningApps(context);
                    String currentMessage = "";
                    ArrayList<ForegroundAppInfo> recent = new ArrayList<>();
                    // Takes the first running app with a non-empty label. Its "label (id:flags)"
                    // text identifies that task between calls.
                    for (int i = 0; i < rt.size(); ++i) {
                        rt.get(i).toString();
                        if (!rt.get(i).label.isEmpty()) {
                            currentMessage = rt.get(i).label + " (id:" + rt.get(i).flags + ")";
                            recent.add(rt.get(i));
                            break;
                        }
                    }
                    recent.size();
                    // The same text as last time means the same task is still in front, so the
                    // screen is not opened again.
                    if (!currentMessage.equals(lastPkgName) && !recent.isEmpty()) {
                        ForegroundAppInfo first = recent.get(0);
                        boolean startDefineHome = true;
                        // settings or resolver screens do not trigger the home definition
                        if (first.flags > -1 && (first.className.endsWith("InstalledAppDetailsTop")
                                || first.className.contains("ResolverActivity")
                                || first.className.contains("com.android.settings"))
                                || (first.tags == null
                                || !first.tags.contains("android.intent.category.HOME"))
                                && !first.processName.equals(context.getPackageName())
                                && recent.size() > 1
                                && recent.get(1).className.contains("ResolverActivity")
                                && recent.get(1).flags < 0) {
                            startDefineHome = false;
                        }
                        boolean var98;
                        // On leanback devices the home definition screen is never opened; a
                        // failing feature query counts as not leanback.
                        try {
                            var98 = context.getApplicationContext().getPackageManager().
                                    hasSystemFeature("android.software.leanback");
                        } catch (Exception var5) {
                            var98 = false;
                        }
                        if (!var98 && startDefineHome) {
                            Intent intent = new Intent(context, RentaRoDefineHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            KioskController.getKioskInterface(context.getPackageName()).
                                    startActivity(context, intent);
                        }
                        // Updated whether or not the screen opened, so a skipped task is not
                        // checked again until another task comes to the front.
                        lastPkgName = currentMessage;
                    }
                    return;
                }
                // Reached only when the default home is this package or a profile application; the
                // next call enforces mode 3.
                KioskPolicy.mode = 3;
            }
        }
    }
}

/*
 * Describes foreground apps. getRunningApps builds a list of at most two entries. The first is the
 * last app that usage events show moving to the foreground. The second is the first process
 * ActivityManager reports at foreground importance. getRecentUsage supplies the first entry and
 * returns null on any failure, and then only the process entry can appear.
 */
package app.kiosk.ui;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ForegroundAppInfo {
    public String className;
    public int flags;
    public int importance;
    public String label;
    public String processName;
    public final HashSet tags;

    public ForegroundAppInfo() {
        this.flags = 0;
        this.importance = 0;
        this.processName = "";
        this.className = "";
        this.label = "";
        this.tags = new HashSet();
    }

    public ForegroundAppInfo(int i) {
        this.flags = 0;
        this.importance = 0;
        this.processName = "";
        this.className = "";
        this.label = "";
        this.tags = new HashSet();
    }

    public static ArrayList getRunningApps(Context context) {
        ArrayList<ForegroundAppInfo> arrayList = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        ForegroundAppInfo recentUsage = getRecentUsage(context);
        // getRecentUsage yields the label "null/null" when it finds no foreground event, so that
        // entry is dropped along with empty labels.
        if (recentUsage != null && !recentUsage.label.isEmpty() && !recentUsage.label.equalsIgnoreCase("null/null")) {
            arrayList.add(recentUsage);
        }
        if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
            // only the first foreground process is reported
            do {
                // If no foreground process turns up, the list is returned holding at most the
                // usage entry.
                if (!it.hasNext()) {
                    return arrayList;
                }
                runningAppProcessInfo = it.next();
            } while (runningAppProcessInfo.importance != 100);
            ForegroundAppInfo processInfo = new ForegroundAppInfo();
            processInfo.processName = runningAppProcessInfo.processName;
            String str = "";
            // When the foreground process is this app, the top task is checked to tell which
            // activity or package is on top.
            if (processInfo.processName.equals(context.getPackageName())) {
                try {
                    List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                    if (runningTasks.get(0).topActivity != null) {
                        // If this app's own activity is on top, the label is the short component
                        // name: package p with class p.Main gives "p/.Main". If another package is
                        // on top, that package becomes both processName and label.
                        if (runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                            str = runningTasks.get(0).topActivity.flattenToShortString();
                        } else {
                            if (!runningTasks.get(0).topActivity.getPackageName().isEmpty()) {
                                processInfo.processName = runningTasks.get(0).topActivity.getPackageName();
                            }
                            str = runningTasks.get(0).topActivity.getPackageName();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Any failure while reading tasks, such as an empty task list, leaves str empty, so
            // the label falls back to the process name.
            if (str.isEmpty()) {
                str = runningAppProcessInfo.processName;
            }
            processInfo.label = str;
            processInfo.importance = runningAppProcessInfo.importance;
            arrayList.add(processInfo);
        }
        return arrayList;
    }

    public static ForegroundAppInfo getRecentUsage(Context context) {
        ForegroundAppInfo processInfo;
        UsageEvents queryEvents;
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            // Looks back 65 seconds from now. A missing manager or missing events give null.
            if (usageStatsManager == null || (queryEvents = usageStatsManager.queryEvents(System.currentTimeMillis() - 65000, System.currentTimeMillis())) == null) {
                return null;
            }
            // The search starts from an empty event. With no foreground event in the window,
            // package and class read back as null and the label becomes "null/null".
            UsageEvents.Event event = new UsageEvents.Event();
            while (queryEvents.hasNextEvent()) {
                // A new Event is needed on each step because getNextEvent fills the object it is
                // given. Reusing one object would overwrite the kept event.
                UsageEvents.Event event2 = new UsageEvents.Event();
                queryEvents.getNextEvent(event2);
                // Type 1 is MOVE_TO_FOREGROUND. Events come oldest first, so the last match wins.
                if (event2.getEventType() == 1) {
                    event = event2;
                }
            }
            processInfo = new ForegroundAppInfo();
            processInfo.processName = event.getPackageName();
            processInfo.className = event.getPackageName() + "/" + event.getClassName();
            processInfo.label = event.getPackageName() + "/" + event.getClassName();
            return processInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        // The format is {flags,importance,processName,className,label,tags}. A process entry
        // prints as, for example, {0,100,p,,p,[]}.
        String str = "{" + this.flags + "," + this.importance + "," + this.processName + "," + this.className + "," + this.label;
        HashSet hashSet = this.tags;
        if (hashSet != null) {
            str = str + "," + hashSet;
        }
        return str + "}";
    }
}

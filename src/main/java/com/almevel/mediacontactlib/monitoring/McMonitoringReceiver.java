/*
 * Reacts to two kinds of broadcast. An intent with no action is a monitoring poll: its "polling"
 * code is matched against MonitoringEventType codes, and the matching event is evaluated by
 * MonitoringManager with the "filter" extra. Boot completion re-activates kiosk mode unless it
 * started within the last 20 seconds, starts a background task and reports workspace status.
 * Shutdown and quick-boot power-off report power as off to MonitoringManager. Every exception is
 * caught and printed, so a malformed intent cannot crash the receiver.
 */
package com.almevel.mediacontactlib.monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.almevel.mediacontactlib.McService;

import devicecontrol.ActionType;
import devicecontrol.ProfileType;
import devicecontrol.StatusLevel;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;

import app.location.RunnableTaskLauncher;

import app.monitor.MonitoringManager;
import app.monitor.MonitoringEventType;

import app.helpers.ActivityLauncher;

public class McMonitoringReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // No action marks an internal polling intent. The extras must be present, or getInt
            // throws and the outer catch absorbs it.
            if (intent.getAction() == null) {
                Bundle extras = intent.getExtras();
                int polling = extras.getInt("polling");
                MonitoringEventType monitoringEventType = null;
                MonitoringEventType[] values = MonitoringEventType.values();
                int length = values.length;
                int index = 0;
                // This is a linear search by code, and the first matching value wins.
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    MonitoringEventType candidate = values[index];
                    if (candidate.code == polling) {
                        monitoringEventType = candidate;
                        break;
                    }
                    index++;
                }
                String string = extras.getString("filter");
                // If no code matched, the type is still null here, so this throws and the poll is
                // dropped through the outer catch.
                int code = monitoringEventType.code;
                MonitoringManager.getInstance(context).evaluateMonitor(monitoringEventType, string);
            } else {
                intent.getAction();
                if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                    AppLog.debugKiosk("McMonitoringReceiver", "onReceive", "[OPEN_KIOSK] [BOOT_COMPLETED] first  onReceive = BOOT_COMPLETED  call startKioskIfActivated");
                    KioskController.deactivating = true;
                    // startId is compared with elapsedRealtime, so a start less than 20000 ms ago
                    // counts as recent, and 0 means no start is recorded. For example, startId
                    // 50000 and a current time of 65000 differ by 15000, which counts as recent,
                    // so activation is skipped.
                    boolean recentlyStarted = KioskController.startId != 0 && SystemClock.elapsedRealtime() - KioskController.startId < 20000;
                    SystemClock.elapsedRealtime();
                    if (!recentlyStarted) {
                        KioskController.loadPhase = 4;
                        KioskController.activateKiosk(context, true);
                    }
                    // The background task starts whether or not the kiosk was activated.
                    new Thread(new RunnableTaskLauncher(1, context)).start();
                    if (ActivityLauncher.isWorkspaceEnabled(context)) {
                        int workspaceId = ActivityLauncher.getWorkspaceProfileId(context);
                        KioskController.reportProfileStatus(context, ProfileType.WORKSPACE, workspaceId, ActionType.WORKSPACE_APP_INSTALL, StatusLevel.OK, "", null);
                    }
                } else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN") || intent.getAction().equals("android.intent.action.QUICKBOOT_POWEROFF")) {
                    // The PeltaLia status is reported as off only when McService is connected,
                    // while power off is reported in either case.
                    if (McService.connected) {
                        MonitoringManager.getInstance(context).onPeltaLiaChanged(Boolean.FALSE);
                    }
                    MonitoringManager.getInstance(context).onPowerChanged(Boolean.FALSE);
                }
            }
            intent.getAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

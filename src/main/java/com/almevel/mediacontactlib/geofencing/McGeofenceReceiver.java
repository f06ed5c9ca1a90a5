/*
 * Handles geofence transition broadcasts from Google Play location services by updating stored
 * enter and exit state and reporting changes. For each triggering fence, an enter records it as
 * current, takes it off the exited list and, when it differs from the previous current fence,
 * reports an enter, using the activation variant if no action was reported before. An exit adds
 * the fence to the exited list. Leaving the current fence clears it, reports an exit and triggers
 * native profile alarms. An exit with no current fence reports an exit activation once every
 * configured fence id is in the exited list and no action was reported before.
 * notifyGeofenceAction stores each reported action so these checks see it.
 */
package com.almevel.mediacontactlib.geofencing;

import com.almevel.peltalia.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.almevel.mediacontactlib.InterfaceJNI;

import app.kiosk.ui.AppLog;

import app.tabs.AppHelper;

import app.helpers.ActivityLauncher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;


import geofence.GeofenceConfig;
import app.geofence.GeofenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import events.GeofenceEvent;

import kotlin.collections.CollectionsKt;

/**
 * Keeps geofence state in the "ALMEVEL_AGENT" preferences: current_geofence_id is the last
 * entered fence ("" when none), exit_geofences_id is a JSON array of exited fence ids, and
 * last_action is the last reported event. "NOPREFSAVED" is the read default and is treated as "".
 */
public final class McGeofenceReceiver extends BroadcastReceiver {
	/**
	 * Overwrites last_action with the event name and commits synchronously before reporting, so
	 * the activation checks in onReceive see that an event was already reported. The report
	 * carries the id of the current geofence configuration.
	 */
	public static void notifyGeofenceAction(Context context, GeofenceEvent action, String title) {
		String event = action.toString();
		SharedPreferences geofencePrefs = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
		SharedPreferences.Editor geofencePrefsEditor = geofencePrefs.edit();
		geofencePrefsEditor.remove("last_action");
		geofencePrefsEditor.putString("last_action", event);
		geofencePrefsEditor.commit();
		ActivityLauncher.reportGeofenceAction(GeofenceManager.holder.getGeofenceManager(context).geofenceData.id, action, title);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent != null) {
			GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
			// A failed event is logged and dropped. If fromIntent returns null, the transition
			// below becomes null, the enter/exit check fails and the invalid-type branch logs it.
			if (geofencingEvent != null && geofencingEvent.hasError()) {
				int errorCode = geofencingEvent.getErrorCode();
				AppLog.errorPeltaLia("McGeofenceReceiver", "onReceive", "[MCGEOFENCING] Geofence onHandleIntent ERROR " + errorCode);
				return;
			}
			// Boxed so that a missing event can be carried as null rather than as a fake code.
			Integer geofenceTransition = geofencingEvent != null ? geofencingEvent.getGeofenceTransition() : null;
			// 1: enter, 2: exit
			if (CollectionsKt.listOf(new Integer[]{1, 2}).contains(geofenceTransition)) {
				List<Geofence> triggeringGeofences = geofencingEvent != null ? geofencingEvent.getTriggeringGeofences() : null;
				if(triggeringGeofences != null) {
					Iterator<?> iterator = triggeringGeofences.iterator();
					while (iterator.hasNext()) {
						Geofence geofence = (Geofence)iterator.next();
						AppHelper appHelper = GeofenceManager.holder;
						if(geofenceTransition != null && geofenceTransition == 1) {
							String geofenceId = geofence.getRequestId();
							SharedPreferences geofencePrefs = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
							SharedPreferences.Editor geofencePrefsEditor = geofencePrefs.edit();
							// The previous current fence must be read before it is overwritten
							// below, because the stay-or-change decision compares against it.
							// matches takes a regex, but this pattern has no special characters,
							// so it only matches the exact default text.
							String currentFenceId = geofencePrefs.getString("current_geofence_id", "NOPREFSAVED");
							if (currentFenceId.matches("NOPREFSAVED")) {
								currentFenceId = "";
							}
							// The entered fence becomes current unconditionally, even when it
							// repeats the stored one.
							SharedPreferences.Editor geofencePrefsEditor1 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE).edit();
							geofencePrefsEditor1.remove("current_geofence_id");
							geofencePrefsEditor1.putString("current_geofence_id", geofenceId);
							geofencePrefsEditor1.commit();
							SharedPreferences geofencePrefs2 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
							SharedPreferences.Editor obj = geofencePrefs2.edit();
							List<String> listExitGeofences = new ArrayList();
							String agent = "NOPREFSAVED";
							// A missing key gives an empty list, and unparseable JSON is also
							// treated as an empty list, so a corrupt value is replaced by [] when
							// it is written back.
							String exitGeofencesJSon = geofencePrefs2.getString("exit_geofences_id", agent);
							if (exitGeofencesJSon.matches(agent)) {
								listExitGeofences = new ArrayList<String>();
							} else {
								try {
									JSONArray exitGeofencesList = new JSONArray(exitGeofencesJSon);
									for (int i = 0; i < exitGeofencesList.length(); i++) {
										listExitGeofences.add(exitGeofencesList.getString(i));
									}
								} catch (JSONException e) {
									listExitGeofences = new ArrayList<String>();
								}
							}
							((List) listExitGeofences).remove(geofenceId);
							SharedPreferences.Editor exitGeofencesPrefsEditor = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE).edit();
							String exitGeofencesJson = new JSONArray((Collection) listExitGeofences).toString();
							exitGeofencesPrefsEditor.remove("exit_geofences_id");
							exitGeofencesPrefsEditor.putString("exit_geofences_id", exitGeofencesJson);
							exitGeofencesPrefsEditor.commit();
							// A repeated enter for the fence already stored as current only logs.
							// Any other enter, including the first one with no current fence, is
							// reported.
							if ((currentFenceId.length() != 0) && (currentFenceId.equals(geofenceId))) {
								AppLog.debugPeltaLia("McGeofenceReceiver", "setEnterGeofence", "[MCGEOFENCING] [UPDATE_STATUS]  IN  Stay  geofenceId = ".concat(currentFenceId));
							}else {
								AppLog.debugPeltaLia("McGeofenceReceiver", "setEnterGeofence", "[MCGEOFENCING] [UPDATE_STATUS] IN  Change geofenceId = " + geofenceId + " PREVIOUS was " + currentFenceId);
								GeofenceConfig conf = appHelper.getGeofenceManager(context).geofenceData;
								String c0 = context.getString(R.string.mcgeofencing_label_enter_zone) + conf.getLabel(geofenceId);
								SharedPreferences geofencePrefs3 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
								SharedPreferences.Editor obj2 = geofencePrefs3.edit();
								agent = geofencePrefs3.getString("last_action", "NOPREFSAVED");
								if (agent.matches("NOPREFSAVED")) {
									agent = "";
								}
								// An empty last_action means no event has been reported yet, so
								// the first enter is sent as an activation enter and later ones
								// are plain enters.
								if (agent.length() == 0) {
									notifyGeofenceAction(context, GeofenceEvent.GEOFENCE_ENTER_ACTIVATION, c0);
								} else {
									notifyGeofenceAction(context, GeofenceEvent.GEOFENCE_ENTER, c0);
								}
							}
						} else if(geofenceTransition != null && geofenceTransition == 2) {
							String geofenceId = geofence.getRequestId();
							SharedPreferences geofencePrefs = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
							SharedPreferences.Editor geofencePrefsEditor = geofencePrefs.edit();
							List<String> listExitGeofences = new ArrayList();
							String agent = "NOPREFSAVED";
							String exitGeofencesJSon = geofencePrefs.getString("exit_geofences_id", agent);
							if (exitGeofencesJSon.matches(agent)) {
								listExitGeofences = new ArrayList<String>();
							} else {
								try {
									JSONArray exitGeofencesList = new JSONArray(exitGeofencesJSon);
									for (int i = 0; i < exitGeofencesList.length(); i++) {
										listExitGeofences.add(exitGeofencesList.getString(i));
									}
								} catch (JSONException e) {
									listExitGeofences = new ArrayList<String>();
								}
							}
							// Adding only absent ids keeps each fence once in the exited list, so
							// repeated exits for "A" leave ["A"].
							if (!((List) listExitGeofences).contains(geofenceId)) {
								((List) listExitGeofences).add(geofenceId);
							}
							SharedPreferences.Editor exitGeofencesPrefsEditor = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE).edit();
							String exitGeofencesJson = new JSONArray((Collection) listExitGeofences).toString();
							exitGeofencesPrefsEditor.remove("exit_geofences_id");
							exitGeofencesPrefsEditor.putString("exit_geofences_id", exitGeofencesJson);
							exitGeofencesPrefsEditor.commit();
							SharedPreferences geofencePrefs2 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
							SharedPreferences.Editor geofencePrefsEditor2 = geofencePrefs2.edit();
							String currentFenceId = geofencePrefs2.getString("current_geofence_id", "NOPREFSAVED");
							if (currentFenceId.matches("NOPREFSAVED")) {
								currentFenceId = "";
							}
							// Three cases follow: leaving the current fence, leaving some other
							// fence while inside one, and leaving a fence with no current fence
							// stored.
							if (currentFenceId.length() > 0) {
								if (currentFenceId.equals(geofenceId)) {
									AppLog.debugPeltaLia("McGeofenceReceiver", "setExitGeofence", "[MCGEOFENCING] [UPDATE_STATUS]  OUT from PREVIOUS geofenceId = " + geofenceId + " trigger alarm");
									// Clearing current to "" means later exits take the
									// no-current-fence branch, which is where the activation check
									// happens.
									SharedPreferences.Editor geofencePrefsEditor0 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE).edit();
									geofencePrefsEditor0.remove("current_geofence_id");
									geofencePrefsEditor0.putString("current_geofence_id", "");
									geofencePrefsEditor0.commit();
									GeofenceConfig conf = appHelper.getGeofenceManager(context).geofenceData;
									String c0 = context.getString(R.string.mcgeofencing_label_exit_zone) + conf.getLabel(geofenceId);

									notifyGeofenceAction(context, GeofenceEvent.GEOFENCE_EXIT, c0);

									// The alarms use the same label text as the exit report,
									// together with the configuration's id and user id.
									InterfaceJNI.triggerGeofencingProfileAlarms(conf.id, conf.userId, c0);
								} else {
									AppLog.debugPeltaLia("McGeofenceReceiver", "setExitGeofence", "[MCGEOFENCING] [UPDATE_STATUS] OUT from geofenceId = " + geofenceId + " PREVIOUS ENTER is " + currentFenceId);
								}
							} else {
								AppLog.debugPeltaLia("McGeofenceReceiver", "setExitGeofence", "[MCGEOFENCING] [UPDATE_STATUS]  OUT from geofenceId = " + geofenceId + " no PREVIOUS ENTER");
								SharedPreferences geofencePrefs0 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
								SharedPreferences.Editor geofencePrefsEditor0 = geofencePrefs0.edit();
								agent = geofencePrefs0.getString("last_action", "NOPREFSAVED");
								if (agent.matches("NOPREFSAVED")) {
									agent = "";
								}
								// The out-of-all check runs only while nothing has been reported.
								// Once any action is stored, this branch only logs that the status
								// was already sent.
								if (agent.length() == 0) {
									// Ids of all configured fences. They are compared against the
									// exited list to tell whether the device is outside every one.
									List list = appHelper.getGeofenceManager(context).preferenceStore.getList("GEOFENCE_IDS");
									SharedPreferences geofencePrefs3 = context.getSharedPreferences("ALMEVEL_AGENT", Context.MODE_PRIVATE);
									SharedPreferences.Editor geofencePrefs3Obj = geofencePrefs3.edit();
									List<String> list0 = new ArrayList();
									String agentJSon = "NOPREFSAVED";
									String agentJSon0 = geofencePrefs3.getString("exit_geofences_id", agentJSon);
									if (agentJSon0.matches(agentJSon)) {
										list0 = new ArrayList<String>();
									} else {
										try {
											JSONArray agentJSon1 = new JSONArray(agentJSon0);
											for (int i = 0; i < agentJSon1.length(); i++) {
												list0.add(agentJSon1.getString(i));
											}
										} catch (JSONException e) {
											list0 = new ArrayList<String>();
										}
									}
									AppLog.debugPeltaLia("McGeofenceReceiver", "checkIfOutOffAllGeofences", "[MCGEOFENCING]  listGeofencesActivated = " + list);
									AppLog.debugPeltaLia("McGeofenceReceiver", "checkIfOutOffAllGeofences", "[MCGEOFENCING]  listGeofenceExit = " + list0);
									// containsAll ignores order and extra ids. Example: with
									// configured ["A","B"] and exited ["A"], this waits. After "B"
									// also exits, ["A","B"] matches and an exit activation is
									// reported, which sets last_action so the check does not
									// repeat. An empty configured list matches at once.
									if (((List) list0).containsAll((Collection) list)) {
										AppLog.debugPeltaLia("McGeofenceReceiver", "checkIfOutOffAllGeofences", "[MCGEOFENCING]  EQUAL => OUT OFF ALL");
										GeofenceEvent geofenceAction = GeofenceEvent.GEOFENCE_EXIT_ACTIVATION;
										String exit_activation_msg = context.getString(R.string.mcgeofencing_label_exit_activation);
										notifyGeofenceAction(context, geofenceAction, exit_activation_msg);
									} else {
										AppLog.debugPeltaLia("McGeofenceReceiver", "checkIfOutOffAllGeofences", "[MCGEOFENCING]  NOT EQUAL WAITING ALL RESULTS");
									}
								} else {
									AppLog.debugPeltaLia("McGeofenceReceiver", "checkIfOutOffAllGeofences", "[MCGEOFENCING]  STATUS ALREADY SENT");
								}
							}
						}
					}
				}
			} else {
				AppLog.debugPeltaLia("McGeofenceReceiver", "onReceive", "[MCGEOFENCING]  onHandleIntent ERROR geofence_transition_invalid_type");
			}
		} else {
			AppLog.debugPeltaLia("McGeofenceReceiver", "onReceive", "[MCGEOFENCING]  onHandleIntent ERROR intent is null");
		}
	}
}

/*
 * Holds one monitoring profile's settings and turns events of its type into log records or native
 * alarms. logMonitoringEvent acts only for an enabled profile whose eventType equals the incoming
 * one. The three usage types go through insertLogEntry with a day-level date and a matching
 * contextKey, while other types build a T_MonitoringLog record inline. Both paths hand the string
 * to PrefetchRegistry.appendLog, printing and swallowing any exception. notifyAlarm builds a
 * message from Android string resources and passes it to InterfaceJNI.triggerMonitoringAlarms.
 */
package app.monitor;

import com.almevel.peltalia.R;
import android.content.Context;

import com.almevel.mediacontactlib.InterfaceJNI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * <p>Java class for monitoring alarms</p>
 */
public final class MonitoringProfile {
	public int profileId = 0; /** Internal monitoring Id */ 
	/**
	 * Read only by notifyAlarm: when true, flagged network transitions are skipped.
	 */
	public boolean active = false;
	public MonitoringEventType eventType; /**< Type to monitor */
	public int thresholdValue = 0;
	public int sampleInterval = 0;
	/**
	 * Gates logMonitoringEvent, so no record is written while it is false; notifyAlarm ignores it.
	 */
	public boolean enabled = false;
	public String contextKey; /**< Optional context key to check application usage activity. */
	public int batteryLevel;
    public int signalLevel;
    public int networkState = 0;
	
	/**
	 * <p>Log monitoring event if needed.</p>
	 * 
	 * @param profileId The profile emitting the event
	 * @param userId The user id
	 * @param eventType The event type to log
	 * @param eventValue Extra value
	 * @param contextKey Optional context key
	 */
	public final void logMonitoringEvent(int profileId, int userId, MonitoringEventType eventType, String eventValue, String contextKey) {
		SimpleDateFormat innerFormat;
		Date innerDate;

        MonitoringEventType profileEventType = this.eventType; 
        boolean profileEnabled = this.enabled;
        if (profileEnabled 
         && profileEventType.equals(eventType) 
         && (eventType.equals(MonitoringEventType.APPLICATION_USAGE_TIME)
          || eventType.equals(MonitoringEventType.APPLICATION_DATA_USAGE)
          || eventType.equals(MonitoringEventType.GLOBAL_DATA_USAGE))) {
			// contextKey must not be null for the usage types. A usage event whose key differs
			// from the profile's is dropped; it does not fall through to the general branch below.
			if (contextKey.equals(this.contextKey)) {
                // The digits in the pattern are literal text, so the time is always 00:00:00: an
                // event at 14:35 is logged at midnight of the same day.
                innerFormat = new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.ENGLISH);
                innerDate = new Date();
				insertLogEntry(profileId, userId, eventValue, contextKey, innerFormat.format(innerDate));				
			}
		} else if (profileEnabled && profileEventType.equals(eventType)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            Date currentDate = new Date();

            String sql1 = "T_MonitoringLog,I,\"(MonitoringProfileId,lngUserId, dtmMonitoringDate, lngType,  strValue)\",,";
            String sql2 = sql1 + ",,\"(";
            // Fields follow in order: profileId, userId, date, type code and value, joined by
            // fixed control characters. The id is the parameter, not this.profileId.
            String sql3 = sql2 + profileId + '\u0018';
            String sql4 = sql3 + userId + "";
            String sql5 = sql4 + '\u0017' + dateFormat.format(currentDate) + '\u0017';
            String sql6 = sql5 + profileEventType.code + '\u0018';
            // The record is wrapped in double quotes and ends with CRLF, so single quotes are
            // doubled and raw double quotes and newlines are swapped for control characters.
            // eventValue must not be null.
            String formattedValue = eventValue.replace("'", "''").replace('"', (char)0x19).replace('\n', (char)0x1A);
            String sql7 = sql6 + formattedValue + "";
            String finalSql = sql7 + ")\"\r\n";

            // Log the SQL string
            try {
                PrefetchRegistry.appendLog(finalSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
    }

	/**
	 * Logs a usage entry dated with the given day for the context key.
	 */
	public final void insertLogEntry(int profileId, int userId, String eventName, String contextKey, String currentDateTime) {
		
		// Joins profileId, userId, currentDateTime and this.eventType's code, then the escaped
		// eventName with contextKey appended directly after it. For example, eventName a'b with
		// key k ends the record as a''bk.
		String sql = MonitoringUtils.appendAll(
		       new StringBuilder("")
				.append(profileId).append('\u0018')
				.append(userId).append('\u0017') 
				.append(currentDateTime).append('\u0017')
				.append(eventType.code).append('\u0018')
		        .append(eventName.replace("'", "''").replace('"', '\u0019').replace('\n', '\u001a')).append(""),
		        contextKey, "" 
		);
		// Log the SQL string	
		try {
			PrefetchRegistry.appendLog(sql);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Triggers the native alarm for this profile's event type, unless the network
	 * transition is flagged and the profile is active.
	 */
	public final void notifyAlarm(Context context, int dispatchedLevel, String value, MonitoringEventType eventType, NetworkNotificationFlags flags) {
		// Stays false only for POWER_OFF and PELTALIA_OFF, so the native call still happens for
		// them, with triggered false.
		boolean triggered = false;
		
        MonitoringEventType profileEventType = this.eventType; 
        
		// Only handle events of this profile's type
		if (profileEventType.equals(eventType)) {
			// Skip flagged network transitions while the profile is active
			if ((eventType.equals(MonitoringEventType.MOBILE_DATA_CONNECTION) && flags.mobileConnectionSent && this.active)||
			    (eventType.equals(MonitoringEventType.MOBILE_DATA_DISCONNECTION) && flags.mobileDisconnectionSent && this.active)||
			    (eventType.equals(MonitoringEventType.WIFI_CONNECTION) && flags.wifiConnectionSent && this.active)||
		        (eventType.equals(MonitoringEventType.WIFI_DISCONNECTION) && flags.wifiDisconnectionSent && this.active)) {
				return;
			}
			else {
				String message = "";
				
				// Build the alarm message
				if (eventType.equals(MonitoringEventType.MOBILE_DATA_CONNECTION)) {
					message = context.getString(R.string.mcmonitoring_label_data_on);
					// value must not be null. A non-empty value, such as an APN name, adds a label
					// and the value; an empty one leaves just the state message.
					if (!value.isEmpty())
						message += " " + context.getString(R.string.mcmonitoring_label_data_apn) + value;
					triggered = true;
				}
				else if	(eventType.equals(MonitoringEventType.MOBILE_DATA_DISCONNECTION)) {
					message = context.getString(R.string.mcmonitoring_label_data_off);
					if (!value.isEmpty())
						message += " " + context.getString(R.string.mcmonitoring_label_data_apn) + value;
					triggered = true;
				}
				else if	(eventType.equals(MonitoringEventType.WIFI_CONNECTION)) {
					message = context.getString(R.string.mcmonitoring_label_wifi_on);
					if (!value.isEmpty())
						message += " " + context.getString(R.string.mcmonitoring_label_wifi_ssid) + value;
					triggered = true;
				}	
				else if	(eventType.equals(MonitoringEventType.WIFI_DISCONNECTION)) {
					message = context.getString(R.string.mcmonitoring_label_wifi_off);
					if (!value.isEmpty())
						message += " " + context.getString(R.string.mcmonitoring_label_wifi_ssid) + value;
					triggered = true;
				}	
				else if	(eventType.equals(MonitoringEventType.POWER_ON)) {
					message = context.getString(R.string.mcmonitoring_label_power_on);
					triggered = true;
				}	
				else if	(eventType.equals(MonitoringEventType.POWER_OFF)) {
					message = context.getString(R.string.mcmonitoring_label_power_off);
				}	
				else if	(eventType.equals(MonitoringEventType.SCREEN_ON)) {
					message = context.getString(R.string.mcmonitoring_label_screen_on);
					triggered = true;
				}	
				else if	(eventType.equals(MonitoringEventType.SCREEN_OFF)) {
					message = context.getString(R.string.mcmonitoring_label_screen_off);
					triggered = true;
				}	
				else if	(eventType.equals(MonitoringEventType.PELTALIA_ON)) {
					message = context.getString(R.string.mcmonitoring_label_peltalia_on);
					triggered = true;
				}	
				else if	(eventType.equals(MonitoringEventType.PELTALIA_OFF)) {
					message = context.getString(R.string.mcmonitoring_label_peltalia_off);
				}
				else {
					message = "";
					triggered = true;
				}

				InterfaceJNI.triggerMonitoringAlarms(profileId, dispatchedLevel, message, triggered);
			}
		}
	}
	
} // End of class

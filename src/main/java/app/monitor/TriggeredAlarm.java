/*
 * Holds one alarm state parsed from a JSON object, with toString for logging. The constructor
 * reads the fields in a fixed order and converts the JSON operator code through
 * NotificationFlagParser. getOperatorNameFromType turns the stored operator back into a name for
 * toString.
 */
package app.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import app.flags.NotificationFlagParser;

/**
 * <p>Java class for triggered alarms read from JSON</p>
 */
public final class TriggeredAlarm {
	public int monitoringId = 0;
	public int triggerOperator = 1;/**< UNKNOWN */
	public int triggerValue = 0;
    public Boolean isTriggered = false;

	/**
	 * On a JSONException the stack trace is printed, and fields not yet read keep their defaults.
	 * If triggerValue is missing, monitoringId and triggerOperator are set, but triggerValue stays
	 * 0 and isTriggered false.
	 */
	public TriggeredAlarm(JSONObject jsonObject) {
        try {
            monitoringId = jsonObject.getInt("monitoringId");
            int jsonOperator = jsonObject.getInt("triggerOperator");
            // Map the JSON operator code to its operator type, 0 if none matches
            int operatorType = 0;
            // Takes the first entry of NotificationFlagParser.values(6) whose toValue equals the
            // JSON code.
            for (int operator : NotificationFlagParser.values(6)) {
                if (NotificationFlagParser.toValue(operator) == jsonOperator) {
                    operatorType = operator;
                    break;
                }
            }

            this.triggerOperator = operatorType;
			this.triggerValue = jsonObject.getInt("triggerValue");
            this.isTriggered = jsonObject.getBoolean("isTriggered");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TriggeredAlarm() {}

    /**
     * 0, stored when no operator matched, has no case and yields the text "null".
     */
    private String getOperatorNameFromType(int code) {
        String operatorName;

        switch(code){

            case 2 :
                operatorName = "SUPERIOR";
                break;
            case 3 :
                operatorName = "INFERIOR";
                break;
            case 4 :
                operatorName = "SUPERIOR_OR_EQUAL";
                break;
            case 5 :
                operatorName = "INFERIOR_OR_EQUAL";
                break;
            case 6 :
                operatorName = "EQUAL";
                break;
            case 1 :
                operatorName = "UNKNOWN";
                break;
            default:
                operatorName = "null";
                break;
        }
        return operatorName;
    }

	/**
	 * <p>Return a string representation of the class.</p>
	 * 
	 *  @return The string representation
	 */
    public String toString() {
        // Instance content
        StringBuffer ret = new StringBuffer(" TriggeredAlarm[") ;
        // For example, id 12, operator 6, value 80 and triggered give "
        // TriggeredAlarm[12][EQUAL][80][true]".
        ret.append(monitoringId);
        ret.append("][") ;
        ret.append(getOperatorNameFromType(this.triggerOperator));
        ret.append("][");
        ret.append(this.triggerValue);
        ret.append("][");
        ret.append(this.isTriggered);
        ret.append("]");
        return ret.toString() ;
    }
	
} // End of class

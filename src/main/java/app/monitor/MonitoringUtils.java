/*
 * Static helpers for the monitoring code: a linear value mapping, string joining, error logging
 * through AppLog, and turning anchor ids into names. Being abstract, the class cannot be
 * instantiated directly.
 */
package app.monitor;

import android.os.RemoteException;

import app.kiosk.ui.AppLog;

/**
 * <p>Common utils for monitoring package</p>
 */
public abstract class MonitoringUtils {

    /**
     * Shifts x by inMin, scales by scaleFactor, then offsets by outMin, so map(50, 0, 2, 10) gives
     * 110.
     */
    public static final float map(float x, float inMin, float scaleFactor, float outMin) {
    	return ((x - inMin) * scaleFactor) + outMin;
    }
    
    public static final String concat(String prefix, String suffix) {
    	return new StringBuilder(prefix).append(suffix).toString();
    }
    
    /**
     * Mutates builder: both segments stay appended after the call, and the returned string is its
     * full contents.
     */
    public static final String appendAll(StringBuilder builder, String segment1, String segment2) {
    	builder.append(segment1);
    	builder.append(segment2);
    	return builder.toString();
    }
    
    /**
     * Appends the exception text to the caller's builder, so any prefix already in it leads the
     * message, then logs it under caller and exceptionCode.
     */
    public static final void remoteExceptionAddonError(RemoteException remoteException, StringBuilder builder, String caller, String exceptionCode) {
    	builder.append(remoteException.toString());
    	AppLog.errorAddonManager(caller, exceptionCode, builder.toString());
    }
    
	public static final void nullPointerAddonError(NullPointerException nullPointerException, StringBuilder builder, String caller, String exceptionCode) {
		builder.append(nullPointerException.toString());
		AppLog.errorAddonManager(caller, exceptionCode, builder.toString());
	}

	/** The name the add-ons call remoteExceptionAddonError by. */
	public static final void logRemoteException(RemoteException remoteException, StringBuilder builder, String caller, String exceptionCode) { remoteExceptionAddonError(remoteException, builder, caller, exceptionCode); }

	/** The name the add-ons call nullPointerAddonError by. */
	public static final void logNullPointer(NullPointerException nullPointerException, StringBuilder builder, String caller, String exceptionCode) { nullPointerAddonError(nullPointerException, builder, caller, exceptionCode); }

	/**
	 * Ids 1 to 9 map to names. Any other id reaches throw null, which raises a
	 * NullPointerException, so callers must pass a listed id.
	 */
	public static final String getAnchorType(int anchorId) {
		String anchorName = "NONE";
		switch(anchorId) {
			case 1 :
				anchorName = "NONE";
				break;
			case 4 :
				anchorName = "RIGHT";
				break;
			case 2 :
				anchorName = "LEFT";
				break;
			case 7 :
				anchorName = "CENTER";
				break;
			case 9 :
				anchorName = "CENTER_Y";
				break;
			case 8 :
				anchorName = "CENTER_X";
				break;
			case 5 :
				anchorName = "BOTTOM";
				break;
			case 3 :
				anchorName = "TOP";
				break;
			case 6 :
				anchorName = "BASELINE";
				break;
			default:
				throw null;
		}
		return anchorName;
	}
}

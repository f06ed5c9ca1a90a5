package com.almevel.util;

public abstract class McFunctions
{

	/**
	 * Implemented in native code; the library providing it must be loaded before the first call.
	 */
	public static native int signalEvent(String pEvent);

}

package kiosk.model;

import android.content.Context;

import app.kiosk.ui.AppCondition;

import java.util.ArrayList;

/**
 * One Application of a kiosk profile, as KioskModel reads it from kiosk.xml or MclKiosk.ini.
 * A group ("group:" command) holds its members in subItems.
 */
public final class AppEntry {
	public String command = "";
	public String label = "";
	public String icon = "";
	public int pageIndex = 1;
	public boolean visible = true;
	// Position asked by Index on its page, -1 when none.
	public int index = -1;
	public String versionCode = "";
	public boolean androidCommand;
	public boolean emmApp;
	public boolean cantDeployApp;
	public boolean inHouseApp;
	// Whether the EMM profile holds a managed configuration for this app (ManagedConfig).
	public boolean managedConfig;
	public boolean auth;
	public String parametersData = "";
	public AppCondition condition;
	public ArrayList<AppEntry> subItems;

	/**
	 * True when the entry has no Condition, or when its condition holds on this device.
	 */
	public boolean isAvailable(Context context) {
		return condition == null || condition.matches(context);
	}
}

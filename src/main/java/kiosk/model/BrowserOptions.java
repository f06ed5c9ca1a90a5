package kiosk.model;

import java.util.ArrayList;

/**
 * The Browser section of a kiosk profile: the kiosk browser's allowed domains, forbidden sites and display options.
 */
public final class BrowserOptions {
	public ArrayList<String> domains = new ArrayList<>();
	public ArrayList<String> sites = new ArrayList<>();
	public boolean lockAddressBar;
	public boolean hideBrowserBar;
	public boolean defaultWebBrowser;
	public boolean forceFullScreen;
	public boolean disableAlertMessages;
	public boolean enableZoom;
	public boolean clearCacheOnClose;
	public ArrayList<String> history = new ArrayList<>();
	public ArrayList<String> cache = new ArrayList<>();
}

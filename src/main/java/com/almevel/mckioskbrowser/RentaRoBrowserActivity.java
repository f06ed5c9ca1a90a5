/*
 * Runs a kiosk web browser as a stack of WebViews in a shared container, with an address bar and
 * back, forward, home, refresh and full-screen buttons. Requested URLs go through navigateTo,
 * which first asks canLoadUrl to check the host against the profile's allowed domains and the
 * whole URL against its forbidden sites, showing a dialog on refusal. Only the last WebView in the
 * list is loaded, navigated or reloaded. onCreate builds the first WebView, applies the profile's
 * browser options and derives homePage from the intent, and onResume then reloads the top view's
 * URL or the home page. The download receiver reads the static container to get a Context.
 */
package com.almevel.mckioskbrowser;

import com.almevel.peltalia.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.almevel.util.AppFileUtils;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskAuthLauncher;
import app.kiosk.ui.KioskController;
import app.kiosk.ui.DialogManager;

import rentaro.browser.UrlEnterKeyListener;
import rentaro.browser.DoubleTapListener;
import rentaro.browser.AddressTextWatcher;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.monitor.MonitoringUtils;

import app.helpers.MediaUtils;

/**
 * Acts as the click listener for all five toolbar buttons, and each button works on the last entry
 * of webViews.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RentaRoBrowserActivity extends Activity implements View.OnClickListener
{

	public EditText addressBar;
	public ImageButton backButton;
	public ImageButton forwardButton;
	public ImageButton fullScreenButton;
	/**
	 * Static so the download receiver can reach a Context; onDestroy nulls it only while it is
	 * still this instance's own placeholder.
	 */
	public static RelativeLayout webViewContainer;
	/**
	 * Stack of pages: the last entry is shown and navigated, and earlier entries reappear as back
	 * removes the top one.
	 */
	public ArrayList<WebView> webViews;
	public ProgressBar progressBar;
	/**
	 * Stays empty unless the intent carries a URL, and while it is empty loadHomePage loads
	 * nothing.
	 */
	public String homePage = "";
	public boolean fullScreen = false;
	/**
	 * Cleared when the profile forces full screen; onRestoreInstanceState re-enters full screen
	 * only while this is true.
	 */
	public boolean fullScreenAllowed = true;

	public GestureDetector gestureDetector = null;
	/**
	 * onActivityResult hands it the picked URI, or null, once and then clears it so a later result
	 * is not delivered twice.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	static private final int FILE_CHOOSER_REQUEST_CODE =  1;
	/**
	 * Used by onActivityResult when an OK result carries no data URI.
	 */
	public String pendingFileUri;
	/**
	 * Keeps the forbidden-site entry that matched last, for the denial message.
	 */
	public String deniedSite = "";

    

    public Context getAppContext() {
        return this.getApplicationContext();
    }


	/**
	 * Back first tries goBackInWebView, and only if that consumes nothing does the key reach the
	 * default Activity handling; any key-down also refreshes the buttons.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent mKeyEvent)
	{
		if (mKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				if (Boolean.TRUE.equals(goBackInWebView()))
				{
					return true;
				}
			}

			refreshNavigation();
		}
		return super.onKeyDown(keyCode, mKeyEvent);
	}

	/**
	 * Returns TRUE when it consumes the back action, either through the top WebView's history or
	 * by removing the top WebView from container and list and showing the URL of the view beneath.
	 * With one view and no history it returns FALSE, so the last page is never removed. Example:
	 * two views, top has no history, so the top one is removed and the bar shows view 0's URL.
	 */
	public final Boolean goBackInWebView()
	{
		int webViewsSize = webViews.size();
		if (webViewsSize != 0)
		{
			WebView webView = webViews.get(webViewsSize - 1);
			if (webView != null)
			{
				if (webView.canGoBack())
				{
					webView.goBack();
					return true;
				}
				else
				{
					if (webViewsSize > 1)
					{
						webViewContainer.removeView(webView);
						webViews.remove(webViewsSize - 1);
						addressBar.setText(webViews.get(webViewsSize - 2).getUrl());
						return true;
					}
				}
			}
		}
		return false;
	}

	public void refreshNavigation()
	{
		updateNavigationButtons();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mckioskbrowser);

		// An exception during setup is printed and swallowed, so the cache-clearing block below
		// still runs.
		try
		{
			webViews = new ArrayList<WebView>();
			webViewContainer = (RelativeLayout) findViewById(R.id.webViewPlaceholder);
			addressBar = (EditText) findViewById(R.id.main_address_bar);
			progressBar = (ProgressBar) findViewById(R.id.main_progressBar);
			backButton = (ImageButton) findViewById(R.id.main_go_back);
			forwardButton = (ImageButton) findViewById(R.id.main_go_forward);
			fullScreenButton = (ImageButton) findViewById(R.id.main_go_full);
			backButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			fullScreenButton.setOnClickListener(this);
			findViewById(R.id.main_go_home).setOnClickListener(this);
			findViewById(R.id.main_go_refresh).setOnClickListener(this);

			progressBar.setVisibility(View.GONE);

			// Always true here because the list was just created, so exactly one WebView exists
			// after this block.
			if (webViews.isEmpty())
			{
				final WebView webView = MediaUtils.createWebView(this, webViewContainer);
				webViewContainer.addView(webView);
				webViews.add(webView);
				addressBar.setText(webView.getUrl());
			}

			addressBar.setOnKeyListener(new UrlEnterKeyListener(this));

            // The watcher is added only when the profile timeout is not -1, the same test
            // dispatchTouchEvent uses before restarting the timer.
            if (KioskController.getCurrentProfile() != null) {
                if (KioskController.getCurrentProfile().getTimeout() != -1)
                    addressBar.addTextChangedListener(new AddressTextWatcher());
            }

			updateNavigationButtons();
			// Runs before homePage is known and may already switch full screen on through
			// forceFullScreen.
			applyKioskSettings();

			String url = getIntent().getStringExtra("MYD_BROWSER_URL");

			// A data URI on the intent overrides the string extra.
			if (getIntent().getData() != null)
			{
				AppLog.debugKiosk("RentaRoBrowser", "initWebViewUI", getIntent().getData().toString());
				url = getIntent().getData().toString();
			}

			AppLog.debugKiosk("RentaRoBrowser", "initWebViewUI", "urlFromIntent=" + url);


			if (url != null)
			{
				boolean isLocalhtml = url.startsWith("/") && (url.endsWith(".html") || url.endsWith(".htm"));
				homePage = isLocalhtml ? "file://" + url : url;
			}
			AppLog.debugKiosk("RentaRoBrowser", "initWebViewUI", "homePage=" + homePage);

			webViewContainer.requestFocus();
			// fullScreen is only true here if applyKioskSettings already set it.
			if (fullScreen)
			{
				setFullScreen(true);
			}
		} catch (Exception e)
		{
			String message = e.getMessage();
			e.printStackTrace();
		}


        try {
            if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().browserOptions != null && KioskController.getCurrentProfile().browserOptions.clearCacheOnClose) {
                clearBrowsingData();
            }
        } catch (Exception e) {
            AppLog.errorKiosk("RentaRoBrowserActivity", "onCreate", "Exception on RentaRo.DATA, or RentaRo.DATA." + "getBrowserClearCacheOnClose, or when trying to clearCache : " + e.getMessage());
        }

    }

	/**
	 * Sets the window fullscreen flag and immersive sticky, hidden-navigation UI flags, or clears
	 * the flag and keeps only layout-stable, then resizes the header to match.
	 */
	public final void setFullScreen(Boolean isFullscreen)
	{
		if (Boolean.TRUE.equals(isFullscreen))
		{
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (Boolean.TRUE.equals(isFullscreen))
		{
			uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

		// The header collapses to zero height in full screen mode
		RelativeLayout linearLayoutHeader = (RelativeLayout) findViewById(R.id.main_layout_header);
		RelativeLayout.LayoutParams linearLayoutHeaderParams = (RelativeLayout.LayoutParams) linearLayoutHeader.getLayoutParams();
		linearLayoutHeaderParams.height = Boolean.FALSE.equals(isFullscreen) ? RelativeLayout.LayoutParams.WRAP_CONTENT : 0;
		linearLayoutHeader.setLayoutParams(linearLayoutHeaderParams);

		// Stored so onSaveInstanceState can write the current mode.
		fullScreen = isFullscreen;
	}

	/**
	 * Applies the current profile's browserOptions to every WebView and the toolbar, namely pinch
	 * zoom without on-screen zoom buttons, header hidden or shown, address bar locked or editable,
	 * and full screen forced or reset. The profile and its browserOptions are read without null
	 * checks, so callers need both present.
	 */
	public final void applyKioskSettings()
	{

		boolean builtInZoom = KioskController.getCurrentProfile().browserOptions.enableZoom;
		for (WebView webView : webViews)
		{
			webView.getSettings().setBuiltInZoomControls(builtInZoom);

			webView.getSettings().setDisplayZoomControls(false);
		}

		if (KioskController.getCurrentProfile().browserOptions.hideBrowserBar)
		{
			((RelativeLayout) findViewById(R.id.main_layout_header)).setVisibility(View.GONE);
		}
		else
		{
			((RelativeLayout) findViewById(R.id.main_layout_header)).setVisibility(View.VISIBLE);
		}

		if (KioskController.getCurrentProfile().browserOptions.lockAddressBar)
		{
			// Locked means no focus and grey text, and unlocking restores focus in touch mode with
			// black text.
			addressBar.setFocusable(false);
			addressBar.setTextColor(Color.GRAY);
		}
		else
		{
			addressBar.setFocusableInTouchMode(true);
			addressBar.setTextColor(Color.BLACK);
		}

		// When not forced, full screen is switched off on every call, so an earlier user choice is
		// not kept.
		if (KioskController.getCurrentProfile().browserOptions.forceFullScreen)
		{
			fullScreenAllowed = false;
			setFullScreen(true);
		}
		else
		{
			fullScreenAllowed = true;
			setFullScreen(false);
		}
	}

	/**
	 * Order: release the shared container, optionally wipe browsing data, then blank and destroy
	 * each WebView before emptying the list.
	 */
	@Override
	public void onDestroy()
	{
		// The container is shared by every instance: only this activity's own one is let go.
		if(webViewContainer != null && webViewContainer == findViewById(R.id.webViewPlaceholder)){
			webViewContainer.removeAllViews();
			webViewContainer = null;
		}

		try
		{
			if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().browserOptions != null && KioskController.getCurrentProfile().browserOptions.clearCacheOnClose)
			{
				clearBrowsingData();
			}
		} catch (Exception e)
		{
			AppLog.errorKiosk("RentaRoBrowserActivity", "onDestroy",
					"Exception on RentaRo.DATA, or RentaRo.DATA." + "getBrowserClearCacheOnClose, or when trying to clearCache : " + e.getMessage());
		}

		for (WebView webView : webViews)
		{
			webView.loadUrl("about:blank");
			webView.destroy();
		}
		if (webViews != null) {

			webViews.clear();
		}
		super.onDestroy();
	}


    /**
     * Writes the full-screen flag under the key that onRestoreInstanceState reads, then each
     * WebView's state into the same bundle.
     */
    @Override
    public final void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState(outState) ;

        outState.putBoolean("MYD_BROWSER_DISPLAY_MODE", fullScreen);

		for (WebView webView : webViews)
		{
			webView.saveState(outState);
		}
    }

    /**
     * Runs after onCreate, so webViews already holds the fresh WebView, and any view whose state
     * cannot be restored is sent to the home page instead.
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState (savedInstanceState) ;

		int nbTabs = webViews.size();

        boolean displayMode =  savedInstanceState.getBoolean("MYD_BROWSER_DISPLAY_MODE");

        if (displayMode && fullScreenAllowed)
            setFullScreen(true) ;


		for (WebView webView : webViews)
		{
			WebBackForwardList backForwardList = webView.restoreState(savedInstanceState);
			if (backForwardList == null)
			{
				navigateTo(homePage, true);
			}
		}

    }


	/**
	 * Auth is launched on every resume. If the top view has a URL other than homePage it goes back
	 * through navigateTo, if that URL is a Google Maps home page the activity finishes, and
	 * without a URL the home page loads.
	 */
	@Override
	public void onResume()
	{
		DialogManager.getInstance().onActivityResumed(this);
		
		super.onResume();

		KioskAuthLauncher.holder.getInstance();
		KioskAuthLauncher.launchAuth(this);

		int nbTabs = webViews.size();
		if (!webViews.isEmpty())
		{
			String finalUrl = webViews.get(webViews.size() - 1).getUrl();
			if (finalUrl != null && finalUrl.isEmpty() == false)
			{
				if (finalUrl.equals(homePage) == false)
				{
					// With reload false and the URL unchanged navigateTo loads nothing, so this
					// call only re-runs canLoadUrl and can show the denial dialog for a page now
					// forbidden.
					navigateTo(finalUrl, false);
				}
				else
				{
					if (homePage.contains("https://www.google.com/maps") || homePage.contains("https://maps.google.com/maps"))
					{
						finish();
					}
				}
			}
			else
			{
				loadHomePage(false);
			}
		}
    }


	@Override
	public void onPause()
	{
		DialogManager.getInstance().onActivityPaused(this);

		super.onPause();
	}


	/**
	 * Blank inputs return false with the keyboard hidden and no dialog. Otherwise the host must
	 * match the allowed domains (a null or empty list allows any host, while a missing profile or
	 * options denies all), and then the whole URL must hit no forbidden-site entry. Each refusal
	 * is logged and shown through showAccessDenied.
	 */
	public final boolean canLoadUrl(String url)
	{

		if (url.isEmpty() || url.equalsIgnoreCase("http://") || url.equalsIgnoreCase("http://about:blank") || url.equalsIgnoreCase("about:blank"))
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(addressBar.getWindowToken(), 0);
			return false;
		}

		boolean accessAllowed = false;
		String requestedDomain = extractHost(url);
		accessAllowed = true;
		AppFileUtils.logToFile("RentaRo", "RentaRoBrowserActivity", "canLoadUrl", "VERBOSE",
				MonitoringUtils.concat("requestedDomain = ", requestedDomain));

		if (KioskController.getCurrentProfile() == null || KioskController.getCurrentProfile().browserOptions == null)
		{
			accessAllowed = false;
		}
		else
		{
			ArrayList<String> allowedDomainsList = KioskController.getCurrentProfile().browserOptions.domains;
			// Allowed domains match the host itself or its subdomains, or as a pattern when they contain '*'
			if (allowedDomainsList != null && allowedDomainsList.isEmpty() == false) {
				accessAllowed = false;
				for (String domain : allowedDomainsList) {
					if (domain.contains("*")) {
						// Example: '*.example.com' becomes '(.*\.)?.*\Q.example.com\E', which
						// matches a.example.com.
						accessAllowed = requestedDomain.matches("(.*\\.)?" + wildcardToRegex(domain));
					} else {
						// A plain 'example.com' allows example.com and a.example.com but not
						// badexample.com, while '.example.com' allows subdomains only, since no
						// host equals it.
						accessAllowed = domain.isEmpty() ? false
								: (requestedDomain.equals(domain)
										|| requestedDomain.endsWith(domain.startsWith(".") ? domain : "." + domain));
					}
					// Stopping at the first match keeps a later non-matching entry from
					// overwriting the result.
					if (accessAllowed)
						break;
				}
			}
		}

		if (accessAllowed==false)
		{
			AppFileUtils.logToFile("RentaRo", "RentaRoBrowserActivity", "canLoadUrl", "VERBOSE", "Domain is forbidden");
			String message = String.format(RentaRoBrowserActivity.this.getResources().getString(
					R.string.mckioskbrowser_dialog_access_denied_domain), requestedDomain);
			showAccessDenied(message);
		}
		else
		{
			AppFileUtils.logToFile("RentaRo", "RentaRoBrowserActivity", "canLoadUrl", "VERBOSE", "Domain is allowed");

			boolean banedSite = false;
			if (KioskController.getCurrentProfile() != null
					&& KioskController.getCurrentProfile().browserOptions != null && KioskController.getCurrentProfile().browserOptions.sites != null) {
				ArrayList<String> forbiddenSites = KioskController.getCurrentProfile().browserOptions.sites;
				String domain = "";
				for (String forbiddenSite : forbiddenSites) {
					if (forbiddenSite.contains("*")) {
						banedSite = url.matches(".*" + forbiddenSite.replace("*", ".*") + ".*");
					} else {
						banedSite = url.contains(forbiddenSite);
					}
					if (banedSite) {
						domain = forbiddenSite;
						deniedSite = domain;
						break;
					}
				}
			}
			if (banedSite)
			{
				AppFileUtils.logToFile("RentaRo", "RentaRoBrowserActivity", "canLoadUrl", "VERBOSE", "Site is forbidden");
				String message = String.format(RentaRoBrowserActivity.this.getResources().getString(
						R.string.mckioskbrowser_dialog_access_denied_site), deniedSite);
				showAccessDenied(message);
				return false;
			}
		}
		// Reached only when no forbidden site matched, so the domain result decides.
		return accessAllowed;
	}


    /**
     * Receives the formatted denial message from canLoadUrl and passes it to the dialog under
     * 'error'. The dialog is skipped only when the profile sets disableAlertMessages, and without
     * a profile it is shown.
     */
    public final void showAccessDenied(String url)
    {
        AppLog.errorKiosk("RentaRoBrowserActivity", "showErrorAccessDenied", "error : " + url);

        InputMethodManager searchImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchImm.hideSoftInputFromWindow(addressBar.getWindowToken(), 0);

        boolean hideAccessDeniedDialog = (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().browserOptions != null) ? KioskController.getCurrentProfile().browserOptions.disableAlertMessages : false;
        if( !hideAccessDeniedDialog) {
            AccessDeniedDialogFragment dialog = new AccessDeniedDialogFragment();
            Bundle args = new Bundle();
            args.putString("error", url);
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Loads into the top WebView only, and only when reload is set or the URL differs from the
     * current one. A refused URL or an empty stack does nothing.
     */
    public final void navigateTo(String url, boolean reload)
    {
        if (canLoadUrl(url) == false) return;

        if (!webViews.isEmpty())
        {
            WebView webView = webViews.get(webViews.size() - 1);

            String currentUrl = webView.getUrl();

            if (reload || currentUrl == null || currentUrl.isEmpty() || !currentUrl.equals(url))
            {
                // Google Maps links are handed over to MediaUtils when it reports Maps support
                if (!url.contains("https://www.google.com/maps") && !url.contains("https://maps.google.com/maps")
                        || !Boolean.TRUE.equals(MediaUtils.isGoogleMapsEnabled(this)))
                {
                    webViews.get(webViews.size() - 1).loadUrl(url);
                }
                else
                {
                    MediaUtils.openInGoogleMaps(this, url);
                }
            }
        }
    }

    /**
     * Browsing data is wiped only when reload is true, the profile asks for clearing and lists at
     * least one application. A failure in that check is logged and the home page still loads.
     */
    public final void loadHomePage(final boolean reload)
    {
        try
        {
            if (reload && KioskController.getCurrentProfile() != null)
            {
                boolean clearCache = KioskController.getCurrentProfile().browserOptions != null ? KioskController.getCurrentProfile().browserOptions.clearCacheOnClose : false;

                if (clearCache && !KioskController.getCurrentProfile().applications.isEmpty())
                {
                    clearBrowsingData();
                }
            }
        } catch (Exception e)
        {
            AppLog.errorKiosk("RentaRoBrowserActivity", "loadHomePage", "Exception on RentaRo.DATA, or RentaRo.DATA." + "getBrowserClearCacheOnClose, or when trying to clearCache : " + e.getMessage());
        }

        if (!homePage.isEmpty())
        {
            navigateTo(homePage,true);

        }
	}

	/**
	 * Wipes history and cache of every WebView, then app-wide web storage, cookies, and saved
	 * form, password and HTTP-auth data.
	 */
	public final void clearBrowsingData()
	{
		clearWebViewHistoryAndCache();

		WebStorage webStorage = WebStorage.getInstance();
		if (webStorage != null)
		{
			webStorage.deleteAllData();
		}

		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookies(null);
		// The null callback means removal is not awaited, and flush writes the cookie store out.
		cm.flush();

		WebViewDatabase.getInstance(getApplicationContext()).clearFormData();
		WebViewDatabase.getInstance(getApplicationContext()).clearUsernamePassword();
		WebViewDatabase.getInstance(getApplicationContext()).clearHttpAuthUsernamePassword();
	}

	public final void clearWebViewHistoryAndCache()
	{
		if (webViews != null && !webViews.isEmpty())
		{
			for (WebView webView : webViews)
			{
				webView.clearHistory();
				webView.clearCache(true);
			}
		}
	}

	/**
	 * Back is enabled when the top view has history or views lie beneath it, matching what
	 * goBackInWebView can do, while forward depends only on the top view's forward history.
	 * Disabled buttons are dimmed to 0.4 alpha and made unclickable.
	 */
	public final void updateNavigationButtons()
	{
		Boolean backEnabled = false;
		int webViewsSize = webViews.size();
		if (webViewsSize != 0)
		{
			WebView webView = webViews.get(webViewsSize - 1);
			if (webView != null && (webView.canGoBack() || webViewsSize > 1))
			{
				backEnabled = true;
			}
		}
		if (Boolean.TRUE.equals(backEnabled))
		{
			backButton.setAlpha(1.0f);
			backButton.setClickable(true);
		}
		else
		{
			backButton.setAlpha(0.4f);
			backButton.setClickable(false);
		}

		Boolean forwardEnabled = false;
		webViewsSize = webViews.size();
		if (webViewsSize != 0)
		{
			WebView webView = webViews.get(webViewsSize - 1);
			if (webView != null && webView.canGoForward())
			{
				forwardEnabled = true;
			}
		}
		if (Boolean.TRUE.equals(forwardEnabled))
		{
			forwardButton.setAlpha(1.0f);
			forwardButton.setClickable(true);
		}
		else
		{
			forwardButton.setAlpha(0.4f);
			forwardButton.setClickable(false);
		}
	}

    @Override
    public void onClick(View pView)
    {
        if (pView.getId() == R.id.main_go_back)
        {
            goBackInWebView();
        }
        else if (pView.getId() == R.id.main_go_forward)
        {
            int webViewsSize = webViews.size();
            if (webViewsSize != 0)
            {
                WebView webView = webViews.get(webViewsSize - 1);
                if (webView != null && webView.canGoForward())
                {
                    webView.goForward();
                }
            }
        }
        else if (pView.getId() == R.id.main_go_full)
        {
            // This button only ever turns full screen on.
            setFullScreen(true);
        }
        else if (pView.getId() == R.id.main_go_home)
        {
            // With an empty homePage, canLoadUrl hides the keyboard and returns false, so nothing
            // loads.
            navigateTo(homePage, true);
        }
        else if (pView.getId() == R.id.main_go_refresh)
        {
            int webViewsSize = webViews.size();
            if (webViewsSize != 0)
            {
                WebView webView = webViews.get(webViewsSize - 1);
                if (webView != null)
                {
                    webView.reload();
                }
            }
        }

        updateNavigationButtons();
    }

	/**
	 * Splits on '*' keeping empty pieces (limit -1), joins them with '.*' and quotes each literal
	 * piece so a dot matches only a dot. Example: '*.example.com' gives parts '' and
	 * '.example.com', then '.*\Q.example.com\E'.
	 */
	private static String wildcardToRegex(String domain)
	{
		StringBuilder regex = new StringBuilder();
		String[] parts = domain.split("\\*", -1);
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
			{
				regex.append(".*");
			}
			if (!parts[i].isEmpty())
			{
				regex.append(Pattern.quote(parts[i]));
			}
		}
		return regex.toString();
	}

	/**
	 * Returns the URI host. A URL without one, such as 'example.com/page' with no scheme, comes
	 * back whole and so matches no plain domain entry, while an unparsable URL gives ''.
	 */
	public static String extractHost(String url)
	{
		String host;
		try
		{
			URI uri = new URI(url);
			String domain = uri.getHost();
			host = domain == null ? url : domain;
		}
		catch (URISyntaxException e)
		{
			host = "";
		}

		return host;
	}

	/**
	 * The event always reaches the views first, and then each finger-down restarts the idle timer
	 * when a timeout is set. It returns false whether or not a view consumed the event.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event)
	{
		super.dispatchTouchEvent(event);

		if (KioskController.getCurrentProfile() != null && KioskController.getCurrentProfile().getTimeout() != -1)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				DialogManager.getInstance().restartOrStart();
			}
		}
		return false;
	}

	/**
	 * Creates the detector on first use with the application context and returns whether it
	 * handled the event.
	 */
	public boolean handleTouchGesture(MotionEvent event)
	{
		if (gestureDetector == null)
		{
			final Context context = this.getApplicationContext();
			gestureDetector = new GestureDetector(context, new DoubleTapListener(RentaRoBrowserActivity.this));
		}
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * For the chooser request with a waiting callback, OK with a data URI returns that URI, OK
	 * without data falls back to pendingFileUri, and cancel or missing values return null, meaning
	 * no file. Other requests go to the default handling.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
			Uri[] results = null;

			if (resultCode == Activity.RESULT_OK) {
				if (data == null || data.getData() == null) {
					if (pendingFileUri != null) {
						results = new Uri[] { Uri.parse(pendingFileUri) };
					}
				} else {
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}

			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}

		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

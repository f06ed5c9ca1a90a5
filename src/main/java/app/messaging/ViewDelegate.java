/*
 * Adapts a single target object to many callback interfaces: each method casts target to the type
 * it expects and then forwards to it or acts on it, and onApplyWindowInsets, onMenuItemSelected
 * and onMenuChanged pick a branch by kind. Besides these relays it decodes image files through a
 * BitmapCache target, hands keyboard-committed content to an AppCompatEditText target, and turns a
 * Wi-Fi profile XML file into WifiProfile objects. Parsing runs parseProfileFile, then
 * parseWifiProfiles, which calls readText and skipTag so that each element is consumed up to its
 * own end tag. A delegate serves only the calls whose cast matches its target; the nested abstract
 * classes and the trailing types declare just the fields and methods these relays read.
 */
package app.messaging;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.device.ComplexColorHolder;
import app.device.EapConfig;
import app.device.WifiConfig;
import app.kiosk.ui.BitmapCache;
import app.kiosk.ui.ProxySettings;
import app.messaging2.TaggedHolder;
import app.remote.StaticIpSettings;
import app.web.callback.WebServiceCallback;
import app.tabs.AppHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.almevel.common.WifiProfile;
import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.util.AppFileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ViewDelegate
        implements WebServiceCallback, MenuCallback, MenuPresenter, InsetsListener,
        InstanceProvider, SeekBarListener, ViewCommand, ResultObserver {
    public static Class cachedClass;
    public static Method cachedMethod;
    public static boolean cachedClassResolved;
    public static boolean cachedMethodResolved;
    public static Method cachedMethodFallback;
    public static boolean cachedMethodFallbackResolved;

    /**
     * The int-only constructor leaves this null; loadBitmap and cacheBitmap then skip the cache,
     * while methods that call through target throw NullPointerException.
     */
    public Object target;
    /**
     * Read only by onApplyWindowInsets (cases 12, 14, 15, else), onMenuItemSelected (4, 20, else)
     * and onMenuChanged (4); every other method ignores it.
     */
    public final int kind;

    public ViewDelegate(int kind) {
        this.kind = kind;
    }

    public ViewDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Targets the group's overlay object rather than the group itself, under kind 19.
     */
    public ViewDelegate(ViewGroup group) {
        kind = 19;
        target = group.getOverlay();
    }

    /**
     * The map is kept by reference under kind 23, so later changes to it are visible through
     * target.
     */
    public ViewDelegate(Map map) {
        kind = 23;
        target = map;
    }

    /**
     * ResultObserver errors and subscriptions are relayed unchanged to a CompletionObserver
     * target, so a single-value source can drive a completion-only observer; onSuccess handles the
     * value side.
     */
    @Override
    public void onError(Throwable error) {
        ((CompletionObserver) target).onError(error);
    }

    @Override
    public void onSubscribe(HashKey key) {
        ((CompletionObserver) target).onSubscribe(key);
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        // Closing a submenu first closes the whole menu tree from its parent's root, passing
        // false, before the presenter's callback is told.
        if (menuBuilder instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menuBuilder).parentMenu.getRootMenu().close(false);
        }
        // The presenter's MenuCallback field h may be null, in which case the close is not
        // forwarded at all.
        ActionMenuPresenter presenter = (ActionMenuPresenter) target;
        MenuCallback callback = presenter.h;
        if (callback != null) {
            callback.onCloseMenu(menuBuilder, allMenusAreClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ActionMenuPresenter presenter = (ActionMenuPresenter) target;
        // Returns false without touching the presenter when the menu is the presenter's own
        // MenuBuilder f; any other menu must be a SubMenuBuilder or the cast below throws
        // ClassCastException.
        if (menuBuilder == presenter.f) {
            return false;
        }
        // The submenu's IntBox value is copied into the presenter's int field B before forwarding;
        // with no MenuCallback the method answers false.
        presenter.B = ((SubMenuBuilder) menuBuilder).info.value;
        MenuCallback callback = presenter.h;
        return callback != null ? callback.onOpenSubMenu(menuBuilder) : false;
    }

    private final void handleMenuOpen(MenuBuilder menuBuilder) {
    }

    private final void handleMenuClose(MenuBuilder menuBuilder) {
    }

    @Override
    public InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper insets) {
        // Cases 12 and 14 return the incoming insets unconsumed, while case 15 and the default
        // return the result of impl.consume() instead.
        switch (kind) {
            case 12: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) target;
                // A null stored value counts as different from any non-null insets; repeated equal
                // insets skip the whole update, including the relayout.
                if (!Objects.equals(coordinatorLayout.q, insets)) {
                    coordinatorLayout.q = insets;
                    // Example: a top inset of 24 with no background gives r true and willNotDraw
                    // false; a top inset of 0 with no background gives willNotDraw true, so onDraw
                    // is skipped.
                    boolean insetsChanged = insets.getInsetTop() > 0;
                    coordinatorLayout.r = insetsChanged;
                    coordinatorLayout.setWillNotDraw(!insetsChanged && coordinatorLayout.getBackground() == null);
                    InsetsImpl platformInsets = insets.impl;
                    // The scan runs only for unconsumed insets and stops at the first child that
                    // fits system windows, has a non-null behavior and sees the insets consumed;
                    // each such child's layout params must be ChildLayoutParams or the cast
                    // throws.
                    if (!platformInsets.isConsumed()) {
                        int count = coordinatorLayout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = coordinatorLayout.getChildAt(i);
                            WeakHashMap states = ViewSupport.propertyAnimators;
                            if (child.getFitsSystemWindows()) {
                                ChildLayoutParams layoutParams = (ChildLayoutParams) child.getLayoutParams();
                                if (layoutParams.behavior != null && platformInsets.isConsumed()) {
                                    break;
                                }
                            }
                        }
                    }
                    // Relayout is requested only when the stored insets actually changed.
                    coordinatorLayout.requestLayout();
                }
                return insets;
            }

            case 14: {
                AppBarLayout appBarLayout = (AppBarLayout) target;
                InsetsWrapper result = null;
                WeakHashMap states = ViewSupport.propertyAnimators;
                // Insets are kept only for a layout that fits system windows, otherwise null is
                // stored; toggling fitsSystemWindows therefore changes the stored value and forces
                // a relayout.
                boolean fitsSystemWindows = appBarLayout.getFitsSystemWindows();
                if (fitsSystemWindows) {
                    result = insets;
                }
                if (!Objects.equals(appBarLayout.j, result)) {
                    appBarLayout.j = result;
                    // Drawing is enabled only with a non-null s and a positive top inset; example:
                    // s set but getTopInset() returning 0 leaves willNotDraw true.
                    boolean hasDrawables = appBarLayout.s != null && appBarLayout.getTopInset() > 0;
                    appBarLayout.setWillNotDraw(!hasDrawables);
                    appBarLayout.requestLayout();
                }
                return insets;
            }

            case 15: {
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) target;
                InsetsWrapper result = null;
                WeakHashMap states = ViewSupport.propertyAnimators;
                boolean fitsSystemWindows = collapsingToolbarLayout.getFitsSystemWindows();
                if (fitsSystemWindows) {
                    result = insets;
                }
                if (!Objects.equals(collapsingToolbarLayout.B, result)) {
                    collapsingToolbarLayout.B = result;
                    collapsingToolbarLayout.requestLayout();
                }
                // Unlike the app bar case, the caller receives the consumed insets rather than the
                // ones passed in.
                return insets.impl.consume();
            }

            default: {
                ScrimInsetsFrameLayout scrimLayout = (ScrimInsetsFrameLayout) target;
                // The rect is allocated on the first call and reused afterwards, overwritten each
                // time with the left, top, right and bottom insets.
                if (scrimLayout.e_3 == null) {
                    scrimLayout.e_3 = new Rect();
                }
                scrimLayout.e_3.set(insets.getInsetLeft(), insets.getInsetTop(), insets.getInsetRight(), insets.getInsetBottom());
                scrimLayout.a(insets);
                InsetsImpl platformInsets = insets.impl;
                // Parses as (non-empty insets && d != null) ? false : true, so drawing stays
                // enabled only when there are insets and d is set.
                boolean willNotDraw = !platformInsets.getInsets().equals(InsetValues.EMPTY) && scrimLayout.d != null ? false : true;
                scrimLayout.setWillNotDraw(willNotDraw);
                WeakHashMap states = ViewSupport.propertyAnimators;
                // The redraw is posted for the next animation frame rather than done immediately.
                scrimLayout.postInvalidateOnAnimation();
                return platformInsets.consume();
            }
        }
    }

    /**
     * Looks up key in the BitmapCache target first; on a miss it decodes filepath, caches a
     * drawable wrapping the result and returns the Bitmap, or null when decoding fails. With a
     * null target every call decodes the file again.
     */
    public final Bitmap loadBitmap(Context context, String filepath, String key) {
        BitmapDrawable bitmapDrawable = null;
        BitmapCache cache = (BitmapCache) this.target;
        if (cache != null) {
            // Lookups and inserts lock the cache object itself, so a read here cannot interleave
            // with cacheBitmap's check-then-put on the same cache.
            synchronized (cache) {
                bitmapDrawable = (BitmapDrawable) ((BitmapCache) this.target).get(key);
            }
        }
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }

        Bitmap bitmap = null;
        try {
            // decodeFile returns null for a missing or undecodable file; nothing is cached then
            // and null is returned.
            bitmap = BitmapFactory.decodeFile(filepath);
            if (bitmap != null) {
                android.content.res.Resources resources = context.getResources();
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                cacheBitmap(key, drawable);
            }
        } catch (OutOfMemoryError e) {
        }
        // An OutOfMemoryError is swallowed: thrown during decoding it leaves bitmap null, thrown
        // after decoding it returns the bitmap uncached.
        return bitmap;
    }

    /**
     * Stores the drawable only when key is non-null, a cache exists and the key is absent, so the
     * first stored drawable wins. Example: two threads miss on "a" and both decode; the second
     * finds "a" present and drops its drawable, though its caller still gets its own bitmap.
     */
    public final void cacheBitmap(String key, BitmapDrawable bitmapDrawable) {
        if (key != null) {
            BitmapCache cache = (BitmapCache) this.target;
            if (cache != null) {
                synchronized (cache) {
                    if (((BitmapCache) this.target).get(key) == null) {
                        ((BitmapCache) this.target).put(key, bitmapDrawable);
                    }
                }
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        // Every branch returns false, so no menu item selection is reported as handled here.
        switch (kind) {
            case 4: {
                ActionMenuView actionMenuView = (ActionMenuView) target;
                // D must be a ViewDelegate whose target is a Toolbar, otherwise the casts throw
                // ClassCastException.
                if (actionMenuView.D != null) {
                    Toolbar toolbar = (Toolbar) ((ViewDelegate) actionMenuView.D).target;
                    toolbar.getClass();
                }
                return false;
            }

            case 20: {
                int value = NavigationBarView.i;
                NavigationBarView navigationBarView = (NavigationBarView) target;
                navigationBarView.getClass();
                navigationBarView.getClass();
                return false;
            }

            default: {
                ((NavigationView) target).getClass();
                return false;
            }
        }
    }

    public void onChildRemoved(ViewGroup parent, View child) {
    }

    @Override
    public boolean perform(View view) {
        // When behavior.s(view) returns false the view is left untouched and false is returned.
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
        if (behavior.s(view)) {
            WeakHashMap states = ViewSupport.propertyAnimators;
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            boolean rtl = view.getLayoutDirection() == 1;
            // Example: c 0 in RTL or c 1 in LTR gives shouldDismiss true and the view moves left
            // by its width; c 0 in LTR with width 300 moves it 300 px right. Any c other than 0 or
            // 1 moves it right.
            boolean shouldDismiss = (behavior.c == 0 && rtl) || (behavior.c == 1 && !rtl);
            int offset = shouldDismiss ? -view.getWidth() : view.getWidth();
            view.offsetLeftAndRight(offset);
            // The view ends fully transparent and shifted a full width from where it was.
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public void onMenuChanged(MenuBuilder menuBuilder) {
        // Only kind 4 reacts; other kinds ignore menu changes, and a null y drops the
        // notification.
        switch (kind) {
            case 4: {
                ActionMenuView actionMenuView = (ActionMenuView) target;
                if (actionMenuView.y != null) {
                    actionMenuView.y.onMenuChanged(menuBuilder);
                }
                break;
            }
        }
    }

    /**
     * Builds a content payload from the committed content and offers it to the AppCompatEditText
     * target, returning true only when performReceiveContent hands back null.
     */
    public boolean commitInputContent(TaggedHolder holder, int flagsParam, Bundle extrasParam) {
        Bundle extras = extrasParam;
        // On API 25 or later with the lowest flag bit set, requestPermission is called first; any
        // exception from it returns false before anything is dispatched.
        if (Build.VERSION.SDK_INT >= 25 && (flagsParam & 1) != 0) {
            try {
                ((InputContentWrapper) holder.value).requestPermission();
            } catch (Exception e) {
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentWrapper) holder.value).unwrap();
            // The platform InputContentInfo goes into a copy of the extras, or a new Bundle when
            // none were given, so the caller's Bundle is not modified.
            extras = extrasParam == null ? new Bundle() : new Bundle(extrasParam);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        InputContentWrapper inputCommitContent = (InputContentWrapper) holder.value;
        ClipData clip = new ClipData(inputCommitContent.getDescription(),
                new ClipData.Item(((InputContentWrapper) holder.value).getContentUri()));
        // The builder gets the clip from description and content URI, source value 2, link URI and
        // extras; the copy constructor then takes these fields into the payload actually sent.
        ContentPayload builder = new ContentPayload(clip, 2);
        builder.linkUri = ((InputContentWrapper) holder.value).getLinkUri();
        builder.extras = extras;
        ContentPayload payload = new ContentPayload(builder);

        AppCompatEditText view = (AppCompatEditText) target;
        return ViewSupport.performReceiveContent(view, payload) == null;
    }

    /**
     * Web service results pass straight through to the TaggedHolder target.
     */
    @Override
    public void onWebServiceError(String error) {
        ((TaggedHolder) target).onWebServiceError(error);
    }

    @Override
    public void onWebServiceSuccess(String value) {
        ((TaggedHolder) target).onWebServiceSuccess(value);
    }

    /**
     * The success value is dropped; only completion reaches the CompletionObserver target.
     */
    @Override
    public void onSuccess(Object value) {
        ((CompletionObserver) target).onComplete();
    }

    public void setVisibility(int visibility) {
        ((View) target).setVisibility(visibility);
    }

    @Override
    public Object get() {
        // Each call builds a new LauncherItem from fresh AppHelper(6) and AppHelper(5) objects,
        // the shared TraceEvent.defaultFlags and whatever the DialogCancelListener target returns,
        // cast to ItemSource.
        AppHelper first = new AppHelper(6);
        AppHelper second = new AppHelper(5);
        TraceEvent event = TraceEvent.defaultFlags;
        Object source = ((DialogCancelListener) target).get();
        return new LauncherItem(first, second, event, (ItemSource) source);
    }

    /**
     * The stream is closed in finally on success and on any exception, so callers must not reuse
     * it.
     */
    public ArrayList parseProfileFile(FileInputStream fileInputStream) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            // A null encoding lets the parser detect the encoding itself; with namespace
            // processing off, tag names are compared exactly as written.
            parser.setInput(fileInputStream, null);
            // nextTag skips leading whitespace to the root start tag, which parseWifiProfiles then
            // requires to be wifi.
            parser.nextTag();
            return parseWifiProfiles(parser);
        } finally {
            fileInputStream.close();
        }
    }

    /**
     * Returns one WifiProfile per entry child of wifi, in document order, skipping other children.
     * Event 2 is START_TAG, 3 END_TAG; each while (next() != 3) loop ends on its own element's end
     * tag because readText, skipTag and the inner loops consume nested elements fully.
     */
    public ArrayList parseWifiProfiles(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList wifiProfiles = new ArrayList();

        // Throws XmlPullParserException unless the parser sits on a START_TAG named wifi.
        parser.require(2, null, "wifi");
        while (parser.next() != 3) {
            if (parser.getEventType() == 2) {
                String name = parser.getName();

                if (name.equals("entry")) {
                    parser.require(2, null, "entry");
                    // Defaults for an entry missing those children: empty ssid, not hidden,
                    // priority 0, a WifiConfig with security 1, encryption 2, empty password and a
                    // fresh EapConfig, and ProxySettings with default proxy and IP parts.
                    String ssid = "";
                    boolean hiddenSsid = false;
                    int priority = 0;
                    WifiConfig wifiConfig = new WifiConfig();
                    wifiConfig.security = 1;
                    wifiConfig.encryption = 2;
                    wifiConfig.password = "";
                    wifiConfig.credential = new EapConfig();
                    ProxySettings proxySettings = new ProxySettings(new ComplexColorHolder(0), new StaticIpSettings(), 4, false);

                    while (parser.next() != 3) {
                        if (parser.getEventType() == 2) {
                            // A repeated child overwrites the earlier value, so the last
                            // occurrence wins.
                            name = parser.getName();

                            if (name.equals("ssid")) {
                                ssid = readText(parser, name);
                            } else if (name.equals("hidden_ssid")) {
                                // Only "true" in any letter case makes the SSID hidden; other
                                // text, including empty, gives false.
                                hiddenSsid = readText(parser, name).equalsIgnoreCase("true");
                            } else if (name.equals("priority")) {
                                // Text that is not a decimal int makes parseInt throw
                                // NumberFormatException, ending the whole parse rather than just
                                // this entry.
                                priority = Integer.parseInt(readText(parser, name));
                            } else if (name.equals("security")) {
                                parser.require(2, null, "security");
                                String securityAlgorithm = "";
                                String algorithm = "";
                                String password = "";
                                // Without an eap child this default EapConfig goes into the
                                // WifiConfig; any security element replaces the entry's defaults,
                                // so security 1 and encryption 2 no longer apply.
                                EapConfig eapConfig = new EapConfig();

                                while (parser.next() != 3) {
                                    if (parser.getEventType() == 2) {
                                        name = parser.getName();

                                        if (name.equals("authentication")) {
                                            securityAlgorithm = readText(parser, name);
                                        } else if (name.equals("encryption")) {
                                            algorithm = readText(parser, name);
                                        } else if (name.equals("password")) {
                                            password = readText(parser, name);
                                        } else if (name.equals("eap")) {
                                            parser.require(2, null, "eap");
                                            String eapMethod = "";
                                            String phase2Authentication = "";
                                            String caCertificate = "";
                                            String userCertificate = "";
                                            String eapIdentity = "";
                                            String anonymousIdentity = "";
                                            String provisioning = "";
                                            String eapPassword = "";

                                            while (parser.next() != 3) {
                                                if (parser.getEventType() == 2) {
                                                    name = parser.getName();

                                                    if (name.equals("method")) {
                                                        eapMethod = readText(parser, name);
                                                    } else if (name.equals("phase2authentication")) {
                                                        phase2Authentication = readText(parser, name);
                                                    } else if (name.equals("ca_certificate")) {
                                                        caCertificate = readText(parser, name);
                                                    } else if (name.equals("user_cert")) {
                                                        userCertificate = readText(parser, name);
                                                    } else if (name.equals("identity")) {
                                                        eapIdentity = readText(parser, name);
                                                    } else if (name.equals("anonymous_identity")) {
                                                        anonymousIdentity = readText(parser, name);
                                                    } else if (name.equals("provisioning")) {
                                                        provisioning = readText(parser, name);
                                                    } else if (name.equals("password")) {
                                                        eapPassword = readText(parser, name);
                                                    } else {
                                                        skipTag(parser);
                                                    }
                                                }
                                            }

                                            String caCertificateBase64 = "";
                                            String userCertificateBase64 = "";

                                            // An empty path, or one rejected by AppHelpers.fileExists, leaves the
                                            // Base64 field empty. The raw value is still stored
                                            // below.
                                            if (!caCertificate.isEmpty()) {
                                                if (android.support.v4.media.AppHelpers.fileExists(caCertificate)) {
                                                    caCertificateBase64 = AppFileUtils.encodeFileToBase64(caCertificate);
                                                }
                                            }

                                            if (!userCertificate.isEmpty()) {
                                                if (android.support.v4.media.AppHelpers.fileExists(userCertificate)) {
                                                    userCertificateBase64 = AppFileUtils.encodeFileToBase64(userCertificate);
                                                }
                                            }

                                            // Replaces the earlier default whenever an eap element
                                            // is present, even one with no children.
                                            eapConfig = new EapConfig(0);
                                            // Names compare case-insensitively; example: "peap"
                                            // gives 2, "TLS" gives 3, and an empty or unknown name
                                            // falls back to 1.
                                            if (eapMethod.equalsIgnoreCase("AKA")) {
                                                eapConfig.method = 7;
                                            } else if (eapMethod.equalsIgnoreCase("FAST")) {
                                                eapConfig.method = 8;
                                            } else if (eapMethod.equalsIgnoreCase("LEAP")) {
                                                eapConfig.method = 9;
                                            } else if (eapMethod.equalsIgnoreCase("PEAP")) {
                                                eapConfig.method = 2;
                                            } else if (eapMethod.equalsIgnoreCase("PWD")) {
                                                eapConfig.method = 5;
                                            } else if (eapMethod.equalsIgnoreCase("SIM")) {
                                                eapConfig.method = 6;
                                            } else if (eapMethod.equalsIgnoreCase("TLS")) {
                                                eapConfig.method = 3;
                                            } else if (eapMethod.equalsIgnoreCase("TTLS")) {
                                                eapConfig.method = 4;
                                            } else {
                                                eapConfig.method = 1;
                                            }

                                            eapConfig.phase2Method = phase2Authentication;
                                            eapConfig.caCertificate = caCertificate;
                                            eapConfig.clientCertificate = userCertificate;
                                            eapConfig.identity = eapIdentity;
                                            eapConfig.anonymousIdentity = anonymousIdentity;
                                            eapConfig.provisioning = provisioning;
                                            eapConfig.password = eapPassword;
                                            eapConfig.caCertificateData = caCertificateBase64;
                                            eapConfig.clientCertificateData = userCertificateBase64;
                                        } else {
                                            skipTag(parser);
                                        }
                                    }
                                }

                                // Authentication, encryption and password enter as read, empty
                                // when their tags were absent.
                                wifiConfig = new WifiConfig(securityAlgorithm, algorithm, password, eapConfig);
                            } else if (name.equals("advanced")) {
                                parser.require(2, null, "advanced");
                                ComplexColorHolder complexColorHolder = new ComplexColorHolder(0);
                                StaticIpSettings staticIpSettings = new StaticIpSettings();

                                while (parser.next() != 3) {
                                    if (parser.getEventType() == 2) {
                                        name = parser.getName();

                                        if (name.equals("proxy")) {
                                            parser.require(2, null, "proxy");
                                            String host = "";
                                            // Port stays 8080 without a port tag; non-numeric port
                                            // text throws NumberFormatException just as priority
                                            // does.
                                            int port = 8080;
                                            String proxyUrl = "";

                                            while (parser.next() != 3) {
                                                if (parser.getEventType() == 2) {
                                                    name = parser.getName();

                                                    if (name.equals("hostname")) {
                                                        host = readText(parser, name);
                                                    } else if (name.equals("port")) {
                                                        port = Integer.parseInt(readText(parser, name));
                                                    } else if (name.equals("bypass")) {
                                                        proxyUrl = readText(parser, name);
                                                    } else {
                                                        skipTag(parser);
                                                    }
                                                }
                                            }

                                            // The proxy part changes only when a proxy element
                                            // appears; otherwise ComplexColorHolder(0) remains.
                                            complexColorHolder = new ComplexColorHolder(host, port, proxyUrl);
                                        } else if (name.equals("ip_settings")) {
                                            parser.require(2, null, "ip_settings");
                                            String ip = "";
                                            String gateway = "";
                                            String subnetMask = "";
                                            String dns1 = "";
                                            String dns2 = "";

                                            while (parser.next() != 3) {
                                                if (parser.getEventType() == 2) {
                                                    name = parser.getName();

                                                    if (name.equals("ip")) {
                                                        ip = readText(parser, name);
                                                    } else if (name.equals("gateway")) {
                                                        gateway = readText(parser, name);
                                                    } else if (name.equals("subnet_mask")) {
                                                        subnetMask = readText(parser, name);
                                                    } else if (name.equals("dns1")) {
                                                        dns1 = readText(parser, name);
                                                    } else if (name.equals("dns2")) {
                                                        dns2 = readText(parser, name);
                                                    } else {
                                                        skipTag(parser);
                                                    }
                                                }
                                            }

                                            // IP fields missing from ip_settings become empty
                                            // strings.
                                            staticIpSettings = new StaticIpSettings(ip, gateway, subnetMask, dns1, dns2);
                                        } else {
                                            skipTag(parser);
                                        }
                                    }
                                }

                                // Only the proxy and IP parts come from the file; the other two
                                // arguments are fixed at 4 and false.
                                proxySettings = new ProxySettings(complexColorHolder, staticIpSettings, 4, false);
                            } else {
                                skipTag(parser);
                            }
                        }
                    }

                    // A profile is appended for every entry, even one whose children were all
                    // absent or skipped.
                    wifiProfiles.add(new WifiProfile(ssid, hiddenSsid, priority, wifiConfig, proxySettings));
                } else {
                    skipTag(parser);
                }
            }
        }

        return wifiProfiles;
    }

    /**
     * Returns the text of a leaf element and leaves the parser on its end tag. An empty element
     * yields "" because next returns END_TAG at once. The target must be an AppHelper; a null
     * target throws NullPointerException at getClass.
     */
    public String readText(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(2, null, tagName);
        String uncensoredJSONBookmark = "";

        if (parser.next() == 4) {
            uncensoredJSONBookmark = parser.getText();
            // nextTag moves past trailing whitespace to the next tag, which the require below
            // checks is this element's end tag; a nested element there throws
            // XmlPullParserException.
            parser.nextTag();
        }

        parser.require(3, null, tagName);
        AppHelper helper = (AppHelper) target;
        helper.getClass();
        // The collected text is passed through InterfaceJNI.ActualizeString and that result is
        // returned.
        return InterfaceJNI.ActualizeString(uncensoredJSONBookmark);
    }

    /**
     * Skips the current element and all its descendants, leaving the parser on its matching end
     * tag; it must start on a START_TAG or IllegalStateException is thrown.
     */
    public static void skipTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != 2) {
            throw new IllegalStateException();
        }

        // Depth counter; example for <a><b/>x</a> starting on a: depth 1, b start 2, b end 1, text
        // unchanged, a end 0, and the loop stops.
        int i = 1;
        while (i != 0) {
            switch (parser.next()) {
                case 2:
                    i++;
                    break;
                case 3:
                    i--;
                    break;
            }
        }
    }

    // Stand-ins for the library internals that the library part above touches; the app never takes
    // those paths, so they only declare what that code reads and calls. The nested ones stand in
    // for the imported library classes of the same name, whose members used here are not public.

    /** appcompat ActionMenuView (menu item click listener, presenter callback). */
    public abstract static class ActionMenuView extends ViewGroup {
        /**
         * D is cast to ViewDelegate in onMenuItemSelected, and y receives forwarded onMenuChanged
         * calls.
         */
        public Object D;
        public MenuPresenter y;

        ActionMenuView(Context context) {
            super(context);
        }
    }

    /** Material NavigationBarView (its class constant). */
    public abstract static class NavigationBarView extends ViewGroup {
        public static int i;

        NavigationBarView(Context context) {
            super(context);
        }
    }

    /** coordinatorlayout CoordinatorLayout (last insets, draws status bar background). */
    public abstract static class CoordinatorLayout extends ViewGroup {
        /**
         * q holds the insets last stored by the kind 12 branch and r whether their top inset was
         * positive.
         */
        public InsetsWrapper q;
        public boolean r;

        CoordinatorLayout(Context context) {
            super(context);
        }
    }

    /** Material AppBarLayout (last insets, status bar foreground). */
    public abstract static class AppBarLayout extends ViewGroup {
        /**
         * j holds the insets stored by the kind 14 branch; s is only null-checked to decide
         * drawing.
         */
        public InsetsWrapper j;
        public Object s;

        AppBarLayout(Context context) {
            super(context);
        }

        public abstract int getTopInset();
    }

    /** Material CollapsingToolbarLayout (last insets). */
    public abstract static class CollapsingToolbarLayout extends ViewGroup {
        /**
         * Holds the insets stored by the kind 15 branch, null when the layout does not fit system
         * windows.
         */
        public InsetsWrapper B;

        CollapsingToolbarLayout(Context context) {
            super(context);
        }
    }

    /** Material ScrimInsetsFrameLayout (insets rect, foreground, insets callback). */
    public abstract static class ScrimInsetsFrameLayout extends ViewGroup {
        /**
         * e_3 is the reused insets rect, d is null-checked to decide drawing, and a is called with
         * every insets the default branch receives.
         */
        public Rect e_3;
        public Object d;

        ScrimInsetsFrameLayout(Context context) {
            super(context);
        }

        public abstract void a(InsetsWrapper insets);
    }

    /** Material SwipeDismissBehavior (swipe direction, can swipe the view). */
    public abstract static class SwipeDismissBehavior {
        /**
         * perform compares c with 0 and 1 to pick the offset direction, and acts only when s
         * returns true.
         */
        public int c;

        public abstract boolean s(View view);
    }
}

// Stand-ins for further library types that the library part of ViewDelegate uses.

/** Rx Disposable. */
interface HashKey {
}

/** Rx CompletableObserver. */
interface CompletionObserver {
    void onError(Throwable error);

    void onSubscribe(HashKey key);

    void onComplete();
}

/** Rx SingleObserver. */
interface ResultObserver {
    void onError(Throwable error);

    void onSubscribe(HashKey key);

    void onSuccess(Object value);
}

/** appcompat MenuPresenter.Callback. */
interface MenuCallback {
    void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menuBuilder);
}

/** appcompat MenuBuilder.Callback. */
interface MenuPresenter {
    boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem);

    void onMenuChanged(MenuBuilder menuBuilder);
}

/** appcompat MenuBuilder. */
abstract class MenuBuilder {
    public abstract MenuBuilder getRootMenu();

    public abstract void close(boolean allMenusAreClosing);
}

/** appcompat SubMenuBuilder (parent menu, item id). */
abstract class SubMenuBuilder extends MenuBuilder {
    public MenuBuilder parentMenu;
    /**
     * Its value is copied into the presenter's field B when this submenu opens.
     */
    public IntBox info;
}

/** appcompat ActionMenuPresenter (callback, menu, open submenu id). */
abstract class ActionMenuPresenter {
    /**
     * h receives forwarded close and open calls, f is compared by identity in onOpenSubMenu, and B
     * receives the opened submenu's IntBox value.
     */
    public MenuCallback h;
    public MenuBuilder f;
    public int B;
}

/** core OnApplyWindowInsetsListener. */
interface InsetsListener {
    InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper insets);
}

/** core WindowInsetsCompat. */
abstract class InsetsWrapper {
    /**
     * Used for the consumed check, for consume() and for the raw insets compared against EMPTY.
     */
    public InsetsImpl impl;

    public abstract int getInsetLeft();

    public abstract int getInsetTop();

    public abstract int getInsetRight();

    public abstract int getInsetBottom();
}

/** core WindowInsetsCompat.Impl. */
abstract class InsetsImpl {
    public abstract boolean isConsumed();

    public abstract InsetsWrapper consume();

    public abstract InsetValues getInsets();
}

/** core Insets. */
final class InsetValues {
    /**
     * InsetValues does not override equals, so the default insets branch treats only this very
     * instance as empty.
     */
    public static final InsetValues EMPTY = new InsetValues();
}

/** core ViewCompat. */
abstract class ViewSupport {
    public static final WeakHashMap propertyAnimators = new WeakHashMap();

    /**
     * Returns its payload argument unchanged.
     */
    public static ContentPayload performReceiveContent(View view, ContentPayload payload) {
        return payload;
    }
}

/** core ContentInfoCompat and its builder. */
final class ContentPayload {
    public ClipData clip;
    public int source;
    public android.net.Uri linkUri;
    public Bundle extras;

    public ContentPayload(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    /**
     * Copies all four fields; the clip and extras Bundle are shared by reference, not duplicated.
     */
    public ContentPayload(ContentPayload builder) {
        this(builder.clip, builder.source);
        this.linkUri = builder.linkUri;
        this.extras = builder.extras;
    }
}

/** core InputContentInfoCompat. */
interface InputContentWrapper {
    void requestPermission();

    Object unwrap();

    android.content.ClipDescription getDescription();

    android.net.Uri getContentUri();

    android.net.Uri getLinkUri();
}

/** coordinatorlayout CoordinatorLayout.LayoutParams (behavior). */
final class ChildLayoutParams extends ViewGroup.LayoutParams {
    public Object behavior;

    public ChildLayoutParams() {
        // Starts with zero width and height.
        super(0, 0);
    }
}

/** core AccessibilityViewCommand. */
interface ViewCommand {
    boolean perform(View view);
}

/** javax.inject Provider. */
interface InstanceProvider {
    Object get();
}

/** A listener interface of the library merged here whose members the class does not override. */
interface SeekBarListener {
}

/** datatransport SQLiteEventStore. */
final class LauncherItem {
    public LauncherItem(AppHelper wallClock, AppHelper clock, TraceEvent config, ItemSource schemaManager) {
    }
}

/** datatransport EventStoreConfig. */
final class TraceEvent {
    /**
     * Single shared instance passed to every LauncherItem that ViewDelegate.get builds.
     */
    public static final TraceEvent defaultFlags = new TraceEvent();
}

/** datatransport SchemaManager. */
interface ItemSource {
}

/** javax.inject Provider of the SchemaManager. */
interface DialogCancelListener {
    /**
     * ViewDelegate.get casts the result to ItemSource, so it must return an ItemSource or null.
     */
    Object get();
}

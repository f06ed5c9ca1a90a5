/*
 * Collects unrelated helpers on one class whose int type picks how each interface method behaves,
 * so one object can serve as view-model factory, Gson collection constructor, clock, or no-op Rx
 * action or consumer. Download ids and their hosts live as two parallel JSON string lists in
 * preferences: an id and its host share a position, so adding appends to both, and removing an id
 * drops the host at the id's former index. Each list is guarded by synchronizing on its key
 * literal. Other static helpers search a sorted newline-separated byte list, size and slide a tab
 * indicator, build okio ByteStrings, and restart the shared MessagingManager.
 */
package app.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.google.android.material.tabs.TabLayout;
import com.microsoft.signalr.HubConnection;
import com.almevel.mediacontactlib.DownloadInstallReceiver;
import com.almevel.mediacontactlib.McApiReceiver;
import com.almevel.wisemo.McWisemoHostService;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.ShapePath;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.internal.Util;
import okio.ByteString;

import app.geofence.GeofenceManager;
import keystore.ThrowingFunction;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.ProxySettings;
import app.provisioning.MessagingManager;
import app.service.LockInVehicleManager;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class AppHelper implements Factory, ViewModelProvider.Factory, ThrowingFunction, Action, Consumer, ObjectConstructor {
    public static AppHelper instance;

    /**
     * Selects the behaviour of the role methods: create (3 builds by reflection), construct (18 to
     * 25), now (5) and toString (10, 11); any other value takes each method's default branch.
     */
    public final int type;

    public AppHelper(int type) {
        this.type = type;
    }

    // Binary search over the newline-separated entries of bytes for the labels joined by dots.
    public static final String binarySearch(byte[] bytes, byte[][] labels, int labelIndex) {
        // Reading the companion only makes sure PublicSuffixDatabase's class is initialized; the
        // value itself is not used.
        Object ignored = PublicSuffixDatabase.Companion;
        // The window [low, high) is in byte offsets; entries must be sorted by unsigned byte
        // value, and each entry, including the last, must end with a newline (10).
        int high = bytes.length;
        int low = 0;
        while (low < high) {
            int mid;
            // Backs up from the midpoint to the newline before it, or to -1 at the start of the
            // data, so start is the first byte of a whole entry.
            for (mid = (low + high) / 2; mid > -1 && bytes[mid] != 10; mid--) {}
            int start = mid + 1;
            int end = 1;
            int lineEnd;
            // Looks for the entry's newline starting one byte past start, so entries are assumed
            // to be non-empty.
            while (true) {
                lineEnd = start + end;
                if (bytes[lineEnd] == 10) {
                    break;
                }
                end++;
            }
            int lineLength = lineEnd - start;
            // Compares the name formed by labels[labelIndex..] joined with '.' (46) against the
            // entry one byte at a time; expectDot makes the next comparison use a dot instead of a
            // label byte.
            int currentLabel = labelIndex;
            int expectDot = 0;
            int labelByte = 0;
            int lineByte = 0;
            int compare;
            while (true) {
                int labelValue;
                if (expectDot != 0) {
                    labelValue = 46;
                    expectDot = 0;
                } else {
                    byte b = labels[currentLabel][labelByte];
                    byte[] table = Util.EMPTY_BYTE_ARRAY;
                    labelValue = b & 0xff;
                }
                byte b = bytes[start + lineByte];
                byte[] table = Util.EMPTY_BYTE_ARRAY;
                // Unsigned difference: positive means the name sorts after this entry, negative
                // means before it.
                compare = labelValue - (b & 0xff);
                if (compare != 0) {
                    break;
                }
                lineByte++;
                labelByte++;
                // The loop ends on a mismatch, at the end of the entry, or after the last label's
                // last byte; only a mismatch leaves compare non-zero.
                if (lineByte == lineLength) {
                    break;
                }
                if (labels[currentLabel].length != labelByte) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                expectDot = 1;
                // Set to -1 because the increment after the dot comparison brings it to 0 for the
                // new label's first byte.
                labelByte = -1;
            }
            // compare > 0 continues the search after this entry; compare < 0 falls through to
            // search before it.
            if (compare >= 0) {
                if (compare > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                // On a matching prefix the shorter string sorts first; labelRemaining counts the
                // bytes left in this label and each later one, without the dots between them.
                // Example: name "b.c" against entry "b" stops with lineRemaining 0 and
                // labelRemaining 1, so the search moves past "b"; against entry "b.c" both are 0
                // and the entry is returned.
                int lineRemaining = lineLength - lineByte;
                int labelRemaining = labels[currentLabel].length - labelByte;
                int labelCount = labels.length;
                for (int i = currentLabel + 1; i < labelCount; i++) {
                    labelRemaining += labels[i].length;
                }
                if (labelRemaining >= lineRemaining) {
                    if (labelRemaining <= lineRemaining) {
                        Charset charset = StandardCharsets.UTF_8;
                        return new String(bytes, start, lineLength, charset);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            // The next window ends at the newline before this entry; at the first entry mid is -1,
            // which ends the loop.
            high = mid;
        }
        // null when no entry equals the whole name.
        return null;
    }

    /**
     * Removes the first copy of the id and, if it was stored, the host at the same position; the
     * host list is changed after the id lock is released, under its own lock.
     */
    public static final void removeDownloadId(Context context, long downloadId) {
        int code = DownloadInstallReceiver.defaultCode;
        int indexOfValue;
        // String literals are interned, so every block that synchronizes on this same literal
        // shares one lock.
        synchronized ("pref_array_download_ids") {
            ProxySettings dialogManager = new ProxySettings(6, context);
            ArrayList<String> listAttribute = dialogManager.getList("pref_array_download_ids");
            // The index is read before removal because it is the matching host's position; indexOf
            // and remove both act on the first equal entry, so duplicates stay aligned.
            indexOfValue = listAttribute.indexOf(String.valueOf(downloadId));
            listAttribute.remove(String.valueOf(downloadId));
            dialogManager.putList("pref_array_download_ids", listAttribute);
        }
        if (indexOfValue != -1) {
            removeDownloadHost(indexOfValue, context);
        }
    }

    /** The position of a download id in the stored ids (the same position as its host), -1 when not stored. */
    public static final int getDownloadIdIndex(Context context, long downloadId) {
        synchronized ("pref_array_download_ids") {
            return new ProxySettings(6, context).getList("pref_array_download_ids").indexOf(String.valueOf(downloadId));
        }
    }

    /**
     * Reads the host list straight from the "ALMEVEL_AGENT" preferences: a missing key (the
     * "NOPREFSAVED" default) or unparsable JSON gives an empty list, and an index at or past its
     * size returns null; index must not be negative.
     */
    public static final String getDownloadHost(int index, Context context) {
        int code = DownloadInstallReceiver.defaultCode;
        String host;
        synchronized ("pref_array_download_hosts") {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ALMEVEL_AGENT", 0);
            sharedPreferences.edit();
            ArrayList<String> listAttribute = new ArrayList<>();
            String savedValue = sharedPreferences.getString("pref_array_download_hosts", "NOPREFSAVED");
            // matches takes a regex, but the sentinel has no special characters, so this is an
            // equality test.
            if (savedValue.matches("NOPREFSAVED")) {
                listAttribute = new ArrayList<>();
            } else {
                try {
                    JSONArray jSONArray = new JSONArray(savedValue);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        listAttribute.add(jSONArray.getString(i));
                    }
                } catch (JSONException ignored) {
                    listAttribute = new ArrayList<>();
                }
            }
            host = listAttribute.size() > index ? listAttribute.get(index) : null;
        }
        return host;
    }

    /**
     * Appends the id and then one host, keeping both lists the same length when only these methods
     * change them; the two appends take separate locks, not one.
     */
    public static void addDownloadId(Context context, long downloadId) {
        synchronized ("pref_array_download_ids") {
            ProxySettings dialogManager = new ProxySettings(6, context);
            ArrayList<String> list = dialogManager.getList("pref_array_download_ids");
            list.add(String.valueOf(downloadId));
            dialogManager.putList("pref_array_download_ids", list);
        }
        addDownloadHost(context);
        int apiCode = McApiReceiver.defaultCode;
        // The first comparison has the same literal on both sides, so it is true, the return is
        // not taken, and the service start below always runs.
        if (!StringsKt.equals("https://www.wisemo.com", "https://www.wisemo.com", true) && !StringsKt.equals("https://www.wisemo.com", "https://mycloud.wisemo.com", true)) {
            return;
        }
        int serviceCode = McWisemoHostService.DEFAULT_INT;
        Intent intent = new Intent(context, McWisemoHostService.class);
        intent.putExtra("action", 4);
        context.startService(intent);
    }

    /**
     * Every entry is the same fixed host URL, one per stored id.
     */
    public static void addDownloadHost(Context context) {
        synchronized ("pref_array_download_hosts") {
            ProxySettings dialogManager = new ProxySettings(6, context);
            ArrayList<String> list = dialogManager.getList("pref_array_download_hosts");
            list.add("https://www.wisemo.com");
            dialogManager.putList("pref_array_download_hosts", list);
        }
    }

    public static RectF getIndicatorBounds(TabLayout tabLayout, View view) {
        // A null view gives an empty rectangle at the origin.
        if (view == null) {
            return new RectF();
        }
        // When tabIndicatorFullWidth is false, the indicator spans the tab's content, widened to at least
        // 24dp and centred on the tab.
        if (!tabLayout.isTabIndicatorFullWidth() && view instanceof TabLayout.TabView) {
            TabLayout.TabView tabView = (TabLayout.TabView) view;
            int contentWidth = contentSize(tabView, true);
            int contentHeight = contentSize(tabView, false);
            // Example: a tab spanning 100 to 300 with 40 px of content, on a screen where 24dp is
            // 48 px, gets a 48 px indicator from 176 to 224, centred on 200; its height is the
            // content's, centred vertically.
            int minWidth = (int) ViewUtils.dpToPx(tabView.getContext(), 24);
            if (contentWidth < minWidth) {
                contentWidth = minWidth;
            }
            int left = tabView.getLeft();
            int centerX = (tabView.getRight() + left) / 2;
            int top = tabView.getTop();
            int centerY = (tabView.getBottom() + top) / 2;
            int halfWidth = contentWidth / 2;
            int contentTop = centerY - (contentHeight / 2);
            int contentBottom = centerY + (contentHeight / 2);
            return new RectF(centerX - halfWidth, contentTop, halfWidth + centerX, contentBottom);
        }
        // Full-width indicators, and views that are not tab views, use the view's own bounds in
        // its parent's coordinates.
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    // The extent of a tab's visible children (text, icon, custom view) across or down; TabLayout
    // keeps its own getContentWidth and getContentHeight package-private.
    private static int contentSize(ViewGroup tabView, boolean across) {
        // The first visible child sets both ends, and children are measured in the tab's
        // coordinates; with no visible child the size is 0.
        boolean initialized = false;
        int start = 0;
        int end = 0;
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                int childStart = across ? child.getLeft() : child.getTop();
                int childEnd = across ? child.getRight() : child.getBottom();
                start = initialized ? Math.min(start, childStart) : childStart;
                end = initialized ? Math.max(end, childEnd) : childEnd;
                initialized = true;
            }
        }
        return end - start;
    }

    /**
     * Accepts 0-9 and a-f in either case; anything else throws instead of returning -1.
     */
    private static int decodeHexDigit(char c) {
        int digit = Character.digit(c, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
        return digit;
    }

    /**
     * Odd lengths are rejected; each pair becomes one byte, high digit first, so "1f" gives 31 and
     * "ff" gives the byte -1; an empty string gives an empty ByteString.
     */
    public static ByteString decodeHex(String hex) {
        if (hex.length() % 2 != 0) {
            String message = "Unexpected hex string: ".concat(hex);
            throw new IllegalArgumentException(message.toString());
        }
        int size = hex.length() / 2;
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            int pos = i * 2;
            int high = decodeHexDigit(hex.charAt(pos)) << 4;
            result[i] = (byte) (decodeHexDigit(hex.charAt(pos + 1)) + high);
        }
        return ByteString.of(result);
    }

    /**
     * Calls remove(int), so this deletes by position and throws if index is outside the list;
     * callers pass the index found in the id list.
     */
    public static void removeDownloadHost(int index, Context context) {
        synchronized ("pref_array_download_hosts") {
            ProxySettings dialogManager = new ProxySettings(6, context);
            ArrayList<String> list = dialogManager.getList("pref_array_download_hosts");
            list.remove(index);
            dialogManager.putList("pref_array_download_hosts", list);
        }
    }

    public static ByteString encodeUtf8(String text) {
        // getBytes encodes malformed text, such as a lone surrogate, as '?' instead of rejecting
        // it.
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        // okio's own encodeUtf8 also keeps text as the cached string form; that field is internal.
        ByteString byteString = ByteString.of(bytes);
        return byteString;
    }

    /**
     * The range is the whole array, so the check passes for any array, and the result is a copy
     * that later writes to bytes do not change.
     */
    public static ByteString byteStringOf(byte[] bytes) {
        ByteString empty = ByteString.EMPTY;
        int length = bytes.length;
        if (length < 0 || length > bytes.length) {
            throw new ArrayIndexOutOfBoundsException("size=" + bytes.length + " offset=0 byteCount=" + length);
        }
        return ByteString.of(ArraysKt.copyOfRange(bytes, 0, length));
    }

    /**
     * Type 3 builds cls through its accessible no-argument constructor and wraps reflection
     * failures in RuntimeException; every other type returns a stateless ViewModel, whatever cls
     * asks for.
     */
    @Override
    public ViewModel create(Class cls) {
        switch (this.type) {
            case 3:
                try {
                    return (ViewModel) cls.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Cannot create an instance of " + cls, e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot create an instance of " + cls, e);
                }
            default:
                // a view model with no state of its own
                return new ViewModel() {
                };
        }
    }

    /**
     * Identity function: the cast to Object cannot fail, so the argument, including null, comes
     * back unchanged.
     */
    @Override
    public Object apply(Object obj) {
        return Object.class.cast(obj);
    }

    /**
     * Ignores its argument; type 11 names this role "EmptyConsumer" in toString.
     */
    @Override
    public void accept(Object obj) {
    }

    /**
     * Always returns the boxed Integer 4, whatever the type.
     */
    @Override
    public Object get() {
        return 4;
    }

    /**
     * true only for the TriangleEdgeShape subclass.
     */
    public boolean isCurvedEdge() {
        return this instanceof TriangleEdgeShape;
    }

    /**
     * Base edge: a straight line along y = 0 to x = f; the other arguments are unused.
     */
    public void drawEdge(float f, float f2, float f3, ShapePath pathCanvas) {
        pathCanvas.lineTo(f, 0.0f);
    }

    /**
     * Creates the shared GeofenceManager on first use with double-checked locking, so context
     * matters only for that first creation. The lock is this object, so creation is serialized
     * only among callers that use the same AppHelper.
     */
    public GeofenceManager getGeofenceManager(Context context) {
        GeofenceManager manager = GeofenceManager.instance;
        if (manager == null) {
            synchronized (this) {
                manager = GeofenceManager.instance;
                if (manager == null) {
                    manager = new GeofenceManager(context);
                    GeofenceManager.instance = manager;
                }
            }
        }
        return manager;
    }

    /**
     * Same lazy creation as getGeofenceManager, applied to LockInVehicleManager.instance.
     */
    public LockInVehicleManager getLockInVehicleManager(Context context) {
        LockInVehicleManager manager = LockInVehicleManager.instance;
        if (manager == null) {
            synchronized (this) {
                manager = LockInVehicleManager.instance;
                if (manager == null) {
                    manager = new LockInVehicleManager(context);
                    LockInVehicleManager.instance = manager;
                }
            }
        }
        return manager;
    }

    /**
     * Types 18 to 25 pick the collection; any other type gives a ConcurrentSkipListMap. TreeMap,
     * TreeSet and the skip-list map get no comparator, so their keys must be Comparable.
     */
    @Override
    public Object construct() {
        switch (this.type) {
            case 18:
                return new ConcurrentHashMap<>();
            case 19:
                return new TreeMap<>();
            case 20:
                return new LinkedHashMap<>();
            case 21:
                return new LinkedTreeMap();
            case 22:
                return new TreeSet<>();
            case 23:
                return new LinkedHashSet<>();
            case 24:
                return new ArrayDeque<>();
            case 25:
                return new ArrayList<>();
            default:
                return new ConcurrentSkipListMap<>();
        }
    }

    /**
     * Type 5 returns milliseconds since boot, which keep counting in deep sleep and never go back;
     * other types return wall-clock milliseconds, which move when the system clock is changed.
     */
    public long now() {
        switch (this.type) {
            case 5:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    /**
     * No-op; type 10 names this role "EmptyAction" in toString.
     */
    @Override
    public void run() {
    }

    /**
     * Moves the indicator's left and right edges linearly from from's bounds to to's, keeping its
     * current top and bottom. Edges are truncated to int first; for example, fraction 0.25 with
     * lefts 0 and 200 gives 50.
     */
    public void interpolateIndicator(TabLayout tabLayout, View from, View to, float fraction, Drawable indicator) {
        RectF fromRect = getIndicatorBounds(tabLayout, from);
        RectF toRect = getIndicatorBounds(tabLayout, to);
        int fromLeft = (int) fromRect.left;
        int toLeft = (int) toRect.left;
        LinearInterpolator interpolator = (LinearInterpolator) AnimationUtils.LINEAR_INTERPOLATOR;
        int left = Math.round((toLeft - fromLeft) * fraction) + fromLeft;
        int top = indicator.getBounds().top;
        int fromRight = (int) fromRect.right;
        indicator.setBounds(left, top, Math.round(fraction * ((int) toRect.right - fromRight)) + fromRight, indicator.getBounds().bottom);
    }

    /**
     * Replaces the MessagingManager through stopMessaging, then schedules start on the new
     * instance's executor. Log lines carry the instance hash, or 0 when there is none; any
     * exception here, such as a rejected task, is logged and not rethrown.
     */
    public void startMessaging() {
        MessagingManager current = MessagingManager.instance;
        AppLog.debugPeltaLia("MessagingManagement", "start", " [" + (current != null ? current.hashCode() : 0) + "] - start");
        try {
            stopMessaging();
            MessagingManager restarted = MessagingManager.instance;
            AppLog.debugPeltaLia("MessagingManagement", "start", " [" + (restarted != null ? restarted.hashCode() : 0) + "] - new hash start");
            MessagingManager messagingManager = MessagingManager.instance;
            if (messagingManager != null) {
                messagingManager.executor.execute(messagingManager::start);
            }
        } catch (Exception e) {
            MessagingManager failed = MessagingManager.instance;
            AppLog.errorPeltaLia("MessagingManagement", "start", " [" + (failed != null ? failed.hashCode() : 0) + "] - Exception : " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 10:
                return "EmptyAction";
            case 11:
                return "EmptyConsumer";
            default:
                return super.toString();
        }
    }

    /**
     * Under this object's lock, marks the manager not alive, closes its hub connection, then shuts
     * down its executor, which still runs tasks already queued but takes no new ones; each step
     * re-reads the instance and skips null parts.
     */
    public void stopMessaging() {
        MessagingManager current = MessagingManager.instance;
        AppLog.debugPeltaLia("MessagingManagement", "stop", " [" + (current != null ? current.hashCode() : 0) + "] - stop");
        synchronized (this) {
            try {
                MessagingManager messagingManager = MessagingManager.instance;
                if (messagingManager != null) {
                    messagingManager.isAlive = false;
                }
                MessagingManager messagingManager2 = MessagingManager.instance;
                if (messagingManager2 != null) {
                    HubConnection hubConnection = messagingManager2.hubConnection;
                    if (hubConnection != null) {
                        hubConnection.close();
                    }
                }
                MessagingManager messagingManager3 = MessagingManager.instance;
                if (messagingManager3 != null) {
                    ExecutorService executorService = messagingManager3.executor;
                    if (executorService != null) {
                        executorService.shutdown();
                    }
                }
            } catch (Exception e) {
                // A failure in one step skips the steps after it and is only logged.
                MessagingManager failed = MessagingManager.instance;
                AppLog.errorPeltaLia("MessagingManagement", "stop", " [" + (failed != null ? failed.hashCode() : 0) + "] - Exception : " + e.getMessage());
            } finally {
                // A fresh instance replaces the old one in every case.
                MessagingManager.instance = new MessagingManager();
            }
        }
    }
}

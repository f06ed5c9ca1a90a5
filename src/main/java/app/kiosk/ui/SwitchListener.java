/*
 * Handles a switch toggle in one of two ways, chosen by mode. In mode 0 it acts for a row of the
 * kiosk info list. It compares the row's VA text, and failing every match its ST text,
 * case-insensitively against localized labels. The first match runs one action: writing
 * LocationState, opening a settings screen or requesting runtime permissions. In every other mode
 * it writes a profile string through InterfaceJNI. In mode 0 the checked state is never read, so
 * every toggle triggers the action.
 */
package app.kiosk.ui;

import com.almevel.peltalia.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.CompoundButton;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.rentaro.RentaRoInfoActivity;
import com.almevel.rentaro.RentaRoInterface;
import com.almevel.mediacontactlib.InterfaceJNI;
import com.almevel.mediacontactlib.McConfigurationActivity;

import app.location.ServiceMessageHandler;

import java.io.Serializable;
import java.util.HashMap;

public final class SwitchListener
        implements CompoundButton.OnCheckedChangeListener {

    public final Serializable params;
    public final Object extra;
    public final Object host;
    /**
     * Value 0 selects the info-list branch; any other value selects the profile-write branch.
     */
    public final int mode;

    /**
     * The fields are typed by mode. In mode 0 host is an InfoListAdapter, params a HashMap<String, String>
     * and extra a RentaRoInterface; otherwise host is a McConfigurationActivity, params the
     * profile key and extra the value.
     */
    public SwitchListener(Object host, Serializable params, Object extra, int mode) {
        this.mode = mode;
        this.host = host;
        this.params = params;
        this.extra = extra;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {

        Object extra = this.extra;
        Serializable params = this.params;
        Object host = this.host;

        switch (this.mode) {

            case 0: {

                androidx.appcompat.widget.InfoListAdapter tcf = (androidx.appcompat.widget.InfoListAdapter) host;
                // getClass is called here and after each map lookup below. It throws
                // NullPointerException on a null reference, so a row with no VA entry stops the
                // handler at the first comparison.
                tcf.getClass();

                // VA is read again before each comparison but holds the same value. In effect, one
                // text is compared against successive labels, and the first match wins.
                String descrString = ((HashMap<String, String>) params).get("VA");

                descrString.getClass();

                RentaRoInfoActivity kioskActivity = (RentaRoInfoActivity) tcf.activity;

                String stringBoutton = kioskActivity.getString(R.string.mckioskinfo_location_activated);

                // A row that reads as activated is switched off. OFF is stored first, then the
                // info list is rebuilt, and only then is SignalLocationParametersChanged sent.
                if (descrString.equalsIgnoreCase(stringBoutton)) {
                    ((RentaRoInterface) extra)
                            .MyWritePrivateProfileString(kioskActivity.getApplicationContext(), "LocationState", "OFF");
                    ServiceMessageHandler serviceMessageHandler = RentaRoInfoActivity.session;
                    kioskActivity.buildInfoList();
                    RentaRoInterface mckInterface = (RentaRoInterface) extra;
                    mckInterface.SignalLocationParametersChanged();

                } else {
                    String descrDeactivated = ((HashMap<String, String>) params).get("VA");
                    descrDeactivated.getClass();

                    String stringDeactivated = kioskActivity.getString(R.string.mckioskinfo_location_deactivated);
                    // A deactivated row is set to AUTO, not ON, followed by the same rebuild and
                    // signal sequence as for OFF.
                    if (descrDeactivated.equalsIgnoreCase(stringDeactivated)) {
                        ((RentaRoInterface) extra).MyWritePrivateProfileString(kioskActivity.getApplicationContext(), "LocationState", "AUTO");
                        ServiceMessageHandler serviceMessageHandler3 = RentaRoInfoActivity.session;
                        kioskActivity.buildInfoList();
                        ((RentaRoInterface) extra).SignalLocationParametersChanged();
                    } else {
                        String descrAdministrator = ((HashMap<String, String>) params).get("VA");
                        descrAdministrator.getClass();
                        String labelString = kioskActivity.getString(R.string.pref_peltalia_administrator_off);
                        if (descrAdministrator.equalsIgnoreCase(labelString)) {
                            // The administrator row opens whichever activity class the interface
                            // returns from getClientSecurityActivity.
                            kioskActivity.startActivity(new Intent((Context) kioskActivity, ((RentaRoInterface) extra).getClientSecurityActivity()));
                        } else {
                            String descrStats = ((HashMap<String, String>) params).get("VA");
                            descrStats.getClass();

                            String str = kioskActivity.getString(R.string.mckioskinfo_peltalia_stats_off);
                            if (descrStats.equalsIgnoreCase(str)) {
                                // The statistics row asks for usage access through
                                // RentaRoActivity.
                                RentaRoActivity.requestUsageAccess(kioskActivity.getApplicationContext());
                            } else {
                                String descrNotifications = ((HashMap<String, String>) params).get("VA");
                                descrNotifications.getClass();

                                labelString = kioskActivity.getString(R.string.mckioskinfo_peltalia_notifications_off);
                                if (descrNotifications.equalsIgnoreCase(labelString)) {
                                    // Opening the notification-listener settings is wrapped, and
                                    // any exception is dropped, so a device without that screen
                                    // does not end the handler with an error.
                                    try {
                                        kioskActivity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }

                                } else {
                                    String descrAddonAdmin = ((HashMap<String, String>) params).get("VA");
                                    descrAddonAdmin.getClass();

                                    str = kioskActivity.getString(R.string.mckioskinfo_administrator_off);
                                    // Unlike the other labels, this one is matched with contains
                                    // and is case-sensitive, so any VA text that embeds the label
                                    // counts as a match.
                                    if (descrAddonAdmin.contains(str)) {

                                        ((RentaRoInterface) extra).setAddonAdministrator(kioskActivity.getApplicationContext());
                                    } else {
                                        String descrSamsung = ((HashMap<String, String>) params).get("VA");
                                        descrSamsung.getClass();

                                        String samsungLabel = kioskActivity.getString(R.string.mckioskinfo_samsung_licence_off);
                                        // The licence row hands activation to the interface's
                                        // licence method with the application context.
                                        if (descrSamsung.equalsIgnoreCase(samsungLabel)) {

                                            ((RentaRoInterface) extra).activateLicenseSamsung(kioskActivity.getApplicationContext());

                                        } else {

                                            // From here the row's ST text is compared instead of
                                            // VA. Every exception in this block is caught and
                                            // printed rather than thrown, including the
                                            // NullPointerException from a missing ST entry and a
                                            // failed startActivity.
                                            try {
                                                String permCamera = ((HashMap<String, String>) params).get("ST");
                                                permCamera.getClass();

                                                str = kioskActivity.getString(R.string.mckioskinfo_permissions_camera);
                                                if (permCamera.equalsIgnoreCase(str)) {
                                                    // Each permission row requests with code 0, so the
                                                    // activity's result callback cannot tell the rows
                                                    // apart by request code alone.
                                                    kioskActivity.requestPermissions(new String[]{"android.permission.CAMERA"}, 0);
                                                } else {
                                                    String permMicro = ((HashMap<String, String>) params).get("ST");
                                                    permMicro.getClass();

                                                    str = kioskActivity.getString(R.string.mckioskinfo_permissions_micro);
                                                    if (permMicro.equalsIgnoreCase(str)) {
                                                        kioskActivity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 0);
                                                    } else {
                                                        String permContacts = ((HashMap<String, String>) params).get("ST");
                                                        permContacts.getClass();

                                                        str = kioskActivity.getString(R.string.mckioskinfo_permissions_contacts);
                                                        if (permContacts.equalsIgnoreCase(str)) {
                                                            // The contacts row requests three permissions in a
                                                            // single call.
                                                            kioskActivity.requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"}, 0);
                                                        } else {
                                                            String permLocation = ((HashMap<String, String>) params).get("ST");
                                                            permLocation.getClass();

                                                            str = kioskActivity.getString(R.string.mckioskinfo_permissions_location);
                                                            if (permLocation.equalsIgnoreCase(str)) {
                                                                // On API 29 background location is requested
                                                                // together with fine location; from API 30 it is
                                                                // asked for alone once fine location is granted, as
                                                                // the system ignores the two together; earlier
                                                                // versions only ask for fine location.
                                                                if (Build.VERSION.SDK_INT == 29) {
                                                                    kioskActivity.requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 0);
                                                                } else if (Build.VERSION.SDK_INT > 29 && kioskActivity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0) {
                                                                    // For example, on API 31 with fine location already
                                                                    // granted (checkSelfPermission returns 0), only
                                                                    // background location is requested. Without that
                                                                    // grant, fine location is requested first, and a
                                                                    // second toggle is needed to reach background.
                                                                    kioskActivity.requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 0);
                                                                } else {
                                                                    kioskActivity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 0);
                                                                }
                                                            } else {
                                                                String permPhone = ((HashMap<String, String>) params).get("ST");
                                                                permPhone.getClass();

                                                                str = kioskActivity.getString(R.string.mckioskinfo_permissions_phone);
                                                                if (permPhone.equalsIgnoreCase(str)) {
                                                                    kioskActivity.requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 0);
                                                                } else {
                                                                    String permSms = ((HashMap<String, String>) params).get("ST");
                                                                    permSms.getClass();

                                                                    str = kioskActivity.getString(R.string.mckioskinfo_permissions_sms);
                                                                    if (permSms.equalsIgnoreCase(str)) {
                                                                        kioskActivity.requestPermissions(new String[]{"android.permission.RECEIVE_SMS"}, 0);
                                                                    } else {
                                                                        String permStorage = ((HashMap<String, String>) params).get("ST");
                                                                        permStorage.getClass();

                                                                        str = kioskActivity.getString(R.string.mckioskinfo_permissions_storage);
                                                                        if (permStorage.equalsIgnoreCase(str)) {
                                                                            kioskActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                                                                        } else {
                                                                            String permOverlay = ((HashMap<String, String>) params).get("ST");
                                                                            permOverlay.getClass();
                                                                            str = kioskActivity.getString(R.string.mckioskinfo_permissions_overlay);
                                                                            if (permOverlay.equalsIgnoreCase(str)) {
                                                                                // The overlay, write-settings and
                                                                                // battery-optimisation rows each build a settings
                                                                                // intent aimed at this package. If no activity
                                                                                // resolves it, the package URI is removed and the
                                                                                // intent is started without it.
                                                                                Context appContext = kioskActivity.getApplicationContext();
                                                                                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appContext, "context");
                                                                                // The data URI is the package name with a package:
                                                                                // prefix, so package a.b gives package:a.b.
                                                                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + appContext.getPackageName()));
                                                                                if (intent.resolveActivity(appContext.getPackageManager()) == null) {
                                                                                    intent.setData((Uri) null);
                                                                                }
                                                                                kioskActivity.startActivity(intent);
                                                                            } else {
                                                                                String permSettings = ((HashMap<String, String>) params).get("ST");
                                                                                permSettings.getClass();
                                                                                str = kioskActivity.getString(R.string.mckioskinfo_permissions_settings);
                                                                                if (permSettings.equalsIgnoreCase(str)) {
                                                                                    Context appContext2 = kioskActivity.getApplicationContext();
                                                                                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appContext2, "context");
                                                                                    // Uses the same resolve-or-strip pattern as the
                                                                                    // overlay row, for the write-settings screen.
                                                                                    Intent intent2 = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + appContext2.getPackageName()));
                                                                                    if (intent2.resolveActivity(appContext2.getPackageManager()) == null) {
                                                                                        intent2.setData((Uri) null);
                                                                                    }
                                                                                    kioskActivity.startActivity(intent2);
                                                                                } else {
                                                                                    String permOptimization = (String) ((HashMap<String, String>) params).get("ST");
                                                                                    permOptimization.getClass();
                                                                                    str = kioskActivity.getString(R.string.mckioskinfo_permissions_optimization);
                                                                                    // This is the last check. A row that matches none of
                                                                                    // the labels leaves the toggle without any action.
                                                                                    if (permOptimization.equalsIgnoreCase(str)) {
                                                                                        Context appContext3 = kioskActivity.getApplicationContext();
                                                                                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appContext3, "context");
                                                                                        Intent intent3 = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + appContext3.getPackageName()));
                                                                                        if (intent3.resolveActivity(appContext3.getPackageManager()) == null) {
                                                                                            intent3.setData((Uri) null);
                                                                                        }
                                                                                        kioskActivity.startActivity(intent3);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                // The stack trace is the only report of a failure;
                                                // nothing here resets the switch to its earlier
                                                // state.
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return;
            }

            default: {

                // A checked switch stores extra under the key held in params, and an unchecked one
                // stores "0". For example, key K with extra "1" writes "1" when on and "0" when
                // off.
                if (ischecked)
                {
                    Context context = ((McConfigurationActivity) host).getApplicationContext();
                    InterfaceJNI.setProfileString(context, (String) params, (String) extra);
                } else {
                    Context context2 = ((McConfigurationActivity) host).getApplicationContext();
                    InterfaceJNI.setProfileString(context2, (String) params, "0");
                }
            }
        }
    }
}

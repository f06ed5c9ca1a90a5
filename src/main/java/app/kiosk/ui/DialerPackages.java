/*
 * Holds a fixed list of dialer and telephony package names, and a shared Long value of -1.
 */
package app.kiosk.ui;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Only the references are final: the raw ArrayList can still be changed with add or remove by any
 * code that reads this static field.
 */
public abstract class DialerPackages {
    /**
     * Known dialer and phone application package names.
     */
    public static final ArrayList dialerPackages = new ArrayList(Arrays.asList(new String[]{
            "com.android.dialer",
            "com.htc.contacts",
            "com.android.phone",
            "com.sonyericsson.android.socialphonebook",
            "com.android.contacts",
            "com.samsung.android.dialer",
            "com.orange.phone",
            "com.sonymobile.android.dialer",
            "com.google.android.dialer",
            "com.android.server.telecom",
            "com.samsung.android.incallui",
            "org.codeaurora.dialer"}));
    /**
     * Sentinel id value of -1.
     */
    public static final Long unsetId = -1L;
}

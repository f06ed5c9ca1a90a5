package android.support.v4.media.session;

/**
 * App statics kept under this name by the optimiser: the identity that the web services and the
 * messaging hub send, and the hub's retry settings.
 */
public final class g_2 {
    /** The user identifier. */
    public static String w;
    /** The company identifier. */
    public static String x;
    /** The association id. */
    public static String y;
    /** The app version. */
    public static String A;
    /** Hub retries before giving up; 0 retries without limit. */
    public static int t;
    /** Seconds before a hub retry. */
    public static int u;
    /** Upper bound of the random seconds added to that delay. */
    public static int v;
}

package res.ids;

/**
 * Each constant is a fixed resource identifier that code compares by value. Keep every value
 * unique within the class and equal to the packaged resources, or lookups will resolve to the
 * wrong attribute or to none.
 */
public abstract class AttrIds {
    public static final int alpha = 2130968620;
    public static final int coordinatorLayoutStyle = 2130968830;
    public static final int font = 2130968965;
    public static final int fontProviderAuthority = 2130968967;
    public static final int fontProviderCerts = 2130968968;
    public static final int fontProviderFetchStrategy = 2130968969;
    public static final int fontProviderFetchTimeout = 2130968970;
    public static final int fontProviderPackage = 2130968971;
    public static final int fontProviderQuery = 2130968972;
    public static final int fontStyle = 2130968974;
    public static final int fontVariationSettings = 2130968975;
    public static final int fontWeight = 2130968976;
    public static final int keylines = 2130969059;
    public static final int layout_anchor = 2130969068;
    public static final int layout_anchorGravity = 2130969069;
    public static final int layout_behavior = 2130969070;
    public static final int layout_dodgeInsetEdges = 2130969119;
    public static final int layout_insetEdge = 2130969129;
    public static final int layout_keyline = 2130969130;
    public static final int statusBarBackground = 2130969385;
    public static final int ttcIndex = 2130969600;
}

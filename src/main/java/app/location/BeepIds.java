package app.location;

/**
 * Two int constants, fixed at class load, with consecutive values.
 */
public abstract class BeepIds {
    public static final int ring;
    public static final int zxing_beep;

    static {
        ring = 2131755008;
        zxing_beep = 2131755009;
    }
}

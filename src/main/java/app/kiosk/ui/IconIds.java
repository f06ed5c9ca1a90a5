package app.kiosk.ui;

/**
 * The value is an Android resource id and must match the packaged resources.
 */
public abstract class IconIds {
    public static final int ic_default_launcher = 2131623938;
}

package app.messaging;

public abstract class ConfigHolder {
    /**
     * Created once at class initialization and shared by every user of this holder.
     */
    public static final app.tabs.AppHelper defaultInstance = new app.tabs.AppHelper(1);
}

package androidx.appcompat.app;

/**
 * An item of the kiosk's admin menu (KioskMenu): its label, which the list shows, and its icon.
 */
public final class KioskMenuItem {
    public final String label;
    public final int icon;

    public KioskMenuItem(String label, int icon) {
        this.label = label;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return label;
    }
}

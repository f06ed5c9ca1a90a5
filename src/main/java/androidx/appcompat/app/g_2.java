package androidx.appcompat.app;

/**
 * An item of the kiosk's admin menu (KioskMenu): its label, which the list shows, and its icon e.
 */
public final class g_2 {
    public final String label;
    public final int e;

    public g_2(String label, int icon) {
        this.label = label;
        this.e = icon;
    }

    @Override
    public String toString() {
        return label;
    }
}

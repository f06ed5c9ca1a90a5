package androidx.appcompat.app;

/**
 * An item of the kiosk admin menu (KioskMenu): its label, shown by IconArrayAdapter through toString(), and
 * its icon's drawable id (e).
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

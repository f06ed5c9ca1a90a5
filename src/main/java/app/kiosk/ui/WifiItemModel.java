/*
 * Immutable value describing one Wi-Fi network row, compared field by field.
 */
package app.kiosk.ui;

public final class WifiItemModel {
    public final String textSsid;
    public final boolean isConfigured;
    public final String capabilities;
    public final boolean isEnterprise;
    public final int level;

    /**
     * Parameter order differs from field order: capabilities comes second, and level comes before
     * isEnterprise.
     */
    public WifiItemModel(String textSsid, String capabilities, boolean isConfigured, int level, boolean isEnterprise) {
        this.textSsid = textSsid;
        this.isConfigured = isConfigured;
        this.capabilities = capabilities;
        this.isEnterprise = isEnterprise;
        this.level = level;
    }

    /**
     * Equality uses all five fields, including signal level, so one network seen at level 2 and at
     * level 3 gives unequal models; textSsid and capabilities must be non-null or equals throws.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WifiItemModel)) {
            return false;
        }
        WifiItemModel wifiItemModel = (WifiItemModel) obj;
        if (!this.textSsid.equals(wifiItemModel.textSsid)) {
            return false;
        }
        if (this.isConfigured != wifiItemModel.isConfigured) {
            return false;
        }
        if (!this.capabilities.equals(wifiItemModel.capabilities)) {
            return false;
        }
        return this.isEnterprise == wifiItemModel.isEnterprise && this.level == wifiItemModel.level;
    }

    @Override
    public final int hashCode() {
        // Booleans contribute 1231 or 1237, as Boolean.hashCode does, and level is added last, so
        // two models differing only by level 2 versus 3 hash one apart.
        return (((((((this.textSsid.hashCode() * 31) + (this.isConfigured ? 1231 : 1237)) * 31) + this.capabilities.hashCode()) * 31) + (this.isEnterprise ? 1231 : 1237)) * 31) + this.level;
    }

    @Override
    public final String toString() {
        return "McWifiItemViewModel(textSsid=" + this.textSsid + ", isConfigured=" + this.isConfigured + ", capabilities=" + this.capabilities + ", isEnterprise=" + this.isEnterprise + ", level=" + this.level + ")";
    }
}

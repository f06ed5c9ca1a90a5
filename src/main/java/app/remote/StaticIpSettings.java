package app.remote;

/**
 * Static IP settings of a Wi-Fi profile (the ip_settings element of its XML); all empty when the
 * profile has none.
 */
public final class StaticIpSettings {
    public final String ip;
    public final String gateway;
    public final String subnetMask;
    public final String dns1;
    public final String dns2;

    public StaticIpSettings() {
        this("", "", "", "", "");
    }

    public StaticIpSettings(String ip, String gateway, String subnetMask, String dns1, String dns2) {
        this.ip = ip;
        this.gateway = gateway;
        this.subnetMask = subnetMask;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    /** The address under the name WifiConfigurator reads. */
    public String getIpAddress() {
        return ip;
    }
}

package app.kiosk.ui;

import app.device.ComplexColorHolder;
import app.remote.StaticIpSettings;

/**
 * Holder whose meaning depends on kind. Kind 4 is the advanced settings of a Wi-Fi profile: the
 * proxy (a kind 0 ComplexColorHolder: host, port, bypass list) and the static IP settings.
 */
public final class ProxySettings {
    public final int kind;
    public Object complexColor;
    public Object addonService;

    public ProxySettings(Object complexColor, Object addonService, int kind, boolean unused) {
        this.kind = kind;
        this.complexColor = complexColor;
        this.addonService = addonService;
    }

    /** Kind 4: the proxy part. */
    public ComplexColorHolder getProxy() {
        return (ComplexColorHolder) complexColor;
    }

    /** Kind 4: the static IP part. */
    public StaticIpSettings getStaticIp() {
        return (StaticIpSettings) addonService;
    }
}

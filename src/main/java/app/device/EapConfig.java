package app.device;

/**
 * EAP settings of a Wi-Fi profile (the eap element of its XML). The method is a WifiEapMethod code
 * (NONE 1, PEAP 2, TLS 3, TTLS 4, PWD 5, SIM 6, AKA 7, FAST 8, LEAP 9); certificates are given as a
 * path and as Base64 data.
 */
public final class EapConfig {
    public int method;
    public String phase2Method;
    public String caCertificate;
    public String clientCertificate;
    public String identity;
    public String anonymousIdentity;
    public String privateKeyPassword;
    public String password;
    public String caCertificateData;
    public String clientCertificateData;
    public String domainMatch;
    public String provisioning;

    /** No EAP: method NONE and every text empty. */
    public EapConfig() {
        method = 1;
        phase2Method = "";
        caCertificate = "";
        clientCertificate = "";
        identity = "";
        anonymousIdentity = "";
        privateKeyPassword = "";
        password = "";
        caCertificateData = "";
        clientCertificateData = "";
        domainMatch = "";
        provisioning = "";
    }

    /** Leaves every field unset, for a caller that fills them all. */
    public EapConfig(int unused) {
    }

    /** The phase-2 method under the name WifiConfigurator reads. */
    public String getPhase2Auth() {
        return phase2Method;
    }
}

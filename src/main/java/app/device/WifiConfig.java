/*
 * Wi-Fi security settings held as integer codes, plus a password and an EAP credential. They are
 * built from text names, from codes directly, or left zero and null by the empty constructor.
 */
package app.device;

public final class WifiConfig {


    public EapConfig credential;
    public int encryption;
    public String password;
    public int security;

    public WifiConfig() {
        super();
    }

    /**
     * Names match ignoring case, so "wpa2" gives security 4. Unknown security gives 1 and unknown
     * encryption gives 2, the same as "AES", while a null name throws NullPointerException.
     */
    public WifiConfig(String security, String encryption, String password, EapConfig credential) {

        if (security.equalsIgnoreCase("WEP")) {
            this.security = 2;
        } else if (security.equalsIgnoreCase("WPA")) {
            this.security = 3;
        } else if (security.equalsIgnoreCase("WPA2")) {

            this.security = 4;

        } else if (security.equalsIgnoreCase("EAP")) {
            this.security = 5;
        } else {
            this.security = 1;
        }

        if (encryption.equalsIgnoreCase("TKIP")) {
            this.encryption = 1;
        } else if (encryption.equalsIgnoreCase("AES")) {
            this.encryption = 2;
        } else if (encryption.equalsIgnoreCase("TKIP+AES")) {
            this.encryption = 3;
        } else {
            this.encryption = 2;
        }

        this.password = password;
        this.credential = credential;
    }

    /**
     * Stores the codes exactly as given, with no range check.
     */
    public WifiConfig(int security, int encryption, String password, EapConfig eap) {

        this.security = security;
        this.encryption = encryption;
        this.password = password;
        this.credential = eap;
    }
}

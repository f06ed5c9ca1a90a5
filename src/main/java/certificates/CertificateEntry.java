package certificates;

/**
 * One entry of the certificate provisioning file (certificate.xml, read by PeltaLiaUtils.readCertificates): the
 * certificate file, the alias to install it under and its password.
 */
public final class CertificateEntry {
    public final String path;
    public final String alias;
    public final String password;

    public CertificateEntry(String path, String alias, String password) {
        this.path = path;
        this.alias = alias;
        this.password = password;
    }
}

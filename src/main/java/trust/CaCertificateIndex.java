/*
 * Indexes CA certificates by subject name so a certificate's issuer can be matched to the CA that
 * signed it. The constructor groups certificates sharing a subject into insertion-ordered sets.
 * findByIssuerAndSignature looks up the set for the issuer and returns the first member whose
 * public key verifies the signature, or null. Equality and hashing rest solely on that map.
 */
package trust;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CaCertificateIndex implements okhttp3.internal.tls.TrustRootIndex {
  /**
   * Maps each X500Principal subject to a LinkedHashSet of its certificates, hidden behind raw
   * types.
   */
  public final LinkedHashMap certsByIssuer;

  public CaCertificateIndex(X509Certificate... caCerts) {
    Intrinsics.checkNotNullParameter(caCerts, "caCerts");
    this.certsByIssuer = new LinkedHashMap();
    int length = caCerts.length;
    for (int i = 0; i < length; i++) {
      X509Certificate caCert = caCerts[i];
      X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
      Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
      // CAs with the same subject share one set, and an equal certificate passed twice is stored
      // once.
      Object obj = this.certsByIssuer.get(subjectX500Principal);
      if (obj == null) {
        obj = new LinkedHashSet();
        this.certsByIssuer.put(subjectX500Principal, obj);
      }
      ((Set) obj).add(caCert);
    }
  }

  // Returns the first CA certificate with the issuer's subject whose key verifies the certificate
  @Override
  public final X509Certificate findByIssuerAndSignature(X509Certificate x509Certificate) {
    Object obj;
    X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
    Iterable iterable = (Iterable) this.certsByIssuer.get(issuerX500Principal);
    if (iterable == null) {
      return null;
    }
    Iterator it = iterable.iterator();
    while (true) {
      if (!it.hasNext()) {
        // Null here means the issuer is known but none of its certificates' keys verify the
        // signature.
        obj = null;
        break;
      }
      obj = it.next();
      X509Certificate candidate = (X509Certificate) obj;
      try {
        // verify throws on a signature mismatch or unusable key, and any exception just moves on
        // to the next candidate.
        x509Certificate.verify(candidate.getPublicKey());
      } catch (Exception e) {
        continue;
      }
      break;
    }
    return (X509Certificate) obj;
  }

  @Override
  public final boolean equals(Object obj) {
    // Two indexes are equal when their maps hold equal subject-to-set entries, whatever their
    // insertion order.
    return ((obj == this || ((obj instanceof CaCertificateIndex) && Intrinsics.areEqual(((CaCertificateIndex) obj).certsByIssuer, this.certsByIssuer))) ? 1 : 0) != 0;
  }

  @Override
  public final int hashCode() {
    return this.certsByIssuer.hashCode();
  }
}

/*
 * Finds, for a given certificate, the trusted CA certificate that signed it, using one of two
 * strategies chosen by fromTrustManager. When the trust manager's own class declares
 * findTrustAnchorByIssuerAndSignature, lookups go through that method by reflection. Otherwise the
 * accepted issuers are grouped by subject name, and each candidate is checked by verifying the
 * certificate's signature with the candidate's public key. Both strategies define value equality,
 * so indexes built from the same source compare equal.
 */
package security.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/** Trusted CA certificate index. */
public abstract class TrustRootIndex {
  public static TrustRootIndex fromTrustManager(X509TrustManager trustManager) {
    // getDeclaredMethod searches only the trust manager's own class and not its superclasses, so
    // an inherited method falls through to the certificate index.
    try {
      // Prefer the trust manager's own findTrustAnchorByIssuerAndSignature(X509Certificate) when it has one.
      Method method = trustManager.getClass().getDeclaredMethod(
          "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
      method.setAccessible(true);
      return new ReflectiveTrustRoot(trustManager, method);
    } catch (NoSuchMethodException e) {
    }

    // Otherwise index the trusted certificates.
    return fromCertificates(trustManager.getAcceptedIssuers());
  }

  public static TrustRootIndex fromCertificates(X509Certificate... certificates) {
    return new CertIndex(certificates);
  }

  /** Returns the trusted CA certificate that signed {@code cert}, or null. */
  public abstract X509Certificate findTrustedIssuer(X509Certificate cert);

  /** Looks up trust anchors through the trust manager's reflected method. */
  static final class ReflectiveTrustRoot extends TrustRootIndex {
    private final Method findMethod;
    private final X509TrustManager trustManager;

    ReflectiveTrustRoot(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
      this.findMethod = findByIssuerAndSignatureMethod;
      this.trustManager = trustManager;
    }

    @Override
    public X509Certificate findTrustedIssuer(X509Certificate cert) {
      try {
        TrustAnchor trustAnchor = (TrustAnchor) findMethod.invoke(trustManager, cert);
        return trustAnchor != null ? trustAnchor.getTrustedCert() : null;
      } catch (IllegalAccessException e) {
        // Access was already granted by setAccessible in fromTrustManager, so this case is treated
        // as impossible; an exception thrown inside the invoked method is instead reported as no
        // issuer.
        throw new AssertionError();
      } catch (InvocationTargetException e) {
        return null;
      }
    }

    @Override public boolean equals(Object obj) {
      if (obj == this) return true;
      if (!(obj instanceof ReflectiveTrustRoot)) return false;
      ReflectiveTrustRoot other = (ReflectiveTrustRoot) obj;
      return trustManager.equals(other.trustManager)
          && findMethod.equals(other.findMethod);
    }

    @Override public int hashCode() {
      // Built from the same two fields that equals compares, so equal instances hash alike.
      return trustManager.hashCode() + (31 * findMethod.hashCode());
    }
  }

  /** Linear search of the trusted certificates followed by signature checks. */
  static final class CertIndex extends TrustRootIndex {
    private final Map<X500Principal, Set<X509Certificate>>
      certsBySubject = new LinkedHashMap<>();

    /**
     * Certificates that share a subject name, such as an old and a renewed CA key, go into one
     * insertion-ordered set, and exact duplicates collapse into a single entry.
     */
    CertIndex(X509Certificate... certificates) {
      for (X509Certificate cert : certificates) {
        X500Principal subject = cert.getSubjectX500Principal();
        Set<X509Certificate> subjectCerts = certsBySubject.get(subject);
        if (subjectCerts == null) {
          subjectCerts = new LinkedHashSet<>(1);
          certsBySubject.put(subject, subjectCerts);
        }
        subjectCerts.add(cert);
      }
    }

    @Override
    public X509Certificate findTrustedIssuer(X509Certificate cert) {
      X500Principal issuer = cert.getIssuerX500Principal();
      Set<X509Certificate> subjectCerts = certsBySubject.get(issuer);
      if (subjectCerts == null) return null;
      for (X509Certificate candidate : subjectCerts) {
        PublicKey publicKey = candidate.getPublicKey();
        try {
          // The issuer name only narrows the candidates; the first one whose public key verifies
          // cert's signature is returned, and any verification failure just moves on to the next
          // candidate.
          cert.verify(publicKey);
          return candidate;
        } catch (Exception ignored) {
        }
      }
      return null;
    }

    @Override public boolean equals(Object obj) {
      if (obj == this) return true;
      return obj instanceof CertIndex
          && ((CertIndex) obj).certsBySubject.equals(this.certsBySubject);
    }

    @Override public int hashCode() {
      return certsBySubject.hashCode();
    }
  }
}

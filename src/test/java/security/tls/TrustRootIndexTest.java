/*
 * Checks that TrustRootIndex gives ca as the trusted issuer of leaf, and nothing for other, whose
 * name matches but whose key does not. The index is built three ways: from a platform trust
 * manager, from a trust manager with its own lookup, or straight from certificates. All three use
 * the certificates read from certs.pem in setUp.
 */
package security.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * certs.pem: a CA, another self-signed certificate with the CA's name but its own key, and a leaf
 * signed by the CA.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustRootIndexTest {

    private X509Certificate ca;
    private X509Certificate other;
    private X509Certificate leaf;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("certs.pem")) {
            X509Certificate[] certs = CertificateFactory.getInstance("X.509").generateCertificates(in)
                    .toArray(new X509Certificate[0]);
            // The indexes follow the order of the certificates in certs.pem.
            ca = certs[0];
            other = certs[1];
            leaf = certs[2];
        }
    }

    @Test
    public void findsIssuerThroughTrustManager() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null makes an empty keystore; on a keystore that was never loaded,
        // setCertificateEntry throws KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        // This platform's trust manager has no lookup of its own: its accepted issuers are indexed.
        TrustRootIndex index = TrustRootIndex.fromTrustManager(trustManager);
        assertEquals(ca, index.findTrustedIssuer(leaf));
        // other names ca as its issuer but is signed with its own key, so a name match alone must
        // not count.
        assertNull(index.findTrustedIssuer(other));

        index = TrustRootIndex.fromTrustManager(new LookupTrustManager());
        assertEquals(ca, index.findTrustedIssuer(leaf));
        assertNull(index.findTrustedIssuer(other));
    }

    @Test
    public void findsIssuerAmongIndexedCertificates() {
        // other comes first and has the same name, so the index must pass over it and return ca.
        assertEquals(ca, TrustRootIndex.fromCertificates(other, ca).findTrustedIssuer(leaf));
        assertNull(TrustRootIndex.fromCertificates(other).findTrustedIssuer(leaf));
        assertNull(TrustRootIndex.fromCertificates(leaf).findTrustedIssuer(leaf));
    }

    /** A trust manager with its own lookup, as older Android platforms have; it throws on a bad signature. */
    final class LookupTrustManager implements X509TrustManager {
        /**
         * Returns ca's anchor for any certificate whose signature checks against ca's key, without
         * comparing names.
         */
        private TrustAnchor findTrustAnchorByIssuerAndSignature(X509Certificate cert) throws Exception {
            cert.verify(ca.getPublicKey());
            return new TrustAnchor(ca, null);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Empty, so the lookups on this manager cannot come from this list.
            return new X509Certificate[0];
        }
    }
}

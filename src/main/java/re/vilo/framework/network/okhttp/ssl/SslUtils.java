/*
 * Builds an SSLSocketFactory and its matching X509TrustManager from optional pinned certificates
 * and an optional client key store. Trust comes from a TrustManagerFactory given either a KeyStore
 * of the given certificates or null, which makes it use the platform's default trust store. Client
 * keys, when given, come from a BKS store through a KeyManagerFactory. Both go into one TLS
 * SSLContext, and the trust manager is returned with the factory because OkHttp takes the two
 * together.
 */
package re.vilo.framework.network.okhttp.ssl;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds HTTPS settings.
 */
public class SslUtils {
    private SslUtils() {
    }

    /**
     * certificates, when given, are the only trusted server certificates; otherwise the system's
     * trusted authorities apply. keyStore (BKS, opened with password), when given, holds the
     * client certificate.
     */
    public static SslSettings createSslSettings(InputStream[] certificates, InputStream keyStore, String password)
            throws GeneralSecurityException, java.io.IOException {
        KeyStore trusted = null;
        if (certificates != null && certificates.length > 0) {
            trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store, which must happen before entries can be
            // added.
            trusted.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certificates.length; i++) {
                Certificate certificate = factory.generateCertificate(certificates[i]);
                // The aliases certificate0, certificate1 and so on keep each entry distinct; each
                // stream supplies one certificate.
                trusted.setCertificateEntry("certificate" + i, certificate);
                // The certificate streams are closed here once read; the keyStore stream is left
                // to the caller.
                certificates[i].close();
            }
        }
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null store makes the factory fall back to the system's trusted authorities.
        trustFactory.init(trusted);
        X509TrustManager trustManager = null;
        for (TrustManager manager : trustFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                // If the factory returns several X509 managers, the last one is used.
                trustManager = (X509TrustManager) manager;
            }
        }
        if (trustManager == null) {
            throw new GeneralSecurityException("no X509TrustManager");
        }

        KeyManager[] keyManagers = null;
        if (keyStore != null) {
            // The same password opens the store and unlocks its keys; with null the store is
            // loaded without an integrity check.
            char[] secret = password == null ? null : password.toCharArray();
            KeyStore clientStore = KeyStore.getInstance("BKS");
            clientStore.load(keyStore, secret);
            KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyFactory.init(clientStore, secret);
            keyManagers = keyFactory.getKeyManagers();
        }

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; the null SecureRandom selects
        // the default source.
        context.init(keyManagers, new TrustManager[]{trustManager}, null);
        return new SslSettings(context.getSocketFactory(), trustManager);
    }
}

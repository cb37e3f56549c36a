package re.vilo.framework.network.okhttp.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The socket factory and trust manager an OkHttpClient is given for HTTPS.
 */
public class SslSettings {
    /**
     * OkHttp takes both together, and the trust manager must be the one the factory was built
     * with.
     */
    public final SSLSocketFactory socketFactory;
    public final X509TrustManager trustManager;

    public SslSettings(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        this.socketFactory = socketFactory;
        this.trustManager = trustManager;
    }
}

package re.vilo.framework.network.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Repeats a request that throws or gets an unsuccessful response, up to maxRetry more times; the
 * last outcome is returned.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With maxRetry 2 there are at most three attempts. Zero or a negative value means a
        // single attempt.
        for (int retry = 0; ; retry++) {
            try {
                Response response = chain.proceed(chain.request());
                if (response.isSuccessful() || retry >= maxRetry) {
                    return response;
                }
                // The rejected response is closed to free its connection before the next attempt.
                response.close();
            } catch (IOException e) {
                if (retry >= maxRetry) {
                    throw e;
                }
            }
        }
    }
}

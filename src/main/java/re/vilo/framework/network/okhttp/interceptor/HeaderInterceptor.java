package re.vilo.framework.network.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the app's client string as the User-Agent of every request.
 */
public class HeaderInterceptor implements Interceptor {
    private final String userAgent;

    public HeaderInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Replaces any User-Agent the request already carries.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}

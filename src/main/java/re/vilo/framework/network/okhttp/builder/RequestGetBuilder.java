/*
 * Adds the GET method and, when one was set, a CacheControl to the common request.
 */
package re.vilo.framework.network.okhttp.builder;

import okhttp3.CacheControl;
import okhttp3.Request;

/**
 * GET request, optionally with a cache control.
 */
public class RequestGetBuilder extends RequestBuilder<RequestGetBuilder> {
    private CacheControl cacheControl;

    public RequestGetBuilder cacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
        return this;
    }

    @Override
    protected void fill(Request.Builder builder) {
        builder.get();
        // Without a cacheControl the client's default caching rules apply.
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
    }
}

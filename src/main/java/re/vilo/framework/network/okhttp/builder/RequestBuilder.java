package re.vilo.framework.network.okhttp.builder;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import re.vilo.framework.network.okhttp.request.RequestWrapper;

/**
 * Common part of the request builders: the URL, the tag and the id that the response handler
 * gets back.
 */
public abstract class RequestBuilder<B extends RequestBuilder<B>> {
    /**
     * One counter for every builder subclass in the process, so the first id is 1 and ids never
     * repeat until the int wraps.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    /**
     * The id is fixed when the builder is constructed, so the same builder always reports the same
     * id.
     */
    private final int requestId = nextId.incrementAndGet();
    protected String url;
    protected Object tag;

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B tag(Object tag) {
        this.tag = tag;
        return (B) this;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * The OkHttp request for url, tag and the builder's own parts.
     */
    public Request buildRequest() {
        // OkHttp rejects a null or malformed url here.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        // The subclass sets the method and body after url and tag.
        fill(builder);
        return builder.build();
    }

    protected abstract void fill(Request.Builder builder);

    /**
     * The wrapper keeps this builder. The OkHttp request is built only when the call is first
     * made, so changes made before then still apply.
     */
    public RequestWrapper build() {
        return new RequestWrapper(this);
    }
}

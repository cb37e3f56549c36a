/*
 * Pairs a RequestBuilder with the OkHttp Call that runs it, creating the Call lazily on first use.
 * getCall starts from OkHttpManager's shared client and derives a per-call client only when a
 * timeout, retry flag or interceptor was set here, so the shared client itself is never changed.
 * Once created, the Call is reused, so setters called afterwards have no effect. A second execute
 * or enqueue hits OkHttp's rule that a Call runs only once.
 */
package re.vilo.framework.network.okhttp.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import re.vilo.framework.network.okhttp.OkHttpManager;
import re.vilo.framework.network.okhttp.builder.RequestBuilder;
import re.vilo.framework.network.okhttp.callback.ResponseHandler;

/**
 * A built request and the call that runs it on the shared client of OkHttpManager. Timeouts
 * (milliseconds), extra interceptors and the retry flag apply to this call only; they must be set
 * before execute, enqueue or getCall.
 */
public class RequestWrapper {
    private final RequestBuilder<?> request;
    /**
     * -1 means unset; 0 is a real value, which OkHttp takes as no timeout.
     */
    private long connectTimeout = -1;
    private long readTimeout = -1;
    /**
     * Boxed so that null can mean keep the shared client's setting.
     */
    private Boolean retryOnFailure;
    private Interceptor[] interceptors;
    private Call call;

    public RequestWrapper(RequestBuilder<?> request) {
        this.request = request;
    }

    public RequestBuilder<?> getRequest() {
        return request;
    }

    public RequestWrapper connectTimeout(long millis) {
        this.connectTimeout = millis;
        return this;
    }

    public RequestWrapper readTimeout(long millis) {
        this.readTimeout = millis;
        return this;
    }

    public RequestWrapper retryOnFailure(boolean retry) {
        this.retryOnFailure = retry;
        return this;
    }

    public RequestWrapper interceptors(Interceptor... interceptors) {
        this.interceptors = interceptors;
        return this;
    }

    /**
     * Synchronized so that two threads asking at once still share one Call.
     */
    public synchronized Call getCall() {
        if (call == null) {
            OkHttpClient client = OkHttpManager.getDefaultInstance().getClient();
            // Skips newBuilder when nothing is overridden; an empty interceptor array counts as
            // nothing.
            if (connectTimeout >= 0 || readTimeout >= 0 || retryOnFailure != null
                    || (interceptors != null && interceptors.length > 0)) {
                // newBuilder shares the connection pool and dispatcher with the shared client and
                // changes only this copy's settings.
                OkHttpClient.Builder builder = client.newBuilder();
                if (connectTimeout >= 0) {
                    builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                }
                if (readTimeout >= 0) {
                    builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
                }
                if (retryOnFailure != null) {
                    builder.retryOnConnectionFailure(retryOnFailure);
                }
                if (interceptors != null) {
                    for (Interceptor interceptor : interceptors) {
                        // Appended after the shared client's own interceptors, so they run after
                        // those and see the request as those left it.
                        builder.addInterceptor(interceptor);
                    }
                }
                client = builder.build();
            }
            // The request is built here, so changes to the builder after the first getCall are not
            // seen.
            call = client.newCall(request.buildRequest());
        }
        return call;
    }

    public Response execute() throws IOException {
        // Blocks the calling thread until the response arrives or the call fails.
        return getCall().execute();
    }

    /**
     * Runs the call in the background; the handler gets the result on the main thread.
     */
    public void enqueue(ResponseHandler handler) {
        OkHttpManager.getDefaultInstance().execute(this, handler);
    }
}

package re.vilo.framework.network;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.okhttp.LegacyMarker;
import re.vilo.framework.network.okhttp.OkHttpManager;
import re.vilo.framework.network.okhttp.callback.ResponseHandler;
import re.vilo.framework.network.okhttp.request.RequestWrapper;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.UrlUtils;

/**
 * 基于Okhttp的网络库<br/>
 *
 */

public class OkHttpProvider {

    private final String TAG = "OkHttpProvider";

    /**
     * Kept per instance. The six-argument requestWithRetry sets it, and later calls on the same
     * instance reuse it.
     */
    private int retryCount = 0;

    /**
     * Read only by the requestAsync overloads that take no explicit timeouts. Defaults to false.
     */
    private boolean allowRetry;

    private boolean customTimeout = true;

    /**
     * <code>connectTimeout</code> default is 20s
     */
    private int connectTimeout = 20000;

    /**
     * <code>readTimeout</code> default is 20s
     */
    private int readTimeout = 20000;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
    }

    /**
     * Whether the requestAsync overloads without explicit timeouts use the instance timeouts.
     * Defaults to true.
     */
    public void setCustomTimeout(boolean customTimeout) {
        this.customTimeout = customTimeout;
    }

    /**
     * Uses the instance timeouts. The URL is not passed through UrlUtils.formatUrl.
     */
    public void requestAsync(String url, int cacheTime, ResponseHandler callback) {
        RequestWrapper request = OkHttpManager.newGetBuilder().cacheControl(buildCacheControl(cacheTime)).url(url)
                .build();
        applyTimeouts(request).retryOnFailure(allowRetry).enqueue(callback);
    }

    public void requestAsync(String url, int cacheTime,
                             ResponseHandler callback, Interceptor... interceptors) {
        RequestWrapper request = OkHttpManager.newGetBuilder().cacheControl(buildCacheControl(cacheTime)).url(url)
                .build().interceptors(interceptors);
        applyTimeouts(request).retryOnFailure(allowRetry).enqueue(callback);
    }

    /**
     * The instance timeouts apply unless setCustomTimeout(false) left the client's own in place.
     */
    private RequestWrapper applyTimeouts(RequestWrapper request) {
        return customTimeout ? request.connectTimeout(connectTimeout).readTimeout(readTimeout) : request;
    }

    /**
     * count becomes the connect timeout and interval the read timeout. The whole body is read into
     * memory before it is saved to path.
     */
    public static boolean verifyDownload(String url, String path, int cacheTime, int count,
                                         int interval) throws IOException {
        Response response = OkHttpManager.newGetBuilder().cacheControl(buildCacheControl(cacheTime))
                .url(url).build().connectTimeout(count).readTimeout(interval).execute();

        if (response != null && response.body() != null) {

            byte[] buffer = response.body().bytes();

            return FileUtils.writeFile(buffer, path, false);
        }
        return false;
    }

    /**
     * Unlike the other requestAsync overloads, the instance timeouts and retry flag are ignored
     * here.
     */
    public void requestAsync(String url, int cacheTime, ResponseHandler callback, int count, int interval) {
        OkHttpManager.newGetBuilder().cacheControl(buildCacheControl(cacheTime)).url(url)
                .build().connectTimeout(count).readTimeout(interval).enqueue(callback);
    }

    public static boolean verifyDownload(String url, String path, int cacheTime, int count,
                                         int interval, Interceptor... interceptors) throws IOException {
        Response response = OkHttpManager.newGetBuilder().cacheControl(buildCacheControl(cacheTime))
                .url(url).build().interceptors(interceptors).connectTimeout(count).readTimeout(interval).execute();

        if (response != null && response.body() != null) {

            byte[] buffer = response.body().bytes();

            return FileUtils.writeFile(buffer, path, false);
        }
        return false;
    }

    /**
     * @throws IOException
     */
    public static String requestString(String url, int cacheTime) throws IOException {
        // Static, so neither instance timeouts nor retry settings apply. A response without a body
        // gives null.
        Response response = OkHttpManager.newGetBuilder().cacheControl(buildCacheControl(cacheTime))
                .url(url).build().execute();

        if (response != null && response.body() != null) {
            return response.body().string();
        }
        return null;
    }

    /**
     * Sends a request to the server and returns the server response
     * in byte array format.  Returns a byte array containing the
     * server response, or <code>null</code> if the response has no body.
     *
     * @param context  Application context
     * @param url      URL to connect to, including any query string parameters
     * @return a byte array response from the server
     * @throws IOException
     */
    public byte[] requestBytes(Context context,
                               String url, int cacheTime, int count, int interval, Interceptor... interceptors)
            throws IOException {
        // The URL is formatted first. count and interval act as connect and read timeouts.
        Response response = OkHttpManager.newGetBuilder().cacheControl(buildCacheControl(cacheTime))
                .url(UrlUtils.formatUrl(url)).build().interceptors(interceptors).connectTimeout(count).readTimeout(interval).execute();

        if (response != null && response.body() != null) {
            return response.body().bytes();
        }
        return null;
    }

    /**
     * Sends a request to the server and returns the server response
     * in byte array format.  Returns a byte array containing the
     * server response, or <code>null</code> if the response has no body.
     *
     * @param context Application context
     * @param url     URL to connect to, including any query string parameters
     * @return a byte array response from the server
     * @throws IOException
     */
    public byte[] requestBytes(Context context,
                               String url) throws IOException {
        // No cache control is set, so the client's default caching applies.
        Response response = OkHttpManager.newGetBuilder()
                .url(UrlUtils.formatUrl(url)).build().execute();

        if (response != null && response.body() != null) {
            return response.body().bytes();
        }
        return null;
    }

    /**
     * Sends a request to the server and returns the server response
     * in byte array format.  Returns a byte array containing the
     * server response, or <code>null</code> if no attempt succeeds.
     *
     * @param context     Application context
     * @param host        hosts to try in turn
     * @param content     Byte array to be sent to server
     * @param exposedInfo tag object of the request
     * @param retry       retry count, if error occurs, change host and retry
     * @return a byte array response from the server
     * @throws IOException
     */
    public byte[] requestWithRetry(Context context,
                                   String[] host, byte[] content, LegacyMarker watermelon,
                                   Object exposedInfo, int retry) throws IOException {
        // Stored in the field, so the new count also applies to later calls on this instance.
        this.retryCount = retry;
        return requestWithRetry(context, host, content, watermelon, exposedInfo);
    }

    public byte[] requestWithRetry(Context context,
                                   String[] host, byte[] content, LegacyMarker watermelon,
                                   Object exposedInfo) throws IOException {
        // retry is 1 inside the first pass. With retryCount = 2 there are three attempts, with
        // connect timeouts 20000, 40000 and 80000 ms.
        int retry = 0;
        int index = 0;

        // Runs retryCount + 1 times. host must hold at least one entry.
        while (retry++ <= retryCount) {
            try {
                Logger.catchVerbose(TAG, "");
                // the timeout doubles with each attempt
                Response response = OkHttpManager.newPostBuilder()
                        .url(UrlUtils.formatUrl(host[index])).content(content).tag(exposedInfo)
                        .build().connectTimeout(connectTimeout * (1 << (retry - 1))).execute();
                // A response without a body does not throw. The loop moves on to the next host.
                if (response != null && response.body() != null)
                    return response.body().bytes();

            } catch (Exception e) {
                // Exceptions are swallowed until the last attempt, whose exception alone reaches
                // the caller.
                if (retry > retryCount) {
                    Logger.catchVerbose(TAG, "okhttp error" + " "
                            + " msg:" + e.getMessage());
                    throw e;
                }
            }
            // Hosts are tried round-robin. With two hosts and three attempts the order is host[0],
            // host[1], host[0].
            index = (index + 1) % host.length;

            Logger.catchVerbose(TAG, "retryCount: " + retry);
        }
        return null;
    }

    // http(s)
    public String post(String url, Map<String, String> params) {
        // Uses the instance connect timeout and no request tag.
        return post(url, params, null, connectTimeout);
    }

    /**
     * Returns null both for a missing body and for an IOException, which is only logged.
     */
    public String post(String url, Map<String, String> params, Object exposeInfo, int networkTime) {
        try {
            Response response = OkHttpManager.newUploadBuilder().url(url)
                    .tag(exposeInfo).params(params).build().connectTimeout(networkTime).execute();

            if (response != null && response.body() != null)
                return response.body().string();

        } catch (IOException e) {
            Logger.logDebug("mirel e->" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Negative values, including -1, force the network. Zero makes the client revalidate with the
     * server. Positive values become max-age, which OkHttp truncates to whole seconds: 10000 ms
     * gives 10 s, and 500 ms gives 0.
     */
    private static CacheControl buildCacheControl(int cacheTime) {
        CacheControl cache;
        if (cacheTime == -1) {
            cache = CacheControl.FORCE_NETWORK;

        } else if (cacheTime == 0) {
            cache = new CacheControl.Builder().noCache().build();

        } else if (cacheTime > 0) {
            cache = new CacheControl.Builder().maxAge(cacheTime, TimeUnit.MILLISECONDS).build();

        } else {
            cache = CacheControl.FORCE_NETWORK;
        }
        return cache;
    }
}

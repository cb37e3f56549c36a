/*
 * Sends OkHttp calls asynchronously and routes each outcome to a ResponseHandler through an
 * executor from ExecutorProvider. execute enqueues the call with a ResponseCallback, which reports
 * back through dispatchFailure or dispatchSuccess; these wrap the handler in a FailureRunnable or
 * SuccessRunnable. A process-wide instance is created lazily, though the public constructor also
 * allows separate managers.
 */
package re.vilo.framework.network.okhttp;

import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import re.vilo.framework.network.okhttp.builder.ParamsRequestBuilder;
import re.vilo.framework.network.okhttp.builder.RequestGetBuilder;
import re.vilo.framework.network.okhttp.builder.RequestPostBuilder;
import re.vilo.framework.network.okhttp.callback.ResponseHandler;
import re.vilo.framework.network.okhttp.request.RequestWrapper;
import re.vilo.framework.network.okhttp.executor.ExecutorProvider;

/**
 * Holds the shared OkHttpClient, creates request builders and dispatches
 * async request results to a {@link ResponseHandler}.
 *
 */
public class OkHttpManager {

    //--------------------------------------------------------------------------------------------
    // [Singleton Pattern]
    //--------------------------------------------------------------------------------------------
    private static volatile OkHttpManager instance = null;

    private OkHttpClient client;
    private ExecutorProvider executorProvider;

    /**
     * Passing null makes this manager build its own OkHttpClient with default settings.
     */
    public OkHttpManager(OkHttpClient client) {
        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }

        executorProvider = ExecutorProvider.getInstance();
    }

    /**
     * Double-checked locking on the volatile field; the client argument is used only by the call
     * that creates the instance, and later calls return the first manager whatever they pass.
     */
    public static OkHttpManager getInstance(OkHttpClient client) {

        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager(client);
                }
            }
        }

        return instance;
    }

    /**
     * Gets a default OkHttpClient only if no instance exists yet; otherwise it returns the manager
     * holding whichever client the first caller supplied.
     */
    public static OkHttpManager getDefaultInstance() {
        return getInstance(null);
    }

    public Executor getExecutor(){
        return executorProvider.getExecutor();
    }

    public OkHttpClient getClient(){
        return client;
    }

    //--------------------------------------------------------------------------------------------
    // [Builder]
    //--------------------------------------------------------------------------------------------

    /**
     * create a get request builder
     */
    public static RequestGetBuilder newGetBuilder() {
        return new RequestGetBuilder();
    }

    /**
     * create a post request builder
     */
    public static RequestPostBuilder newPostBuilder() {
        return new RequestPostBuilder();
    }

    /**
     * create a upload request builder
     */
    public static ParamsRequestBuilder newUploadBuilder(){
        return new ParamsRequestBuilder();
    }

    //--------------------------------------------------------------------------------------------
    // [Okhttp Request]
    //--------------------------------------------------------------------------------------------

    /**
     * async request.
     */
    public void execute(RequestWrapper wrapper, ResponseHandler responseHandler) {
        // Without a handler, results still go to ResponseHandler.DEFAULT rather than being dropped
        // as in the dispatch methods.
        if (responseHandler == null) {
            responseHandler = ResponseHandler.DEFAULT;
        }

        // The id comes from the wrapped request and travels with every callback, letting one
        // handler tell requests apart.
        int requestId = wrapper.getRequest().getRequestId();
        wrapper.getCall().enqueue(new ResponseCallback(this,responseHandler,requestId));
    }

    public void dispatchFailure(final Call call, final Exception e, final ResponseHandler responseHandler, final int requestId) {

        // A null handler here means the outcome is discarded without running anything.
        if (responseHandler == null) {
            return;
        }
        executorProvider.execute(new FailureRunnable(this,responseHandler,call,e,requestId)
        );
    }

    public void dispatchSuccess(final Object data, final ResponseHandler responseHandler, final int requestId) {

        if (responseHandler == null) {
            return;
        }

        executorProvider.execute(new SuccessRunnable(this,responseHandler,data,requestId)
        );
    }

}

/*
 * Runnable that delivers a failed request to its ResponseHandler on the executor OkHttpManager
 * supplies.
 */
package re.vilo.framework.network.okhttp;

import okhttp3.Call;

import re.vilo.framework.network.okhttp.callback.ResponseHandler;

class FailureRunnable implements Runnable {

    final OkHttpManager manager;
    final ResponseHandler handler;
    final Call call;
    final Exception exception;
    final int requestId;

    FailureRunnable(OkHttpManager manager,ResponseHandler handler,Call call,Exception exception,int requestId) {
        this.manager = manager;
        this.handler = handler;
        this.call = call;
        this.exception = exception;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        handler.onFailure(call,exception,requestId);
        // onFinish follows onFailure with the same request id, so a handler gets one finish per
        // failure.
        handler.onFinish(requestId);
    }
}

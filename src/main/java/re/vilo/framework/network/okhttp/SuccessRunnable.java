/*
 * Runnable that hands parsed response data to the ResponseHandler, calling onSuccess and then
 * onFinish with the same request id, on the executor OkHttpManager supplies.
 */
package re.vilo.framework.network.okhttp;

import re.vilo.framework.network.okhttp.callback.ResponseHandler;

class SuccessRunnable implements Runnable {

    final OkHttpManager manager;
    final ResponseHandler handler;
    final Object body;
    final int requestId;

    SuccessRunnable(OkHttpManager manager,ResponseHandler handler,Object body,int requestId) {
        this.manager = manager;
        this.handler = handler;
        this.body = body;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        handler.onSuccess(body, requestId);
        handler.onFinish(requestId);
    }
}

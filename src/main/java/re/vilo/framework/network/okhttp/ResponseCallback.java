/*
 * Bridges OkHttp's Callback to OkHttpManager: each error or response leads to a dispatchFailure or
 * dispatchSuccess call for the stored handler and request id.
 */
package re.vilo.framework.network.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import re.vilo.framework.network.okhttp.callback.ResponseHandler;

class ResponseCallback implements Callback {
    final OkHttpManager manager;
    final ResponseHandler handler;
    final int requestId;

    ResponseCallback(OkHttpManager manager,ResponseHandler handler,int requestId) {
        this.manager = manager;
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.dispatchFailure(call,e,handler,requestId);
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (response == null) {
            manager.dispatchFailure(call,new IOException("response is null"),handler,requestId);
            return;
        }

        try {
            // A call canceled after its response arrived is still reported as a failure.
            if (call.isCanceled()) {
                manager.dispatchFailure(call,new IOException("Canceled!"),handler,requestId);
                return;
            }

            // handler.isSuccess decides success; a false result becomes an IOException carrying
            // the HTTP code.
            if (!handler.isSuccess(response,requestId)) {
                manager.dispatchFailure(call,new IOException("request failed , reponse's code is : " + response.code()),
                        handler,requestId);
                return;
            }

            // Parsing must finish reading the body here, since the finally block closes it once
            // this method returns.
            Object data = handler.parseResponse(response,requestId);
            manager.dispatchSuccess(data,handler,requestId);

        } catch (Exception e) {

            // Exceptions from isSuccess or parseResponse reach the handler as failures instead of
            // escaping to OkHttp.
            manager.dispatchFailure(call,e,handler,requestId);

        } finally {

            if (response.body() != null) {
                response.body().close();
            }
        }
    }
}

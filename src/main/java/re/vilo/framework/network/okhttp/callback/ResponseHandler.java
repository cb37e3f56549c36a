package re.vilo.framework.network.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the result of an asynchronous request made through OkHttpManager. isSuccess and
 * parseResponse run on the OkHttp thread; onSuccess, onFailure and onFinish run through the
 * manager's executor, on the main thread.
 */
public abstract class ResponseHandler<T> {

    /**
     * Ignores every result.
     */
    public static final ResponseHandler DEFAULT = new ResponseHandler<Object>() {
        // A raw-typed handler that parses to null and ignores every outcome.
        @Override
        public Object parseResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onSuccess(Object data, int id) {
        }

        @Override
        public void onFailure(Call call, Exception e, int id) {
        }
    };

    /**
     * By default this means a 2xx status. Override it to judge success by other rules.
     */
    public boolean isSuccess(Response response, int id) {
        return response.isSuccessful();
    }

    /**
     * Reads the body; it is closed once this returns.
     */
    public abstract T parseResponse(Response response, int id) throws Exception;

    public abstract void onSuccess(T data, int id);

    public abstract void onFailure(Call call, Exception e, int id);

    /**
     * Called after onSuccess or onFailure.
     */
    public void onFinish(int id) {
    }
}

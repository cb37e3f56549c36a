/*
 * Builds a POST whose body is the params map, form-encoded; a null map sends an empty form.
 */
package re.vilo.framework.network.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST request whose body is the given parameters, form-encoded.
 */
public class ParamsRequestBuilder extends RequestBuilder<ParamsRequestBuilder> {
    private Map<String, String> params;

    public ParamsRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    protected void fill(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, e.g. a map of a to null gives the body
                // "a=".
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        builder.post(form.build());
    }
}

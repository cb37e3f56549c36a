/*
 * Builds a POST whose body is a byte array, sent as application/octet-stream.
 */
package re.vilo.framework.network.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST request whose body is the given bytes.
 */
public class RequestPostBuilder extends RequestBuilder<RequestPostBuilder> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private byte[] content = new byte[0];

    public RequestPostBuilder content(byte[] content) {
        // Null becomes an empty array, so fill never passes null to RequestBody.create and the
        // POST always has a body, possibly of length zero.
        this.content = content == null ? new byte[0] : content;
        return this;
    }

    @Override
    protected void fill(Request.Builder builder) {
        builder.post(RequestBody.create(OCTET_STREAM, content));
    }
}

package com.nostra13.universalimageloader.yoyo.cache.jni;

import com.vallaria.yoyosang.common.jni.JniByteBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream over a resource that goes through a native byte buffer. With a buffer from the memory
 * cache it reads that buffer. Otherwise it reads the source and also appends its bytes to a new
 * buffer, which the native code decodes when asked to, and which is put in the cache under the uri
 * once it is finished. Where no native buffer could be made, the source bytes are read as they are.
 */
public class JniByteBufferInputStream extends InputStream {

    private final String uri;
    private final InputStream source;
    private JniByteBuffer buffer;
    private final boolean fromCache;
    private int position;

    /**
     * A non-null memBuf is a cache hit, and the source is then never read. Otherwise available()
     * gives the size passed to the new buffer, and a null stream or a failure gives 0.
     */
    public JniByteBufferInputStream(String uri, InputStream is, boolean needDecoded, JniByteBuffer memBuf) {
        this.uri = uri;
        this.source = is;
        this.fromCache = memBuf != null;
        if (fromCache) {
            this.buffer = memBuf;
        } else {
            int size = 0;
            try {
                size = is != null ? is.available() : 0;
            } catch (IOException ex) {
                size = 0;
            }
            this.buffer = new JniByteBuffer(size, !needDecoded);
        }
    }

    @Override
    public int read() throws IOException {
        // This delegates to the bulk read so both paths update the buffer the same way. Any n of 0
        // or less is reported as end of stream.
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (fromCache) {
            // A cached buffer is shared, so the read position is passed along.
            if (buffer.isReleased()) return -1;
            int n = buffer.readBytes(buf, off, len, position);
            if (n <= 0) return -1;
            position += n;
            return n;
        }
        if (source == null) return -1;
        int n = source.read(buf, off, len);
        if (!buffer.isReleased()) {
            // Every chunk read from the source is appended. At end of stream an empty append with
            // the last flag set finishes the buffer. Only then is the buffer offered to the cache,
            // which refuses unfinished buffers.
            buffer.appendBytes(n > 0 ? buf : new byte[0], n > 0 ? off : 0, Math.max(n, 0), n < 0);
            if (n < 0) {
                JniByteBufferCache.getInstance().put(uri, buffer);
            }
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        // A cached buffer reports 0 because its remaining size is not tracked here.
        return fromCache ? 0 : (source != null ? source.available() : 0);
    }

    @Override
    public void close() throws IOException {
        // Only the source is closed. The buffer is left as it is.
        if (source != null) source.close();
    }
}

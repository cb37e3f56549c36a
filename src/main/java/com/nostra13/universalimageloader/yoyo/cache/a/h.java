package com.nostra13.universalimageloader.yoyo.cache.a;

import com.vallaria.yoyosang.common.jni.JniByteBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream over a resource that goes through a native byte buffer. With a buffer from the memory
 * cache d it reads that buffer. Otherwise it reads the source and also appends its bytes to a new
 * buffer, which the native code decodes when asked to, and which is put in d under the uri once it
 * is finished. Where no native buffer could be made, the source bytes are read as they are.
 */
public class h extends InputStream {

    private final String a;
    private final InputStream b;
    private JniByteBuffer c;
    private final boolean d;
    private int e;

    public h(String uri, InputStream is, boolean needDecoded, JniByteBuffer memBuf) {
        this.a = uri;
        this.b = is;
        this.d = memBuf != null;
        if (d) {
            this.c = memBuf;
        } else {
            // available() only estimates the remaining bytes. The new buffer starts at that size,
            // or 0 when there is no source or the call fails.
            int size = 0;
            try {
                size = is != null ? is.available() : 0;
            } catch (IOException ex) {
                size = 0;
            }
            this.c = new JniByteBuffer(size, !needDecoded);
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Masking maps the signed byte to 0..255, so a 0xFF byte is not mistaken for end of stream
        // (-1).
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (d) {
            // A cached buffer is shared, so the read position is passed along.
            if (c.isReleased()) return -1;
            int n = c.readBytes(buf, off, len, e);
            if (n <= 0) return -1;
            e += n;
            return n;
        }
        if (b == null) return -1;
        int n = b.read(buf, off, len);
        if (!c.isReleased()) {
            // At end of stream an empty append carries the end flag. A stream left before its end
            // is never handed on.
            c.appendBytes(n > 0 ? buf : new byte[0], n > 0 ? off : 0, Math.max(n, 0), n < 0);
            if (n < 0) {
                com.nostra13.universalimageloader.yoyo.cache.a.d.a().a(a, c);
            }
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        // A cached buffer reports 0 because its remaining size is not tracked here.
        return d ? 0 : (b != null ? b.available() : 0);
    }

    @Override
    public void close() throws IOException {
        if (b != null) b.close();
    }
}

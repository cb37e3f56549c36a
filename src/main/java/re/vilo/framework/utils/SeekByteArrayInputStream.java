/*
 * Adds random access to ByteArrayInputStream by setting the inherited read position directly, and
 * makes close release the buffer.
 */
package re.vilo.framework.utils;

import java.io.ByteArrayInputStream;

/**
 * 对 ByteArrayInputStream 进行扩展，使之能进行seek操作。
 */
public class SeekByteArrayInputStream extends ByteArrayInputStream {
    protected final String tag = "SeekByteArrayInputStream";

    public SeekByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    /**
     * 跳转到指定位置
     *
     * @param position 跳转到position
     */
    public void seek(int position) {
        // A position equal to count is allowed and puts the stream at its end, so reads return -1.
        if (position < 0 || position > count) {
            throw new IndexOutOfBoundsException(position + ":" + count);
        }
        pos = position;
    }

    /**
     * 当前读取的位置
     */
    public long getPosition() {
        return pos;
    }

    /**
     * 关闭流并置空缓存 buf
     */
    @Override
    public void close() {
        // Once count is 0, later reads report end of stream and seek accepts only 0.
        buf = null;
        count = 0;
        System.gc();
    }
}

/*
 * Wraps a native byte array whose handle is the ByteBuffer returned by jniNewByteArray. The filled
 * length is tracked in _size from the counts the native append calls return. Users share an
 * instance through Ref and Unref. When the count falls to zero, the array is either cleared and
 * queued in its Pool for reuse or its native memory is freed. Each operation checks for a null
 * handle first, so a default-constructed or freed instance returns 0 or null without calling
 * native code.
 */
package com.vallaria.jni.avffmpeg;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class JniByteArray {

    private ByteBuffer _handle = null;
    /**
     * Starts at 0, so one Unref without a matching Ref still releases the array.
     */
    private int _ref_cnt = 0;
    private int _size = 0;

    private Pool _pool = null;

    public JniByteArray() {
        _handle = null;
        _ref_cnt = 0;
        _size = 0;

        _pool = null;
    }

    /**
     * Unpooled: when the last reference is released, the native memory is freed.
     */
    public JniByteArray(int initalSize) {
        _handle = jniNewByteArray(initalSize);
        _ref_cnt = 0;
        _size = 0;

        _pool = null;
    }

    public JniByteArray(int initalSize, Pool pool) {
        _handle = jniNewByteArray(initalSize);
        _ref_cnt = 0;
        _size = 0;

        _pool = pool;
    }

    public synchronized void Ref() {
        ++_ref_cnt;
    }

    /**
     * Example: after two Ref calls the count is 2. The first Unref leaves 1, and the second
     * reaches 0 and takes the release branch.
     */
    public synchronized void Unref() {
        --_ref_cnt;

        if (_ref_cnt <= 0) {
            if (_pool != null) {
                // Clearing before put resets size and count, so an array handed out again by
                // Pool.get starts empty at count 0.
                clear();
                _pool.put(this);
            } else {
                freeByteArray();
            }
        }
    }

    public int poolSize() {
        if (_pool != null)
            return _pool.size();
        return 0;
    }

    public int size() {
        return _size;
    }

    /**
     * Keeps the handle, so the array stays non-empty and the pool still accepts it.
     */
    public void clear() {
        if (_handle == null)
            return;
        _size = 0;
        _ref_cnt = 0;
        jniClearByteArray(_handle);
    }

    public boolean isEmpty() {
        return (_handle == null);
    }

    public ByteBuffer getHandle() {
        return _handle;
    }

    public int readBytes(byte[] dstBuffer, int bufOffset, int bufSize, int from) {
        if (_handle == null)
            return 0;
        return jniReadBytes(_handle, dstBuffer, bufOffset, bufSize, from);
    }

    public int appendBytes(byte[] srcBuffer, int bufOffset, int bufSize) {
        if (_handle == null)
            return 0;
        // Only positive native results grow _size; zero or negative results leave it unchanged and
        // are returned to the caller as they are.
        int ret = jniAppendBytes(_handle, srcBuffer, bufOffset, bufSize);
        if (ret > 0)
            _size += ret;
        return ret;
    }

    public int appendEmptyBytes(int size, int padding_value) {
        if (_handle == null)
            return 0;
        int ret = jniAppendEmptyBytes(_handle, size, padding_value);
        if (ret > 0)
            _size += ret;
        return ret;
    }

    public int cropAndAppendYuvImage(byte[] srcBuffer, int srcStride, int bufHeight, int cropLeft, int cropTop) {
        if (_handle == null)
            return 0;
        int ret = jniCropAndAppendYuvImage(_handle, srcBuffer, srcStride, bufHeight, cropLeft, cropTop);
        if (ret > 0)
            _size += ret;
        return ret;
    }

    public void freeByteArray() {
        if (_handle == null)
            return;
        jniFreeByteArray(_handle);

        _handle = null;
        _ref_cnt = 0;
        _size = 0;
    }

    public ByteBuffer getDataPtr() {
        if (_handle == null)
            return null;
        return jniBytesPtr(_handle);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (_handle == null)
            return;
        freeByteArray();
    }

    public static class Pool {
        private Queue<JniByteArray> _free_list = new ConcurrentLinkedQueue<JniByteArray>();

        public Pool() {
        }

        /**
         * Reuses a queued array when one exists. The size argument matters only when a new array
         * must be allocated, so a reused array keeps whatever capacity it had. The returned array
         * has not been Ref'd.
         */
        public JniByteArray get(int size) {
            JniByteArray obj = _free_list.poll();

            if ((obj == null) || obj.isEmpty())
                return new JniByteArray(size, this);
            else
                return obj;
        }

        /**
         * Null or freed arrays are dropped instead of queued.
         */
        public void put(JniByteArray obj) {
            if ((obj != null) && !obj.isEmpty())
                _free_list.offer(obj);
        }

        /**
         * Frees only arrays waiting in the queue; arrays currently handed out are untouched and
         * can still be put back later.
         */
        public void destroy() {
            while (true) {
                JniByteArray obj = _free_list.poll();
                if (obj == null)
                    break;
                obj.freeByteArray();
            }
        }

        public int size() {
            return _free_list.size();
        }
    }

    public int get_ref_cnt() {
        return _ref_cnt;
    }

    static {
        // The native methods below resolve against this library, so it is loaded during class
        // initialization, before any instance exists.
        System.loadLibrary("jnibytearray");
    }

    private native ByteBuffer jniNewByteArray(int initalSize);

    private native void jniFreeByteArray(ByteBuffer handle);

    private native void jniClearByteArray(ByteBuffer handle);

    private native int jniAppendBytes(ByteBuffer handle, byte[] srcBuffer, int offset, int bufSize);

    private native int jniReadBytes(ByteBuffer handle, byte[] dstBuffer, int offset, int bufSize, int srcPos);

    private native int jniAppendEmptyBytes(ByteBuffer handle, int size, int padding_value);

    private native int jniCropAndAppendYuvImage(ByteBuffer handle, byte[] srcBuffer, int srcStride, int bufHeight, int cropLeft, int cropTop);

    private native ByteBuffer jniBytesPtr(ByteBuffer handle);
}

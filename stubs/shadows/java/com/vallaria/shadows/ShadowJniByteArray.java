// Robolectric shadow standing in for the native byte buffer behind com.vallaria.jni.avffmpeg.JniByteArray
// (libjnibytearray is not here): the handle that the Java class keeps is a key into a growable Java
// byte buffer, and jniBytesPtr hands out a direct buffer over the bytes written so far.
package com.vallaria.shadows;

import com.vallaria.jni.avffmpeg.JniByteArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

@Implements(JniByteArray.class)
public class ShadowJniByteArray {
    private static final Map<ByteBuffer, ByteBuffer> DATA = Collections.synchronizedMap(new IdentityHashMap<>());

    /** the bytes behind a handle, position at their end; also used by ShadowColorConversionNative */
    static ByteBuffer data(ByteBuffer handle) {
        return handle == null ? null : DATA.get(handle);
    }

    /** makes room for more bytes after the position */
    static ByteBuffer ensure(ByteBuffer handle, int more) {
        ByteBuffer data = DATA.get(handle);
        if (data.remaining() < more) {
            ByteBuffer grown = ByteBuffer.allocateDirect(Math.max(data.capacity() * 2, data.position() + more));
            data.flip();
            grown.put(data);
            DATA.put(handle, grown);
            data = grown;
        }
        return data;
    }

    @Implementation
    protected ByteBuffer jniNewByteArray(int initalSize) {
        ByteBuffer handle = ByteBuffer.allocate(1);
        DATA.put(handle, ByteBuffer.allocateDirect(Math.max(initalSize, 16)));
        return handle;
    }

    @Implementation
    protected void jniFreeByteArray(ByteBuffer handle) {
        DATA.remove(handle);
    }

    @Implementation
    protected void jniClearByteArray(ByteBuffer handle) {
        data(handle).clear();
    }

    @Implementation
    protected int jniAppendBytes(ByteBuffer handle, byte[] srcBuffer, int offset, int bufSize) {
        ensure(handle, bufSize).put(srcBuffer, offset, bufSize);
        return bufSize;
    }

    @Implementation
    protected int jniReadBytes(ByteBuffer handle, byte[] dstBuffer, int offset, int bufSize, int srcPos) {
        ByteBuffer data = data(handle);
        int n = Math.max(0, Math.min(bufSize, data.position() - srcPos));
        ByteBuffer view = data.duplicate();
        view.position(srcPos);
        view.get(dstBuffer, offset, n);
        return n;
    }

    @Implementation
    protected int jniAppendEmptyBytes(ByteBuffer handle, int size, int paddingValue) {
        ByteBuffer data = ensure(handle, size);
        for (int i = 0; i < size; i++) {
            data.put((byte) paddingValue);
        }
        return size;
    }

    @Implementation
    protected ByteBuffer jniBytesPtr(ByteBuffer handle) {
        ByteBuffer data = data(handle);
        ByteBuffer view = data.duplicate();
        view.flip();
        return view.slice();
    }
}

/*
 * Wraps a buffer that native code allocates, fills and frees. Callers push input with appendBytes,
 * which hands the bytes to native code and then refreshes decodedSize from a native decode pass;
 * readBytes copies bytes back out into a Java array. Once the handle is released, reads and
 * appends return 0 and change nothing. finalize frees the native side if the owner never called
 * release, and release is safe to call more than once.
 */
package com.vallaria.yoyosang.common.jni;

import java.nio.ByteBuffer;

public class JniByteBuffer {

    static {
        System.loadLibrary("yoyo");
    }

    /**
     * Handle from jniNewByteBuffer. It is null after the default constructor or after release, and
     * isReleased tests exactly this.
     */
    ByteBuffer buffer = null;
    private boolean finished;
    private boolean readOnly;
    private int decodedSize;

    /**
     * Leaves the handle unallocated, so this instance reports itself released from the start.
     */
    public JniByteBuffer() {
        this.buffer = null;
        this.finished = false;
        this.readOnly = false;
        this.decodedSize = 0;
    }


    public JniByteBuffer(int size, boolean readOnly) {
        this.buffer = jniNewByteBuffer(size, readOnly);
        this.readOnly = readOnly;
        this.finished = false;
        this.decodedSize = 0;
    }

    public boolean isReleased() {
        return this.buffer == null;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isEnded() {
        return this.finished;
    }

    /** A writable buffer is one that decodes what is appended; a read-only one keeps it as is. */
    public boolean needsDecode() {
        return !this.readOnly;
    }

    public int getDecodedSize() {
        return this.decodedSize;
    }


    public int readBytes(byte[] outBuf, int outPos, int outLength, int fetchLength) {
        // Reading from a released buffer yields 0 bytes instead of calling native code with a null
        // handle.
        if (this.buffer == null) {
            return 0;
        }

        return jniReadBytes(this.buffer, outBuf, outPos, outLength, fetchLength);
    }


    public int appendBytes(byte[] buf, int pos, int len, boolean finished) {
        if (this.buffer == null) {
            return 0;
        }
        // The flag is stored before the native call, so it stays set even when the append fails
        // and the buffer is released.
        this.finished = finished;
        int bytesConsumed = jniAppendBytes(buffer, buf, pos, len, this.finished);
        // A negative count from native append frees the buffer, so every later read or append
        // returns 0; otherwise decodedSize is refreshed to the native decode result.
        if (bytesConsumed < 0) {
            this.release();
        } else {
            this.decodedSize = jniDecodeBytes(buffer);
        }
        return bytesConsumed;
    }

    public void release() {
        if (this.buffer == null) {
            return;
        }

        jniFreeByteBuffer(buffer);

        // Clearing the handle makes a second release, including the one from finalize, return
        // early instead of freeing again.
        this.buffer = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (this.buffer == null) {
            return;
        }

        this.release();
    }

    private native int jniDecodeBytes(ByteBuffer buffer);

    private native int jniAppendBytes(ByteBuffer buffer, byte[] buf, int pos, int len, boolean finished);

    private native ByteBuffer jniNewByteBuffer(int size, boolean readOnly);

    private native void jniFreeByteBuffer(ByteBuffer buffer);

    private native int jniReadBytes(ByteBuffer buffer, byte[] outBuf, int outPos, int outLength, int fetchLength);

}

/*
 * Wraps a native mp3 decoder. Each object owns a native handle from openFile or openStream, and
 * each instance method passes that handle to a static native function. Loading the library and
 * calling init happen once, when the class is initialized. After release the handle is 0, and
 * later calls pass 0 to the natives.
 */
package com.vallaria.jni.mp3decoders;

import re.vilo.framework.logging.Logger;

/**
 * mp3 解码 -》 音频 pcm 数据流
 */
public class MPG123 {

    static {
        System.loadLibrary("mpg123");
        // init must follow loadLibrary, because native methods bind only after the library is
        // loaded.
        init();
    }

    /**
     * Zero means no native decoder; release sets it back to 0 after freeing.
     */
    protected long handle = 0;

    protected boolean fromFile = false;

    protected static native int init();

    protected static native long openFile(String fileName);

    protected static native long openStream();

    protected static native void delete(long handle);

    protected static native int readByteFrame(long handle, byte[] data);

    protected static native int seek(long handle, float time);

    protected static native float getDuration(long handle);

    public MPG123() {
        handle = openStream();
    }

    /**
     * A zero handle from openFile raises RuntimeException, so the constructor never returns an
     * object opened from a file without a decoder.
     */
    public MPG123(String fileName) {
        handle = openFile(fileName);
        fromFile = true;
        if (handle == 0) {
            Logger.catchError("MPG123", "error , file:" + fileName + "   h1andle:" + handle);
            throw new RuntimeException();
        }
    }

    /**
     * Resets handle to 0 after delete, so calling this twice deletes the handle only once.
     */
    public void release() {
        if (handle != 0) {
            delete(handle);
            handle = 0;
        }
    }

    public int readFrame(byte[] data) {
        return readByteFrame(handle, data);
    }

    public int seekTo(float time) {
        return seek(handle, time);
    }

    public float getTotalDuration() {
        return getDuration(handle);
    }

}

/*
 * Callback for raw read data with two type ints, length, pts and duration.
 */
package com.vallaria.jni.avffmpeg;

public interface YoYoAVEventListener {
    void OnReadRawData(final int type, final byte[] data, final int type1, final int datalen, final double pts, final int duration);
}

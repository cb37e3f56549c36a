package com.vallaria.common.audio;

/**
 * Receives recorded audio data.
 */
public interface DataCallback {

    /**
     * Callback push data meet
     *
     * @param type: Push data type
     * @param data: Push Data payload
     * @param len:  Packet Length
     * @param tmp:  Reserved
     */
    void onData(int type, byte[] data, int len, int tmp);
}

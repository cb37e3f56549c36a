/*
 * Callbacks from Recorder and its reader thread: start, numbered events, and sample blocks with a
 * level.
 */
package com.vallaria.common.audio;

public interface RecorderListener {
    void onData(double level, short[] samples, int length, Object extra);

    void onEvent(int code, String message, String path);

    void onStart();
}

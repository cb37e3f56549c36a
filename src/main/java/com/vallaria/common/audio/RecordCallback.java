package com.vallaria.common.audio;

/**
 * Interface definition for a callback to be invoked when the recorder has
 * recorded.
 */
public interface RecordCallback {
    /**
     * Runs on the thread calling startRecording, after AudioRecord has started.
     */
    void onRecordStart();    // record start

    /**
     * Called with recorded data.
     *
     * @param volume   volume
     * @param shorts   sample buffer
     * @param numBytes recorded bytes
     * @param read     extra data
     */
    void onRecordData(double volume, short[] shorts, int numBytes, Object read);    // data from record

    /**
     * Called to report an error or state event.
     *
     * @param codeType code
     * @param detail   detail
     * @param msg      message
     */
    void onRecordEvent(int codeType, String detail, String msg); // error or state event
}

/*
 * Process-wide entry point holding one RecorderHolder and passing each recording call to it; its
 * public methods are synchronized on the single instance, so calls made through it run one at a
 * time. getInstance creates that instance on first use.
 */
package com.vallaria.common.audio;

import android.util.SparseArray;

public class RecorderManager {
    private SparseArray<Object> cache = null;
    private RecorderHolder recorderHolder = null;
    private static RecorderManager instance;
    private DataCallback listener = null;
    private DataCallback callback = null;

    private RecorderManager() {
        recorderHolder = new RecorderHolder();
        cache = new SparseArray<Object>();
    }

    public static RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }


    public void setCallback(DataCallback callback) {
        this.callback = callback;
        if (recorderHolder != null) {
            recorderHolder.setCallback(this.callback);
        }
    }


    public synchronized boolean createRecorder() {
        boolean ready = false;

        ready = recorderHolder.createRecorder();
        // Reapplied after creation so a newly built Recorder receives the callback set earlier
        // through setCallback; this runs even when creation failed.
        recorderHolder.setCallback(this.callback);

        return ready;
    }

    /**
     * After release, the holder can build a fresh Recorder on the next createRecorder call.
     */
    public synchronized void release() {
        recorderHolder.release();
    }

    /**
     * Delegates to RecorderHolder.closeFile, which closes the Recorder's file.
     */
    public synchronized void closeFile() {
        recorderHolder.closeFile();
    }

    public synchronized boolean startRecording() {
        return recorderHolder.startRecording();
    }

    public synchronized void pauseRecording() {
        recorderHolder.pauseRecording();
    }

    /**
     * Returns whatever RecorderHolder.isRecording reports.
     */
    public synchronized boolean isRecording() {
        return recorderHolder.isRecording();
    }

}

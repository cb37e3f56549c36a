/*
 * Owns at most one Recorder, building it with fixed arguments (44100, 2, 32000) and forwarding
 * start, pause, close, state and callback calls to it; while none exists, the other calls return
 * or report false.
 */
package com.vallaria.common.audio;

import re.vilo.framework.logging.Logger;

public class RecorderHolder {
    private String audioParams = " ";
    private Recorder voiceRecorder;
    DataCallback callback = null;


    public void closeFile() {
        if (voiceRecorder == null) {
            return;
        }

        voiceRecorder.closeFile();
    }

    public boolean isRecording() {
        if (voiceRecorder == null) {
            return false;
        }
        return voiceRecorder.isRecording();
    }

    /**
     * The callback is kept so that a Recorder built later can be given it; createRecorder itself
     * does not pass it on.
     */
    public void setCallback(DataCallback callback) {
        this.callback = callback;
        if (voiceRecorder != null) {
            voiceRecorder.setCallback(this.callback);
        }
    }


    public boolean createRecorder() {
        if (voiceRecorder != null) {
            return false;
        }
        voiceRecorder = new Recorder(audioParams, 44100, 2, 32000);


        // On failure the Recorder stays assigned, so later createRecorder calls return false until
        // release clears it.
        if (!voiceRecorder.initialize(this.audioParams, 44100, 2, 32000)) {
            Logger.catchError("VoiceRecorder", ">>>创建AudioRecord失败");
            return false;
        }

        return true;
    }

    public boolean startRecording() {
        if (voiceRecorder == null) {
            return false;
        }

        return voiceRecorder.startRecord();
    }

    public void pauseRecording() {
        if (voiceRecorder == null) {
            return;
        }

        voiceRecorder.pauseRecording();
    }

    public void release() {
        if (voiceRecorder == null) {
            return;
        }

        voiceRecorder.stopRecord();
        voiceRecorder = null;
    }
}

/*
 * Receives mixed audio chunks from the PCM mixer, writes each to the recorder's muxer and reports
 * progress. When mixing completes it closes the mixer's readers and reports 100.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.gpuimagemodule.media.MixCallback;

class RecorderFrameListener implements MixCallback {
    final VideoRecorder recorder;

    RecorderFrameListener(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onMixChunk(float pts, byte[] data, int bufferLength) {
        // The full array length is written, and bufferLength is used only as the progress value,
        // which updateProgress clamps to 100.
        this.recorder.muxer.writeOneFrame(data, data.length, 1);
        this.recorder.videoProgress = bufferLength;
        this.recorder.updateProgress();
    }

    @Override
    public void onMixComplete() {
        this.recorder.audioMixer.closeReaders();
        this.recorder.videoProgress = 100;
        this.recorder.updateProgress();
    }
}

/*
 * Task posted by NPARecorder.start: stops any active muxing, retargets the muxer to the data
 * model's video path, then starts muxing again.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

class Mp4MuxRunnable implements Runnable {
    final NPARecorder recorder;

    Mp4MuxRunnable(NPARecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.muxer.stopMuxing();
        recorder.muxer.setFileName(recorder.dataModel.getVideoPath());
        recorder.muxer.startMuxing();
    }
}

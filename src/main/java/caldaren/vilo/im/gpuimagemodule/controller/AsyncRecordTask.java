/*
 * Runs a recording as a background job: it resets both progress values, mixes the audio into the
 * recorder's muxer, then switches the host's render output from the preview view to the recorder's
 * frame sink and pixel-reading filter. With that in place it encodes the video, restores the
 * preview, and finalizes the muxer and exports the file before reporting the result.
 * VideoRecorder.startRecording must have succeeded first, because every step uses the mixer,
 * source, muxer and filters it creates. Extra 9 on the host is true for the whole time the graph
 * is rerouted, up to the final report.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import com.solreno.DispatchQueue;
import com.solreno.FrameOutput;
import com.solreno.filter.Filter;
import com.solreno.outputs.GPUImageView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import re.vilo.framework.utils.ui.job.Job;

class AsyncRecordTask extends Job {
    final VideoRecorder recorder;

    AsyncRecordTask(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    protected void doWork() {
        // Both values start at 0 so that a -1 left by an earlier run does not make updateProgress
        // go silent or notifyResult report failure.
        this.recorder.videoProgress = 0;
        this.recorder.audioProgress = 0;

        int result = this.recorder.encodeAudio();

        // A failed audio mix stores -1, reports failure and returns before the render graph is
        // touched or the muxer is closed.
        if (result < 0) {
            this.recorder.videoProgress = -1;
            this.recorder.notifyResult();
            return;
        }

        double duration = this.recorder.mediaSource.getDuration();
        // The video source gets the playback duration so both tracks cover the same length.
        this.recorder.videoSource.setDuration(duration);

        // Detaching the playback output stops it from feeding its current targets while the
        // recorder takes over the chain.
        if (this.recorder.mediaSource != null && this.recorder.mediaSource.getOutputFilter() != null) {
            this.recorder.mediaSource.getOutputFilter().detachTargets();
        }

        // The preview view is captured now so it can be reattached once encoding ends.
        GPUImageView view = this.recorder.host.getView();
        // The rebinding runs synchronously on the shared queue, so the new input and target are in
        // place before any frame is encoded.
        DispatchQueue.runOnSharedQueueSync(() -> {
            this.recorder.host.bindConfig((Filter) this.recorder.frameSink);
            this.recorder.host.bindTarget((FrameOutput) this.recorder.outputFilter);
        });

        this.recorder.host.putExtra(9, Boolean.valueOf(true));
        this.recorder.host.getTailController().setEnabled(true);
        result = this.recorder.encodeVideo(duration);

        // A video failure sets the other progress value to -1, but the steps below still run so
        // the preview is restored and the muxer is closed.
        if (result < 0) {
            this.recorder.audioProgress = -1;
        }

        this.recorder.host.getTailController().setEnabled(false);

        // The preview is reattached only when the playback controller still has an output filter.
        DispatchQueue.runOnSharedQueueSync(() -> {
            if (this.recorder.mediaSource != null && this.recorder.mediaSource.getOutputFilter() != null) {
                this.recorder.host.bindConfig(this.recorder.mediaSource.getOutputFilter());
                this.recorder.host.bindTarget(view);
            }
        });

        // The muxer is flushed and closed before the file is exported.
        this.recorder.muxer.flushOutputFile();
        this.recorder.muxer.deinitFileMuxer();

        MediaFileSystem.exportFinalVideo(FaceSession.getInstance().getLabel(), true);

        this.recorder.notifyResult();

        this.recorder.host.putExtra(9, Boolean.valueOf(false));
    }
}
